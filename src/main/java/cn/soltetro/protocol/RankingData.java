/*
 * A search ranking entry parsed wholly by the base class, whose key is "rank_" plus its id, for
 * example "rank_7".
 */
package cn.soltetro.protocol;

import org.json.JSONObject;

public class RankingData extends GeneralBaseData { // 搜索中，排行的信息

	private static final long serialVersionUID = 1L;

    @Override
    public void parse(JSONObject uJobject) {
        super.parse(uJobject);
    }

	@Override
	public String getKey() {
		return "rank_" + id;
	}
}
