/*
 * Shows the songs of one ranking list, whose id comes from the Serializable "data" argument. On
 * the first view creation, initViews builds the list, reads the arguments, starts a SongRankPage
 * request and fills the adapter. Replies reach the handler, which hides the progress view and
 * refreshes the list. If nothing has loaded yet, it shows a fail layout whose click sends the same
 * request again. The fragment joins PlayerManager's listeners in onCreate and leaves in onDestroy,
 * redrawing the rows whenever the player's collection or state changes.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.music.bean.SongRankActionData;
import com.chinamobile.cloudapp.cloud.music.protocol.SongRankPage;
import com.chinamobile.cloudapp.cloud.music.protocol.UpSongRankData;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

/**
 * 榜单歌曲列表
 */
public class SongRankFragment extends CloudBaseFragment implements View.OnClickListener, PlayerManager.CollectionChangeListener {

    /**
     * Receives the ranking's name. It must be set before initViews runs, since loadArguments calls
     * it only once.
     */
    public interface TitleCallback {
        void setTitle(String mCurrentTitle);
    }

    SongRankActionData actionData;

    public CommonListAdapter songAdapter;
    private View fragmentView;
    private ListView listView;


    private SongRankPage songPage;

    private TitleCallback titleCallback;
    private RelativeLayout failLayout;

    private View waitView;
    private View lineView;

    private UpSongRankData requestData;


    /**
     * Ignores messages once the activity is gone or finishing, so no views are touched after that.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                    case SongRankPage.MSG_WHAT_DATA_NOT_CHANGE:
                        hideWaitView();
                        // falls through
                    case SongRankPage.MSG_WHAT_OK:
                        hideWaitView();
                        refreshList();
                        break;
                    case SongRankPage.MSG_WHAT_FAIL:
                        // The fail layout appears only when no rows have loaded, so a list already
                        // shown stays visible.
                        if (songPage.dataList.size() > 0) {

                        } else {
                            failLayout.setVisibility(View.VISIBLE);
                        }

                        hideWaitView();
                        break;
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and returned again on later calls, so initViews and the first
        // request run only once.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.song_rank_fragment, container, false);
            initViews();
        }
        return fragmentView;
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

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().removeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void registerBus() {
        PlayerManager.getInstance().addListener(this);
    }

    private void initViews() {
        findWaitView();
        listView = (ListView) fragmentView.findViewById(R.id.mListView);
        failLayout = (RelativeLayout) fragmentView.findViewById(R.id.failLayout);
        CommUtils.initListView(listView);
        lineView = fragmentView.findViewById(R.id.line);
        // Retry hides the fail layout, shows the progress view and sends the same requestData
        // again.
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failLayout.setVisibility(View.GONE);
                showWaitView();
                songPage.refresh(requestData);

            }
        });
        // loadArguments must come before refreshList, because it creates songPage.
        loadArguments();

        initAdapter();
        // Shows whatever songPage already holds; the reply to the request brings a second refresh.
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default: {
            }
        }
    }

    protected void refreshList() {
        // A null or empty list leaves the adapter as it was, so earlier rows are not wiped.
        if (songPage.dataList == null) {
            return;
        }

        if (titleCallback != null) {
        }
        if (songPage.dataList.size() == 0) {

            return;
        }
        songAdapter.setSongRankData(songPage.dataList);
        songAdapter.notifyDataSetChanged();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            actionData = (SongRankActionData) args.getSerializable("data");
            if (actionData != null) {
                String name = actionData.name;
                if (titleCallback != null) {
                    titleCallback.setTitle(name);
                }

                requestData = new UpSongRankData();
                requestData.rid = actionData.rid;
                // The handler is the only route for results; no activity is passed to the page.
                songPage = new SongRankPage(null, requestData, handler, null);
                // The page's own wait dialog is turned off, and this fragment's waitView shows
                // progress.
                songPage.setShowWaitDialogState(false);
                songPage.refresh(requestData);

            }
        }
    }

    private void initAdapter() {
        songAdapter = new CommonListAdapter(getActivity());
        listView.setAdapter(songAdapter);

    }

    @Override
    public void onDataChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    public void findWaitView() {
        // Must run before hideWaitView or showWaitView have any effect; both do nothing while
        // waitView is null.
        waitView = fragmentView.findViewById(R.id.wait_progress);
    }

    public void hideWaitView() {
        if (waitView != null) {
            waitView.setVisibility(View.GONE);
        }
    }

    public void showWaitView() {
        if (waitView != null) {
            waitView.setVisibility(View.VISIBLE);
        }

    }
}
