/*
 * Carries nine public string fields of a user-profile update and turns them into one upload string
 * by passing each, in turn, to CommUtils.appendParam on a single buffer. Callers assign the fields
 * first, then call getUploadString, which also writes debug logs.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;

public class UploadUserInfoData  implements Serializable {
	private static final long serialVersionUID = 1L;
/**
 * 用户详细信息数据结构
 */
	
	public UploadUserInfoData()
	{
		
	}
	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "", unk);
		CommUtils.appendParam(sb, "", usx);
		CommUtils.appendParam(sb, "", ubd);
		CommUtils.appendParam(sb, "", uir);
		CommUtils.appendParam(sb, "", uit);
		CommUtils.appendParam(sb, "", uop);
		CommUtils.appendParam(sb, "", sgt);
		CommUtils.appendParam(sb, "", eml);
		// The call order fixes the order in which values reach the buffer, so reordering these
		// calls changes the upload string.
		CommUtils.appendParam(sb, "", un);
		printMe();
		return sb.toString();
	}

	
	public String unk ="";
	public String usx ="";
	public String ubd ="";
	public String uir ="";
	public String uit ="";
	public String uop ="";
	public String sgt ="";
	public String eml ="";
	public String un ="";
	
	private void printMe()
	{
		AppLog.logDebug("printMe "+ this.getClass().getName());
		AppLog.logDebug(""+ unk);
		AppLog.logDebug(""+ usx);
		AppLog.logDebug(""+ ubd);
		AppLog.logDebug(""+ uir);
		AppLog.logDebug(""+ uit);
		AppLog.logDebug(""+ uop);
	}
}
