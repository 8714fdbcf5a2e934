/*
 * Shows the user's invitation records in pages of 15, under a header with the invitation count and
 * a button that opens the lottery page. onCreate reads the invitation info from the intent, builds
 * the views and requests page 1. The Handler receives the protocol's answer and calls
 * updateRecords, which appends the page to records and refreshes the list and the header. When
 * scrolling stops within three rows of the end, the next page is asked for; requestRecords decides
 * whether one is due.
 */
package com.chinamobile.cloudapp.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.bean.InvitationInfoBean;
import com.chinamobile.cloudapp.cloud.bean.InvitationRecordItemBean;
import com.chinamobile.cloudapp.cloud.protocol.CloudRecommendListProtocol;
import com.chinamobile.cloudapp.cloud.protocol.UpCloudRecommendListData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** 邀请记录页面 */
public class InvitationRecordActivity extends CloudBaseFragmentActivity {
    /**
     * Intent extra key for the serializable InvitationInfoBean that supplies the lottery URL.
     */
    public static final String EXTRA_DATA = "data"; // 邀请信息

    private ListView listView; // 列表
    private RecordAdapter recordAdapter;
    /**
     * Shared with the adapter after refreshList; page numbers are derived from its size.
     */
    private List<InvitationRecordItemBean> records = new ArrayList<InvitationRecordItemBean>();
    /**
     * Set when a request is sent and cleared on success or failure, so requests never overlap.
     */
    private boolean loading = false; // 正在刷新
    private boolean hasMore = true; // 还有数据
    private CloudRecommendListProtocol recordProtocol;
    private UpCloudRecommendListData requestData;
    private TextView countText; // 记录数
    private ImageView lotteryButton; // 抽奖按钮
    private InvitationInfoBean invitationInfo; // 邀请有礼信息

    /**
     * Result messages from the list protocol arrive here and are ignored once the activity is
     * finishing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                // 推荐列表数据
                case CloudRecommendListProtocol.MSG_WHAT_OK:
                    loading = false;
                    if (recordProtocol.mData != null) {
                        updateRecords();
                    }
                    break;
                case CloudRecommendListProtocol.MSG_WHAT_FAIL:
                    // A failed request only frees the flag, so the next idle scroll near the end
                    // retries.
                    loading = false;
                    break;
                default:
                    break;
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the handler to the base activity before the first request is sent.
        addHandler(handler);
        loadExtras();
        setContentView(R.layout.invitation_record_activity);
        initViews();

        requestRecords(true);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        // Drops pending messages so none reaches updateRecords after the activity is destroyed.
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
        setCloudTitle("邀请记录");

        countText = (TextView) findViewById(R.id.invitation_record_lottery_content);
        lotteryButton = (ImageView) findViewById(R.id.invitation_record_lottery_btn);
        // The activity's own onClick handles the lottery button.
        lotteryButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.record_list);
        recordAdapter = new RecordAdapter();
        listView.setAdapter(recordAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = recordAdapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // lastVisibleItem is one past the last visible row. With 15 items and rows 5
                    // to 14 visible it is 15, which is at least 15 - 3 = 12, so a next page is
                    // asked for once scrolling stops.
                    if (lastVisibleItem >= count - 3) {
                        requestRecords(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
        refreshList();

        // Shows a count of 0 until data arrives.
        updateHeader();
    }

    /** 请求记录数据 */
    private void requestRecords(boolean refresh) {
        // A request is sent only when none is in flight and either a refresh is asked for or
        // records holds whole pages of 15. E.g. 30 records gives page 30/15+1 = 3; 37 records
        // means the last page was short, so nothing is sent.
        if (!loading && (refresh || records == null || records.size() % 15 == 0)) {
            int pno = 1;
            if (records != null) {
                pno = records.size() / 15 + 1;
            }

            if (refresh) {
                pno = 1;
            }

            // Page 1 empties the shared list and resets hasMore before sending.
            if (pno == 1) {
                records.clear();
                hasMore = true;
            }
            requestData = new UpCloudRecommendListData();
            requestData.un = CommUtils.getUserName();
            requestData.pno = pno;
            // The protocol is built once, bound to the handler, and reused with a new request each
            // time.
            if (recordProtocol == null) {
                recordProtocol = new CloudRecommendListProtocol(requestData, handler);
            }
            loading = true;
            recordProtocol.refresh(requestData);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.invitation_record_lottery_btn:
            // Without invitation info the click ends here, and super.onClick is not reached.
            if(null == invitationInfo){
                return;
            }
            String lotteryUrl = invitationInfo.getDZPUrl();
            if (!TextUtils.isEmpty(lotteryUrl)) {
                // A token built from the user name is appended as the URL's query string.
                String token = CommUtils.makeToken(CommUtils.getUserName());
                lotteryUrl += "?token=" + token;
                DebugLog.debug("shareurl", "", "lotteryUrl=" + lotteryUrl);
            }

            // 跳转到活动页面
            ActivityNavigator.openActionPage(this, lotteryUrl, "抽奖大转盘", "");
            break;
        default:
            break;
        }
        // Passes the click on to the base activity as well.
        super.onClick(v);
    }

    /* 刷新列表 */
    public void refreshList() {
        if (recordAdapter != null) {
            recordAdapter.setItems(records);
            recordAdapter.notifyDataSetChanged();
        }
    }

    /** 更新记录 */
    private void updateRecords() {
        // Page 1 replaces the list and later pages are appended; the list, hasMore, adapter and
        // header change only when the response has details.
        loading = false;
        if (requestData.pno == 1) {
            records.clear();
        }
        if (recordProtocol != null) {
            if (recordProtocol.mData != null && recordProtocol.mData.getDetails() != null) {
                records.addAll(recordProtocol.mData.getDetails());
                if (recordProtocol.mData == null || recordProtocol.mData.getDetails().size() == 0) {
                    hasMore = false;
                }
                if (recordProtocol.mData != null && recordProtocol.mData.getDetails().size() > 0) {
                    hasMore = true;
                }
                // hasMore ends false when the total is not a multiple of 15, e.g. 15 + 4 = 19
                // records.
                if (records != null && records.size() % 15 != 0) {
                    hasMore = false;
                }
                refreshList();
                updateHeader();
            }
        }
    }

    /** 更新头部信息 */
    private void updateHeader() {
        // The count comes from the response's user info and stays 0 before any response or when
        // user info is missing. The string resource's format receives that count for both of its
        // arguments.
        if (countText != null) {
            int count = 0;
            if (recordProtocol != null) {
                if (recordProtocol.mData != null && recordProtocol.mData.getUser_info() != null) {
                    count = recordProtocol.mData.getUser_info().getCount();
                }
            }

            String countStr = count + "";
            String content = String.format(getResources().getString(R.string.invitation_record).toString(), countStr, countStr);
            countText.setText(content);
        }
    }

    /**
     * Caches a row's views in its tag, so recycled rows skip findViewById.
     */
    class RecordViewHolder {
        TextView timeText;
        TextView nameText;
        TextView flowText;
    }

    private class RecordAdapter extends BaseAdapter {
        private List<InvitationRecordItemBean> items = new ArrayList<InvitationRecordItemBean>();

        /**
         * Null is ignored and the previous list stays.
         */
        public void setItems(List<InvitationRecordItemBean> items) {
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
            final InvitationRecordItemBean item = (InvitationRecordItemBean) getItem(position);
            RecordViewHolder recordViewHolder = null;

            // A new row is inflated and its views cached in the tag; a recycled row reuses its
            // holder.
            if (convertView == null) {
                recordViewHolder = new RecordViewHolder();
                convertView = LayoutInflater.from(InvitationRecordActivity.this).inflate(R.layout.invitation_record_item,
                        null);
                recordViewHolder.timeText = (TextView) convertView.findViewById(R.id.record_item_time);
                recordViewHolder.nameText = (TextView) convertView.findViewById(R.id.record_item_un);
                recordViewHolder.flowText = (TextView) convertView.findViewById(R.id.record_item_flow);
                convertView.setTag(recordViewHolder);
            } else {
                recordViewHolder = (RecordViewHolder) convertView.getTag();
            }

            // 邀请时间
            recordViewHolder.timeText.setText(item.getTime());
            // 用户名
            recordViewHolder.nameText.setText(AppUtils.maskPhoneNumber(item.getInvited()));
            // 赠送流量
            recordViewHolder.flowText.setText(item.getFlow());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }

}
