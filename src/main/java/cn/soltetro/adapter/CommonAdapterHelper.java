/*
 * Turns server-supplied list items into rows for the recommendation-style lists. buildRecomList
 * wraps each raw GeneralBaseData in a RecomAdData, or in one search case a SearchMoreData, and
 * stamps it with an integer layout type. createLayout later maps that same integer to the
 * RecomHolder subclass that draws it. The type number is the only contract between the two static
 * methods, so a value produced by buildRecomList needs a matching case in createLayout or the row
 * falls back to UnsupportedAdLayout. Every holder is built with the application-wide context
 * rather than the parent's context.
 */
package cn.soltetro.adapter;

import android.view.ViewGroup;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.layout.RecomIconParentLayout;
import com.chinamobile.cloudapp.cloud.music.layout.AlbumMusicLayout;
import com.chinamobile.cloudapp.cloud.music.layout.CommentItemLayout;
import com.chinamobile.cloudapp.cloud.music.layout.RecomFourLayout;
import com.chinamobile.cloudapp.cloud.music.layout.SearchMusicLayout;
import com.chinamobile.cloudapp.cloud.music.layout.SearchSingerLayout;
import com.chinamobile.cloudapp.cloud.music.layout.SearchSongLayout;
import com.chinamobile.cloudapp.cloud.music.layout.SingleMusicLayout;
import com.chinamobile.cloudapp.cloud.music.layout.WebPageLayout;
import com.chinamobile.cloudapp.cloud.news.layout.ClassifyLayout;
import com.chinamobile.cloudapp.cloud.news.layout.IconParentLayout;
import com.chinamobile.cloudapp.cloud.news.layout.LiveLayout;
import com.chinamobile.cloudapp.cloud.news.layout.MostReadItemLayout;
import com.chinamobile.cloudapp.cloud.news.layout.NewsLiveCommentLayout;
import com.chinamobile.cloudapp.cloud.news.layout.PicLeftWordRightLayout;
import com.chinamobile.cloudapp.cloud.news.layout.SearchResultNewsLayout;
import com.chinamobile.cloudapp.cloud.news.layout.SelectedNewsItemLayout;
import com.chinamobile.cloudapp.cloud.news.layout.SelectedNewsLayout;
import com.chinamobile.cloudapp.cloud.news.layout.WordNewsLayout;
import com.chinamobile.cloudapp.cloud.news.layout.WordUpPicDownLayout;
import com.chinamobile.cloudapp.cloud.video.layout.RankItemLayout;
import com.chinamobile.cloudapp.cloud.video.layout.RankTripleLayout;
import com.chinamobile.cloudapp.cloud.video.layout.RecomAdBannerLayout;
import com.chinamobile.cloudapp.cloud.video.layout.RecomFlatItemHolder;
import com.chinamobile.cloudapp.cloud.video.layout.RecomThreeGridLayout;
import com.chinamobile.cloudapp.cloud.video.layout.SquareGridLayout;
import com.chinamobile.cloudapp.cloud.video.layout.VideoRowLayout;
import com.chinamobile.cloudapp.layout.AdListItemHolder;
import com.chinamobile.cloudapp.layout.Ad5Layout;
import com.chinamobile.cloudapp.layout.AllChannelHolder;
import com.chinamobile.cloudapp.layout.AllTypeHolder;
import com.chinamobile.cloudapp.layout.ChapterItemHolder;
import com.chinamobile.cloudapp.layout.ExchangeAdLayout;
import com.chinamobile.cloudapp.layout.ExchangeDoubleLayout;
import com.chinamobile.cloudapp.layout.ExchangeTripleLayout;
import com.chinamobile.cloudapp.layout.RecomAdStyle2Holder;
import com.chinamobile.cloudapp.layout.RecomAdStyle3Holder;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.layout.RecomThreeHolder;
import com.chinamobile.cloudapp.layout.RecomTitleHolder;
import com.chinamobile.cloudapp.layout.SearchAllMoreHolder;
import com.chinamobile.cloudapp.layout.SearchClassifyTitleHolder;
import com.chinamobile.cloudapp.layout.SpaceHolder;
import com.chinamobile.cloudapp.layout.ThreeItemAdLayout;
import com.chinamobile.cloudapp.layout.TitleAdLayout;
import com.chinamobile.cloudapp.layout.TwoColumnAdLayout;
import com.chinamobile.cloudapp.layout.TwoItemAdLayout;
import com.chinamobile.cloudapp.layout.TwoItemRowHolder;
import com.chinamobile.cloudapp.layout.UnsupportedAdLayout;
import com.chinamobile.cloudapp.layout.ZanHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;

public class CommonAdapterHelper {

	/**
	 * 首页分类数据的LAYOUTholder
	 */
	public static RecomHolder createLayout(RecomBaseData recomData, int type,
			ViewGroup parent, int exchange1, int exchange2) {
		// Factory keyed on the layout type stored in RecomBaseData.type; RecomAdapter calls it
		// with null recomData and zero for both exchange values, binding data afterwards.
		// exchange1 and exchange2 are read only by case 20 (both) and case 30 (exchange2 alone);
		// every other case ignores them.
		AppLog.logTrace("CommonAdapterHelper getBaseLayout type " + type);
		RecomHolder baseLayout = null;
		// Each case constructs a new holder object; nothing is cached or reused between calls.
		switch(type) {
		case 1:
			baseLayout = new RecomTitleHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;

		case 2:

			baseLayout = new RecomThreeHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;

		case 3:
			baseLayout = new SpaceHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 4:
			baseLayout = new TitleAdLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 5:
			baseLayout = new ThreeItemAdLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 6:
			baseLayout = new AdListItemHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 7:
			baseLayout = new RecomAdStyle2Holder(SolteTroApplication.mContext, parent,
					recomData);
			break;

		case 8:

			// Types 8, 15, 16 and 53 all map to TwoItemAdLayout and differ only in the integer
			// passed last (1, 3, 2 and 4 respectively).
			baseLayout = new TwoItemAdLayout(SolteTroApplication.mContext, parent,
					recomData, 1);
			break;

		// Types 9 to 12 collapse into the same TwoColumnAdLayout; the type itself is not passed to
		// the holder, so any difference between them must come from the data.
		case 9:
		case 10:
		case 11:
		case 12:
			baseLayout = new TwoColumnAdLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 13:
			baseLayout = new Ad5Layout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 14:
			baseLayout = new TwoItemRowHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 15:
			baseLayout = new TwoItemAdLayout(SolteTroApplication.mContext, parent,
					recomData, 3);
			break;
		case 16:
			baseLayout = new TwoItemAdLayout(SolteTroApplication.mContext, parent,
					recomData, 2);
			break;
		case 17:
			baseLayout = new SearchAllMoreHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 18:
			baseLayout = new AllChannelHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 19:
			baseLayout = new RecomAdStyle3Holder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 20:
			baseLayout = new ChapterItemHolder(SolteTroApplication.mContext, parent,
					recomData, exchange1, exchange2);
			break;
		// Likewise types 21 to 26 all build an AllTypeHolder from the same arguments.
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			baseLayout = new AllTypeHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 27:
			baseLayout = new RecomMoreHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		// There is no case 28, so type 28, like zero, negatives and anything above 61, reaches the
		// default branch.
		case 29:
			baseLayout = new SingleMusicLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		// Only exchange2 is forwarded here, unlike case 20, which takes both values.
		case 30:
			baseLayout = new AlbumMusicLayout(SolteTroApplication.mContext, parent,
					recomData, exchange2);
			break;
		case 31:
			baseLayout = new RecomFourLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 32:
			baseLayout = new ClassifyLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 33:
			
			baseLayout = new MostReadItemLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 34:
			baseLayout = new NewsLiveCommentLayout(SolteTroApplication.mContext,
					parent, recomData);
			
			break;

		case 35:
			baseLayout = new LiveLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;

		case 36:
			baseLayout = new SelectedNewsLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 37:
			baseLayout = new SelectedNewsItemLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 38:
			baseLayout = new PicLeftWordRightLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 39:

			baseLayout = new WordNewsLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 40:

			baseLayout = new WordUpPicDownLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 41:
			baseLayout = new IconParentLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 42:
			baseLayout = new SearchResultNewsLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 43:
			baseLayout = new SearchSongLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 44:
			baseLayout = new SearchSingerLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 45:
			baseLayout = new SearchMusicLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 46:
			baseLayout = new RecomThreeGridLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 47:
			baseLayout = new VideoRowLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 48:
			baseLayout = new RecomAdBannerLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 49:
			baseLayout = new WebPageLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 50:
			baseLayout = new CommentItemLayout(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 51:
			baseLayout = new ZanHolder(SolteTroApplication.mContext, parent,
					recomData);
			break;
		case 52:
			baseLayout = new RecomIconParentLayout(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 53:
			baseLayout = new TwoItemAdLayout(SolteTroApplication.mContext, parent,
					recomData, 4);
			break;
		case 54:
			baseLayout = new SearchClassifyTitleHolder(SolteTroApplication.mContext,
					parent, recomData);
			break;
		case 55:
			baseLayout = new ExchangeTripleLayout(SolteTroApplication.mContext, parent, recomData);
			break;
		case 56:
			baseLayout = new ExchangeDoubleLayout(SolteTroApplication.mContext, parent, recomData);
			break;
		case 57:
			baseLayout = new ExchangeAdLayout(SolteTroApplication.mContext, parent, recomData);
			break;
		case 58:
			baseLayout = new RankTripleLayout(SolteTroApplication.mContext, parent, recomData);
			break;
		case 59:
			baseLayout = new RankItemLayout(SolteTroApplication.mContext, parent, recomData);
			break;
		case 60:
			baseLayout = new SquareGridLayout(SolteTroApplication.mContext, parent, recomData);
			break;
		case 61:
			baseLayout = new RecomFlatItemHolder(SolteTroApplication.mContext, parent, recomData);
			break;
		// Fallback for every unlisted type, so the switch always assigns a holder.
		default:
			baseLayout = new UnsupportedAdLayout(SolteTroApplication.mContext, parent,
					recomData);
		}

		// Never null on return, because every case and the default assign baseLayout; a failing
		// constructor surfaces as an exception instead.
		return baseLayout;
	}

	/**
	 * 创建推荐页数据
	 * 
	 * @param list
	 *            原始数据
	 * @return 列表数据
	 */
	public static ArrayList<RecomBaseData> buildRecomList(ArrayList<GeneralBaseData> list,
			int type) {
		// A null input list yields an empty result rather than null, so callers can size and
		// iterate it directly.
		ArrayList<RecomBaseData> newData = new ArrayList<>();
		if (list != null) {
			//所有数据的类型都为1时，每一项都使用类型14的布局
			int ftype = 1;
			// ftype becomes 2 only when the list is non-empty and every element's type is 1;
			// testing the first element up front skips the scan whenever it is not 1. Example:
			// types [1, 1, 1] give ftype 2, while [1, 5, 1] break at index 1 and keep ftype 1.
			if (list.size() > 0 && list.get(0).type == 1) {
				boolean allTypeOne = true;
				for (GeneralBaseData generalBaseData : list) {
					if (generalBaseData.type != 1) {
						allTypeOne = false;
						break;
					}
				}
				ftype = allTypeOne ? 2 : 1;
			}
			
			// One output entry per input element, in the same order; each RecomAdData wraps
			// exactly one ContentGeneralBaseData holding the raw element.
			for (int i = 0; i < list.size(); i++) {
				RecomAdData data = new RecomAdData();
				ContentGeneralBaseData content = new ContentGeneralBaseData();
				content.data = list.get(i);
				
				data.contentList.add(content);
				// The rank flag is copied from the content, and every wrapped entry starts with
				// its divider off.
				data.hasArr = content.data.hasRank;
				data.hasDivid = false;
				// Layout precedence: the all-type-one rule beats the caller's type, which beats
				// the element's own style. Example: with type 20 and elements of types [1, 2],
				// ftype stays 1, so both entries get type 20 unless an element has type 46.
				if (ftype == 2) {
					data.type = 14;
				}else if (type > 0) {
					// With a caller-supplied type, an element of type 46 is not wrapped: a
					// SearchMoreData titled with the load_more string resource is added in its
					// place, and continue skips the add below, so the prepared RecomAdData is
					// dropped.
					if (list.get(i).type == 46) {
						data.type = 17;
						SearchMoreData search = new SearchMoreData();
						search.title = SolteTroApplication.mContext.getResources().getString(R.string.load_more);
						newData.add(search);
						continue;
					}else {
						data.type = type;
					}
				} else {
					// With a type of zero or less and mixed element types, the layout comes from
					// getLayoutType applied to the element's style type.
					data.type = data.getLayoutType(content.data.getStyleType());
				}
				newData.add(data);
			}
			// Runs after all entries exist, since it looks one position back from each spacer
			// entry.
			clearPrecedingDividers(newData);
		}
		return newData;
	}

	/**
	 * Type 3 is the value createLayout maps to SpaceHolder; the entry directly before each such
	 * spacer gets hasDivid set to false. Example: types [14, 3, 5, 3] clear hasDivid at indices 0
	 * and 2, while a spacer at index 0 has no predecessor and is skipped by the i > 0 check.
	 */
	private static void clearPrecedingDividers(ArrayList<RecomBaseData> newData) {
		for (int i = 0; i < newData.size(); i++) {
			if (newData.get(i).type == 3) {
				// 分割线模块前面的一个模块去除分割线显示
				if (i > 0) {
					newData.get(i - 1).hasDivid = false;
				}
			}
		}
	}
}
