/*
 * Configures the bindUserMobilePhone request on BaseProtocolPage: the upload object supplies the
 * extra parameter string, caching is off, and each outcome has its own message code.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

public class BindUserMobilePhonePage extends BaseProtocolPage {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public static final int MSG_WHAT_OK = 66149;
	/**
	 * Codes step by 1000: 66149 for success, 67149 for failure, 68149 for unchanged data.
	 */
	public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1000;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_FAIL + 1000;

	public ArrayList<String> mData;

	public BindUserMobilePhonePage(UpBindUserMobilePhoneData upload,
			Handler mHandler, BaseFragmentActivity activity) {
		super(null, upload, mHandler, activity);
		// mData has no initializer, so a list assigned through setData during the superclass
		// constructor would survive; otherwise it starts empty.
		if (mData == null) {
			mData = new ArrayList<String>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return false;
	}

	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}

	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}

	@Override
	public String getActionName() {
		return "bindUserMobilePhone";
	}

	@Override
	public String getExtParam(Object obj) {
		String ext = "";
		if (obj != null) {
			// Any non-null obj other than UpBindUserMobilePhoneData throws ClassCastException
			// here.
			UpBindUserMobilePhoneData upload = (UpBindUserMobilePhoneData) obj;
			ext = upload.getUploadString();
		}
		return ext;
	}

	@Override
	public Object parserJson(byte[] jsonByte) {
		if (null == getJsonArray(jsonByte)) {
			return null;
		}
		// The reply's content is not read: a parsable array yields an empty list, otherwise null.
		return new ArrayList<String>(); 
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object obj) {
		mData = (ArrayList<String>) obj;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
