/*
 * Shows a bottom sheet grid of sleep timer choices, applies the chosen one to PlayerManager and
 * stores it in preferences under "stopSeconds" (seconds) or "stopJis" (episode count). The option
 * list depends on the play mode: mode 1 gives seven minute choices, while other modes give four
 * minute choices and three episode choices, and both lists end with a clear choice at index 7.
 * Before showing, syncSelection maps the stored preferences back to a grid index. Clicks in the
 * adapter start, switch or cancel timers. The handler receives PlayerManager timer messages to
 * refresh the remaining-time text, and it also drives the slide-in and slide-out animations.
 */
package cn.soltetro.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PrefUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.FixedRatioRelativelayout;

import java.util.ArrayList;

/**
 * 任务定时睡眠功能组件 使用window
 */
public class SleepTimerPopup {

    private Activity activity;
    /**
     * Filled once by initOptions and shared by reference with the adapter; in either mode the
     * clear option sits at index 7.
     */
    private ArrayList<TimeOption> timeOptions = new ArrayList<TimeOption>();

    private TextView timeView;
    private ImageView lastTimeImage;
    private OptionAdapter adapter;
    private GridView gridView;

    public interface OnTimerSetListener {
        void onTimerSet(String value);
    }

    /**
     * May be null, and each set or clear path checks it first. It receives the minutes for a
     * minute choice, the count for an episode choice, and "" on clear.
     */
    public OnTimerSetListener listener;

    private PopupWindow popupWindow;
    private View contentView;

    /**
     * The call order matters: initViews creates gridView before setupAdapter uses it, and
     * initOptions fills timeOptions before the adapter is built on it. handler is a field
     * initializer, so it already exists when registerHandler runs.
     */
    public SleepTimerPopup(Activity activity) {
        this.activity = activity;
        initViews();
        registerHandler();
        initOptions();
        setupAdapter();
    }

    public SleepTimerPopup(Activity activity, OnTimerSetListener listener) {
        this.activity = activity;
        this.listener = listener;

        initViews();
        registerHandler();
        initOptions();
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new OptionAdapter(activity, timeOptions);
        gridView.setAdapter(adapter);
    }

    private void initOptions() {
        // The play mode is read once, at construction, so a later change of mode does not rebuild
        // the list.
        if (PlayerManager.getInstance().getPlayMode() == 1){
            buildLiveOptions();
        }else {
            buildNormalOptions();
        }
    }

    private void buildNormalOptions() {
        // 时间分钟
        TimeOption option;
        option = new TimeOption();
        option.type = 0;
        option.value = 10;
        option.label = "10分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 20;
        option.label = "20分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 30;
        option.label = "30分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 60;
        option.label = "60分";
        timeOptions.add(option);

        // 时间集
        option = new TimeOption();
        option.type = 1;
        option.value = 1;
        option.label = "1集";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 1;
        option.value = 2;
        option.label = "2集";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 1;
        option.value = 3;
        option.label = "3集";
        timeOptions.add(option);

        // 清除
        option = new TimeOption();
        option.type = -1;
        option.value = -1;
        option.label = "清除";
        timeOptions.add(option);
    }

    private void buildLiveOptions() {
        // 时间分钟
        TimeOption option;
        option = new TimeOption();
        option.type = 0;
        option.value = 10;
        option.label = "10分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 20;
        option.label = "20分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 30;
        option.label = "30分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 60;
        option.label = "60分";
        timeOptions.add(option);

        // 时间分钟
        option = new TimeOption();
        option.type = 0;
        option.value = 90;
        option.label = "90分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        option.value = 120;
        option.label = "120分";
        timeOptions.add(option);

        option = new TimeOption();
        option.type = 0;
        // 150 minutes, matching the label and the minutes == 150 case in syncSelection.
        option.value = 120+30;
        option.label = "150分";
        timeOptions.add(option);

        // 清除
        option = new TimeOption();
        option.type = -1;
        option.value = -1;
        option.label = "清除";
        timeOptions.add(option);
    }


    /**
     * Called with the remaining-time text from PlayerManager messages or with an episode count.
     * "-1" is ignored and changes nothing, while "" or "01" hides the text and marks the clear
     * option. In every other case the stored prefs decide the display: with only stopSeconds set
     * the text shows unchanged; with only stopJis set and a positive count it shows with the
     * episode suffix; any other mix hides the text and selects index 7.
     */
    protected void updateTimeText(String text) {
        if (text.equals("-1")) {
            return;
        }

        if (text.equals("") || text.equals("01")) {
            timeView.setVisibility(View.GONE);
            lastTimeImage.setVisibility(View.GONE);
            // Index 7 is the clear option in both option lists.
            adapter.setSelectedIndex(7);
            adapter.notifyDataSetChanged();
        } else {
            timeView.setVisibility(View.VISIBLE);
            lastTimeImage.setVisibility(View.VISIBLE);

            String stopSeconds = PrefUtils.getString(activity, "stopSeconds", "");
            String stopJis = PrefUtils.getString(activity, "stopJis", "");

            if (!stopSeconds.equals("") && stopJis.equals("")) {
                timeView.setText(text);
            } else if (stopSeconds.equals("") && !stopJis.equals("")) {
                // 使用安全的解析方法
                int jisValue = parseIntSafe(stopJis);
                // parseIntSafe returns -1 for a non-number, so an unreadable stopJis falls into
                // the clear branch.
                if (jisValue > 0) {
                    timeView.setText(text + "集");
                } else {
                    adapter.setSelectedIndex(7);
                    adapter.notifyDataSetChanged();
                    timeView.setVisibility(View.GONE);
                    lastTimeImage.setVisibility(View.GONE);
                }
            } else {
                // Reached when both prefs are empty or when both are set.
                adapter.setSelectedIndex(7);
                adapter.notifyDataSetChanged();
                timeView.setVisibility(View.GONE);
                lastTimeImage.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 创建PopupWindow
        contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_sleeptimepicker, null);
        timeView = (TextView) contentView.findViewById(R.id.dialog_showtime);
        lastTimeImage = (ImageView) contentView.findViewById(R.id.last_time_image);

        // The last constructor argument makes the window focusable, which lets the key listener
        // below receive keys and close the popup.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        contentView.setFocusableInTouchMode(true);
        // A touch on the content view starts the hide animation but returns false, so the grid
        // cells still receive it.
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    hide();
                }
                return false;
            }
        });
        contentView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Every key event is consumed, and while the popup shows, any key starts hiding
                // it.
                if (popupWindow.isShowing()) {
                    hide();
                }
                return true;
            }
        });

        gridView = (GridView) contentView.findViewById(R.id.mGridView);
    }

    /**
     * Does nothing when the popup is already showing. The selection is synced before the window
     * appears, so the grid reflects the stored timer. Any exception is swallowed and the popup is
     * then not shown; a non-numeric stored stopSeconds, for example, throws inside syncSelection.
     */
    public void show() {
        try {
            // 显示PopupWindow
            if (popupWindow != null && !popupWindow.isShowing()) {
                // 在显示弹窗前同步状态
                syncSelection();
                // 显示PopupWindow
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                View container = popupWindow.getContentView().findViewById(R.id.contentLayout);
                // The content stays invisible until msgShow runs, so it doesn't appear in its
                // final place before the slide-in starts.
                container.setVisibility(View.INVISIBLE);
                // A zero delay still defers the slide-in to a later pass of the message queue,
                // after this call has returned.
                handler.sendEmptyMessageDelayed(msgShow, 0);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 同步选中项与保存的定时器状态
     */
    private void syncSelection() {
        // 获取保存的定时器信息
        String stopSeconds = PrefUtils.getString(activity, "stopSeconds", "");
        String stopJis = PrefUtils.getString(activity, "stopJis", "");

        // stopTime is only a flag: 1 when a minute timer is stored and 0 otherwise.
        int stopTime = 0;
        if (!stopSeconds.equals("")) {
            stopTime = 1;
        }

        // 根据播放模式设置选中项
        if (PlayerManager.getInstance().getPlayMode() == 1) {
            // 直播模式
            if (stopTime != 0) {
                // Stored seconds become whole minutes: "1800" gives 30, which selects index 2. A
                // value with no matching case leaves the current selection unchanged, and a
                // non-numeric value throws NumberFormatException to the caller.
                int minutes = Integer.valueOf(stopSeconds) / 60;

                // Integer division truncates toward zero, so only stored values from -60 to -119
                // give -1.
                if (minutes == -1) {
                    selectOption(7);
                } else if (minutes == 10) {
                    selectOption(0);
                } else if (minutes == 20) {
                    selectOption(1);
                } else if (minutes == 30) {
                    selectOption(2);
                } else if (minutes == 60) {
                    selectOption(3);
                } else if (minutes == 90) {
                    selectOption(4);
                } else if (minutes == 120) {
                    selectOption(5);
                } else if (minutes == 150) {
                    selectOption(6);
                }
            } else {
                // In live mode, no stored minute timer means the clear option, since live mode has
                // no episode choices.
                selectOption(7); // 清除
            }
        } else {
            // 普通模式
            if (stopTime != 0 && TextUtils.isEmpty(stopJis)) {
                // A minute timer counts only when no episode count is stored. If both are stored,
                // the else branch selects clear, and the episode block below is skipped because
                // stopTime is 1.
                int minutes = Integer.valueOf(stopSeconds) / 60;

                if (minutes == -1) {
                    selectOption(7);
                } else if (minutes == 10) {
                    selectOption(0);
                } else if (minutes == 20) {
                    selectOption(1);
                } else if (minutes == 30) {
                    selectOption(2);
                } else if (minutes == 60) {
                    selectOption(3);
                }
            } else {
                // This branch is also reached when only an episode count is stored; the block
                // below then replaces index 7 with the matching episode cell.
                selectOption(7); // 清除
            }

            // 处理集数设置
            if (!TextUtils.isEmpty(stopJis) && stopTime == 0) {
                // In normal mode, indices 4 to 6 hold 1, 2 and 3 episodes, so a count of 2 selects
                // index 5; any other count keeps index 7.
                int episodes = parseIntSafe(stopJis);
                if (episodes == 1) {
                    selectOption(4);
                } else if (episodes == 2) {
                    selectOption(5);
                } else if (episodes == 3) {
                    selectOption(6);
                }
            }
        }
    }

    /**
     * 选中指定选项
     *
     * @param position 选项位置
     */
    private void selectOption(int position) {
        // Does nothing while the adapter is not yet built; otherwise it marks the cell and redraws
        // the grid.
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
        }
    }


    private void registerHandler() {
        // Registers the handler so it can receive PlayerManager's sleep-time and stop-episode
        // messages, then asks PlayerManager to refresh its status.
        PlayerManager.getInstance().addHandler(handler, false);
        PlayerManager.getInstance().refreshStatus();
    }

    /**
     * Renders each TimeOption as a grid cell and applies the choice on click; a selectedIndex of
     * -1 highlights no cell.
     */
    public class OptionAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<TimeOption> items;
        private int selectedIndex = -1;

        public OptionAdapter(Context context, ArrayList<TimeOption> items) {
            this.items = items;
            this.context = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the TimeOption; getView reads items
            // directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled views keep their ViewHolder in the tag, so findViewById runs only for newly
            // inflated cells.
            if (v == null) {
                v = LayoutInflater.from(this.context).inflate(R.layout.stop_gridview_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) v.findViewById(R.id.text);
                holder.checkImage = (ImageView) v.findViewById(R.id.checkImage);
                holder.layout = (FixedRatioRelativelayout) v.findViewById(R.id.layout);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final TimeOption option = items.get(position);

            // Selected and unselected cells differ in text color, background and check mark. Each
            // branch sets all three, because a recycled view may still carry the other state.
            if (selectedIndex == position) {
                holder.text.setTextColor(0xFFFC6137);
                holder.text.setBackgroundResource(R.drawable.stop_time_item_selectback);
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.text.setTextColor(0xFF595454);
                holder.text.setBackgroundResource(R.drawable.stop_time_item_unselectback);
                holder.checkImage.setVisibility(View.GONE);
            }


            // The spoken description depends on type: a fixed text for clear, and the label inside
            // a sentence for episode or minute choices.
            if (option.type == -1) {
                holder.text.setContentDescription("取消睡眠设置");
            } else if (option.type == 1) {
                holder.text.setContentDescription("后,和我看将在播放" + items.get(position).label + "后关闭");
            } else {
                holder.text.setContentDescription("后,和我看将在" + items.get(position).label + "后关闭");
            }

            holder.text.setText(items.get(position).label);

            // The clickable layout gets an empty description, so only the text view carries one.
            holder.layout.setContentDescription("");

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a minute choice, value 30 becomes 1800 seconds. If an episode limit was
                    // stored, PlayerManager's limit is reset with -1, and the stored count is then
                    // cleared.
                    if (option.type == 0) {
                        int stopSeconds = 60 * option.value;
                        startSleepTimer(stopSeconds);
                        if (!PrefUtils.getString(context, "stopJis", "").equals("")){
                            PlayerManager.getInstance().setStopEpisodes(-1);
                        }
                        PrefUtils.putString(context, "stopJis", "");
                        if (listener != null) {
                            listener.onTimerSet("" + option.value);
                        }
                    } else if (option.type == 1) {
                        // For an episode choice, the minute timer and its stored seconds are
                        // cleared first, and stopJis is written before updateTimeText. This order
                        // makes updateTimeText see only stopJis set, so it shows the count with
                        // the episode suffix.
                        cancelTimerOnly();
                        PrefUtils.putString(context, "stopJis", String.valueOf(option.value));
                        PlayerManager.getInstance().setStopEpisodes(option.value);
                        updateTimeText("" + option.value);

                        if (listener != null) {
                            listener.onTimerSet("" + option.value);
                        }
                    } else if (option.type == -1) {
                        // 清除
                        cancelTimer();
                    }
                    // The clicked cell is marked for every type, so clear also highlights index 7
                    // directly.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });

            return v;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        private class ViewHolder {
            TextView text;
            FixedRatioRelativelayout layout;
            ImageView checkImage;
        }
    }

    /**
     * 定时选项：type 0 为分钟，1 为集数，-1 为清除
     */
    public class TimeOption {
        public String label;
        public int type;
        public int value;
    }

    /**
     * The seconds go to PlayerManager, the toast shows whole minutes, and the string form is
     * stored so that syncSelection can map it back to a cell.
     */
    private void startSleepTimer(int stopSeconds) {
        PlayerManager.getInstance().setSleepTime(stopSeconds);
        CommUtils.showToast(activity, (stopSeconds / 60) + "分钟后睡眠");
        PrefUtils.putString(activity, "stopSeconds", "" + stopSeconds);
    }

    /**
     * Stops the manager's timer and empties both prefs. updateTimeText("") hides the remaining
     * time and selects the clear cell, and the listener receives "".
     */
    protected void cancelTimer() {
        PlayerManager.getInstance().cancelSleepTimer();
        updateTimeText("");
        CommUtils.showToast(activity, "成功取消定时睡眠");
        PrefUtils.putString(activity, "stopSeconds", "");
        PrefUtils.putString(activity, "stopJis", "");
        if (listener != null) {
            listener.onTimerSet("");
        }
    }

    /**
     * Stops only the minute timer and its stored seconds; the episode limit and stopJis are left
     * for the caller to set.
     */
    protected void cancelTimerOnly() {
        PlayerManager.getInstance().cancelSleepTimer();
        PrefUtils.putString(activity, "stopSeconds", "");
    }

    /**
     * Local message codes for the show and hide steps. They appear as case labels in the same
     * switch as PlayerManager's codes, so their values must differ from those codes.
     */
    private final int msgShow = 100;
    private final int msgHide = 101;
    /**
     * dispatchMessage is overridden, and super runs first; the switch then handles the same
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case msgShow: {
                    // 显示动画
                    View container = popupWindow.getContentView().findViewById(R.id.contentLayout);
                    container.setVisibility(View.VISIBLE);

                    // The height read here is how far below its final place the content starts.
                    int viewHeight = container.getHeight();

                    TranslateAnimation showAnimation = new TranslateAnimation(0, 0, viewHeight, 0);
                    showAnimation.setDuration(animDuration);
                    showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    showAnimation.setFillAfter(true); // 动画结束后保持在最终位置
                    container.startAnimation(showAnimation);
                }
                break;
                case msgHide: {
                    // 隐藏PopupWindow
                    hiding = false;
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Once the popup closes, this handler stops receiving PlayerManager updates.
                    PlayerManager.getInstance().removeHandler(this);
                }
                break;
                case PlayerManager.MSG_WHAT_STOP_EPISODES: {
                    // The payload is turned into text by concatenation, so a null payload becomes
                    // the string "null".
                    String jis = msg.obj + "";
                    updateTimeText(jis);
                    break;
                }
                case PlayerManager.MSG_WHAT_SLEEP_TIME: {
                    String stopSeconds = msg.obj + "";
                    updateTimeText(stopSeconds);
                    break;
                }
            }
        }
    };

    /**
     * The same length is used by both animations and by the msgHide delay, so the window closes
     * when the slide-out ends.
     */
    public final int animDuration = 300;
    private int delayMillis = 2000;

    private void dismissIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            hide();
        }
    }

    /**
     * Set while the slide-out runs, so repeated touches or keys neither start a second animation
     * nor queue a second msgHide.
     */
    private boolean hiding = false;

    private void hide() {
        if (popupWindow.isShowing() && !hiding) {
            hiding = true;
            View container = popupWindow.getContentView().findViewById(R.id.contentLayout);
            int viewHeight = container.getHeight();
            TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, viewHeight);
            hideAnimation.setDuration(animDuration);
            hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimation.setFillAfter(true); // 动画结束后保持在最终位置
            container.startAnimation(hideAnimation);
            // The window is not closed here; msgHide closes it after the animation length, so the
            // slide-out stays visible.
            handler.sendEmptyMessageDelayed(msgHide, animDuration);
        }
    }

    /**
     * Posts on a new Handler bound to the calling thread's Looper; the parameter shadows the
     * delayMillis field.
     */
    private void scheduleDismiss(int delayMillis) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissIfShowing();
            }
        }, delayMillis);
    }

    // 安全地解析整数
    private int parseIntSafe(String value) {
        // Returns -1 for null or non-numeric input and prints the stack trace; for example, "3"
        // gives 3 and "abc" gives -1.
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return -1; // 返回默认值
        }
    }
}
