/*
 * Builds a row of tab titles and a fragment-backed ViewPager from tag data returned by a
 * recommendation request. onCreate reads the request parameters from the arguments and starts the
 * request. onCreateView then parses whatever response the protocol already holds and builds the
 * tabs. When a reply arrives, the message handler parses again if no tags were collected yet. Each
 * tag's first background action decides which child fragment type fills its page, and the
 * fragments list is shared with the pager adapter, which serves it by position.
 */
package com.chinamobile.cloudapp.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SecSpeciaListFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.bean.RecomTagBean;
import com.chinamobile.cloudapp.cloud.news.widget.PagerSlidingTabStrip;
import com.chinamobile.cloudapp.cloud.video.bean.VideoListActionData;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoListFragment;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoLiveFragment;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoRecFragment;
import com.chinamobile.cloudapp.fragments.SecRecommendFragment;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class TagRecommendFragment extends CloudBaseFragment implements View.OnClickListener {

    /**
     * Key under which a caller passes the UpRecommendTripleData for this screen.
     */
    public static final String ARG_UP_RECOMMEND = "up_recommend";

    /**
     * Created by whichever of refreshData or requestTagData runs first; refreshData in onCreate
     * normally creates it, so parseTagData assumes it is non-null.
     */
    private RecommendTripleProtocol protocol;

    private LinearLayout titleLayout;//整个标签的切换布局


    /**
     * 整体大标签个数以及带有tabStrip的正整数
     */
    private static int tabCount = 0, fixedTabCount = 0;

    private View rootView;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private ArrayList<TextView> tabViews = new ArrayList<TextView>();

    private int currentTab = -1;

    private UpRecommendTripleData recommendData;

    /**
     * Only parseTagData adds to this list, and nothing here clears it, so the handler's empty
     * check allows a rebuild from server data only until the first parse that yields tags.
     */
    private ArrayList<RecomTagBean> tagBeans = new ArrayList<RecomTagBean>();

    /**
     * Rebuilt by buildTabs and read by the adapter; tags whose action is missing or has an empty
     * doString get no fragment, so this list can be shorter than tagBeans.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


    /**
     * Ignores replies once the activity is gone or finishing, so no views are touched after
     * teardown; a fresh result and an unchanged one both trigger parsing, but only while no tags
     * have been collected.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case RecommendTripleProtocol.MSG_WHAT_OK:
                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    if (tagBeans.size() == 0){
                        parseTagData();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated once and reused; setupView, and with it the first tag parse and tab build, runs
        // only on this first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tag_video_recommend, container, false);
            setupView();
        }
        if (rootView != null) {
            // A reused root may still be attached to its old container, and a view with a parent
            // cannot be added again, so it is detached first.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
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
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    private void readArguments() {
        // Must run before onCreateView, because refreshData uses recommendData to start the
        // request.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable ud = arguments.getSerializable(ARG_UP_RECOMMEND);
            if (ud instanceof UpRecommendTripleData) {
                recommendData = (UpRecommendTripleData) ud;
                DebugLog.debug("videorecom","","tabUpRecommendTripleData.rtp="+recommendData.rtp);
            }
        }
        // Runs even without arguments; refreshData then fills in a default request.
        refreshData();
    }

    private void setupView() {
        initTitleLayout();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * 标签切换
     */
    private void initTitleLayout() {
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_title);
        requestTagData();

    }

    public void setCurrentTab(int i){
        // Requires buildTabs to have run, since viewPager is assigned there.
        viewPager.setCurrentItem(i);
    }

    /**
     * 配置tab标签
     */
    private void buildTabs() {
        // fixedTabCount is never assigned in this class, so it stays 0 and tabCount equals the
        // number of tags; for example, 3 tags give 3.
        tabCount = tagBeans.size() + fixedTabCount;
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_title);
        // Removes the children past the fixed count from the end backwards; with 5 children and a
        // fixed count of 0, indexes 4, 3, 2, 1 and 0 are removed in turn, so each index is still
        // valid when it is used.
        int childCount = titleLayout.getChildCount();
        if (childCount > fixedTabCount) {
            for (int i = 0; i < childCount - fixedTabCount; i++) {
                titleLayout.removeViewAt(childCount - i - 1);
            }
        }
        // The first child's text is replaced only for one specific version ID, and only if that
        // child is a TextView.
        int versionId = SolteTroApplication.getVersionID();
        // 修改主标题
        if (titleLayout.getChildCount() > 0
                && versionId == 7061) {
            View view = titleLayout.getChildAt(0);
            if (view instanceof TextView) {
                ((TextView) view).setText("推荐");
            }
        }
        for (int i = 0; i < tagBeans.size(); i++) {
            Action tagAction = tagBeans.get(i).getAction();
            DebugLog.debug("videorecom","","record_type="+(tagAction != null ? tagAction.doString : null)+":iData="+(tagAction != null ? tagAction.iData : null));
            // Each tag gets a title view, inflated unattached and then added explicitly, in tag
            // order.
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_main_tab, titleLayout, false);
            titleLayout.addView(textView);
            textView.setText(tagBeans.get(i).getTitle());
        }
        // Fragments from a previous build are dropped, so the list follows the current tags.
        if (fragments.size() != 0){
            fragments.clear();
        }
        Fragment fragment = null;
        // Each tag's action type chooses its page: video_list, recommend, special_type and
        // special_list map to their own fragments, and any other type gets a VideoRecFragment with
        // no arguments.
        for (int j = 0; j < tabCount; j++) {

            Action action = tagBeans.get(j).getAction();
            if (action == null || TextUtils.isEmpty(action.doString)) {
                continue;
            }
            if (action.doString.equals("video_list")) {
                fragment = new VideoListFragment();
                // The title defaults to the action data's name, but VideoListActionData replaces
                // it with its pty field.
                String name = "";
                if(action.iData != null) {
                    name = action.iData.name;
                }
                if(action.iData instanceof VideoListActionData) {
                    VideoListActionData data = ((VideoListActionData) action.iData);
                    name = data.pty;
                }
                Intent rgIntent = new Intent();
                rgIntent.putExtra("TITLE", name);
                Bundle arguments = new Bundle();
                arguments.putSerializable("data", action.iData);
                arguments.putString("TITLE", name);
                fragment.setArguments(arguments);
                fragments.add(fragment);
            } else if (action.doString.equals("recommend")) {
                // Copies id, type and name from the action data; a non-empty resource_type then
                // overrides rtp, and otherwise typeStr also becomes resource_type. For example,
                // typeStr "x" with an empty resource_type gives rtp "x" and resource_type "x".
                UpRecommendTripleData data = new UpRecommendTripleData();
                if(action.iData != null) {
                    data.rid = action.iData.id;
                    data.rtp = action.iData.typeStr;
                    data.name = action.iData.name;
                }
                if(action.iData != null && !TextUtils.isEmpty(action.iData.resource_type)) {
                    data.resource_type = action.iData.resource_type;
                    data.rtp = action.iData.resource_type;
                } else if(action.iData != null) {
                    data.resource_type = action.iData.typeStr;
                }
                fragment = new CloudSecRecFragment();
                Bundle arguments = new Bundle();
                // Uses the same key that CloudSecRecFragment.readArguments looks up.
                arguments.putSerializable(CloudSecRecFragment.ARG_UP_RECOMMEND, data);
                fragment.setArguments(arguments);
                fragments.add(fragment);
            } else if (action.doString.equals("special_type")) {
                fragment = new VideoLiveFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("data", action.iData);
                fragment.setArguments(arguments);
                fragments.add(fragment);
            } else if(action.doString.equals("special_list")) {
                fragment = new SecSpeciaListFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("data", action.iData);
                arguments.putString("action", "getSpecialList");
                fragment.setArguments(arguments);
                fragments.add(fragment);
            } else {
                fragment = new VideoRecFragment();
                fragments.add(fragment);
            }
        }

        if(viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        }
        // Every build sets a new adapter, so the pager reloads its pages from the current
        // fragments list; the child fragment manager ties those pages to this fragment.
        TagFragmentPagerAdapter pagerAdapter = new TagFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        if(tabStrip == null) {
            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerSlidingTabStrip);
        }
        // The strip is linked only after the new adapter is in place.
        tabStrip.setViewPager(viewPager);
    }

    private void requestTagData() {
        // Normally refreshData in onCreate has already created the protocol; this guard covers the
        // case where it has not.
        if(protocol == null) {
            protocol = new RecommendTripleProtocol(null, recommendData, messageHandler, null);
            protocol.setShowWaitDialogState(false);
        }
        // Parses whatever the protocol holds now, which may be nothing before the reply; the
        // handler parses again once the reply arrives.
        parseTagData();
    }

    private void refreshData() {
        // Without arguments, the request uses rtp "migu_tab" and an empty rid.
        if(recommendData == null) {
            recommendData = new UpRecommendTripleData();
            recommendData.rtp = "migu_tab";
            recommendData.rid = "";
        }
        if(protocol == null) {
            protocol = new RecommendTripleProtocol(null, recommendData, messageHandler, null);
            protocol.setShowWaitDialogState(false);
        }
        // Starts the request; the protocol was given messageHandler, which receives the outcome
        // codes.
        protocol.refresh(recommendData);
    }

    private void parseTagData() {
        DebugLog.debug("videorecom","","getTagDataLogic");
        // Only the first entry of the response is examined, and its contents become tags only when
        // it is a RecomAdData.
        if (protocol.mData != null
                && protocol.mData.dataList != null
                && protocol.mData.dataList.size() > 0) {
            RecomBaseData baseData = protocol.mData.dataList.get(0);
            if (baseData instanceof RecomAdData) {
                RecomAdData adData = (RecomAdData) baseData;
                if (adData.contentList != null
                        && adData.contentList.size() > 0) {

                    for (ContentBaseData content : adData.contentList) {
                        String title = content.getTitle();
                        RecomTagBean tb = new RecomTagBean();
                        tb.setTitle(title);
                        // Entries that are not Content still produce a tag, but with a null
                        // action, and buildTabs creates no fragment for it.
                        if (content instanceof Content) {
                            Content wc = (Content) content;
                            // Only the first background action of each content item is kept.
                            if (wc.background.actionList!=null &&wc.background.actionList.size()>0) {
                                Action action = wc.background.actionList.get(0);
                                tb.setAction(action);
                            }
                        }
                        tagBeans.add(tb);
                    }
                }
            }
        }
        // Runs even when nothing was parsed, in which case the title row is reset, the fragments
        // list is cleared and an empty pager is installed.
        buildTabs();
    }

    /**
     * Pages come straight from the shared fragments list; FragmentStatePagerAdapter saves and
     * removes the fragments that leave the offscreen window.
     */
    private class TagFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public TagFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment cbf = null;
            // Out-of-range positions return null instead of throwing.
            if (position >= 0 && position <= fragments.size() -1) {
                cbf = fragments.get(position);
            }
            DebugLog.debug("videorecom","","cbf="+cbf);
            return cbf;
        }

    }

    /**
     * Calls onPause directly on any child that is a SecRecommendFragment, outside the fragment
     * manager's own lifecycle dispatch.
     */
    private void pauseSecFragments() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SecRecommendFragment) {
                ((SecRecommendFragment) fragment).onPause();
            }
        }
    }

    /**
     * Counterpart of pauseSecFragments; calls onResume directly on the same children.
     */
    private void resumeSecFragments() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SecRecommendFragment) {
                ((SecRecommendFragment) fragment).onResume();
            }
        }
    }
}
