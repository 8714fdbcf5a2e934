/*
 * Shows the details of one album that the caller passes in the launching Intent as a serializable
 * AlbumData under ALBUM_DATA_KEY. onCreate reads that album, builds the title bar, then initViews
 * binds the view fields and hides the host section when there is no host id. bindAlbumInfo then
 * fills the text fields and starts two background requests, one for tags and one for recommended
 * albums. Both requests report to the one shared handler, which fills the flowing tag layout or
 * the recommendation list. The order matters: albumData must be loaded before initViews and
 * bindAlbumInfo read it, and initViews must run first because it assigns every view field used
 * later.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GetTagsData;
import cn.soltetro.protocol.GetTagsPage;
import cn.soltetro.protocol.RecommendAlbumProtocol;
import cn.soltetro.protocol.UpGetTagsData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 专辑详情页
 */
@SuppressLint("ResourceAsColor")
public class AlbumInfoIntroActivity extends BaseSecondFragmentActivity implements OnClickListener {
	/**
	 * Loading indicator for the recommendation list; the handler hides it on success, on unchanged
	 * data and on failure.
	 */
	public ProgressBar progressBar;
	/**
	 * Display width in pixels, set in initViews; fillTagLayout uses it to estimate where tag rows
	 * wrap.
	 */
	int screenWidth;
	/**
	 * Extras key under which the caller stores the serializable AlbumData.
	 */
	public static final String ALBUM_DATA_KEY = "ALBUMDATA";
	
    /**
     * Null when the Intent had no extras or no entry under the key; every binding step checks for
     * null before using it.
     */
    private AlbumData albumData;
    private LinearLayout djLayout;
    private LinearLayout djLayoutTitle;
    private ImageView authorImage;
    private TextView albumNameView;
    private TextView upStatusView;
    private TextView fromView;
    private XCFlowLayout labelLayout;
    private LinearLayout recommendList;
    private TextView noMessageView;
    
    /**
     * Recreated on each loadRecommendAlbums call; showRecommendAlbums reads its mData.
     */
    private RecommendAlbumProtocol recommendAlbumProtocol;
	/**
	 * Created lazily on the first loadTags call and reused after that.
	 */
	private GetTagsPage tagsPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before bindAlbumInfo starts the requests that post their results to this
		// handler.
		addHandler(handler);
		
		setContentView(R.layout.album_list_info_intro);
		
		// 加载专辑
		loadAlbumFromIntent(getIntent());
		
		// Menu entries shown on this page; bindAlbumInfo adds menu_dj_info only when the album has
		// a host id.
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		
		initTitleBar();
		
		cloudMineBtn.setVisibility(View.GONE); 
		cloudSearchBtn.setVisibility(View.GONE); 
		setCloudSecPageTitle();
		
		// The calls below depend on this order: initViews assigns the view fields that
		// bindAlbumInfo and the handler callbacks write to.
		initPlayState();
		
		initViews();
		
		bindAlbumInfo();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) 
		{
			// This item is added to the menu only when the host id is non-empty, so albumData and
			// its host data are non-null when it is clicked.
			case R.id.menu_dj_info:
				albumData.getAlbumDJData().onClick(v);
				
				break;
			
			default:
		}
	}
	
	/**
	 * 填充推荐专辑
	 */
	private void showRecommendAlbums()
	{
		// Clears earlier rows, because both the OK and the not-changed messages call this method
		// and would otherwise add the rows twice.
		if (recommendList.getChildCount() > 0)
			recommendList.removeAllViews();
		// A null or empty result shows the "no message" text instead of rows.
		if(recommendAlbumProtocol.mData != null && recommendAlbumProtocol.mData.size() > 0){
			for(int i = 0; i<recommendAlbumProtocol.mData.size(); i++){
				LinearLayout layout=(LinearLayout)getLayoutInflater().inflate(R.layout.recommendalbumitem,null);
				ImageView headImage = (ImageView)layout.findViewById(R.id.headImage);
				TextView title = (TextView)layout.findViewById(R.id.title);
				TextView subTitle = (TextView)layout.findViewById(R.id.subTitle);
				title.setText(recommendAlbumProtocol.mData.get(i).name);
				subTitle.setText(recommendAlbumProtocol.mData.get(i).intro);
				 DisplayImageOptions options = SolteTroApplication.getAlbumOption();
				 CommUtils.displayImage(headImage, recommendAlbumProtocol.mData.get(i).logo, options);
				// A final local is captured so that each row's listener opens its own album rather
				// than the last one in the loop.
				final AlbumDetailsPageData albumDetail = recommendAlbumProtocol.mData.get(i);
				layout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						albumDetail.onClick(v);
					}
				});
				recommendList.addView(layout);
			}
		}else{
			// Nothing shown here makes this view hidden again, so it stays visible even if a later
			// response brings data.
			noMessageView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 加载【推荐专辑】列表
	 * @param albumID
	 */
	private void loadRecommendAlbums(String albumID)
	{
        // do the actual communication with the server
        recommendAlbumProtocol = new RecommendAlbumProtocol(null, null, handler, null);
        // No wait dialog is shown; the progress bar in the layout stands in for it until the
        // handler hides it.
        recommendAlbumProtocol.setShowWaitDialogState(false);
        // The album id is sent as a query fragment, for example id "123" becomes "amd=123".
        recommendAlbumProtocol.refresh("amd=" + albumID);
	}
	
    /**
     * 加载【标签】，rtp 固定为 "album"
     *
     * @param rtp
     * @param tid
     */
    private void loadTags(String rtp, String tid)
    {
        UpGetTagsData paramData = new UpGetTagsData();
        paramData.rtp = "album";
        paramData.tid = tid;
        AppLog.logMarker(" data.rtp "+paramData.rtp+" data.tid "+paramData.tid);

        // The page object is built once and then reused; each call only sends new parameters
        // through refresh.
        if (tagsPage == null)
        {
            tagsPage = new GetTagsPage(null, null, handler, this, false);
            tagsPage.setShowWaitDialogState(false);
        }

        tagsPage.refresh(paramData);
    }

    /**
     * 随机生成标签颜色的资源ID
     */
    private int randomColorResId()
    {
        // Math.random() is in [0,1), so the product truncates to 0..3, which is always a valid
        // index; for example 0.8 gives 3.
        int random = (int)(Math.random()* 4);
        int[] colorMap = new int[]{
                R.color.random_color1,
                R.color.random_color2,
                R.color.random_color3,
                R.color.random_color4
        };
        return colorMap[random];
    }
    
    /**
     * 随机生成标签背景的资源ID
     */
    private int randomBackgroundResId()
    {
        // Gives an index in 0..8, one for each of the nine backgrounds below; for example 0.5
        // gives 4.
        int random = (int)(Math.random()* 9);
        int[] colorMap = new int[]{
                R.drawable.searchhotbg,
                R.drawable.searchhotbg1,
                R.drawable.searchhotbg2,
                R.drawable.searchhotbg3,
                R.drawable.searchhotbg4,
                R.drawable.searchhotbg5,
                R.drawable.searchhotbg6,
                R.drawable.searchhotbg7,
                R.drawable.searchhotbg8
        };
        return colorMap[random];
    }

    /**
     * 灵活设置字体的颜色
     *
     * @param item
     * @param backgroundResorceId
     */
    private void setTagColor(TextView item, int backgroundResorceId){
        // Pairs each tag background with its own text color. The nine cases cover every id
        // randomBackgroundResId can return; any other id would keep the TextView's default color.
        switch (backgroundResorceId){
            // #52c276
            case R.drawable.searchhotbg:
                item.setTextColor(Color.parseColor("#52c276"));
                break;
            // #4ba7fc
            case R.drawable.searchhotbg1:
                item.setTextColor(Color.parseColor("#4ba7fc"));
                break;

            case R.drawable.searchhotbg2:
                item.setTextColor(Color.parseColor("#fb6962"));
                break;

            case R.drawable.searchhotbg3:
                item.setTextColor(Color.parseColor("#fe885d"));
                break;

           // #f178ff
            case R.drawable.searchhotbg4:
                item.setTextColor(Color.parseColor("#f178ff"));
                break;

            // #67bdff
            case R.drawable.searchhotbg5:
                item.setTextColor(Color.parseColor("#67bdff"));
                break;

            // #43d064
            case R.drawable.searchhotbg6:
                item.setTextColor(Color.parseColor("#43d064"));
                break;

            // #feb04c
            case R.drawable.searchhotbg7:
                item.setTextColor(Color.parseColor("#feb04c"));
                break;

            case R.drawable.searchhotbg8:
                item.setTextColor(Color.parseColor("#ff8400"));
                break;
        }
    }

    /**
     * 填充标签容器
     */
    private void fillTagLayout()
    {
        // Clears old labels because both the OK and the not-changed tag messages call this method.
        labelLayout.removeAllViews();
        final ArrayList<GetTagsData> data = tagsPage.mData;
        if (data != null && data.size() > 0)
        {
            // Copies only the display text of each tag.
            final String[] items = new String[data.size()];
            for (int i=0; i<data.size(); i++)
            {
                items[i] = data.get(i).text;
            }
            // A single params instance is passed to every addView call. The margins are raw pixel
            // values, not dp.
            MarginLayoutParams params = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int leftMargin = 8;
            int topMargin = 5;
            params.leftMargin = leftMargin;
            params.rightMargin = leftMargin;
            params.topMargin = topMargin;
            params.bottomMargin = topMargin;

            for (int i = 0; i < items.length; i++) {
                 TextView label = new TextView(this);

                label.setText(items[i]);
                int backgroundResourceId = randomBackgroundResId();
                label.setBackgroundResource(backgroundResourceId);
                setTagColor(label,backgroundResourceId);
                // The text size is 11 dp, so it scales with screen density.
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);//11DP
                labelLayout.addView(label, params);
            }

            // 按屏幕宽度估算换行后的总高度
            int rowTotalWidth = 0;
            int itemHeight=0;
            int rowheight=0;
            // Measures with an UNSPECIFIED spec to get each label's natural, unwrapped size.
            int measureSpecWidth = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
            int measureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            TextView firstChild = (TextView) labelLayout.getChildAt(0);
            firstChild.measure(measureSpecWidth, measureSpecHeight);
            // The first label's height plus 10 px spacing seeds the estimate as one row; rows
            // added later each add their own height plus 10.
            itemHeight= firstChild.getMeasuredHeight()+10;
            rowheight= itemHeight;
            // Sums label widths; when the sum passes screenWidth-20, a new row starts holding the
            // current label. Example: width 720 gives a limit of 700, and labels 300, 300, 200
            // give 300, 600, then 800, so the row resets to 200 and the height becomes two rows.
            for(int i=0;i<labelLayout.getChildCount(); i++){
                measureSpecWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                measureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                TextView label = (TextView) labelLayout.getChildAt(i);
                label.measure(measureSpecWidth, measureSpecHeight);
                itemHeight= label.getMeasuredHeight();
                rowTotalWidth+=label.getMeasuredWidth();
                if(screenWidth-20<rowTotalWidth){
                    rowTotalWidth = label.getMeasuredWidth();
                    rowheight += itemHeight+10;
                }

            }

            // Fixes the container height to the estimated total so the whole wrapped tag area is
            // reserved.
            LayoutParams layoutParams = labelLayout.getLayoutParams();
            layoutParams.height = rowheight;
            labelLayout.setLayoutParams(layoutParams);

        }

    }
	
	/**
	 * 初始化视图 
	 */
	private void initViews() 
	{
		albumNameView = (TextView) findViewById(R.id.album_name);
		authorImage = (ImageView) findViewById(R.id.authorImage);
		// Hidden until bindAlbumInfo finds a non-empty host logo.
		authorImage.setVisibility(View.GONE);
		upStatusView = (TextView) findViewById(R.id.upstatus);
		fromView = (TextView) findViewById(R.id.from);
		labelLayout = (XCFlowLayout) findViewById(R.id.labellayout);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		djLayout = (LinearLayout) findViewById(R.id.dj_layout);
		djLayoutTitle = (LinearLayout) findViewById(R.id.dj_layout_tittle);
		recommendList = (LinearLayout) findViewById(R.id.Recommend_list);
		progressBar = (ProgressBar) findViewById(R.id.theprogress); 
		noMessageView = (TextView) findViewById(R.id.nomessage_text);
		// getWidth of the default display is in pixels, which matches the measured label widths.
		screenWidth = wm.getDefaultDisplay().getWidth();
        
        // Hides the host section and its title when the album, its host data, or the host id is
        // missing.
        if (albumData == null || albumData.getAlbumDJData() == null || TextUtils.isEmpty(albumData.getAlbumDJData().id))
        {
            djLayout.setVisibility(View.GONE);
            djLayoutTitle.setVisibility(View.GONE);
        }
        djLayout.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 	            // The listener checks again at click time because onNewIntent can replace
 	            // albumData after this listener is set.
 	            if (albumData == null || albumData.getAlbumDJData() == null)
 	            {
 	            	Toast.makeText(AlbumInfoIntroActivity.this, "暂无主播信息", Toast.LENGTH_SHORT).show();
 	            }
 	            else
 	            {
 	                if (!TextUtils.isEmpty(albumData.getAlbumDJData().id))
 	                    albumData.getAlbumDJData().onClick(v);
 	                else
 	                {
                 		Toast.makeText(AlbumInfoIntroActivity.this, "暂无主播信息", Toast.LENGTH_SHORT).show();
 	                }
 	            }
 			}
 		});
	}
	
	
	/**
	 * 绑定专辑信息
	 */
	private void bindAlbumInfo() {
	
		if (albumData != null) {
			
			// The album's type_id is sent as the tag request's tid.
			String curtypeurl = albumData.type_id;
			
            // Both requests start here, and their results arrive later through the handler.
            loadTags(albumData.typeStr, curtypeurl);
		
            loadRecommendAlbums(albumData.id);
            
			// When host data exists but its id is empty, neither branch sets albumNameView, so it
			// keeps its layout text.
			if (albumData != null && albumData.getAlbumDJData() != null)
			{
				if (!TextUtils.isEmpty(albumData.getAlbumDJData().id))
	            {
					mCurActivityShowMenu.add(R.id.menu_dj_info);
	                if (!TextUtils.isEmpty(albumData.getAlbumDJData().name))
	                {
	                    albumNameView.setText(albumData.getAlbumDJData().name);
	                    // Stored in djname as well as shown in the view.
	                    djname = albumData.getAlbumDJData().name;
	                }
	               AppLog.logMarker("album.getAlbumDJData().logo "+albumData.getAlbumDJData().logo);
	                if (!TextUtils.isEmpty(albumData.getAlbumDJData().logo))
	                {   authorImage.setVisibility(View.VISIBLE);
	                	DisplayImageOptions options = SolteTroApplication.getDjOption();
	                    CommUtils.displayImage(authorImage, albumData.getAlbumDJData().logo, options);
	                }
	            }
			}
			else
			{
				albumNameView.setText(albumData.name);
			}
			
			// The title bar always shows the album name, even when albumNameView shows the host
			// name.
			setCloudTitle(albumData.name);
			
			upStatusView.setText(albumData.introduction);
			fromView.setText(albumData.writer);
			
		}
	}
	
	/**
	 * 从 Intent 中读取专辑数据
	 * @param intent
	 */
	private void loadAlbumFromIntent(Intent intent) {
		// With no extras, albumData keeps its earlier value, which is null on first creation.
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
			albumData = (AlbumData) extras.getSerializable(ALBUM_DATA_KEY);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only albumData is replaced; nothing here calls initViews or bindAlbumInfo, so the shown
		// views stay as they were.
		loadAlbumFromIntent(intent);
	}
	
	/**
     * 处理 HTTP 访问结果
     *
     */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the activity has begun finishing, so no view is
			// updated on a closing screen.
			if (AlbumInfoIntroActivity.this == null || AlbumInfoIntroActivity.this.isFinishing())
				return;

			switch (msg.what) {
			// 推荐专辑获取成功
			case RecommendAlbumProtocol.MSG_WHAT_OK:
				// 隐藏等待环
				progressBar.setVisibility(View.GONE);
				showRecommendAlbums();
				break;

			// 推荐专辑数据未变化
			case RecommendAlbumProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				// Unchanged data is still drawn, because showRecommendAlbums rebuilds from the
				// data the protocol already holds.
				showRecommendAlbums();
				progressBar.setVisibility(View.GONE);
				break;

			case GetTagsPage.MSG_WHAT_DATA_NOT_CHANGE:
                AppLog.logMarker(" GetTagsPage.MSG_WHAT_DATA_NOT_CHANGE ");
                fillTagLayout();
                break;

            case GetTagsPage.MSG_WHAT_OK:
                AppLog.logMarker(" GetTagsPage.MSG_WHAT_OK ");
                fillTagLayout();
                break;

            // A tag failure is only logged, and labelLayout keeps whatever it held before.
            case GetTagsPage.MSG_WHAT_FAIL:
                AppLog.logMarker(" GetTagsPage.MSG_WHAT_FAIL ");
                break;

			// 推荐专辑获取失败
			case RecommendAlbumProtocol.MSG_WHAT_FAIL:
				// 隐藏等待环
				progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// Passes every message on to the base Handler after the activity's own handling.
			super.handleMessage(msg);
		}

		;
	};
}
