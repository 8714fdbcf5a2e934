/*
 * Lists the albums of a category that the caller passes as a serializable AlbumListData under
 * DATA_KEY. onCreate runs loadIntentData, which sets the title and sends the first list request,
 * and then initViews binds the list and the retry view. Each request builds a new AlbumListPage
 * that reports to the shared handler. On success or unchanged data, refreshContent passes the rows
 * to a lazily created CommonListAdapter. On failure, the retry view appears when there is no data,
 * and tapping it sends the request again. Tapping a classify tag stores it as the album filter,
 * sends a new request and toggles the classify panel. onDestroy clears the page data and detaches
 * the adapter.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumListData;
import cn.soltetro.protocol.AlbumListPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GeneralListPage;
import cn.soltetro.protocol.GetTagsData;
import cn.soltetro.protocol.GetTagsPage;
import cn.soltetro.protocol.UpAlbumListData;
import cn.soltetro.protocol.UpGetTagsData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppSettings;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 专辑列表
 */

public class AlbumListActivity extends BaseSecondFragmentActivity{

	//专辑列表页数据
	private AlbumListData albumListData;
	/**
	 * Replaced by a new page object on every requestAlbumList call.
	 */
	private AlbumListPage albumListPage;
	private ListView listView;
	/**
	 * Created the first time data is shown and reused for later results.
	 */
	private CommonListAdapter adapter;
	private View failView;
	private LinearLayout classifyLayout;//分类tags布局
	/**
	 * Extras key for the AlbumListData that describes which list to load.
	 */
	public static final String DATA_KEY = "DATA";
    private GetTagsPage tagsPage;
    /**
     * Set once the classify rows are built; after that, loadTags and fillClassifyTags do nothing.
     */
    private boolean tagsFilled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before any request, since loadIntentData already sends one.
		addHandler(handler);
		setContentView(R.layout.activity_albumlist);
		
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		
		initTitleBar();
		
		cloudMineBtn.setVisibility(View.GONE); 
		cloudSearchBtn.setVisibility(View.GONE);
		
		initWaitGIF();
		
		// Runs before initViews, so the first list request is sent before the list and retry views
		// are bound.
		loadIntentData();
		
		initViews();
	}

    /**
     * 获取【标签】
     *
     * @param rtp
     * @param tid
     * */
    private void loadTags(String rtp, String tid)
    {
    	// Skips the tag request entirely once the classify rows have been filled.
    	if(!tagsFilled){
        UpGetTagsData paramData = new UpGetTagsData();
        paramData.rtp = rtp;
        paramData.tid = tid;

        if (tagsPage == null)
        {
            tagsPage = new GetTagsPage(null, null, handler, this, false);
            tagsPage.setShowWaitDialogState(false);
        }

        tagsPage.refresh(paramData);
   }
       
}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.title_left_img:
			titleLeftOnClick(v);
			break;
        case R.id.layout_item_classify_tv1:
        case R.id.layout_item_classify_tv2:
        case R.id.layout_item_classify_tv3:
            // fillClassifyTags stores each tag's text as the view tag. The code uses that text as
            // both the filter tag and the name, so the title and the next request match the chosen
            // tag.
            String tag = (String) v.getTag();
            albumListData.tag= tag;
            albumListData.name = tag;
            setTitle(albumListData.name);
            requestAlbumList();
            toggleClassifyLayout();

		default:
			break;
		}
		
	}
	
	/**加载标签参数*/
	private void loadIntentData(){
		Bundle extras = this.getIntent().getExtras();
		   // With no extras, no title is set and no request is sent.
		   if(extras != null){
			    albumListData = (AlbumListData)extras.getSerializable(DATA_KEY);
			    // Falls back to a fixed "album list" title when the name is empty.
			    if (!TextUtils.isEmpty(albumListData.name))
                {
			        setCloudTitle(albumListData.name);
                }
                else
                {
                	setCloudTitle("专辑列表");
                }
			    // 加载列表
			    requestAlbumList();
			    }
	}
	
	/**
	 * 初始化视图
	 */
	private  void initViews(){
		 classifyLayout = (LinearLayout) findViewById(R.id.layout_classify);
		 listView = (ListView)findViewById(R.id.listview);
			CommUtils.setupListView(listView);
			failView = findViewById(R.id.failLayout);
			// Uses the image loader's scroll listener, with both flags true so image loading
			// pauses while the list scrolls and while it flings.
			listView.setOnScrollListener(new PauseOnScrollListener(
                    ImageLoader.getInstance(), true, true));
			// Retry: hides the failure view, shows the wait animation and sends the same request
			// again.
			failView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					failView.setVisibility(View.GONE);
					showWaitGIF();
					requestAlbumList();
				}
			});
			
			RelativeLayout allLayout = (RelativeLayout)findViewById(R.id.allLayout);
			addPopPlayIcon(allLayout, 0, 0);
	}

    /**
     * 填充分类标签
     */
    private void fillClassifyTags()
    {
    	if(!tagsFilled){
	        final ArrayList<GetTagsData> data = tagsPage.mData;
	        if (data != null && data.size() > 0)
	        {
	        	// Drops the first tag before laying out. This removes it from tagsPage.mData
	        	// itself, and tagsFilled keeps it from happening twice.
	        	data.remove(0);
	        	// Ceiling division by three, for example 7 tags give 2 + 1 = 3 rows holding tags
	        	// 0-2, 3-5 and 6.
	        	int rowCount = data.size()/3 + ((data.size()%3 > 0) ? 1 : 0);
	        	classifyLayout.removeAllViews();
	        	for (int i = 0; i < rowCount; i++ ) {
	        		GetTagsData tag_1 = data.get(i*3);
	        		GetTagsData tag_2 = null;
	        		GetTagsData tag_3 = null;
	        		// The second and third slots are filled only when those indices exist, so the
	        		// last row can hold one or two tags.
	        		if (data.size() > i*3 + 1) {
	        			tag_2 = data.get(i*3 + 1);
					}
	        		if (data.size() > i*3 + 2) {
	        			tag_3 = data.get(i*3 + 2);
					}
	        		View itemView =  LayoutInflater.from(this).inflate(R.layout.layout_item_classify, null);
	        		TextView tagTextViewL = (TextView) itemView.findViewById(R.id.layout_item_classify_tv1);
	        		tagTextViewL.setText(tag_1.text);
	        		tagTextViewL.setTag(tag_1.text);
	        		tagTextViewL.setVisibility(View.VISIBLE);
	        		tagTextViewL.setOnClickListener(this);
	        		// The third slot is checked only inside the second, because a third tag at
	        		// index i*3+2 implies a second one.
	        		if (null != tag_2) {
		        		TextView tagTextViewM = (TextView) itemView.findViewById(R.id.layout_item_classify_tv2);
		        		tagTextViewM.setText(tag_2.text);
		        		tagTextViewM.setOnClickListener(this);
		        		tagTextViewM.setVisibility(View.VISIBLE);
		        		tagTextViewM.setTag(tag_2.text);
		        		View line1 = itemView.findViewById(R.id.line_1);
		                line1.setVisibility(View.VISIBLE);
		                if (null != tag_3) {
							TextView tagTextViewR = (TextView) itemView.findViewById(R.id.layout_item_classify_tv3);
							tagTextViewR.setText(tag_3.text);
			        		tagTextViewR.setVisibility(View.VISIBLE);
			        		View line2 = itemView.findViewById(R.id.line_2);
			                line2.setVisibility(View.VISIBLE);
			                tagTextViewR.setTag(tag_3.text);
			                tagTextViewR.setOnClickListener(this);
						}
							
					}
	        		
	        		classifyLayout.addView(itemView);
				}
	        	tagsFilled = true;
	        }
    	}
    }
	
	/**
	 * 显示数据
	 */
	private void  showAlbumList(){
	     // 添加内容
        ArrayList<GeneralBaseData> data = albumListPage.mData;
        // 对于direct类型的，只显示收藏的
        if(albumListPage.mData.get(0).type==2)
        data=GeneralListPage.getRadioListByShowAll(data, AppSettings.getInstance().isAvailableChannels());

        // The list handed to the adapter is the filtered one when the first item has type 2.
        if (adapter==null){
         adapter = new CommonListAdapter(AlbumListActivity.this);
        listView.setAdapter(adapter);
        }
        adapter.setGeneralData(data, 6);

        // a row is an entry of the shown list, which leaves out unavailable stations
        final ArrayList<GeneralBaseData> shown = data;
        // A new listener is set on every call. It captures the same list given to the adapter so
        // that positions match, and positions past its end are ignored.
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击
                if (position <shown.size())
                    shown.get(position).onClick(view);
            }
        });
        
	}
	
	/**
	 * 刷新数据
	 */
	synchronized private void refreshContent() {
        //无数据展示图标
		if (albumListPage ==null || albumListPage.mData ==null || albumListPage.mData.size() ==0) {
			// An empty result clears an existing list and shows a "no data" toast; if there is no
			// adapter yet, nothing is shown.
			if(adapter != null){
        		ArrayList<GeneralBaseData> data = new ArrayList<GeneralBaseData>();
    			adapter.setGeneralData(data, 6);
                CommUtils.showToast(this, "没有相应数据");
			}
		} else {

			failView.setVisibility(View.GONE);
			showAlbumList();
			// The title follows the selected tag whenever one is set.
			if (	null!=albumListData && !TextUtils.isEmpty(albumListData.tag)	)
                 setTitle(albumListData.tag);
		}
		
	}
	
	
	/**
	 * 请求专辑列表
	 */
	public void requestAlbumList() {

		// Copies the filter from albumListData: id becomes tid, tag stays tag, and order becomes
		// ord.
		UpAlbumListData upAlbumListData = new UpAlbumListData();
		upAlbumListData.tid = albumListData.id;
		upAlbumListData.tag = albumListData.tag;
		upAlbumListData.ord = albumListData.order;
		
		// A fresh page is built for each request, using the list URL carried in albumListData.
		albumListPage = new AlbumListPage(
				albumListData.url,
				upAlbumListData, handler, null, false);
        albumListPage.setShowWaitDialogState(false);
		albumListPage.refresh(upAlbumListData);
	}
	
	/**
     * 处理 HTTP 访问结果
     */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
        {
            // Ignores results that arrive once the activity is finishing.
            if (AlbumListActivity.this == null || AlbumListActivity.this.isFinishing())
                return;

            switch (msg.what)
            {
                // 数据获取成功 / 数据未变化
                case AlbumListPage.MSG_WHAT_OK:
				case AlbumListPage.MSG_WHAT_DATA_NOT_CHANGE:
                    hideWaitGIF();
                    refreshContent();
                    break;

                // 数据获取失败
                case AlbumListPage.MSG_WHAT_FAIL:

                    hideWaitGIF();
                    // A failure shows the retry view only when there is no page or its list is
                    // empty; otherwise the old rows stay visible.
                    if (albumListPage == null || albumListPage.mData.size() ==0)
                        failView.setVisibility(View.VISIBLE);
                    else
                        failView.setVisibility(View.GONE);

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
	};
	
	@Override
	protected void onDestroy() {
		/**
		 * 回收资源
		 */
		clearAlbumList();
		// Resources are cleared before the base class tears down the activity.
		super.onDestroy();
	}
	
	/**
	 * 清除列表占用的资源
	 */
	private void clearAlbumList(){
		// Empties the page's list, and the adapter is then given that same list.
		if (albumListPage!=null) {
			albumListPage.mData.clear();
		}
		if (adapter!=null) {
			adapter.setGeneralData(albumListPage.mData, 6);
		}
		// Detaches the adapter from the ListView.
		listView.setAdapter(null);
	}
	
    /**
     * 切换分类布局的显示、隐藏
     */
    private void toggleClassifyLayout() {
		// Each call flips the classify panel between visible and gone.
		if (classifyLayout.getVisibility() == View.VISIBLE) {
			classifyLayout.setVisibility(View.GONE);
		}else {
			classifyLayout.setVisibility(View.VISIBLE);
		}	
	}
	
}
