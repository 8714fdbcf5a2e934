/*
 * Turns the app's many data shapes into one flat list of RecomBaseData rows for a sticky-header
 * list view. The row's integer type field is the list's view type. Each setter rebuilds the shared
 * items list from its input, packing one or more entries into each RecomAdData row and setting
 * that row's type. Most setters then run resetDividers and notifyDataSetChanged. The live, news,
 * comment, video, classify, recommend and song-rank setters do not notify, so the view refreshes
 * only on a later notifyDataSetChanged. getView builds a holder through CommonAdapterHelper for a
 * new view and rebinds the tagged holder for a recycled one, passing selectedPosition along.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import cn.soltetro.adapter.CommonAdapterHelper;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.OnViewClickListener;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomSpaceData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.SearchAllHeaderData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.stickylist.SectionListAdapter;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.SearchClassifyBean;
import com.chinamobile.cloudapp.cloud.engine.net.ObjectUtils;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.cloud.music.bean.SongRankData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetLiveListPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedNewsListPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNLiveCommentPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNMostReadPageData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.ChapterItemHolder;
import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends BaseAdapter implements SectionIndexer,SectionListAdapter{

	LayoutInflater inflater;
	private Context context;
	
	public CommonListAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Holds every row shown; all setters and getView read or replace it, and its order is the
	 * on-screen order.
	 */
	private ArrayList<RecomBaseData> items = new ArrayList<RecomBaseData>();
	
	public void setRecomData(ArrayList<RecomBaseData> data){
		if( data == null ){
			return;
		}
		// ArrayList.clone copies only the list, so the type changes below also change the caller's
		// RecomBaseData objects.
		items = (ArrayList<RecomBaseData>) data.clone();
		for (int i = 0; i < items.size(); i++) {
			RecomBaseData rbd = items.get(i);
			// the original type decides the title underline below, even if the type is changed here
			int type = rbd.type;
			// Types 6 and 7 are swapped by style: type 7 with style 12 becomes 6, and type 6 with
			// style 5 becomes 7.
			if (type == 6 || type == 7) {
				int style = rbd.getStyleType();
				if (style == 0 || style == 12 || style == 22 || style == 31) {
					if (rbd.type == 7) {
						rbd.type = 6;
					}
				} else {
					if (rbd.type == 6) {
						rbd.type = 7;
					}
				}
			} else if ((type == 10 || type == 9) && i > 0){
				// The previous row's type may already have been rewritten in an earlier pass: a
				// type 9 after a type 1 or 4 row becomes 12, and a type 10 becomes 11.
				RecomBaseData rbd_bef = items.get(i - 1);
				if (rbd_bef.type == 1 || rbd_bef.type == 4) {
					if (type == 9) {
						rbd.type = 12;
					} else {
						rbd.type = 11;
					}
				}
			}
			
			if( (type == 6 || type == 7 || type == 19 || type == 13 )  && i > 0 ){
				RecomBaseData rbd_bef = items.get(i - 1);
				if (rbd_bef instanceof RecomTitleData) {
					((RecomTitleData)rbd_bef).under_line = true;
				}
			}
			if( rbd instanceof RecomAdData ){
				((RecomAdData)rbd).initContentTypes();
			}
		}
		
		// Dividers are reset only after every type is final, because resetDividers reads the
		// rewritten types.
		resetDividers();
		
		notifyDataSetChanged();
	}
	
	public void setGeneralData(ArrayList<GeneralBaseData> data, int staticListType){
		if (data == null) {
			return;
		}
		// Each SongData gets its position in the incoming list, not its later row number.
		for (int i = 0; i < data.size(); i++) {
			GeneralBaseData gbd = data.get(i);
			if (gbd instanceof SongData) {
				SongData sd = (SongData) gbd;
				sd.index = i;
			}
		}
		if( items == null ){
			items = new ArrayList<RecomBaseData>();
		}else{
			items.clear();
		}
		
		RecomAdData rad = null;
		// two entries per row only when every entry is of type 1
		int each = 1;
		if (data.size() > 0 && data.get(0).type == 1) {
			each = 2;
			for (GeneralBaseData d : data) {
				if( d.type != 1 ){
					each = 1;
					break;
				}
			}
		}
		// With two per row, five entries give rows at i = 0, 2 and 4: two rows of two entries and
		// a last row of one.
		for (int i = 0; i < data.size(); i++) {
			if( i % each == 0 ){
				rad = new RecomAdData();
				items.add(rad);
			}
			ContentGeneralBaseData ccd = new ContentGeneralBaseData();
			ccd.data = data.get(i);
			rad.contentList.add(ccd);
			// Each added entry overwrites hasArr, so the row keeps the last entry's hasRank.
			rad.hasArr = ccd.data.hasRank;
			if( each == 2 ){
				rad.type = 14;
			}else{
				// A positive staticListType forces one row type on every single-entry row; zero or
				// less lets each entry's style choose.
				if(staticListType > 0) {
					rad.type = staticListType;
				}else {
					rad.type = rad.getLayoutType(ccd.data.getStyleType());
				}
			}
		}
		
		resetDividers();
		notifyDataSetChanged();
	}
	
	public void setSearchAllData(ArrayList<GeneralBaseData> data) {
		if (data == null) {
			return;
		}
		if (items == null) {
			items = new ArrayList<RecomBaseData>();
		} else {
			items.clear();
		}

		// An empty input still clears the rows and refreshes the list.
		if (data.size() <= 0) {
			notifyDataSetChanged();
			return;
		}
		
		for (int i = 0; i < data.size(); i++) {
			GeneralBaseData gbd = data.get(i);
			
			// A type 19 entry opens a section: a spacer row, then an underlined title that reads
			// the name followed by the count in brackets.
			if (gbd.type == 19) {
				RecomSpaceData rsd = new RecomSpaceData();
				items.add(rsd);
				
				RecomTitleData rtd = new RecomTitleData();
				rtd.under_line=true;
				// Only entries of type 19 are cast to SearchAllHeaderData, so those entries must
				// be that class.
				SearchAllHeaderData sahd=(SearchAllHeaderData) gbd;
				// One header name literal is shown under a different fixed label. The count suffix
				// is the same.
				if(sahd.name.equals("主持人"))
				{
					rtd.title = "主播"+"("+sahd.HowManyPigs+context.getString(R.string.search_count)+")";
				}
				else
					rtd.title = sahd.name+"("+sahd.HowManyPigs+context.getString(R.string.search_count)+")";
				items.add(rtd);
				
			} else if (gbd.type == 25) {
				SearchMoreData smd = new SearchMoreData();
				smd.title = gbd.name;
				// The listener is captured now, so setSearchMoreListener must be called before
				// this setter for the rows to respond.
				smd.setSearchMoreOnClick(searchMoreListener);
				items.add(smd);
				
			} else {
				RecomAdData rad = new RecomAdData();
				items.add(rad);

				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = gbd;
				rad.contentList.add(ccd);
				
				rad.type = rad.getLayoutType( ccd.data.getStyleType() );
			}
		}
		resetDividers();

		notifyDataSetChanged();
	}

	/**
	 * 儿童电台类别专用
	 */
	public void setChildrenData(ArrayList<GeneralBaseData> data){
		if( data == null ){
			return;
		}
		if( items == null ){
			items = new ArrayList<RecomBaseData>();
		}else{
			items.clear();
		}
		// The same spacer object is added before the first row and after every row, giving spacer,
		// row, spacer, row, spacer.
		RecomSpaceData rsd = new RecomSpaceData();
		items.add(rsd);
		for( int i = 0 ; i < data.size() ; i++ ){
			RecomAdData rad = new RecomAdData();
			items.add(rad);
			ContentGeneralBaseData ccd = new ContentGeneralBaseData();
			ccd.data = data.get(i);
			rad.contentList.add(ccd);
			// The value from getPageCount is clamped to 1 through 6, so an entry with no children
			// still gets one line.
			int line_num = CommUtils.getPageCount(ccd.data.childrenList.size(), 2);
			if( line_num > 6 ){
				line_num = 6;
			}
			if( line_num == 0 ){
				line_num = 1;
			}
			// The row type runs from 21 to 26: a line count of 3 gives type 23.
			rad.type = line_num + 21 - 1; 
			items.add(rsd);
		}
		
		resetDividers();
		notifyDataSetChanged();
	}
	
	public void setLiveListData(ArrayList<CNGetLiveListPageData> data) {
		// When ListUtils.isNotEmpty rejects the input, the current rows stay. Each entry becomes a
		// single row of fixed type 35.
		if( ListUtils.isNotEmpty(data)){
			items.clear();
			
			for( int i = 0 ; i < data.size() ; i++ ){
				CNGetLiveListPageData item = data.get(i);
				RecomAdData rad = new RecomAdData();
				items.add(rad);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				rad.contentList.add(ccd);
				rad.type = 35;
			}
		}
	}
	
	public void setMostReadData(ArrayList<CNMostReadPageData> data) {
		if( ListUtils.isNotEmpty(data)){
			items.clear();
			
			for( int i = 0 ; i < data.size() ; i++ ){
				CNMostReadPageData item = data.get(i);
				RecomAdData rad = new RecomAdData();
				items.add(rad);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				rad.contentList.add(ccd);
				rad.type = 33;
			}
		}
	}
	
	public void setSelectedNewsData(ArrayList<CNGetSelectedNewsListPageData> data) {
		if( ListUtils.isNotEmpty(data)){
			items.clear();
			for( int i = 0 ; i < data.size() ; i++ ){
				CNGetSelectedNewsListPageData item = data.get(i);
				RecomAdData rad = new RecomAdData();
				items.add(rad);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				rad.contentList.add(ccd);
				rad.type = 36;
			}
		}
	}

	public void setNewsListData(ArrayList<CNGetNewsListBySelectedPageData> data) {
		if( ListUtils.isNotEmpty(data)){
			items.clear();
			for( int i = 0 ; i < data.size() ; i++ ){
				CNGetNewsListBySelectedPageData item = data.get(i);
				RecomAdData rad = new RecomAdData();
				items.add(rad);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				rad.contentList.add(ccd);
				rad.type = 32;
			}
		}
	}
	/**
	 * Builds rows like setNewsListData but returns them in a new list, leaving the adapter's items
	 * untouched.
	 */
	public ArrayList<RecomBaseData>  buildNewsItems(ArrayList<CNGetNewsListBySelectedPageData> data){
		ArrayList<RecomBaseData> itemsNew = new ArrayList<RecomBaseData>();
		if( ListUtils.isNotEmpty(data)){
			for( int i = 0 ; i < data.size() ; i++ ){
				CNGetNewsListBySelectedPageData item = data.get(i);
				RecomAdData rad = new RecomAdData();
				itemsNew.add(rad);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				rad.contentList.add(ccd);
				rad.type = 32;
			}
		}
		return itemsNew;
	
	}
	
	public void setLiveCommentData(ArrayList<CNLiveCommentPageData> data) {
		if( ListUtils.isNotEmpty(data)){
			items.clear();
				
				for( int i = 0 ; i < data.size() ; i++ ){
					CNLiveCommentPageData item = data.get(i);
					RecomAdData rad = new RecomAdData();
					items.add(rad);
					ContentGeneralBaseData ccd = new ContentGeneralBaseData();
					ccd.data = item;
					rad.contentList.add(ccd);
					rad.type = 34;
				}
			}
	}
	
	public void setVideoListData(List<VideoListData> vlData){
		if (ListUtils.isNotEmpty(vlData)) {
			List<GeneralBaseData> data = new ArrayList<GeneralBaseData>();
			for (VideoListData vld : vlData) {
				if (vld != null) {
					// Entries whose tpe is "6" become episode data and the rest become play data.
					// Null entries are dropped before grouping.
					if ("6".equals(vld.tpe)) {
						data.add(vld.toEpisodeData());
					} else {
						data.add(vld.toVideopPlayData());
					}
				}
			}
			items.clear();
			RecomAdData rad = null;
			for (int i = 0; i < data.size(); i++) {
				GeneralBaseData item = data.get(i);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				// Filtered entries are packed three per row, so seven entries give rows of 3, 3
				// and 1. Each row has type 46.
				if ((i) % 3 == 0) {
					rad = new RecomAdData();
					items.add(rad);
				}
				if (null != rad) {
					rad.contentList.add(ccd);
					rad.type = 46;
				}
			}
		}
	}
	
	public void setVideoPlayData(List<GeneralBaseData> data) {

		if (ListUtils.isNotEmpty(data)) {
			List<GeneralBaseData> editData = new ArrayList<GeneralBaseData>();
			for (GeneralBaseData gbd : data) {
				// Only non-null VideoPlayData entries are kept. A drama_type of "6" swaps the
				// entry for its episode data and skips the type change below.
				if (null != gbd && gbd instanceof VideoPlayData) {
					VideoPlayData pData = (VideoPlayData) gbd;
					if ("6".equals(pData.drama_type)) {
						editData.add(pData.toEpisodeData());
						continue;
					}
					// A fixed pro_type literal sets the entry's own data type to 117. The row type
					// stays 46.
					if ("直播".equals(pData.pro_type)) {
						pData.type = 117;
					}
					editData.add(pData);
				}
			}
			items.clear();
			RecomAdData rad = null;
			for (int i = 0; i < editData.size(); i++) {
				GeneralBaseData item = editData.get(i);
				ContentGeneralBaseData ccd = new ContentGeneralBaseData();
				ccd.data = item;
				if ((i) % 3 == 0) {
					rad = new RecomAdData();
					items.add(rad);
				}
				if (null != rad) {
					rad.contentList.add(ccd);
					rad.type = 46;
				}
			}
		}

	}

	/**
	 * Each bean adds a spacer, then a type 54 title row that carries the bean, then its videos
	 * grouped three per row as in setVideoPlayData.
	 */
	public void setSearchClassifyData(List<GeneralBaseData> data) {
		if (ListUtils.isNotEmpty(data)) {
			items.clear();
			for (GeneralBaseData gbd : data) {
				RecomSpaceData rsd = new RecomSpaceData();
				items.add(rsd);
				SearchClassifyBean bean = (SearchClassifyBean) gbd;
				RecomTitleData rtd = new RecomTitleData();
				rtd.title = bean.title;
				// The shortcut text is set only when the bean has a non-empty type and is blank
				// otherwise.
				if (TextUtils.isEmpty(bean.type)) {
					rtd.shortcut.text = "";
				} else {
					rtd.shortcut.text = "更多搜索结果>>";
				}
				rtd.data = bean;
				rtd.type = 54;
				items.add(rtd);
				List<GeneralBaseData> editData = new ArrayList<GeneralBaseData>();
				for (GeneralBaseData videoItem : bean.videoPlayDatas) {
					if (null != videoItem && videoItem instanceof VideoPlayData) {
						VideoPlayData pData = (VideoPlayData) videoItem;
						if ("6".equals(pData.drama_type)) {
							editData.add(pData.toEpisodeData());
							continue;
						}
						if ("直播".equals(pData.pro_type)) {
							pData.type = 117;
						}
						editData.add(pData);
					}
				}
				RecomAdData rad = null;
				for (int i = 0; i < editData.size(); i++) {
					GeneralBaseData item = editData.get(i);
					ContentGeneralBaseData ccd = new ContentGeneralBaseData();
					ccd.data = item;
					if ((i) % 3 == 0) {
						rad = new RecomAdData();
						items.add(rad);
					}
					if (null != rad) {
						rad.contentList.add(ccd);
						rad.type = 46;
					}
				}
			}
		}
	}
	
	/**
	 * Every type 3 row clears hasDivid on the row just before it: types [5, 3] leave row 0 without
	 * a divider. A type 3 first row touches nothing.
	 */
	private void resetDividers(){
		for (int i = 0 ; i < items.size() ; i++) {
			if (items.get(i).type == 3 && i > 0 ) {
				items.get(i - 1).hasDivid = false;
			}
		}
	}
	
	/**
	 * The row type goes straight to the list view, which reuses views by this value.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 62;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Rows are not exposed through getItem, so callers get null and must use positions.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(position, convertView, parent);
	}
	
	private View createItemView(int position, View convertView, ViewGroup parent){
		RecomBaseData rbd = items.get(position);
		// Logs the type of every row built or rebound.
		DebugLog.debug("ksz1", "", "commonlistadapter createView type == " + rbd.type);
		AppLog.logTrace("commonlistadapter createView type == " + rbd.type);
		View itemView = null;
		// A row's position reaches its holder when its view is created, and again when a recycled
		// view is bound to another row (a chapter row matches it against selectedPosition). A
		// recycled view relies on the list handing back a view of the same type.
		if( convertView == null ){
			RecomHolder holder = CommonAdapterHelper.createLayout(rbd, rbd.type, parent,selectedPosition,position );
			itemView = holder.itemView;
			itemView.setTag(holder);
		}else{
			itemView = convertView;
			RecomHolder holder = (RecomHolder)itemView.getTag();
			if (holder instanceof ChapterItemHolder) {
				((ChapterItemHolder) holder).setPosition(position);
			}
			// Recycled views are refilled through bind, while new views get their data inside
			// createLayout.
			holder.bind(rbd);
		}
		return itemView;
	}

	/**
	 * Holds the row position selected through toggleSelection, or -1 for none.
	 */
	public int selectedPosition = -1;// 初始情况下，没有任何一个item被选中
	/**
	 * Passing the selected index again clears it: toggling 4 then 4 gives -1, while toggling 4
	 * then 7 gives 7.
	 */
	public void toggleSelection(int i){
	  if( i != selectedPosition ){
		  selectedPosition = i;
		}else{
			selectedPosition = -1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Builds a new blank header view on each call instead of reusing convertView.
		return new View(context);
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	/**
	 * Used only by rows built in setSearchAllData.
	 */
	private OnViewClickListener searchMoreListener;
	public void setSearchMoreListener(OnViewClickListener searchMoreListener) {
		this.searchMoreListener = searchMoreListener;
	}

	public void setRecommendData(ArrayList<GeneralBaseData> data) {
		// A null list leaves the current rows in place.
		if( data == null ){
			return;
		}
		items.clear();
		for( int i = 0 ; i < data.size() ; i++ ){
			GeneralBaseData item = data.get(i);
			RecomAdData rad = new RecomAdData();
			items.add(rad);
			ContentGeneralBaseData ccd = new ContentGeneralBaseData();
			ccd.data = item;
			rad.contentList.add(ccd);
			rad.type = 29;
		}
	}

    public void setSongRankData(ArrayList<SongRankData> data) {
        // Rows are cleared before the null check, so a null input empties the list.
        items.clear();
        if (data == null) {
            return;
        }
        List<SongData> mList = new ArrayList<SongData>();
        List<SongData> copyList = new ArrayList<SongData>();
        for( int i = 0 ; i < data.size() ; i++ ){
            SongData item = data.get(i).songRank2songData();
            item.index=i;
            mList.add(item);
            RecomAdData rad = new RecomAdData();
            rad.hasRank = true;
            rad.index = i;
            DebugLog.debug("songrank", "","rad.index="+rad.index);
            items.add(rad);
            ContentGeneralBaseData ccd = new ContentGeneralBaseData();
            ccd.data = item;
            rad.contentList.add(ccd);
            rad.type = 6;
            // Each song is deep-copied, giving one list of copies that every song's play list
            // shares.
            copyList.add(ObjectUtils.deepCopy(item));
        }
        for (SongData sd : mList) {
            // indexOf returns the first equal element, which for distinct songs is the song's own
            // position, so playIndex points at it in copyList.
            int result = mList.indexOf(sd);
            SingleMusicListData list = new SingleMusicListData();
            list.playIndex = result;
            list.mList.clear();
            list.mList.addAll(copyList);
            sd.singleMusicListData=list;
            DebugLog.debug("songrank", "","playindex="+sd.singleMusicListData.playIndex);
        }
    }
	
}
