package cn.soltetro.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scripted run through the app's screens: the screens in order (mActivityList), how far the run
 * got (index), and the run's id. The upload reports the run id and the step reached.
 */
public class UmengData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = "";
	public int index = 0;
	public ArrayList<ActivityItem> mActivityList = new ArrayList<ActivityItem>();

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "rid", id);
		CommUtils.appendParam(sb, "idx", index + "");
		return sb.toString();
	}
}
