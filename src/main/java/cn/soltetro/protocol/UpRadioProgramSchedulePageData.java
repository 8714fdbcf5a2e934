package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Request of the program schedule of a radio (chi) on a day (dte, yyyyMMdd). date is the day
 * relative to today ("0" today, "-1" the day before) that the parsed programs are stamped with.
 */
public class UpRadioProgramSchedulePageData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String chi = "";
	public String dte = "";
	public String date = "0";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "chi", chi);
		CommUtils.appendParam(sb, "dte", dte);
		return sb.toString();
	}

	/** One cache file per radio and day. */
	public String getSavePathKey() {
		return chi + "_" + dte;
	}
}
