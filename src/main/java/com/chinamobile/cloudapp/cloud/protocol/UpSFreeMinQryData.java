/*
 * Builds the signed parameter string sent with sFreeMinQry by SFreeMinQryProtocol.getExtParam. It
 * appends appKey, appSecret, phone_no and a timeStamp stamped now, then an MD5 sign over those
 * four pairs sorted case-insensitively. The field timeStamp links the two methods, so the stamp is
 * set first and signed second.
 */
package com.chinamobile.cloudapp.cloud.protocol;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.cloud.utils.Md5Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 自由分钟数查询
 */
public class UpSFreeMinQryData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String phone_no = "";			// phone_no
	
	private String timeStamp = "";
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "appKey", "YOUR_APP_KEY");		// APP标识
		CommUtils.appendParam(buffer, "appSecret", "YOUR_APP_SECRET");		// APP密钥
		CommUtils.appendParam(buffer, "phone_no", phone_no);		// phone_no
		long ts = System.currentTimeMillis();
		// The field is overwritten on every call, which keeps the timeStamp parameter and the
		// signed value identical.
		timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ts));
		CommUtils.appendParam(buffer, "timeStamp", timeStamp);		// 时间戳
		String signStr = getSignStr();
		CommUtils.appendParam(buffer, "sign", Md5Utils.md5Hex(signStr));		// 签名
		
		return buffer.toString();
	}

	private String getSignStr() {
		StringBuffer signBuffer = new StringBuffer();
		String[] strArray = new String[] {"appKey=YOUR_APP_KEY",
                "appSecret=YOUR_APP_SECRET",
                "phone_no=" + phone_no,
                "timeStamp=" + timeStamp};
		// Sorting ignores case, so the signed text is appKey=K&appSecret=S&phone_no=P&timeStamp=T,
		// with an empty phone_no giving just phone_no=.
		Arrays.sort(strArray, String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < strArray.length; i++) {
			signBuffer.append(strArray[i]);
            if (i < strArray.length - 1) signBuffer.append("&");
		}
		return signBuffer.toString();
	}
}
