/*
 * Shows a special list for an item passed in the arguments under "data", optionally extended with
 * recommendation entries. initViews runs once, when the view is first inflated. It reads the
 * arguments and requests a SpecialListProtocol keyed "fromid" with the item id. If the reply's
 * title has special_type "special", a RecommendTripleProtocol request for the same id follows, and
 * its success appends those entries after the list. Otherwise the list is shown alone. A
 * TitleListener receives the titles, and PlayerManager callbacks, registered in onCreate and
 * removed in onDestroy, redraw the list.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.SpecialListProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;

public class SecSpeciaListFragment extends  CloudBaseFragment  implements View.OnClickListener, PlayerManager.CollectionChangeListener{


    private ListView listView; //listview展示list
    private RelativeLayout failLayout; //失败布局
    private View waitProgress; //等待请求数据布局
    private View lineView;
    private TitleListener titleListener;
    private UpRankListData rankRequest;
    public CommonListAdapter adapter;

    private SpecialListProtocol specialProtocol;
    private RecommendTripleProtocol recommendProtocol;

    GeneralBaseData item;
    /**
     * 数据请求回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Both protocols post to this one handler, so their message constants must all differ,
            // because Java rejects duplicate case labels. Only the recommend success and
            // not-changed cases break out to the shared ending below.
            switch (msg.what) {
                case RecommendTripleProtocol.MSG_WHAT_OK: //推荐数据加载成功
                    break;
                case RecommendTripleProtocol.MSG_WHAT_FAIL: //推荐数据加载失败
                    if (recommendProtocol.mData.dataList.size() <= 0 ) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                    hideWait();
                    return;
                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    hideWait();
                    break;
                // With no break here, a not-changed reply hides the wait view and is then handled
                // like a fresh success.
                case SpecialListProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    hideWait();
                case SpecialListProtocol.MSG_WHAT_OK: //数据请求成功
                    // For "special" lists the wait view stays up and nothing is drawn until the
                    // recommend reply arrives.
                    if (!TextUtils.isEmpty(specialProtocol.mData.title.special_type)
                    		&& specialProtocol.mData.title.special_type.equals("special")) {
                    	requestRecommend();
                    	return;
                    }
                    hideWait();
                    showData();
                    return;
                case SpecialListProtocol.MSG_WHAT_FAIL: //数据请求失败
                    if (specialProtocol.mData.dataList.size() <= 0 ) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                    hideWait();
                    return;
                default:
                    return;
            }
            // Reached only for a recommend success or not-changed reply, which merges both lists.
            hideWait();
            appendRecommend();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().removeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         registerListener();

     
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews, and with it the first request, runs only when the view is first inflated, not
        // each time the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sec_page_special, container, false);
            initViews();
        }
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }
    public void onStop() {
        super.onStop();
        
    }

    /**
     * 初始化监听情况
     */
    private void registerListener() {
    	//注册 偏好 变化 监听
        PlayerManager.getInstance().addListener(this);
          
    }

    private void initViews(){
        findWaitView();
        listView = (ListView) rootView.findViewById(R.id.mListView); //listview展示list
        failLayout = (RelativeLayout) rootView.findViewById(R.id.failLayout); //失败布局

        //必须设置（否则listview和scrollview事件冲突）
        CommUtils.fixScrollConflict(listView);
        lineView = rootView.findViewById(R.id.line); //线

        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failLayout.setVisibility(View.GONE);
                showWait();
                // The retry sends the same rankRequest again through the protocol built in
                // loadArguments.
                specialProtocol.refresh(rankRequest);
            }
        });
        // loadArguments must run before showData, because showData reads the specialProtocol it
        // creates. showData runs at once here and again on each reply.
        loadArguments();  //获取数据，设置title
        initAdapter();
        showData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    protected void showData() {
    	// Returns early while the protocol holds no data yet.
    	if (specialProtocol.mData == null)
    		return;
    	
    	if (titleListener != null) {
    		titleListener.setTitle(specialProtocol.mData.title.text);
    	}
    	
        // An empty list leaves whatever the adapter already shows.
        if(specialProtocol.mData.dataList.size() == 0 ) {
            return;
        }
        items = specialProtocol.mData.dataList;
        adapter.setRecomData(items);
    }
    
    
    protected void appendRecommend() {
    	if (specialProtocol.mData == null 
    			|| specialProtocol.mData.dataList.size() == 0
    			|| recommendProtocol.mData == null
    			|| recommendProtocol.mData.dataList.size() == 0) {
            return;
        }
    	
    	if (titleListener != null) {
    		titleListener.setTitle(specialProtocol.mData.title.text);
    	}
    	
    	// items refers to the protocol's own list, so addAll appends the recommend entries into
    	// it. For example, 5 special and 3 recommend entries give 8 rows.
    	items = specialProtocol.mData.dataList;
    	items.addAll(recommendProtocol.mData.dataList);
        adapter.setRecomData(items);
    }

    
    /**
     * 请求推荐位数据
     */
    private void requestRecommend()
    {
    	UpRecommendTripleData mUpinitData = new UpRecommendTripleData();
    	mUpinitData.rtp = "special";
    	// The recommendation is keyed by the same item id as the list, with rtp "special". item is
    	// set in loadArguments.
    	mUpinitData.rid = item.id;
    	recommendProtocol = new RecommendTripleProtocol(null ,mUpinitData, handler, null);
    	recommendProtocol.setShowWaitDialogState(false);
    	recommendProtocol.refresh(mUpinitData);
    }
    
    private ArrayList<RecomBaseData> items = new ArrayList<>();
    /**
     * 获取上一个页面传过来的值，得到页面title，并向服务器发送请求
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            item = (GeneralBaseData)bundle.getSerializable("data");  //获取item
            String action = bundle.getString("action");
            // Without an item no protocol is created, and no request is sent.
            if(item == null) {
            	return;
            }
            		
            String title = item.name;
            
            if (titleListener != null) {
        		titleListener.setTitle(title);
        	}
            
            // The list is requested by source id ("fromid" with the item id) and an empty oby.
            rankRequest = new UpRankListData();
            rankRequest.rkt = "fromid";
            rankRequest.rid = item.id;
            rankRequest.oby = "";

            // The "action" argument is passed to the protocol unchanged.
            specialProtocol = new SpecialListProtocol(null, rankRequest, handler, null, action);
            specialProtocol.setShowWaitDialogState(false);
            //向服务器请求list对应的数据
            specialProtocol.refresh(rankRequest);
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
    	adapter = new CommonListAdapter(getActivity());
    	//为listView设置适配器
    	listView.setAdapter(adapter);
    }

    @Override
    public void onDataChanged() {
        if (adapter != null) {
        	adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 数据内容更新回调，列表重绘
     */
    @Override
    public void onStateChanged() {
        if (adapter != null) {
        	adapter.notifyDataSetChanged();
        }
    }

	/**
	 * Receives the item name from the arguments and later the server's title text. To get the
	 * first title, setTitleListener must be called before the view is created.
	 */
	public interface TitleListener {
		public void setTitle(String title);
	}

	public void setTitleListener(TitleListener mTitleListener) {
		this.titleListener = mTitleListener;
	}
   
    /**
     * Called first in initViews. Before it runs, showWait and hideWait do nothing.
     */
    public void findWaitView() {
        waitProgress = rootView.findViewById(R.id.wait_progress);
        
    }

    /**
     * 设置 等待加载  图片 消失
     */
    public void hideWait(){
    	if (waitProgress != null) {
    		waitProgress.setVisibility(View.GONE);
    	} 
    }

    /**
     * 设置 等待加载  图片 有转动效果
     */
    public void showWait(){
    	if (waitProgress != null) {
    		waitProgress.setVisibility(View.VISIBLE);
    	}
    }


	

}
