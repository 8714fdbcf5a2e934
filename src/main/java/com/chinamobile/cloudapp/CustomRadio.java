/*
 * Lets the user add a custom radio station or edit a saved one, with a name and a stream address.
 * onCreate reads a collection id from the launching intent; when the local collection store has a
 * row for that id, its name and url prefill the form, which puts the screen in edit mode.
 * saveRadio runs when the button is clicked: it checks the name and address against the store,
 * validates the address, and checks that no catalogue station uses it. It then either updates the
 * existing row or inserts a new one, and a new insert may be uploaded with every other custom
 * radio. A guide overlay can be shown over the form, and the back key closes it before it closes
 * the screen.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AddCustomRadioPage;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.UpAddCustomRadioPageData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.bean.LabelEntry;
import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class CustomRadio extends BaseSecondFragmentActivity {

    /**
     * Title fragment looked up from the layout in initViews; the field is not read again in this
     * class.
     */
    private SecondActivityTitleFragment titleFragment;
    private EditText nameInput;
    private EditText addressInput;
    private Button addButton;
    private TextView promptView;
    private ScrollView scrollView;
    private String address = "";
    private String name = "";
    /**
     * Prefill values read from the store in onCreate; they stay null when no row is found, and a
     * null radioName selects add mode in initViews.
     */
    private String radioUrl;
    private String radioName;
    /**
     * Id of the collection entry being edited, taken from the intent extra; a null or empty value
     * makes saveRadio insert a new entry.
     */
    private String collectionId;
    private CollectionManager collectionManager;
    private SoltetroDbHelper database;
    private View guideView;
    /**
     * Passed to the base class and to the upload page request, but it takes no action for any
     * message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(handler);
        // The orientation flag is a boolean, so one of the two layouts is always set: false gives
        // the landscape layout, true the portrait one.
        if (SolteTroApplication.getScreenOrientation() == false) {
            setContentView(R.layout.custom_radio_landspace);
        } else {
            if (SolteTroApplication.getScreenOrientation()) {
                setContentView(R.layout.custom_radio);
            }
        }
        Intent intent = getIntent();
        collectionId = intent.getStringExtra(MineCollecionActivity.diyRadioDataKey);
        database = SoltetroDbHelper.getInstance(getApplicationContext());
        collectionManager = CollectionManager.getInstance();
        // The id is compared with the empty string only, so any other value, null included, is
        // passed to queryByRid.
        if (!"".equals(collectionId)) {
            Cursor c = collectionManager.queryByRid(database, collectionId);
            // Only the first matching row is read, and the name and url columns fill the form
            // later in initViews, so this lookup must run before initViews.
            if (c != null && c.moveToNext()) {
                radioName = c.getString(c.getColumnIndex("name"));
                radioUrl = c.getString(c.getColumnIndex("url"));
            }
        }
        initViews();
        bindListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // While the guide overlay is showing, the first back press only hides it; super is
        // skipped, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
            } else {
                onKeyDown = super.onKeyDown(keyCode, event);
            }
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }
        return onKeyDown;
    }

    private void initViews() {
        titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager().findFragmentById(R.id.title);
        initTitleBar();
        guideView = findViewById(R.id.custom_radio_yindao_image);

        findViewById(R.id.customRadio_yindao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideView.setVisibility(View.VISIBLE);
                // The keyboard is hidden so it does not cover the guide image, using the window
                // token of whichever view currently has focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CustomRadio.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideView.setVisibility(View.GONE);

            }
        });

        // mRight2Btn is inherited from the base activity; its second right button is not used on
        // this screen.
        mRight2Btn.setVisibility(View.GONE);

        addButton = (Button) findViewById(R.id.AddButton);
        nameInput = (EditText) findViewById(R.id.radioname_id);
        nameInput.setText(radioName);
        // The mode is chosen from the prefilled name alone: with no name the title and button read
        // "add", otherwise they read "edit" and "confirm change".
        if (radioName == null || "".equals(radioName)) {
            setTitle(getString(R.string.add_custom_radio));
            addButton.setText("添加电台");
        } else {
            setTitle("编辑自定义电台");
            addButton.setText("确认修改");
            CharSequence text = nameInput.getText();
            // The caret is moved to the end of the prefilled name so typing adds to it instead of
            // starting at the front.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }

        addressInput = (EditText) findViewById(R.id.radioaddress_id);
        addressInput.setText(radioUrl);
        promptView = (TextView) findViewById(R.id.prompt);
        scrollView = (ScrollView) findViewById(R.id.ScrollView01);
        // The help text under the form is five string resources joined by newlines, one per line.
        String str = getString(R.string.addradio_title) + "\n"
                + getString(R.string.addradio_mms) + "\n"
                + getString(R.string.addradio_http) + "\n"
                + getString(R.string.addradio_rtsp) + "\n"
                + getString(R.string.addradio_sub);
        promptView.setText(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void bindListeners() {
        // Swaps the back button's background between pressed and unpressed drawables on touch down
        // and up; it returns false, so the touch still reaches the view's own handling.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.BtnBack:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            CommUtils.setViewBackground(v, R.drawable.comm_pressed);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            CommUtils.setViewBackground(v, R.drawable.comm_unpressed);
                        }
                        break;
                }
                return false;
            }

        };

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //在这个方法中设置保存或者添加方法
                saveRadio();
            }
        });

        // The activity itself is passed as the touch listener, so it must implement
        // View.OnTouchListener through its base class.
        scrollView.setOnTouchListener(this);
    }


    /**
     * Saves a station through CommUtils.saveCustomRadio rather than the collection store; a
     * negative return counts as failure, and success closes the screen.
     */
    public void addRadio() {
        name = nameInput.getText().toString();
        address = addressInput.getText().toString();
        // The address is lowercased only for this check, so the stored address keeps the case the
        // user typed.
        if (!CommUtils.isValidRadioAddress(address.toLowerCase())) {
            AppLog.showToast(this, getString(R.string.address_error), Toast.LENGTH_LONG);
        } else {
            // Both branches end the same way: an empty or null name is replaced by the address, so
            // a station with no name is listed under its own address.
            if (!TextUtils.isEmpty(name)) {
                if (name.length() <= 0) {
                    name = address;
                }
            } else {
                name = address;
            }
            String rname = findRadioNameByAddress(address);
            if (TextUtils.isEmpty(rname)) {
                RadioItemBean bdata = new RadioItemBean();
                bdata.ChannelID = generateChannelId();
                bdata.ChannelName = name;
                bdata.ChannelEnName = name;
                bdata.ChannelContent = "";
                bdata.ChannelAreas = "";
                bdata.ChannelAddress = address;
                bdata.ChannelType = "";
                bdata.ChannelHeat = "";
                bdata.ChannelSampleRate = "0";
                bdata.ChannelBitRate = "0";
                bdata.ChannelAreasNew = "";
                bdata.ChannelAvailable = "1";
                bdata.FMChannelName = "";
                if (CommUtils.saveCustomRadio(bdata) < 0) {
                    AppLog.showToast(this, getString(R.string.Select_Save_Failed), Toast.LENGTH_LONG);
                } else {
                    AppLog.showToast(this, getString(R.string.Select_Save_Succeed), Toast.LENGTH_LONG);
                    ActivityNavigator.finishActivity(this);
                }
            } else {
                AppLog.showToast(this, getString(R.string.custom_radio_exits) + "\n" + rname + "," + getString(R.string.custom_radio_no_repeat), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Order matters here: the name and address conflicts are checked first, then the address
     * format, then the catalogue lookup, and only then is the row written. Any failed step shows a
     * toast and returns without closing the screen.
     */
    public void saveRadio() {
        name = nameInput.getText().toString();
        address = addressInput.getText().toString();
        // The two branches make the same calls; in both, collectionId is passed so the conflict
        // counts can leave out the entry being edited.
        if (collectionId != null && !"".equals(collectionId)) {


            // 判断名称冲突
            int conflictNameCount = collectionManager.checkNameConflict(database, name, collectionId);
            if (conflictNameCount > 0) {
                CommUtils.showToast(getApplicationContext(), "电台名称已存在");
                return;
            }

            // 判断地址冲突
            int conflictUrlCount = collectionManager.checkUrlConflict(database, address, collectionId);
            if (conflictUrlCount > 0) {
                CommUtils.showToast(getApplicationContext(), "电台地址已存在");
                return;
            }
        } else {

            // 判断名称冲突
            int conflictNameCount = collectionManager.checkNameConflict(database, name, collectionId);
            if (conflictNameCount > 0) {
                CommUtils.showToast(getApplicationContext(), "电台名称已存在");
                return;
            }

            // 判断地址冲突
            int conflictUrlCount = collectionManager.checkUrlConflict(database, address, collectionId);
            if (conflictUrlCount > 0) {
                CommUtils.showToast(getApplicationContext(), "电台地址已存在");
                return;
            }
        }

        if (!CommUtils.isValidRadioAddress(address.toLowerCase())) {
            AppLog.showToast(this, getString(R.string.address_error), Toast.LENGTH_LONG);
        } else {
            // If the name field is empty, the typed address becomes the name, so the name and rne
            // fields hold the same string as url and rul.
            if (TextUtils.isEmpty(name) || name.length() <= 0) {
                name = address;
            }
            // A match in the catalogue by exact address blocks the save, and the toast names the
            // station that already uses that address.
            String rname = findRadioNameByAddress(address);
            if (TextUtils.isEmpty(rname)) {
                CollectionBean collectionBean = new CollectionBean();
                collectionBean.id = "";
                collectionBean.rtp = "radio";
                collectionBean.ChannelName = name;
                collectionBean.rne = name;
                collectionBean.ChannelEnName = name;
                collectionBean.RadioLogo = "";
                collectionBean.url = address;
                collectionBean.rul = address;
                // In edit mode the entry keeps its existing id. Only a successful update shows the
                // toast, refreshes the collection record and closes the screen; a failed update
                // leaves the screen open with no message.
                if (collectionId != null && !"".equals(collectionId)) {
                    collectionBean.ChannelID = collectionId;
                    boolean updateResult = collectionManager.updateCollection(database, name, address, collectionId);
                    if (updateResult) {
                        CommUtils.showToast(getApplicationContext(), "修改成功");
                        collectionManager.addOrUpdateCollection(database, collectionBean, "update");
                        BaseListData baseData = CommUtils.getDefaultRadioList();
                        // The converted data is pushed to the default list only when the edited
                        // entry is the first item of that list, so the current default station
                        // shows the new name and address.
                        if (baseData != null && baseData.mList.size() > 0) {
                            RadioData curData = (RadioData) baseData.mList.get(0);
                            if (curData.id.equals(collectionId)) {
                                AddedRadioToDefault(collectionBean.convertCollection2RadioData());
                            }
                        }
                         finish();
                    }
                } else {
                    // A new entry gets an id derived from the current time, and the upload after a
                    // successful insert runs only when a network is available and the user is
                    // logged in.
                    collectionBean.ChannelID = generateChannelId();
                    boolean insertResult = collectionManager.insertCollection(database, collectionBean, "");
                    if (!insertResult) {
                        AppLog.showToast(this, "自定义电台添加失败", Toast.LENGTH_LONG);
                    } else {
                        AppLog.showToast(this, "自定义电台添加成功", Toast.LENGTH_LONG);
                        // 有网络且已登录时，向服务器上传自定义电台
                        if (CommUtils.isNetworkAvailable(getApplicationContext()) && UserManager.getInstance().isLogin()) {
                            uploadCustomRadios();
                        }
                        ActivityNavigator.finishActivity(this);
                    }
                }
            } else {
                AppLog.showToast(this, getString(R.string.custom_radio_exits) + "\n" + rname + "," + getString(R.string.custom_radio_no_repeat), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 上传自定义电台到服务器
     */
    private void uploadCustomRadios() {
        // Builds one JSON array from every stored custom radio, not only the new one, and sends it
        // through an AddCustomRadioPage request. The cursor is closed in the finally block even if
        // reading or sending throws.
        Cursor cursor = null;
        try {
            /**
             * 将所有自定义电台上传到服务器
             */
            List<LabelEntry> diyRadio = null;
            // If the database or manager is missing, both the cursor and the list stay null, and
            // the cursor check below skips all the work.
            if (database != null && collectionManager != null) {
                cursor = collectionManager.queryAll(database);
                diyRadio = new ArrayList<LabelEntry>();
            }
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LabelEntry labelEntry = new LabelEntry();
                    String rid = cursor.getString(cursor.getColumnIndex("rid"));
                    String rne = cursor.getString(cursor.getColumnIndex("rne"));
                    String rul = cursor.getString(cursor.getColumnIndex("rul"));
                    String rtp = cursor.getString(cursor.getColumnIndex("rtp"));
                    // Columns map onto the entry as follows: the rid value goes into label, rne
                    // into value, and the url rul into type.
                    labelEntry.label = rid;
                    labelEntry.value = rne;
                    labelEntry.type = rul;
                    // A row is kept only if its type is "radio", CommUtils accepts its id, and its
                    // name and url are non-empty; all other rows are skipped.
                    if (rtp.equals("radio") && !CommUtils.isInvalidRadioId(rid) && !"".equals(rne) && !"".equals(rul)) {
                        diyRadio.add(labelEntry);
                    }
                }

                // Nothing is sent when no row passes the filter. Otherwise the whole list goes out
                // as one JSON string in the request's cri field.
                if (diyRadio != null && diyRadio.size() > 0) {
                    Gson gson = new Gson();
                    String json = gson.toJson(diyRadio);
                    UpAddCustomRadioPageData advParam = new UpAddCustomRadioPageData();
                    advParam.cri = json;
                    AddCustomRadioPage addPage = new AddCustomRadioPage(advParam, handler, null);
                    addPage.refresh(advParam);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scans the catalogue list from CommUtils for the first station whose address equals the given
     * one exactly and case-sensitively. It returns that station's name, or null when the list is
     * null, empty or has no match.
     */
    private String findRadioNameByAddress(String address) {
        String name = null;
        // The new Vector is replaced at once by the list from CommUtils; only that returned list
        // is searched.
        Vector<RadioItemBean> radioList = new Vector<RadioItemBean>();
        radioList = CommUtils.getRadioItemList();
        if (radioList != null && radioList.size() > 0) {
            for (int i = 0; i < radioList.size(); i++) {
                if (radioList.get(i).ChannelAddress.equals(address)) {
                    name = radioList.get(i).ChannelName;
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Takes the current time in milliseconds since the epoch and lets CommUtils.buildChannelId
     * turn it into the channel id string; the raw number is written to the debug log.
     */
    private String generateChannelId() {
        long currId = Calendar.getInstance().getTime().getTime();
        AppLog.logDebug("添加的默认电台id : " + currId);
        return CommUtils.buildChannelId(currId);
    }

}
