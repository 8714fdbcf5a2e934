/*
 * A list view for a second-level ranking list that fetches entries through a SpecialListProtocol
 * and shows them with a CommonListAdapter. loadRankList has to be called first: it creates the
 * protocol, the adapter and an empty header once, shows any entries the protocol already holds,
 * then asks the protocol to refresh. Results arrive on the handler, which copies the protocol's
 * list into the adapter. Load-state notifications are forwarded to the PlayerControlListener.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SpecialListProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.PlayerControlListener;
import com.chinamobile.cloudapp.R;

import java.util.ArrayList;

/**
 * 
 *	二级排行榜下的列表视图
 *
 */
public class SecRankingListView extends BaseListView{
    /**
     * Each constructor calls init, so the CommUtils list setup applies however the view is
     * created.
     */
    public SecRankingListView(Context context) {
        super(context);
        init();
    }

    public SecRankingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecRankingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * subMenuData is not stored, so this behaves like the single-context constructor.
     */
    public SecRankingListView(Context context, UpRecommendTripleData subMenuData) {
        super(context);
        init();
    }
//-------------------- 成员变量初始化 --------------------
    
    protected static final String TAG = "SecRankingListView";
    
    /**
     * Both are created lazily in loadRankList and reused by later calls. Until then they are null,
     * so syncDataList and the handler rely on loadRankList having run.
     */
    private SpecialListProtocol protocol;
    private CommonListAdapter adapter;
    
    /**
     * 数据列表的的数据
     */
    private ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
    
    /**
     * 排行榜信息
     */
    private UpRankListData rankListData;
    
    /**
     * 列表头部视图
     */
    private LinearLayout headerView;
    
    /**
     * 播放控制接口
     */
    private PlayerControlListener listener;
    
//-------------------- 界面初始化 --------------------

    /**
     * 初始化列表视图
     */
    private void init() {
        CommUtils.setupListView(this);
    }
    
    
    // 清除适配器
    @Override
    public void enableFindMode() {
        // Dropping the adapter makes the next loadRankList build a fresh CommonListAdapter, and
        // since getAdapter() then returns null, that adapter is attached again.
        setAdapter(null);
        adapter = null;
    }
    
    /**
     *  添加列表头部视图
     */
    private void ensureHeaderView() {
        // The guard keeps repeated loadRankList calls from adding more than one empty header.
        if (headerView == null) {
           headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.list_header_empty, null);
           addHeaderView(headerView);
        }
    }

//-------------------- 数据加载 --------------------

    /**
     * 同步数据列表
     */
    private void syncDataList() {
        // Only a non-empty protocol list replaces the shown one, so a null or empty result keeps
        // the previous entries on screen. The view then shares the protocol's list object rather
        // than a copy.
        if(protocol.mData.dataList != null && protocol.mData.dataList.size() > 0) {
            dataList = protocol.mData.dataList;
            adapter.setRecomData(dataList);
        }
    }
    
    /**
     *   加载排行榜数据
     * @param rankListData1	   排行榜基本信息
     * @param activity         所在的Activity
     * @param listener  		   播放控制接口
     */
    public void loadRankList(UpRankListData rankListData1, BaseFragmentActivity activity, PlayerControlListener listener) {
    	// Both fields are overwritten on every call, so a later call changes the ranking used by
    	// refresh and bindAdapter and the listener that receives notifications.
    	rankListData = rankListData1;
        this.listener = listener;
        
        if(protocol == null) {
            // The protocol is built only with the first ranking; later rankings reach it through
            // refresh.
            protocol = new SpecialListProtocol(null, rankListData, handler, activity, "getRankList");
            
            //不显示等待对话框
            protocol.setShowWaitDialogState(false);
        }

        if(adapter == null) {
            adapter = new CommonListAdapter(getContext());
        }

        ensureHeaderView();
        
        // Shows whatever the protocol already holds before the refresh answers.
        syncDataList();

        // The adapter is attached only when none is set, which happens on the first call or after
        // enableFindMode.
        if(getAdapter() == null) {
            setAdapter(adapter);
        }
        
        if(protocol != null) {
            protocol.refresh(rankListData);
        }
        
        // If the protocol holds no entries, notifyLoading calls listener.play().
        if(protocol.mData.dataList.size() == 0)    // 没有数据，进行加载
        {
            notifyLoading();
        }
    }
    
    
//-------------------- 辅助功能 --------------------

    
    // 处理协议请求结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SpecialListProtocol.MSG_WHAT_OK:
                {
                    // On success the listener is paused through notifyLoadFailed, and the entries
                    // are copied into the adapter if one exists.
                    notifyLoadFailed();
                    
                    if(adapter != null) {
                       syncDataList();
                    }
                }
                break;
                case SpecialListProtocol.MSG_WHAT_FAIL:
                {
                    // On failure the listener is paused, and if there are still no entries,
                    // notifyLoadSucceeded then calls listener.stop().
                    notifyLoadFailed();
                    
                    if(protocol.mData.dataList.size() <= 0) {
                        notifyLoadSucceeded();
                    }
                }
                break;
                case SpecialListProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                {
                   // Unchanged data takes the same path as success.
                   notifyLoadFailed();
                   
                   if(adapter != null) {
                       syncDataList();
                   }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

//-------------------- 功能扩展 --------------------
    
    @Override
    public void clearData() {
        
    }

    //重新加载数据
    @Override
    public void bindAdapter() {
        // Reloads the ranking last passed to loadRankList, and does nothing before the first call.
        if(protocol != null) {
            protocol.refresh(rankListData);
        }
    }
    
    @Override
    public void notifyLoading() {
        // The notify methods map load states onto the listener: loading to play, failed to pause,
        // succeeded to stop, refreshed to next. Each one does nothing while no listener is set.
        if(listener != null) {
            listener.play();
        }
    }
    @Override
    public void notifyLoadFailed() {
        if(listener != null) {
            listener.pause();
        }
    }
    @Override
    public void notifyLoadSucceeded() {
        if(listener != null) {
            listener.stop();
        }
    }
    @Override
    public void notifyRefreshed() {
        if(listener != null) {
            listener.next();
        }
    }


	@Override
	public void loadData(Context context, UpRecommendTripleData mMenuData,
			UpRankListData mData) {
		
	}


	@Override
	public void setrefreshCompleteListenser(RefreshCallback mcallback) {
		
	}


	@Override
	public void resetData() {
		
	}
}
