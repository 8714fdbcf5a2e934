/*
 * Request parameters for the star alarm query. getUploadString turns the page number pno into a
 * query fragment through CommUtils.appendParam.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class StarAlarmParaData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pno;
	
	public StarAlarmParaData() {
		pno = "";
	}
	
	public String getUploadString() {
		StringBuffer buffer = new StringBuffer();
		CommUtils.appendParam(buffer, "pno", pno);//页号
		return buffer.toString();
	}
}
