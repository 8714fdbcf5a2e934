/*
 * Holds the praise and against state of one record parsed from JSON, with counts and flags kept as
 * strings. parse lets GeneralBaseData read the shared fields first, and isZan treats only the
 * exact string "1" in my_praise as praised. getKey returns null, so these items carry no key.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 服务器返回的点赞/差评的数据
 * */
public class ApraisePageData extends GeneralBaseData {

    private static final long serialVersionUID = 2L;
    
    public String record_id;
    public String record_type;
    public String praise_count;  //点赞次数
    public String against_count;  //差评次数
    public String my_praise;  //“1”代表我已经为它点赞
    public String my_against;  //我是否已经对它差评

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        
        // Without a JSON object the record fields keep their defaults of null.
        if(json != null){
        	record_id = JsonUtils.getString(json, "record_id");
        	record_type = JsonUtils.getString(json, "record_type");
        	praise_count = JsonUtils.getString(json, "praise_count");
        	against_count = JsonUtils.getString(json, "against_count");
        	my_praise = JsonUtils.getString(json, "my_praise");
        	my_against = JsonUtils.getString(json, "my_against");
       }
    }
    
	/**
	 * 是否已经点过赞
	 * 
	 * @return true：已点赞 false：尚未点赞
	 */
	public boolean isZan(){
		// TextUtils.equals accepts null, so a missing flag or "0" both mean not praised.
		if(TextUtils.equals(my_praise, "1"))
		{
			return true;
		}
		
		return false;
	}

	@Override
	public String getKey() {
		return null;
	}

}
