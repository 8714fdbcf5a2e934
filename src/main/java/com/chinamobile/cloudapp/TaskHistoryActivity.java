/*
 * Shows the user's points history as a paged pull-down list. Every load, whether first page,
 * refresh or load-more, creates a fresh TaskHistoryListPage whose replies come back through
 * handler. On success buildList appends the page to taskList, which the adapter shares by
 * reference, and then notifies the adapter. nextRow is the paging cursor: "1" means the first
 * page, and after each page it is taken from the last record's next_row, with an empty value
 * turning load-more off. On the first page the records are split into a today section and a
 * history section, each led by a title row whose titleType is "true".
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.soltetro.protocol.TaskData;
import cn.soltetro.protocol.TaskHistoryListPage;
import cn.soltetro.stickylist.SectionListAdapter;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.PullDownListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 我的任务历史记录
 */
public class TaskHistoryActivity extends BaseSecondFragmentActivity implements
        PullDownListView.RefreshListener {

    private ListView listView;

    private PullDownListView pullDownListView;

    private TaskHistoryListPage historyPage;

    private BroadcastReceiver refreshReceiver;

    private TaskHistoryAdapter adapter = null;

    private ArrayList<TaskData> taskList = new ArrayList<TaskData>();

    /**
     * "1" marks the first page: buildList and the failure branch of handler both test for it, and
     * onRefresh resets to it.
     */
    private String nextRow = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(handler);
        setContentView(R.layout.task_history);
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
        initTitleBar();
        initPlayState();
        initViews();
        historyPage = new TaskHistoryListPage(null, handler,
                TaskHistoryActivity.this);
        historyPage.setShowWaitDialogState(false);
        historyPage.refresh(nextRow);
        adapter = new TaskHistoryAdapter(this, taskList);
        listView.setAdapter(adapter);
    }

    /**
     * Appends the page now in historyPage.mData to taskList, then sets the load-more state from
     * nextRow; handler calls it only after a successful reply.
     */
    private void buildList() {
        if (null != historyPage.mData && historyPage.mData.size() > 0) {
            if (nextRow.equals("1")) { //加载第一页时处理
                // Today's date as yyyy-MM-dd, compared as a string with each record's date; a
                // record whose time fails to parse gives "" and so lands in the history section.
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String nowDate = sdf.format(d);
                
                TaskData temp = new TaskData();
                temp.task_name = "今天积分";
                temp.titleType = "true";
                taskList.add(temp);
                
                for (int i = 0; i < historyPage.mData.size(); i++) {
                  //判断是否为今天的积分历史数据
                    TaskData t = historyPage.mData.get(i);
                    if (TextUtils.equals(nowDate, formatDate(t.task_time))) {
                        taskList.add(t);
                    }
                }
                
                // Example: three records, none from today, leave taskList as just the today title
                // (size 1), so it is cleared; then the history title and all three records are
                // added.
                if (taskList.size() == 1) { 
                    //1表示taskList中只有title(今天积分)标题
                    //说明今天还未产生积分，只显示历史积分标题
                    taskList.clear();
                }
                
                temp = new TaskData();
                temp.task_name = "历史积分";
                temp.titleType = "true";
                taskList.add(temp);

                for (int i = 0; i < historyPage.mData.size(); i++) {
                    TaskData t = historyPage.mData.get(i);
                    if (!TextUtils.equals(nowDate, formatDate(t.task_time))) {
                        taskList.add(t);
                    }
                        // The cursor comes from the last record of the page, whichever section
                        // that record went into.
                        if (i == historyPage.mData.size() - 1) { // 最后一项记录下一页索引
                            nextRow = historyPage.mData.get(i).next_row;
                        } 
                }
            } else {
                // Later pages are not split by date, so all their records follow the history
                // title.
                for (int i = 0; i < historyPage.mData.size(); i++) {
                    if (i == historyPage.mData.size() - 1) { // 最后一项记录下一页索引
                        nextRow = historyPage.mData.get(i).next_row;
                    }
                    taskList.add(historyPage.mData.get(i));
                }
            }
        }

        // If the page was empty, nextRow keeps its old value, so a non-empty cursor leaves
        // load-more on.
        if (taskList.size() > 0) {
            if (TextUtils.isEmpty(nextRow)) {
                pullDownListView.setMore(false);
                pullDownListView.setHasMore(false);
            } else {
                pullDownListView.setMore(true);
                pullDownListView.setHasMore(true);
            }
        }

        // Called even when nothing was added, so that the list redraws after the refresh or
        // load-more indicator is reset.
        adapter.notifyDataSetChanged();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive once the activity is finishing are dropped, so views are not
            // updated for a closing screen.
            if (TaskHistoryActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case TaskHistoryListPage.MSG_WHAT_OK:
                // A not-changed reply is handled exactly like a successful one and goes through
                // buildList.
                case TaskHistoryListPage.MSG_WHAT_DATA_NOT_CHANGE: // 数据加载成功
                    pullDownListView.onRefreshComplete();
                    pullDownListView.onLoadMoreComplete();
                    buildList();
                    break;
                case TaskHistoryListPage.MSG_WHAT_FAIL: // 数据加载失败
                    pullDownListView.onRefreshComplete();
                    pullDownListView.onLoadMoreComplete();
                    // A failed first page turns load-more off; a failed later page leaves it on,
                    // so the same nextRow can be requested again.
                    if (nextRow.equals("1")) {
                        pullDownListView.setMore(false);
                        pullDownListView.setHasMore(false);
                    } else {
                        pullDownListView.setMore(true);
                        pullDownListView.setHasMore(true);
                    }
                    break;
            }
        }
    };

    /**
     * 初始化界面控件
     */
    private void initViews() {
        setTitle("积分历史");
        pullDownListView = (PullDownListView) findViewById(R.id.pullDownList);
        // Pull-down and load-more gestures call onRefresh and onLoadMore below.
        pullDownListView.setRefreshListioner(this);
        pullDownListView.setMore(false);
        pullDownListView.setRefresh(true);
        pullDownListView.getLoadMoreView().setText("111");
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        pullDownListView.setMore(false);
        pullDownListView.setHasMore(false);
        taskList.clear();
        adapter.notifyDataSetChanged();
        nextRow = "1";
        historyPage = new TaskHistoryListPage(null, handler,
                TaskHistoryActivity.this);
        historyPage.setShowWaitDialogState(false);
        historyPage.refresh(nextRow);
    }

    @Override
    public void onLoadMore() {
        historyPage = new TaskHistoryListPage(null, handler,
                TaskHistoryActivity.this);
        historyPage.setShowWaitDialogState(false);
        historyPage.refresh(nextRow);
    }

    /** 将时间字符串格式化为 yyyy-MM-dd，解析失败时返回空字符串 */
    public static String formatDate(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String mmDate = "";
        try {
            d.setTime(CommUtils.toTimeMillis(timestamp));
            mmDate = format.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mmDate;
    }

    /**
     * Holds the same ArrayList as the activity, so rows added there appear after
     * notifyDataSetChanged. The section and header methods return fixed values over an empty
     * sections array.
     */
    class TaskHistoryAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer, SectionListAdapter{

        private Context context;

        private ArrayList<TaskData> items;

        private Character[] sections;
        
        public TaskHistoryAdapter(Context context, ArrayList<TaskData> items) {
            super();
            this.context = context;
            this.items = items;
            this.sections = new Character[0];
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // The row type is chosen by titleType, which is read for every item, so each item
            // needs a non-null value.
            TaskData item = items.get(position);
            if (item.titleType.equals("true")) {
                TitleViewHolder holder = null;
                // A recycled view is reused only if its tag is a holder of the matching type,
                // since title rows and record rows inflate different layouts.
                if (convertView != null) {
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof TitleViewHolder){
                        holder = (TitleViewHolder) tag;
                    }
                }
                
                if (holder == null) {
                    holder = new TitleViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_task_history_title, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                }
               
                holder.titleView.setText(item.task_name);
                
            } else {
                ItemViewHolder holder = null;
                if (convertView != null) {
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof ItemViewHolder) {
                        holder = (ItemViewHolder) tag;
                    }
                }
                
                if (holder == null) {
                    holder = new ItemViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_task_history, parent, false);
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.timeView = (TextView) convertView.findViewById(R.id.time);
                    holder.pointsView = (TextView) convertView.findViewById(R.id.points);
                    convertView.setTag(holder);
                }
                
                holder.titleView.setText(item.task_name);
                holder.pointsView.setText("+" + item.task_points + "优币");

                // Records from today show only the time, e.g. 14:05:09; older ones show the date,
                // e.g. 2023-01-02 style yyyy-MM-dd.
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String nowDate = sdf.format(d);
                if(TextUtils.equals(nowDate,formatDate(item.task_time))){
                    holder.timeView.setText(formatTime(item.task_time));
                }else{
                    holder.timeView.setText(formatDate(item.task_time));
                }
            }
            return convertView;
        }


        @Override
        public void onClick(View v) {

        }

        /**
         * Same conversion as the static formatDate of the activity, which this one shadows inside
         * the adapter.
         */
        private String formatDate(String timestamp) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = new Date();
            String mmDate = "";
            try {
                d.setTime(CommUtils.toTimeMillis(timestamp));
                mmDate = format.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mmDate;
        }

        /**
         * Like formatDate, but with the HH:mm:ss pattern; an empty string is returned when the
         * conversion throws.
         */
        private String formatTime(String timestamp) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date d = new Date();
            String mmDate = "";
            try {
                d.setTime(CommUtils.toTimeMillis(timestamp));
                mmDate = format.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mmDate;
        }
        
        private class ItemViewHolder {
            private TextView titleView;
            private TextView timeView;
            private TextView pointsView;
        }
        
        private class TitleViewHolder {
            private TextView titleView;
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        @Override
        public int getPositionForSection(int arg0) {
            return 0;
        }

        /**
         * Every row gets header id 0 and an empty View as header, so all rows share one blank
         * header.
         */
        @Override
        public long getHeaderId(int arg0) {
            return 0;
        }

        @Override
        public View getHeaderView(int arg0, View arg1, ViewGroup arg2) {
            return new View(context);
        }

    }
}
