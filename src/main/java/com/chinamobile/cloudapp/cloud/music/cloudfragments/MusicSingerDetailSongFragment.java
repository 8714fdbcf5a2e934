/*
 * Shows a singer's songs as a paged list, fetched through SingerDetailsSongPage and treating a
 * 20-song page as full. loadData asks for page 1. Stopping a scroll within three rows of the end
 * asks for the next page, as long as hasMorePages holds and no request is running. Replies reach
 * the handler, which clears the loading flag and calls refreshList to add the page's songs and
 * hand the whole list to the adapter. detailData.pno is the page cursor that the request, the
 * handler and refreshList share. A tid of "2" adds a header that plays every loaded song.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.music.protocol.SingerDetailsSongPage;
import com.chinamobile.cloudapp.cloud.music.protocol.UpSingerDetailData;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;

public class MusicSingerDetailSongFragment  extends BaseInitFragment implements View.OnClickListener{
	private ListView listView;
	private CommonListAdapter adapter;
	private String sid;
	/**
	 * Replaced in onCreate by the "tid" argument; the value "2" adds the play-all header in
	 * initViews.
	 */
	private String tid = "0";
	private SingerDetailsSongPage songPage;
	private UpSingerDetailData detailData;
	/**
	 * Passed along with the rows to adapter.setGeneralData each time the list is refreshed.
	 */
	private int listType;
	private TextView loadMoreText;
	private TextView headerCountText;
	
	/**
	 * Blocks a second request while one is in flight. The handler clears it on MSG_WHAT_OK, MSG_WHAT_DATA_NOT_CHANGE and
	 * MSG_WHAT_FAIL.
	 */
	private boolean loading = false;
	 /**
	  * Holds every song loaded so far across all pages; it is cleared when page 1 arrives, and the
	  * header's click reads it.
	  */
	 ArrayList<GeneralBaseData> listDatas = new ArrayList<GeneralBaseData>();
	 
    /**
     * The no-argument constructor lets the system recreate the fragment, after which onCreate
     * reads the saved arguments.
     */
    public MusicSingerDetailSongFragment() {
    }

    public MusicSingerDetailSongFragment(String sid ,String tid,int  listType ) {
    	Bundle args = new Bundle();
    	args.putString("sid", sid);
    	args.putString("tid", tid);
    	args.putInt("listType", listType);
    	setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments, which the system keeps when it recreates the fragment.
		sid = getArguments().getString("sid");
		tid = getArguments().getString("tid");
		listType = getArguments().getInt("listType");
	}

	@Override
	public void initViews()
	{
		 listView = (ListView) contentView.findViewById(R.id.listView);
		 listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	        	
	        	private int lastVisibleItem;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Both counts leave out header and footer, while lastVisibleItem counts
					// ListView positions, which include them. With 20 songs, count is 20, so an
					// idle stop whose last position reaches 17 calls loadNextPage. Its own checks
					// drop repeated calls.
					int count = adapter.getCount();
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// near the end of the list: fetch the next page
						if (lastVisibleItem >= count - 3) {
							loadNextPage();
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// One past the last visible position, counted in ListView positions.
					lastVisibleItem = firstVisibleItem + visibleItemCount;
				}
			});
		 
		 adapter = new CommonListAdapter(getActivity());
		 
		 // The footer is a "more" row built by RecomMoreHolder. Its title view is kept in
		 // loadMoreText so refreshList can switch it between "load more" and "no more".
		 SearchMoreData dm = new SearchMoreData();
		 dm.type = RecomBaseData.TypeRecommendMore;
		 dm.title = "正在加载更多";
		
	     RecomMoreHolder recomMoreHolder =  new RecomMoreHolder(getContext(), null, dm);

		 loadMoreText = (TextView)recomMoreHolder.itemView.findViewById(R.id.title);
		 
		 recomMoreHolder.bind(dm);
		 
		 // Header and footer are added before setAdapter, which older Android versions require.
		 if(tid.equals("2")){
			 listView.addHeaderView(createHeaderView());
		 }
		 listView.addFooterView(recomMoreHolder.itemView);
		 listView.setAdapter(adapter);
		
	}
	
	private View createHeaderView(){
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.layout_music_list_header, null);
		  headerCountText = ((TextView)head.findViewById(R.id.music_head_num));
		 head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies every loaded song into a new play list and opens the player at index 0.
				SingleMusicListData listData = new SingleMusicListData();
				listData.mList.addAll(listDatas);
				ActivityNavigator.openPlayPage(arg0.getContext(), listData, 0, null);
			}
		});
		return head;
	}
	protected void refreshList(){
		// pno is kept as a string; page 1 means a fresh load, so earlier rows are dropped before
		// the new page is appended.
		int page = Integer.valueOf(detailData.pno);
		if(page == 1){
			listDatas.clear();
		}
		DebugLog.debug("songload","","page="+page +":listDatas.size()="+ listDatas.size()+":songPage.mData.size()="+songPage.mData.size());
		
		// hasMorePages looks at the page just returned: a 20-song page gives "load more", and 19
		// gives "no more".
		loadMoreText.setText(hasMorePages()?R.string.load_more:R.string.load_no_more);
		listDatas.addAll(songPage.mData);
		
		  View nothingView = contentView.findViewById(R.id.layout_nothing);
			// The empty-state view shows only while no song at all has loaded.
			nothingView.setVisibility(ListUtils.isNotEmpty(listDatas) ? View.GONE : View.VISIBLE);
		
		if(headerCountText != null){
			// Shows the running total of loaded songs in the header, when one exists.
			headerCountText.setText("（共" + listDatas.size() + "首）");			
		}
		adapter.setGeneralData(listDatas,listType);
		
		
	}

	@Override
	public int getLayoutId(){
	
		return R.layout.fragment_music_singer_detail;
	}

	@Override
	public void loadData() {
		loadFirstPage();
	}
	/**
	 * Starts over with a new request object and a new SingerDetailsSongPage bound to the handler;
	 * it is skipped while a request is running.
	 */
	private void loadFirstPage()
	{
		if(!loading){
			loading  =true;
			 detailData = new UpSingerDetailData();
			detailData.sid = sid;
			detailData.tid = tid;
			detailData.pno = 1 + "";
			songPage = new SingerDetailsSongPage("",detailData,handler,(BaseFragmentActivity)getActivity(),false);
			songPage.refresh(detailData);
		}
	
		
	}
	
	private void loadNextPage(){
		
		// songPage and detailData stay null until loadFirstPage has run, so an early scroll does
		// nothing.
		if(!loading && hasMorePages() && songPage != null && detailData != null ){
			loading = true;
			// pno advances before the request, for example "3" to "4". On MSG_WHAT_FAIL the handler moves
			// it back to "3".
			int nextPage = Integer.valueOf(detailData.pno) +1;
			detailData.pno = ""+nextPage;
			songPage.refresh(detailData);
		}
	}
	// a full page holds 20 songs, so a shorter page is the last one
	private boolean hasMorePages(){
		
		// Example: 20 songs gives true; 19 or none gives false.
		return songPage != null&&ListUtils.isNotEmpty(songPage.mData) && songPage.mData.size() ==20;
	}
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that created the
	 * fragment. The switch runs after the normal dispatch.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			DebugLog.debug("songload","","msg.wha="+msg.what);
			switch (msg.what) {
			
			case SingerDetailsSongPage.MSG_WHAT_OK:
			// No-change is handled exactly like success, so refreshList runs for both.
			case SingerDetailsSongPage.MSG_WHAT_DATA_NOT_CHANGE:{
				loading = false;
				refreshList();
				
				break;
			}
			case SingerDetailsSongPage.MSG_WHAT_FAIL:
				loading = false;
				// step back to the last page that was requested successfully
				int newPage = Integer.valueOf(detailData.pno);
				
				// Example: a failed first load moves pno from "1" to "0".
				if(newPage >0){
					newPage -=1;
					detailData.pno=""+ newPage; 
				}
				 View nothingView = contentView.findViewById(R.id.layout_nothing);
					nothingView.setVisibility(ListUtils.isNotEmpty(listDatas) ? View.GONE : View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Registered as the click listener type but handles no view.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
