package cn.soltetro.protocol;

import java.io.Serializable;

/**
 * One pending collection change as it is uploaded (as JSON through Gson): the server id of the
 * record, resource id and type, action (add/delete), name, url, sort number and list index.
 */
public class UpCollectionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String rid = "";
	public String rtp = "";
	public String act = "";
	public String rne = "";
	public String rul = "";
	public String sn = "";
	public String index = "";
}
