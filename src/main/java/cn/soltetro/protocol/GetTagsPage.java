/*
 * Requests "getTags" with parameters from an UpGetTagsData and turns the reply into a list of
 * GetTagsData. The reply must be an array of exactly one page object; parserJson records that
 * object's record_type and type_id and reads the tags from its "values" array.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTagsPage extends BaseProtocolPage{
	public static final int MSG_WHAT_OK = 1200;
	public static final int MSG_WHAT_FAIL = 1201;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 1202;
	
	private static final long serialVersionUID = 1L;

	public ArrayList<GetTagsData> mData;	
	
	/**
	 * These two are set only as a side effect of parserJson and stay null until a one-element
	 * reply is parsed.
	 */
	private String record_type;
	private String type_id;
	
	public GetTagsPage(String catalog, UpGetTagsData upData,
			Handler handler, BaseFragmentActivity activity, boolean sync) {
		super(catalog, upData, handler, activity, sync);
		// A list that the superclass constructor stored through setData is kept, since the field
		// has no initializer.
		if(mData == null){
			mData = new ArrayList<GetTagsData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "getTags";
	}

	@Override
	public String getExtParam(Object obj) {
		String retObj = "";
		// Any argument that is not an UpGetTagsData, null included, sends an empty parameter
		// string.
		if(obj != null && obj instanceof UpGetTagsData){
			retObj = ((UpGetTagsData) obj).getUploadString();
		}
		return retObj;
	}

	@Override
	public Object parserJson(byte[] data) {
		Object retObj = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			// The result stays null unless the reply has exactly one element with a "values"
			// array; for example [{"values":[a,b]}] gives two tags, while a two-element reply
			// gives null.
			ArrayList<GetTagsData> dataObj = null;
			GetTagsData temp;
			// the response holds a single page object whose "values" carry the tags
			if(array.length() == 1){
				JSONObject pageInfoObj = JsonUtils.getJSONObjectAt(array, 0);
				record_type = JsonUtils.getString(pageInfoObj, "record_type");
				type_id = JsonUtils.getString(pageInfoObj, "type_id");
				array = JsonUtils.getJSONArray(pageInfoObj, "values");
				if (array != null) {
					dataObj = new ArrayList<GetTagsData>();
					for (int index = 0; index < array.length(); index++) {
						temp = new GetTagsData();
						dataObj.add(temp);
						JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, index);
						temp.parse(jsonObj);
					}
					retObj = dataObj;
				}
			}
		}

		return retObj;
	}

	@Override
	public void setData(Object upData) {
		this.mData = (ArrayList<GetTagsData>) upData;
	}

	
}
