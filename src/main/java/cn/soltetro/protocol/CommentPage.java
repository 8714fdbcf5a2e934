/*
 * Fetches comments for an action, sending UploadCommentData as parameters, and converts the JSON
 * array reply into CommentData items that setData stores in mData. Entries whose type is "more"
 * are dropped, so only comment entries reach the list.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentPage extends BaseProtocolPage {
	public ArrayList<CommentData> mData;
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 230;
	public static final int MSG_WHAT_FAIL = 231;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 232;

	public CommentPage(String action, UploadCommentData upData, Handler handler, BaseFragmentActivity ma) {
		super(action, upData, handler, ma);

		// mData starts null; an empty list lets readers use it before a reply arrives.
		if (mData == null) {
			mData = new ArrayList<CommentData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return false;
	}

	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "getComment";
	}

	@Override
	public String getExtParam(Object upData) {
		String uploadData = "";
		if (upData != null) {
			uploadData = ((UploadCommentData) upData).getUploadString();
		}

		return uploadData;
	}

	@Override
	public Object parserJson(byte[] data) {
		ArrayList<CommentData> obj = null;

		JSONArray jsonObj = getJsonArray(data);
		// No array gives null; otherwise the list may be shorter than the array.
		if (jsonObj != null) {
			obj = new ArrayList<CommentData>();

			 JSONObject jsObj = null;
			for (int i = 0; i < jsonObj.length(); i++) {
				jsObj = JsonUtils.getJSONObjectAt(jsonObj, i);
				String type = JsonUtils.getString(jsObj, "type");
				// Example: an array of three where the second has type "more" yields two
				// CommentData.
				if (type.equals("more")) {
					continue;
				}
				CommentData bdata = new CommentData();
				obj.add(bdata);
				bdata.parse(jsObj);
			}
		}
		
		return obj;
	}

	@Override
	public void setData(Object obj) {
		// A null argument sets mData back to null.
		mData = (ArrayList<CommentData>) obj;
	}

	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

}
