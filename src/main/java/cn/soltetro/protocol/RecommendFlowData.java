/*
 * Flattens a JSON array into display rows. Everything is first parsed into one RecomAdData. Each
 * of its contents then becomes its own single-content row, preceded by a spacer, with the row type
 * chosen from the content's background layout.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class RecommendFlowData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
	
	public void parse(JSONArray jarray){
		if(jarray != null){
			RecomAdData recomAd = new RecomAdData();
			recomAd.parse(jarray);
			// One spacer instance is shared by every gap, so changing its line flags changes all
			// of them.
			RecomSpaceData spaceData = new RecomSpaceData();
			// Adds two rows per content: for example, 3 contents give 6 rows, in the order space,
			// item, space, item, space, item.
			for (int i = 0; i < recomAd.contentList.size(); i++) {
				dataList.add(spaceData);
				// 每个内容单独成一项 按 layout 决定展示类型
				RecomAdData childData = new RecomAdData();
				dataList.add(childData);
				Content content = (Content) recomAd.contentList.get(i);
				childData.contentList.add(content);
				String layout = content.background.layout;
				// An empty layout picks TypeAd3. A non-empty layout other than the three names
				// keeps the type RecomAdData starts with.
				if (!TextUtils.isEmpty(layout)) {
					if (layout.equals("word_u_pic_d")) {
						childData.type = RecomBaseData.Type_News_word_u_pic_d;
					} else if (layout.equals("pic_l_word_r")) {
						childData.type = RecomBaseData.Type_News_pic_l_word_r;
					} else if (layout.equals("word")) {
						childData.type = RecomBaseData.Type_News_word;
					}
					
				} else {
					childData.type = RecomBaseData.TypeAd3;
				}
				
			}
		}
	}



}
