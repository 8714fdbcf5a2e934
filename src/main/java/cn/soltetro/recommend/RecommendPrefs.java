/*
 * Names the preferences file and key where RecommendPopManager stores the last shown popup
 * signature.
 */
package cn.soltetro.recommend;

public class RecommendPrefs {
    // 偏好设置数据
    public static final String PREF_NAME = "recommend_pre";
    public static final String KEY_ID = "recommend_id";
}
