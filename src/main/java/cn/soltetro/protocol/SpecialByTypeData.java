package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One special of a resource type: its name, picture, special id and the actions that open it.
 * index and isSelect are kept by the list that shows it.
 */
public class SpecialByTypeData extends BaseData {
	private static final long serialVersionUID = 1L;
	public String pic = "";
	public String special_id = "";
	public ArrayList<Action> actionList = new ArrayList<Action>();
	public int index = 0;
	public boolean isSelect = false;

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			pic = JsonUtils.getString(json, "pic");
			special_id = JsonUtils.getString(json, "special_id");
			JsonUtils.parseActions(actionList, json);
		}
	}
}
