/*
 * Backs a settings list in which callers append rows through addItem, addItemWithType or
 * addItemWithDesc. Each row carries a view type, title, icon resource, action code and optional
 * subtitle, and getView inflates one layout per type and binds it. Switch rows read and flip flags
 * in AppSettings or PrefUtils when tapped, image rows open screens or start a version check, and
 * detail rows show the city name or the cache size. The version check hands the public handler to
 * GetConf and shows a wait dialog, which the handler closes on message 8. Logout reports the user,
 * clears the login state and broadcasts a login-state intent.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PrefUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * Silences the lint warning raised by the non-static anonymous Handler assigned to the handler
 * field below.
 */
@SuppressLint("HandlerLeak")
public class SettingsAdapter extends BaseAdapter {


    /**
     * Called by the second callback of the cache-clearing dialog in typeDetail rows. The logout
     * method in this class does not call it.
     */
    public interface OnLogoutListener {
        void onLogout();
    }

    /**
     * Dereferenced without a null check when the cache dialog confirms, so it must be non-null if
     * a "清理缓存" detail row exists.
     */
    private OnLogoutListener logoutListener;
    private Activity activity;
    private AppSettings settings;
    /**
     * Action codes are stored in SettingItem.action and set as Integer tags on clickable views,
     * and the click listeners switch on those tags. All the values differ and none is 0, so a row
     * added through addItem matches no case.
     */
    public static final int ACTION_PREFERENCES = 26;
    public static final int ACTION_EXTRA = 27;
    public static final int ACTION_TOGGLE_ONE = 1;
    public static final int ACTION_TOGGLE_TWO = 2;
    public static final int ACTION_OPEN_TALK = 3;
    public static final int ACTION_OPEN_ACTION_PAGE = 4;
    public static final int ACTION_OPEN_BUYPAGE = 5;
    public static final int ACTION_OPEN_PLAY_BUFFER = 6;
    public static final int ACTION_OPEN_FLOW_MONITOR = 7;
    public static final int ACTION_OPEN_VERSION_INFO = 8;
    public static final int ACTION_OPEN_HELP = 9;
    public static final int ACTION_TOGGLE_LOCK_SCREEN = 10;
    public static final int ACTION_TOGGLE_CITY = 11;
    public static final int ACTION_OPEN_FEEDBACK = 18;
    public static final int ACTION_UPDATE_CHECK = 19;
    public static final int ACTION_TOGGLE_ITEM_TWELVE = 12;
    public static final int ACTION_ITEM_THIRTEEN = 13;
    public static final int ACTION_ITEM_FOURTEEN = 14;
    public static final int ACTION_ITEM_FIFTEEN = 15;
    public static final int ACTION_ITEM_SIXTEEN = 16;
    public static final int ACTION_ITEM_SEVENTEEN = 17;
    public static final int ACTION_ITEM_TWENTY = 20;
    public static final int ACTION_ITEM_TWENTY_ONE = 21;
    public static final int ACTION_ITEM_TWENTY_TWO = 22;
    public static final int ACTION_ITEM_TWENTY_THREE = 23;
    public static final int ACTION_ITEM_TWENTY_FOUR = 24;
    public static final int ACTION_ITEM_TWENTY_FIVE = 25;

    private int itemOffset = 0;

    /**
     * Rows in display order, appended by the add methods. Position in this list is the list
     * position used by getView.
     */
    private ArrayList<SettingItem> items = new ArrayList<SettingsAdapter.SettingItem>();
    private Context context = null;
    private LayoutInflater inflater;
    /**
     * Values returned by getItemViewType and matched by getView's switch. getViewTypeCount is not
     * overridden, so BaseAdapter reports a single type and a recycled convertView may come from a
     * row of any type.
     */
    private final int typeHeader = 0;
    private final int typeSwitch = 1;
    private final int typeLink = 2;
    private final int typeImage = 3;
    private final int typeText = 4;
    private final int typeExit = 5;
    private final int typeDetail = 6;

    /**
     * The context inflates layouts, reads preferences and launches screens. The activity is
     * checked by the handler for isFinishing and asked to run the version check.
     */
    public SettingsAdapter(Context context, Activity activity, OnLogoutListener logoutListener) {
        super();
        this.logoutListener = logoutListener;
        this.context = context;
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        settings = AppSettings.getInstance();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position; getView reads rows straight from items.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Returns the type passed to the add method, for example 5 for an exit row, which selects the
     * matching branch in getView.
     */
    @Override
    public int getItemViewType(int pos) {
        return items.get(pos).type;
    }

    /**
     * Sets the on or off switch drawable. The button's content description names the action a tap
     * would take, and the title's description states the current state and points to the switch on
     * its right.
     */
    void setSwitchState(TextView rv, ImageButton b1, boolean enabled, String name) {
        if (enabled) {
            CommUtils.setDrawable(b1, R.drawable.image_dialog_switchbtn_open);
            b1.setContentDescription("关闭" + name);
            rv.setContentDescription(name + "功能开启,可以在右侧选择关闭");
        } else {
            CommUtils.setDrawable(b1, R.drawable.image_dialog_switchbtn_close);
            b1.setContentDescription("");
            b1.setContentDescription("打开" + name);
            rv.setContentDescription(name + "功能关闭,可以在右侧选择开启");
        }
    }

    /**
     * Like setSwitchState but changes only the drawable and leaves the accessibility descriptions
     * as they are.
     */
    void setButtonState(ImageButton b1, boolean enabled) {
        if (enabled) {
            CommUtils.setDrawable(b1, R.drawable.image_dialog_switchbtn_open);
        } else {
            CommUtils.setDrawable(b1, R.drawable.image_dialog_switchbtn_close);
        }
    }

    /**
     * Shows the open or closed switch drawable on a plain ImageView, used for image rows that
     * display the check-update flag.
     */
    void setSwitchImage(ImageView imageView, boolean isCheckUpdate) {
        if (isCheckUpdate) {
            CommUtils.setDrawable(imageView, R.drawable.image_dialog_switchbtn_open);
        } else {
            CommUtils.setDrawable(imageView, R.drawable.image_dialog_switchbtn_close);
        }
    }

    @SuppressLint("UseValueOf")
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        // Captured by the anonymous listeners below, so each listener acts on the item bound at
        // that time.
        final SettingItem item = items.get(pos);

        final int type = getItemViewType(pos);
        // Because any recycled view may arrive, each branch reuses convertView only when its tag
        // holds that branch's holder class and otherwise inflates a fresh layout.
        switch (type) {
            // typeSwitch rows inflate setting_type2 and bind no data.
            case typeSwitch:
                HeaderHolder headerHolder = null;
                // проверяем есть ли у нас конверт-вью
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof HeaderHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        headerHolder = (HeaderHolder) tag;
                    }

                }
                if (headerHolder == null) { /// если нет, то создаем
                    headerHolder = new HeaderHolder();
                    convertView = inflater.inflate(R.layout.setting_type2, null);
                }

                convertView.setTag(headerHolder);
                break;
            // Rows of type typeHeader (0) are drawn as on/off switch rows from setting_type1.
            case typeHeader:
                //Объект визуализации
                final SwitchItemHolder clickHolder;
                SwitchItemHolder switchHolder = null; // obj визуализации
                // проверяем есть ли у нас конверт-вью
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof SwitchItemHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        switchHolder = (SwitchItemHolder) tag;
                    }

                }
                if (switchHolder == null) { /// если нет, то создаем
                    switchHolder = new SwitchItemHolder();
                    convertView = inflater.inflate(R.layout.setting_type1, null);
                }
                // Child views are looked up on every bind, even with a reused holder, so the
                // holder always points at the children of the current convertView.
                switchHolder.titleView = (TextView) convertView.findViewById(R.id.itemName);
                switchHolder.valueView = (TextView) convertView.findViewById(R.id.radioName);
                switchHolder.switchButton = (ImageButton) convertView.findViewById(R.id.imageButton);
                convertView.setTag(switchHolder);
                // The click listener reads this tag to decide which setting to flip.
                switchHolder.switchButton.setTag(new Integer(item.action));
                switchHolder.titleView.setText(item.title);
                // Cleared so a recycled row does not keep another row's radio name; only the
                // ACTION_ITEM_TWENTY case sets it again.
                switchHolder.valueView.setText("");
                // Any action not listed here leaves the button's drawable and descriptions as the
                // layout or an earlier bind left them.
                switch (item.action) {
                    case ACTION_ITEM_TWENTY_FOUR:
                        // The lock flag lives in PrefUtils under the key "LockSreen", not in
                        // AppSettings. The click handler writes the same key, so both spellings
                        // must stay identical.
                        boolean lock = PrefUtils.getBoolean(context,
                                "LockSreen", false);
                        setSwitchState(switchHolder.titleView, switchHolder.switchButton,
                                lock, item.title);
                        break;
                    case ACTION_ITEM_TWENTY_TWO:
                        setSwitchState(switchHolder.titleView, switchHolder.switchButton,
                                settings.isEnablePush(), item.title);
                        break;
                    case ACTION_ITEM_TWENTY_ONE:
                        setSwitchState(switchHolder.titleView, switchHolder.switchButton,
                                settings.isStopExit(), item.title);
                        break;
                    case ACTION_TOGGLE_ONE:
                        setSwitchState(switchHolder.titleView, switchHolder.switchButton,
                                settings.isAvailableChannels(), item.title);
                        break;
                    case ACTION_TOGGLE_TWO:
                        setSwitchState(switchHolder.titleView, switchHolder.switchButton,
                                settings.isServiceProvider(), item.title);
                        break;
                    // The radio name and the stored default-radio flag are shown only when a
                    // current radio list with a playing item exists. Otherwise the switch is drawn
                    // off whatever the stored flag holds.
                    case ACTION_ITEM_TWENTY:
                        PlayerManager.getInstance();
                        RadioListData listData = CommUtils.getCurRadioList();
                        if (listData != null && listData.getCurPlayData() != null) {
                            switchHolder.valueView.setText("("
                                    + listData.getCurPlayData().name + ")");
                            setSwitchState(switchHolder.titleView, switchHolder.switchButton,
                                    settings.isDefaultRadio(), item.title);
                        } else {
                            setSwitchState(switchHolder.titleView, switchHolder.switchButton, false, item.title);
                        }
                        break;
                }
                // свич для вкл/выкл
                clickHolder = switchHolder;
                // A new listener replaces the old one on every bind, so a recycled button always
                // acts on the row now shown.
                switchHolder.switchButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each case writes the flipped value first and then redraws from the value
                        // read back, so the icon matches what was stored.
                        switch ((Integer) v.getTag()) {
                            case ACTION_ITEM_TWENTY_FOUR:
                                boolean lock = PrefUtils.getBoolean(context,
                                        "LockSreen", false);
                                PrefUtils.putBoolean(context, "LockSreen", !lock);
                                setSwitchState(clickHolder.titleView, clickHolder.switchButton,
                                        !lock, item.title);
                                break;
                            case ACTION_ITEM_TWENTY_TWO:
                                settings.setEnablePush(!settings.isEnablePush());
                                setSwitchState(clickHolder.titleView, clickHolder.switchButton,
                                        settings.isEnablePush(), item.title);
                                break;
                            case ACTION_ITEM_TWENTY_ONE:
                                settings.setStopExit(!settings.isStopExit());
                                setSwitchState(clickHolder.titleView, clickHolder.switchButton,
                                        settings.isStopExit(), item.title);
                                break;
                            case ACTION_TOGGLE_ONE:
                                settings.setAvailableChannels(!settings.isAvailableChannels());
                                setSwitchState(clickHolder.titleView, clickHolder.switchButton,
                                        settings.isAvailableChannels(), item.title);
                                break;
                            case ACTION_TOGGLE_TWO:
                                settings.setServiceProvider(!settings.isServiceProvider());
                                setSwitchState(clickHolder.titleView, clickHolder.switchButton,
                                        settings.isServiceProvider(), item.title);
                                break;
                            case ACTION_ITEM_TWENTY:
                                PlayerManager.getInstance();
                                RadioListData listData = CommUtils.getCurRadioList();
                                // Without a playing item the default-radio flag is left unchanged
                                // and a toast asks the user to set it from the live playback page.
                                if (listData != null && listData.getCurPlayData() != null) {
                                    settings.setDefaultRadio(!settings.isDefaultRadio());
                                    setSwitchState(clickHolder.titleView, clickHolder.switchButton,
                                            settings.isDefaultRadio(), item.title);
                                } else {
                                    Toast.makeText(context, "请在直播播放页面设置",
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                });
                break;
            // Exit rows open a confirmation dialog; the positive button runs logout() and the
            // negative button only closes the dialog.
            case typeExit:
                ExitHolder exitHolder = null; // obj визуализации
                // проверяем есть ли у нас конверт-вью
                // 点击事件写成类的匿名接口
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof ExitHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        exitHolder = (ExitHolder) tag;
                    }

                }
                if (exitHolder == null) { /// если нет, то создаем
                    exitHolder = new ExitHolder();
                    convertView = inflater.inflate(R.layout.setting_type8, null);
                }
                // As in the other branches, the child is looked up again on every bind, and the
                // listener is replaced each time.
                exitHolder.exitButton = (TextView) convertView.findViewById(R.id.app_exit);
                convertView.setTag(exitHolder);

                exitHolder.exitButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setTitle("提示")
                                .setMessage("确定要退出账号吗?")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                logout();
                                            }

                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {

                                            }
                                        }).show();
                    }
                });
                break;
            // Image rows show an icon and title and open a screen or run an action when the
            // container is tapped.
            case typeImage:
                ImageItemHolder imageHolder = null; // obj визуализации
                // проверяем есть ли у нас конверт-вью
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof ImageItemHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        imageHolder = (ImageItemHolder) tag;
                    }

                }
                if (imageHolder == null) { /// если нет, то создаем
                    imageHolder = new ImageItemHolder();
                    convertView = inflater.inflate(R.layout.setting_type4, null);
                }
                imageHolder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
                imageHolder.titleView = (TextView) convertView.findViewById(R.id.itemName1);
                imageHolder.container = (RelativeLayout) convertView.findViewById(R.id.seleck_item);
                convertView.setTag(imageHolder);
                // ACTION_OPEN_TALK rows show the check-update switch image instead of iconRes.
                // ACTION_TOGGLE_ITEM_TWELVE rows first set iconRes and then overwrite it with the
                // same switch image below.
                if (item.action != ACTION_OPEN_TALK) {
                    CommUtils.setDrawable(imageHolder.iconView, item.iconRes);
                } else {
                    setSwitchImage(imageHolder.iconView, settings.isCheckUpdate());
                }
                if (item.action == ACTION_TOGGLE_ITEM_TWELVE) {
                    setSwitchImage(imageHolder.iconView, settings.isCheckUpdate());
                }

                imageHolder.titleView.setText(item.title);
                // For ACTION_TOGGLE_ITEM_TWELVE the description names the action a tap would take,
                // for ACTION_ITEM_THIRTEEN it is the bare title, and for every other action it
                // says the tap enters that page.
                if (item.action == ACTION_TOGGLE_ITEM_TWELVE) {
                    if (settings.isCheckUpdate()) {
                        imageHolder.container.setContentDescription("关闭" + item.title);
                    } else {
                        imageHolder.container.setContentDescription("开启" + item.title);
                    }
                } else if (item.action == ACTION_ITEM_THIRTEEN) {
                    imageHolder.container.setContentDescription("" + item.title);
                } else {
                    imageHolder.container.setContentDescription("进入" + item.title + "页面");
                }

                // The container's tag, not the captured item, picks the case in the listener.
                imageHolder.container.setTag(new Integer(item.action));
                imageHolder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch ((Integer) v.getTag()) {
                            case ACTION_ITEM_TWENTY_FIVE:
                                ActivityNavigator.openActivity(context, DownLoadPositionSetActivity.class);
                                break;
                            // With a network, this adapter's handler is registered with GetConf
                            // before the check starts, so the completion message (what 8) can
                            // close the wait dialog. Without a network, only a warning toast
                            // appears.
                            case ACTION_ITEM_THIRTEEN:
                                if (CommUtils.isNetworkAvailable(context)) {
                                    GetConf.getInstance().SetHandler(handler);
                                    GetConf.getInstance().CheckNewVersion();
                                    showSyncWaitDialog();
                                } else {
                                    AppLog.showToast(context, context.getString(R.string.Warn_isp), Toast.LENGTH_LONG);
                                }
                                break;
                            // v is the tapped container, so the switch image is found inside it.
                            // The flag is flipped first, and the description and image then follow
                            // the new value.
                            case ACTION_TOGGLE_ITEM_TWELVE:
                                ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
                                settings.setCheckUpdate(!settings.isCheckUpdate());
                                if (settings.isCheckUpdate()) {
                                    v.setContentDescription("关闭" + item.title);
                                } else {
                                    v.setContentDescription("开启" + item.title);
                                }
                                updateSwitchImage(imageView, settings.isCheckUpdate());
                                break;
                            // Screens are chosen by the case bodies, not the constant names: 6
                            // opens the action page, 8 opens PlayBuffer, 9 FlowMonitor, 10
                            // Version_Info and 11 HelpInfo. Codes with no case, such as 3, 4 and
                            // 7, do nothing when tapped.
                            case ACTION_PREFERENCES:
                                Intent preferenceActivity = new Intent(context, PreferenceActivity.class);
                                ActivityNavigator.startActivityNewTask(context, preferenceActivity);
                                break;
                            case ACTION_UPDATE_CHECK:
                                openMarket();
                                break;
                            case ACTION_OPEN_BUYPAGE:
                                String path = CommUtils.getUserTalkUrl();
                                ActivityNavigator.openActionPage(context, path, context.getString(R.string.user_talk), "");
                                break;
                            case ACTION_OPEN_FEEDBACK:
                                ActivityNavigator.openActivity(context, FeedBackActivity.class);
                                break;
                            case ACTION_OPEN_PLAY_BUFFER:
                                String path1 = GetConf.getInstance().getActionPagePath();
                                ActivityNavigator.openActionPage(context, path1, context.getString(R.string.new_Action), "");
                                break;
                            case ACTION_OPEN_VERSION_INFO:
                                ActivityNavigator.openActivity(context, PlayBuffer.class);
                                break;
                            case ACTION_OPEN_HELP:
                                ActivityNavigator.openActivity(context, FlowMonitor.class);
                                break;
                            case ACTION_TOGGLE_LOCK_SCREEN:
                                ActivityNavigator.openActivity(context, Version_Info.class);
                                break;
                            case ACTION_TOGGLE_CITY:
                                ActivityNavigator.openActivity(context, HelpInfo.class);
                                break;
                        }
                    }
                });
                break;
            // typeLink rows inflate setting_type3 and bind no data.
            case typeLink:
                IconItemHolder iconHolder = null; // obj визуализации
                // проверяем есть ли у нас конверт-вью
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof IconItemHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        iconHolder = (IconItemHolder) tag;
                    }

                }
                if (iconHolder == null) { /// если нет, то создаем
                    iconHolder = new IconItemHolder();
                    convertView = inflater.inflate(R.layout.setting_type3, null);
                }
                convertView.setTag(iconHolder);
                break;
            // Text rows show the title and the subtitle given to addItemWithDesc (empty for the
            // other add methods).
            case typeText:
                TextItemHolder textHolder = null; // obj визуализации
                // проверяем есть ли у нас конверт-вью
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof TextItemHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        textHolder = (TextItemHolder) tag;
                    }

                }
                if (textHolder == null) { /// если нет, то создаем
                    textHolder = new TextItemHolder();
                    convertView = inflater.inflate(R.layout.setting_type7, null);
                }
                textHolder.titleView = (TextView) convertView.findViewById(R.id.itemName1);
                textHolder.valueView = (TextView) convertView.findViewById(R.id.text);
                textHolder.container = (RelativeLayout) convertView.findViewById(R.id.seleck_item);
                convertView.setTag(textHolder);
                textHolder.titleView.setText(item.title);
                textHolder.valueView.setText(item.subtitle);

                textHolder.container.setTag(new Integer(item.action));

                textHolder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both cases are empty, so tapping a text row has no effect.
                        switch ((Integer) v.getTag()) {
                            case ACTION_EXTRA:
                                break;
                            case ACTION_PREFERENCES:
                                break;
                        }
                    }
                });
                break;
            // Detail rows also use TextItemHolder but inflate setting_type9.
            case typeDetail:
                TextItemHolder textDatailHolder = null; // obj визуализации
                // проверяем есть ли у нас конверт-вью
                if (convertView != null) {
                    //Объект холдера
                    Object tag = convertView.getTag();
                    if (tag != null && tag instanceof TextItemHolder) {
                        //Указываем что мы не первый раз его заполняем.
                        textDatailHolder = (TextItemHolder) tag;
                    }

                }
                if (textDatailHolder == null) { /// если нет, то создаем
                    textDatailHolder = new TextItemHolder();
                    convertView = inflater.inflate(R.layout.setting_type9, null);
                }
                textDatailHolder.titleView = (TextView) convertView.findViewById(R.id.itemName1);
                textDatailHolder.valueView = (TextView) convertView.findViewById(R.id.text);
                textDatailHolder.container = (RelativeLayout) convertView.findViewById(R.id.seleck_item);
                convertView.setTag(textDatailHolder);
                textDatailHolder.titleView.setText(item.title);
                // The value and the click behaviour are chosen by comparing the title text, not
                // the action. Only the city title and the cache title are recognised; any other
                // title gets no value text.
                if (item.title.equals("我的城市")) {
                    textDatailHolder.valueView.setTextColor(context.getResources().getColor(R.color.default_text_3));
                    textDatailHolder.valueView.setText(CommUtils.getCityName());
                } else if (item.title.equals("清理缓存")) {
                    textDatailHolder.valueView.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
                    // The cache size is worked out from the image loader's cache directory on
                    // every bind, so it is refreshed whenever the list redraws.
                    textDatailHolder.valueView.setText(FileUtils2.formatFileSize(
                            com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context).getAbsolutePath()));
                }

                textDatailHolder.container.setTag(new Integer(item.action));
                textDatailHolder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city title opens the city selector. The cache title opens a
                        // MessageDialog whose first callback does nothing and whose second calls
                        // logoutListener.onLogout().
                        if (item.title.equals("我的城市")) {
                            ActivityNavigator.openSelectCity(context);
                        } else if (item.title.equals("清理缓存")) {
                            new MessageDialog(context, "温馨提示", "清理缓存不会删除您下载的节目",
                                    "取消","确定", null, null, new MessageDialog.ClickCallback() {
                                @Override
                                public void onClick3(View v) {

                                }
                            }, new MessageDialog.ClickCallback() {
                                @Override
                                public void onClick3(View v) {
                                    logoutListener.onLogout();
                                }
                            }, null, null, false).show();
                        }

                    }
                });
                break;
        }
        // Returns the inflated or reused view; for a type outside 0–6 nothing is inflated and
        // convertView is returned as passed.
        return convertView;
    }

    /**
     * Reports first, so the login info it reads is the state from before logout.
     */
    protected void logout() {
        reportLogout();
        UserManager.getInstance().logout();
        // commit writes synchronously, so receivers of the broadcast below
        // already see qqLogin as false.
        context.getSharedPreferences("SolteTro", Context.MODE_PRIVATE).edit()
                .putBoolean("qqLogin", false).commit();
        // Sent after the preference commit, so listeners for "android.login.action.state" read the
        // logged-out state.
        Intent intent = new Intent("android.login.action.state");
        context.sendBroadcast(intent);
        // When this adapter lives in MineSettingActivity, that screen closes once logout is done.
        if (context instanceof MineSettingActivity)
            ((MineSettingActivity) context).finish();
    }

    /**
     * Takes the login info, turns each "|" into "&" and splits on "&", then keeps the first field.
     * For example "u123|abc&x" yields "u123", which is reported with fixed state codes. An empty
     * string skips the report, and any exception, such as a null login string, is only logged.
     */
    private void reportLogout() {
        try {
            String eName = CommUtils.getLoginUserInfo();
            if (!eName.equals("")) {
                String[] contentArr = eName.replace("|", "&").split("&");
                eName = contentArr[0];
                CommUtils.reportUserState(eName, "", "0", "0", "2");
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
    }

    /**
     * Opens the app's own store page through a market: URI with ACTION_VIEW.
     */
    protected void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + "com.chinamobile.cloudapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Holds the most recently shown wait dialog; each showSyncWaitDialog call replaces it, and the
     * handler dismisses whichever one is held.
     */
    private AlertDialog syncDialog;

    /**
     * Builds a new dialog from sync_update_wait on each call; tapping outside it cancels it.
     */
    public void showSyncWaitDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.sync_update_wait, null);
        syncDialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        syncDialog.setCanceledOnTouchOutside(true);
        syncDialog.show();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter. Messages are ignored once the activity is finishing. On what 8 it
     * closes the wait dialog and, for a BaseFragmentActivity, runs CheckNewVersion(true, false);
     * any other code only reaches super.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!activity.isFinishing()) {
                switch (msg.what) {
                    case 8:
                        AppLog.logDebug("取消升级检测对话框");
                        if (syncDialog != null) {
                            syncDialog.dismiss();
                        }
                        if (activity instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) activity).CheckNewVersion(true, false);
                        }
                        break;
                }

                super.handleMessage(msg);
            }


        }

    };


    /**
     * Adds a row with action 0, which matches no case in the click listeners, so the row does
     * nothing when tapped.
     */
    public int addItem(int type, String title, int iconRes, int ignored) {
        return addItemWithType(type, title, iconRes, ignored, 0);
    }

    // the fourth argument is not used
    public int addItemWithType(int type, String title, int iconRes,
                               int ignored, int action) {
        // Each call appends a new row, even a duplicate. The return value is always 0, not the
        // row's index, and the subtitle stays at its default empty string.
        SettingItem item = new SettingItem();
        item.type = type;
        item.title = title;
        item.iconRes = iconRes;
        item.action = action;
        items.add(item);
        return 0;
    }

    /**
     * Same as addItemWithType but also stores a subtitle. A non-empty subtitle is what updateItem
     * searches for, and typeText rows display it.
     */
    public int addItemWithDesc(int type, String title, int iconRes,
                               int ignored, int action, String desc) {
        SettingItem item = new SettingItem();
        item.type = type;
        item.title = title;
        item.iconRes = iconRes;
        item.action = action;
        item.subtitle = desc;
        items.add(item);
        return 0;
    }

    /**
     * Holders are kept in each convertView's tag so getView can tell which layout a recycled view
     * was inflated from.
     */
    class HeaderHolder {
        TextView titleView;

    }

    class SwitchItemHolder {
        TextView titleView;
        TextView valueView;
        ImageButton switchButton;
    }

    class ExitHolder {
        TextView exitButton;
    }

    class ImageItemHolder {
        TextView titleView;
        ImageView iconView;
        RelativeLayout container;
    }

    class TextItemHolder {
        TextView titleView;
        TextView valueView;
        RelativeLayout container;
    }

    /**
     * getView creates this holder for typeLink rows but assigns neither field.
     */
    class IconItemHolder {
        ImageView iconView;
        ImageButton actionButton;
    }

    /**
     * One row's data. subtitle defaults to "" so that updateItem can call equals on rows added
     * without a description.
     */
    private class SettingItem {
        public int type;
        public String title;
        public int iconRes;
        public int action;
        /**
         * A null passed as desc to addItemWithDesc would make updateItem's subtitle.equals call
         * throw when it reaches that row.
         */
        public String subtitle = "";
    }

    /**
     * Same drawable choice as setSwitchImage, used after a check-update toggle.
     */
    private void updateSwitchImage(ImageView selectionImage, boolean selection) {
        if (selection) {
            CommUtils.setDrawable(selectionImage, R.drawable.image_dialog_switchbtn_open);
        } else {
            CommUtils.setDrawable(selectionImage, R.drawable.image_dialog_switchbtn_close);
        }
    }

    /**
     * Only delegates to BaseAdapter, which makes the list call getView again for visible rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Finds the first row with a non-empty subtitle and replaces its title and action, keeping its
     * subtitle. For example, with subtitles "", "v1" and "v2", only the second row changes. If no
     * row matches, the list is only redrawn.
     */
    public void updateItem(String string, int action) {
        for (int i = 0; i < items.size(); i++) {
            SettingItem item = items.get(i);
            if (!item.subtitle.equals("")) {
                item.title = string;
                item.action = action;
                break;
            }
        }
        notifyDataSetChanged();
    }

}
