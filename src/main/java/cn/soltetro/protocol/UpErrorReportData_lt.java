package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * A feedback of the operator's form: phone number, card slot, problem text, feedback type and the
 * error text shown before.
 */
public class UpErrorReportData_lt implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cta = "";
	public String cnt = "";
	public String cnq = "";
	public String fbt = "";
	public String ect = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "cta", cta);
		CommUtils.appendParam(sb, "cnt", cnt);
		CommUtils.appendParam(sb, "cnq", cnq);
		CommUtils.appendParam(sb, "fbt", fbt);
		CommUtils.appendParam(sb, "ect", ect);
		return sb.toString();
	}
}
