/*
 * Shows the invitation leaderboard. onCreate reads the invitation info from the intent, builds the
 * title bar and list, loads the user's head image and requests page 1 of the rankings. The
 * protocol answers through the Handler, which clears the loading flag and calls updateRankings.
 * updateRankings writes the header text and appends the page to rankings. After refreshList the
 * adapter holds the same list object as rankings, so later refreshes only need to notify it.
 * Tapping the user's own row opens the invitation record page.
 */
package com.chinamobile.cloudapp.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.bean.InvitationInfoBean;
import com.chinamobile.cloudapp.cloud.bean.InvitationRankItemBean;
import com.chinamobile.cloudapp.cloud.bean.InvitationRankUserBean;
import com.chinamobile.cloudapp.cloud.protocol.CloudRecommendRankProtocol;
import com.chinamobile.cloudapp.cloud.protocol.UpCloudRecommendRankData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

/** 邀请排行榜页面 */
public class InvitationRankActivity extends CloudBaseFragmentActivity {
    /**
     * Intent extra key for the serializable InvitationInfoBean; loadExtras reads it, and it is
     * passed on when the user's own row opens the record page.
     */
    public static final String EXTRA_DATA = "data"; // 邀请信息

    private ListView listView; // 列表
    private RankAdapter rankAdapter;
    /**
     * Backing list for the adapter, never reassigned, so the adapter's reference stays valid;
     * requestRankings derives the next page number from its size and updateRankings appends each
     * page to it.
     */
    private List<InvitationRankItemBean> rankings = new ArrayList<InvitationRankItemBean>();
    /**
     * Set when a request is sent and cleared on success or failure, so at most one request runs at
     * a time.
     */
    private boolean loading = false; // 正在刷新
    /**
     * Set by updateRankings: false after an empty page or when the total is not a multiple of 50.
     */
    private boolean hasMore = true; // 还有数据
    private CloudRecommendRankProtocol rankProtocol;
    private UpCloudRecommendRankData requestData;
    /**
     * Stays null when the intent carries no extras.
     */
    private InvitationInfoBean invitationInfo; // 邀请有礼信息
    /**
     * Latest user ranking from the server; getView compares its name with each row to find the
     * user's own entry.
     */
    private InvitationRankUserBean userRanking; // 用户排名

    private TextView userContentView; // 头部内容
    private ImageView headImageView; // 头像

    /**
     * Receives the protocol's result messages; once the activity is finishing, they are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                // 推荐排行榜数据
                case CloudRecommendRankProtocol.MSG_WHAT_OK:
                    // Clearing the flag before updating lets the next page be requested.
                    loading = false;
                    if (rankProtocol.mData != null) {
                        updateRankings();
                    }
                    break;
                // On failure only the flag is reset and the current list stays as it is, so a
                // later request can retry.
                case CloudRecommendRankProtocol.MSG_WHAT_FAIL:
                    loading = false;
                    break;
                default:
                    break;
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the handler to the base activity before the first request is sent.
        addHandler(handler);
        loadExtras();
        setContentView(R.layout.invitation_rank_activity);
        initViews();

        // Page 1 request; the list stays empty until the handler delivers the response.
        requestRankings(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending protocol messages so none reaches updateRankings after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            invitationInfo = (InvitationInfoBean) bundle.getSerializable(EXTRA_DATA);
        }
    }

    private void initViews() {
        initTitleBar();
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        setCloudSecPageTitle();
        setCloudTitle("邀请排行榜");

        userContentView = (TextView) findViewById(R.id.invitation_rank_user_content);
        headImageView = (ImageView) findViewById(R.id.invitation_rank_user_head);

        listView = (ListView) findViewById(R.id.record_list);
        rankAdapter = new RankAdapter();
        listView.setAdapter(rankAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = rankAdapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem >= count - 3) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One past the last visible row, e.g. rows 10 to 19 visible (first 10, count 10)
                // gives 20.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
        // Binds the still empty rankings list to the adapter.
        refreshList();

        loadHeadImage();
    }

    /** 请求排行数据 */
    private void requestRankings(boolean refresh) {
        // A request is sent only when none is in flight and either a refresh is asked for or the
        // list holds whole pages of 50. A partial last page counts as the end. Example: 100 items
        // gives page 100/50+1 = 3, while 120 items sends nothing.
        if (!loading && (refresh || rankings == null || rankings.size() % 50 == 0)) {
            int pno = 1;
            if (rankings != null) {
                pno = rankings.size() / 50 + 1;
            }

            // A refresh always restarts from page 1, whatever the list size.
            if (refresh) {
                pno = 1;
            }

            // Page 1 empties the shared list and resets hasMore before the request goes out.
            if (pno == 1) {
                rankings.clear();
                hasMore = true;
            }
            requestData = new UpCloudRecommendRankData();
            requestData.un = CommUtils.getUserName();
            requestData.pno = pno;
            // The protocol is created once, bound to the handler, and reused; each call passes a
            // fresh request carrying the user name and page number.
            if (rankProtocol == null) {
                rankProtocol = new CloudRecommendRankProtocol(requestData, handler);
            }
            // Set before refresh, so a scroll during the request cannot start a second one.
            loading = true;
            rankProtocol.refresh(requestData);
        }
    }

    /* 刷新列表 */
    public void refreshList() {
        if (rankAdapter != null) {
            rankAdapter.setItems(rankings);
            rankAdapter.notifyDataSetChanged();
        }
    }

    /** 更新排行信息 */
    private void updateRankings() {
        if (rankProtocol.mData != null) {
                        
            // 用户排名
            if (userContentView != null && rankProtocol.mData.getUser_ranking() != null) {
                userRanking = rankProtocol.mData.getUser_ranking();
                // 邀请人数
                String count = userRanking.getCount() + "";
                // 当前排名
                String no = userRanking.getRanking() + "";
                // A ranking of zero or less is shown as "--".
                if (userRanking.getRanking() <= 0) {
                    no = "--";
                }
                SpannableString formatResult = new SpannableString("您已成功邀请" + count + "位好友,当前排名第" + no + "名");
                int countLen = count.length();
                int noLen = no.length();
                // The offsets follow the literal: the 6 characters before the count, then 9
                // characters between the count and the rank. With count "12" and rank "3", the red
                // spans are [6, 8) and [6+2+9, 18) = [17, 18). Changing either literal means
                // changing these offsets.
                formatResult.setSpan(new TextAppearanceSpan(this, R.style.style_red), 6, 6 + countLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formatResult.setSpan(new TextAppearanceSpan(this, R.style.style_red), 6 + countLen + 9, 6 + countLen + 9 + noLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userContentView.setText(formatResult, TextView.BufferType.SPANNABLE);
            }

            // Page 1 results replace the list; later pages are appended.
            loading = false;
            if (requestData.pno == 1) {
                rankings.clear();
            }
            if (rankProtocol.mData.getRankings() != null) {
                rankings.addAll(rankProtocol.mData.getRankings());
            }
            // hasMore ends false for a missing or empty page, or when the total is not a multiple
            // of 50, e.g. 50 + 23 = 73 items.
            if (rankProtocol.mData.getRankings() == null || rankProtocol.mData.getRankings().size() == 0) {
                hasMore = false;
            }
            if (rankProtocol.mData.getRankings() != null && rankProtocol.mData.getRankings().size() > 0) {
                hasMore = true;
            }
            if (rankings != null && rankings.size() % 50 != 0) {
                hasMore = false;
            }
            // Notifies the adapter, which already holds this list.
            refreshList();
        }
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip findViewById.
     */
    class RankViewHolder {
        TextView numText; // 排名
        ImageView numIcon; // 前三名图标
        TextView nameText; // 用户名
        TextView countText; // 邀请数
    }

    /**
     * Shows the list it is given; setItems ignores null and keeps the previous list.
     */
    private class RankAdapter extends BaseAdapter {
        private List<InvitationRankItemBean> items = new ArrayList<InvitationRankItemBean>();

        public void setItems(List<InvitationRankItemBean> items) {
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list, otherwise the item at position.
            Object result = null;
            if (items.size() > 0) {
                result = items.get(position);
            }
            return result;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final InvitationRankItemBean item = (InvitationRankItemBean) getItem(position);
            RankViewHolder recordViewHolder = null;

            // A new row is inflated and its views cached in the tag; a recycled row reuses its
            // holder.
            if (convertView == null) {
                recordViewHolder = new RankViewHolder();
                convertView = LayoutInflater.from(InvitationRankActivity.this).inflate(R.layout.invitation_rank_item,
                        null);
                recordViewHolder.numText = (TextView) convertView.findViewById(R.id.record_item_num);
                recordViewHolder.nameText = (TextView) convertView.findViewById(R.id.record_item_un);
                recordViewHolder.countText = (TextView) convertView.findViewById(R.id.record_item_count);
                recordViewHolder.numIcon = (ImageView) convertView.findViewById(R.id.record_item_num_icon);
                convertView.setTag(recordViewHolder);
            } else {
                recordViewHolder = (RankViewHolder) convertView.getTag();
            }

            // 邀请人数
            recordViewHolder.countText.setText(item.getCount() + "人");
            // 用户名
            recordViewHolder.nameText.setText(AppUtils.maskPhoneNumber(item.getName()));
            // 排名
            recordViewHolder.numText.setText("NO." + (position + 1));

            // 默认文字颜色
            recordViewHolder.countText.setTextColor(InvitationRankActivity.this.getResources().getColor(R.color.invitation_content_black));
            // Colors are reset to black on every bind because a recycled row may still carry the
            // red of the user's own row.
            recordViewHolder.numText.setTextColor(InvitationRankActivity.this.getResources().getColor(R.color.invitation_content_black));
            recordViewHolder.nameText.setTextColor(InvitationRankActivity.this.getResources().getColor(R.color.invitation_content_black));

            // 排名前三添加icon
            recordViewHolder.numIcon.setVisibility(View.INVISIBLE);
            // The icon is hidden first, then shown with the first, second or third place image for
            // positions 0 to 2. The shown number is position + 1, not a value from the bean.
            if (position <= 2) {
                recordViewHolder.numIcon.setVisibility(View.VISIBLE);
                switch (position) {
                case 0:
                    recordViewHolder.numIcon.setImageResource(R.drawable.invitation_rank_no1);
                    break;
                case 1:
                    recordViewHolder.numIcon.setImageResource(R.drawable.invitation_rank_no2);
                    break;
                case 2:
                    recordViewHolder.numIcon.setImageResource(R.drawable.invitation_rank_no3);
                    break;
                default:
                    break;
                }
            }

            // A row whose name equals the ranking's user name is drawn in red; nothing is
            // highlighted before a ranking arrives or when that name is empty.
            if (userRanking != null) {
                String userName = userRanking.getName();
                if (!TextUtils.isEmpty(userName)) {
                    if (userName.equals(item.getName())) {
                        recordViewHolder.countText.setTextColor(InvitationRankActivity.this.getResources().getColor(R.color.red));
                        recordViewHolder.numText.setTextColor(InvitationRankActivity.this.getResources().getColor(R.color.red));
                        recordViewHolder.nameText.setTextColor(InvitationRankActivity.this.getResources().getColor(R.color.red));
                    }
                }
            }

            // A new listener per bind captures this row's item. Only the user's own row reacts,
            // opening the record page with invitationInfo from the intent.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userRanking != null) {
                        String userName = userRanking.getName();
                        if (!TextUtils.isEmpty(userName)) {
                            if (userName.equals(item.getName())) {
                                ActivityNavigator.openInvitationRecord(InvitationRankActivity.this, invitationInfo);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }
    
    /** 加载用户头像 */
    private void loadHeadImage() {
        // Uses the default head image when the stored photo URL is empty or fails
        // CommUtils.isHttpUrl; otherwise loads it with the application's display options.
        if (headImageView != null) {
            String photoUrl = UserManager.getInstance().getPhotoUrl();
            if (TextUtils.isEmpty(photoUrl) || !CommUtils.isHttpUrl(photoUrl)) {
                headImageView.setImageResource(R.drawable.ic_login_head_default);
            } else {
                CommUtils.displayImage(headImageView, photoUrl, SolteTroApplication.getDjOption());
            }
        }
    }

}
