/*
 * Full-screen recommendation popup that shows each item from RecommendPopManager as a page with an
 * image, a title and a subtitle, plus a row of page indicators. onCreate first records the shown
 * signature and builds one page view per item. It then wires the pager, the indicators and each
 * item's load state. Each item's imageLoadState (0 loading, 1 failed, 2 loaded) is set by the
 * image callbacks, and it drives the progress and failure views and what a tap does. Only the
 * current page shows its close button, and only while the pager is idle.
 */
package cn.soltetro.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class recommendActivity extends BaseFragmentActivity implements OnClickListener {
    // 相关控件
    private PagerContainer pagerContainer;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private DisplayImageOptions displayOptions;
    /**
     * The same list object the manager holds, not a copy; page views, indicators and load states
     * all follow its order.
     */
    private List<RecommendSlideItem> items = new ArrayList<RecommendSlideItem>();
    private List<View> pageViews = new ArrayList<View>();
    private List<ImageView> indicators = new ArrayList<ImageView>();
    
    /**
     * Shared by every instance of this activity, so an image fades in only the first time its URL
     * loads while the process lives.
     */
    static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
    
    /**
     * Index of the selected page, used to find which close button to show.
     */
    private int currentPage = 0;
    
    /**
     * 生命周期方法
     * @savedInstanceState 生命周期onCreate参数
     */
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
       // setupData must run before initViews, because the adapter, the indicators and the state
       // updates read the items and page views it builds.
       super.onCreate(savedInstanceState);   
              
       // 设置页面
       setContentView(R.layout.recommend_activity);  
       
       // 初始化数据
       setupData();
       
       // 初始界面
       initViews(); 
    }  
    
    /**
     * 生命周期方法
     */
    @Override
    protected void onStart() {
     super.onStart();
    }
    
    /**
     * 生命周期方法
     */
    @Override
    protected void onRestart() {
     super.onRestart();
    }
    
    /**
     * 生命周期方法
     */
    @Override
    protected void onResume() {
     super.onResume();
    }
    
    /**
     * 生命周期方法
     */
    @Override
    protected void onPause() {
     super.onPause();
    }
    
    /**
     * 生命周期方法
     */
    @Override
    protected void onStop() {
     super.onStop();
    }
    
    /**
     * 生命周期方法
     */
    @Override
    protected void onDestroy() {
     super.onDestroy();
    }
     
     /**
      * 初始数据
      */
    private void setupData() {
        // 保存状态
        RecommendPopManager.getInstance(getApplicationContext()).saveState();

        // 初始化图片选项
        initImageOptions();
        
        // 获取项目列表
        items = RecommendPopManager.getInstance(this).getItems();
        
        // 创建页面Views
        createPageViews();
    }
    
    /** 
    * 初始界面
    */
    private void initViews() {
        // Expects recommend_container in the layout to be a PagerContainer whose first child is
        // the ViewPager.
        pagerContainer = (PagerContainer) findViewById(R.id.recommend_container);    
        viewPager = pagerContainer.getViewPager();
        
        // 设置适配器
        PageAdapter adapter = new PageAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Keeping every page offscreen means the adapter destroys none, so the page views and
        // their load-state widgets stay attached.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setPageMargin(CommUtils.dip2px(this, 20.0F));
        // Lets pages draw past the pager's bounds, as the container also allows.
        viewPager.setClipChildren(false);
        
        // 设置页面切换监听器
        pagerContainer.setPcOnPageChangeListener(new PagerContainer.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator is updated before currentPage changes; the close button then
                // follows scroll-state changes through currentPage.
                updateIndicator(position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                updateCloseButton(state);
            }
        });
        
        // 初始化指示器图标
        indicatorLayout = (LinearLayout) findViewById(R.id.recommend_indicator);
        createIndicators();
        
        // 更新各项状态
        for (int i=0; i<items.size(); i++) {
            // Brings each page's progress and failure views in line with its item's current load
            // state.
            updateItemState(i);
        }
    }

    /**
     * 创建页面Views
     */
    private void createPageViews() {
        for (RecommendSlideItem item : items) {
            // 初始化数据
            final int index = items.indexOf(item);
            // Inflated without a parent; the adapter attaches it to the pager later.
            View view = LayoutInflater.from(this).inflate(R.layout.recommend_item, null, false);
            String imgUrl  = item.pic_url;
            String txt     = item.hint_text;
            String summary = item.vice_text;
            
            // 初始用户界面各项
            ImageView img = (ImageView)view.findViewById(R.id.recommend_item_image);
            TextView tv1 = (TextView)view.findViewById(R.id.recommend_item_title);
            TextView tv2 = (TextView)view.findViewById(R.id.recommend_item_subtitle);
            tv1.setText(txt);
            tv2.setText(summary);
            ImageView close = (ImageView)view.findViewById(R.id.recommend_item_close);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onItemClick(index);
                }
            });
            
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The close icon finishes this activity through the manager, with no
                    // transition animation.
                    RecommendPopManager.getInstance(recommendActivity.this).closeActivity(recommendActivity.this);
                }
            });
            
            // 把UI页面添加进页面列表
            pageViews.add(view);
            
            // 直接开始加载图片
            ImageLoader.getInstance().displayImage(imgUrl, img, displayOptions, new ImageLoadListener());
        }
    }

    /**
     * 创建指示器图标
     */
    private void createIndicators() {
        if (indicatorLayout != null) {
            for (RecommendSlideItem item : items) {
                // Each indicator gets 7dp of horizontal padding; updateIndicator sets its
                // drawable.
                int pad = CommUtils.dip2px(recommendActivity.this, 7.0F);
                ImageView indicator = new ImageView(recommendActivity.this);
                indicator.setPadding(pad, 0, pad, 0);
                indicators.add(indicator);
                indicatorLayout.addView(indicator);
            }
            // The first page starts out focused.
            updateIndicator(0);
        }
    }
    
    /**
     * 根据当前页更新指示图标
     * @index 当前页序号
     */
    private void updateIndicator(int index) {
        // Skips negative indices and those greater than the indicator count; e.g. with three
        // indicators, index 1 marks indicator 1 focused and the other two plain.
        if (index < 0 || index > indicators.size()) {
            return;
        }
        
        for (int i=0; i<indicators.size(); i++) {
            if (i == index % indicators.size()) {
                CommUtils.applyDrawable(indicators.get(i), R.drawable.ppt_page_indicator_focused);
            } else {
                CommUtils.applyDrawable(indicators.get(i), R.drawable.ppt_page_indicator_category);
            }
        }
    }
    
    /**
     * 图片加载成功回调
     * @url  图片url
     */
    private void onImageLoaded(String url) {
        // Stays -1 when no item uses this URL, and updateItemState ignores -1.
        int index = -1;
        for (RecommendSlideItem item : items) {
            // Only the first item with a matching pic_url is updated, so items that share an image
            // URL do not all change state.
            if (url != null && url.equals(item.pic_url)) {
                index = items.indexOf(item);
                // 加载成功
                item.imageLoadState = 2;
                break;
            }
        }
        
        updateItemState(index);
    }
    
    /**
     * 图片加载失败回调
     * @url  图片url
     */
    private void onImageFailed(String url) {
        // Same lookup as onImageLoaded, but marks the first matching item as failed.
        int index = -1;
        for (RecommendSlideItem item : items) {
            if (url != null && url.equals(item.pic_url)) {
                index = items.indexOf(item);
                // 加载失败
                item.imageLoadState = 1;
                break;
            }
        }
        
        updateItemState(index);
    }
    
    /**
     * 初始化图片
     */
    private void initImageOptions() {
        // Images are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }
    
    /**
     * 点击Item响应函数
     * @index 点击项序号
     */
    private void onItemClick(int index) {
        if (index >= items.size()) {
            return;
        }
        
        RecommendSlideItem item = items.get(index);
        View itemView = pageViews.get(index);
        ImageView imageView = (ImageView)itemView.findViewById(R.id.recommend_item_image);
        
        // 如果Item数据元素不符合要求，直接退出
        if (item == null || item.actionList == null || item.actionList.size() == 0) {
            return;
        }
        
        String url = item.pic_url;
        switch(item.imageLoadState) {
        case 1:
            // 加载失败情况下，点击图标会重新加载图片
            ImageLoader.getInstance().displayImage(url, imageView, displayOptions, new ImageLoadListener());
            // Back to loading, so the page shows its progress view until a callback sets 1 or 2.
            item.imageLoadState = 0;
            updateItemState(index);
            break;
        case 2:
            // 加载成功，执行动作
            Action action = item.actionList.get(0);
            if (action != null) {
                action.onClick(imageView);
            }
            break;
        case 0:
        default:
            break;
        }
    }
    
    /**
     * 更新item状态
     */
    private void updateItemState(int index) {
        // Ignores indices outside either list, such as the -1 passed when no item matched a URL.
        if (index >= items.size() || index < 0 || index >= pageViews.size()) {
            return;
        }

        // 获取Item各界面元素控件
        RecommendSlideItem item = items.get(index);
        View itemView = pageViews.get(index);
        ImageView item_image = (ImageView)itemView.findViewById(R.id.recommend_item_image);
        ImageView item_fail = (ImageView)itemView.findViewById(R.id.recommend_item_loadfail);
        ProgressBar item_progress = (ProgressBar)itemView.findViewById(R.id.recommend_item_progress);
        
        // 更新item界面状态
        int state = item.imageLoadState;
        // Reset to transparent first, so a loaded image loses the grey placeholder set in the
        // loading and failed states.
        item_image.setBackgroundColor(Color.TRANSPARENT);
        switch(state) {
        case 0:
            // 加载中
            item_progress.setVisibility(View.VISIBLE);
            item_fail.setVisibility(View.GONE);
            item_image.setBackgroundColor(0xFFF2F3F5);
            break;
        case 1:
            // 加载失败
            item_progress.setVisibility(View.GONE);
            item_fail.setVisibility(View.VISIBLE);
            item_image.setBackgroundColor(0xFFF2F3F5);
            break;
        case 2:
            // 加载成功
            item_progress.setVisibility(View.GONE);
            item_fail.setVisibility(View.GONE);
            break;
        }
    }
    
    /**
     * 根据当前页更新关闭按钮
     */
    private void updateCloseButton(int state) {
        // currentPage starts at 0, so an empty pager returns here.
        if (currentPage < 0 || currentPage >= pageViews.size()) {
            return;
        }
        
        // 找到当前页的关闭按钮
        View itemView = pageViews.get(currentPage);
        ImageView close_image = (ImageView)itemView.findViewById(R.id.recommend_item_close);

        // 先把所有的关闭按钮隐藏起来
        for (View view : pageViews) {
            ImageView close = (ImageView)view.findViewById(R.id.recommend_item_close);
            close.setVisibility(View.GONE);
        }

        // 停止滑动时显示当前页关闭按钮
        switch(state) {
        case ViewPager.SCROLL_STATE_IDLE:
            close_image.setVisibility(View.VISIBLE);
            break;
        case 1:
        case 2:
        default:
            break;
        }
    }
    
    /**
     * 图片加载监听器
     */
    private class ImageLoadListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is treated as a failed load.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The 500 ms fade-in plays only for a URL not yet in loadedUrls; later loads of
                // that URL show at once.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
                
                // 找到List中与回调图片一致的View，并把相关对象的状态置为加载成功
                onImageLoaded(imageUri);
            } else {
                // 如果加载回来的图片为空，视为加载失败
                onImageFailed(imageUri);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Calls the base listener, then marks the item failed so that a tap can retry.
            super.onLoadingFailed(imageUri, view, failReason);
            
            // 找到List中与回调图片一致的View，并把相关对象的状态置为加载失败
            onImageFailed(imageUri);
        }
    }
    
    /**
     * PagerAdapter数据适配器子类
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * Refers to the activity's pageViews list, whose positions match items one to one.
         */
        private List<View> pageViews;

        public PageAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 取出图片地址
            String imgUrl = items.get(position).pic_url;
            
            // 初始图片框
            View page = pageViews.get(position);
            ImageView image = (ImageView)page.findViewById(R.id.recommend_item_image);
            
            // 开始加载图片
            ImageLoader.getInstance().displayImage(imgUrl, image, displayOptions, new ImageLoadListener());
            
            // 把UI加入Pager
            container.addView(page, 0); 
            // The page view itself is the key object, and isViewFromObject matches it by identity.
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
               // Only removes the view; the page object stays in pageViews for reuse.
               container.removeView((View)object);
        }

        @Override
        public int getCount() {
            if (pageViews != null)
                   return pageViews.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
    
    /**
     * 重写onKeyDown方法，点击回退按钮时关闭界面，按键事件一律消费
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key press is consumed. Back closes the popup through the manager, and all other
    	// keys are swallowed with no effect.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
        {
    		RecommendPopManager.getInstance(this).closeActivity(recommendActivity.this);
        }
    	
    	return true;
    }
    
}
