/*
 * Shows and edits the signed-in user's profile: gender, birthday, contact and interest fields, and
 * the head image. onCreate looks up the views, attaches listeners and fills the form from
 * UserManager. It then builds the Handler that receives every server reply and hides the wait
 * dialog before acting on it. Head image changes start from the popup menu, which opens the camera
 * or gallery; onActivityResult sends the picture through ShowHeadImageActivity and uploads it, or
 * uploads a chosen preset id, keeping the new bitmap or URL in a field until the Handler reports
 * success. Logout reports the bound account, clears login state and closes the screen.
 */
package com.chinamobile.cloudapp;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.soltetro.protocol.UpUserPhotoData;
import cn.soltetro.protocol.UploadUserInfoData;
import cn.soltetro.protocol.UpUserInfoPage;
import cn.soltetro.protocol.upUserPhotoPage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserThirdDetailActivity extends BaseSecondFragmentActivity {

    private ImageView manImage, womanImage;
    private TextView manText, womanText;
    private LinearLayout manLayout, womanLayout;
    private TextView usernameText;
    private TextView username;
    private TextView nickname;
    private TextView birthday;
    private EditText email;
    private EditText signedText;
    private EditText mobilePhone;
    private EditText industry;
    private EditText occupation;
    private EditText interest;
    private TextView integrationText;
    private RadioGroup radioGroup;
    private Button editPasswordButton;
    private Button editHeadButton;
    private TextView exitButton;
    private Handler handler;
    private ImageView headImage;
    private ScrollView scrollView;
    private PopupWindow popupWindow;
    private SharedPreferences prefs;
    private final int[] avatarIcons = {R.drawable.comm_0092, R.drawable.comm_0083, R.drawable.comm_0084,
            R.drawable.comm_0085, R.drawable.comm_0086, R.drawable.comm_0087,
            R.drawable.comm_0088, R.drawable.comm_0089, R.drawable.comm_0090,
            R.drawable.comm_0091};
    /**
     * Request code for the camera capture, started from the popup menu and matched in
     * onActivityResult.
     */
    private final int smallSize = 11;
    /**
     * Request code for the gallery pick; 13 (preview result) and 14 (preset avatar) are written
     * inline in onActivityResult.
     */
    private final int largeSize = 12;
    /**
     * Decoded picture awaiting the upload reply; while it is non-null, the Handler shows it on
     * success instead of loading pendingUrl.
     */
    private Bitmap pendingBitmap = null;
    /**
     * URL of a chosen preset avatar, loaded into headImage only after the server confirms the
     * upload, then cleared back.
     */
    private String pendingUrl = "";
    /**
     * Selected gender, changed only by setGender and turned into "male" or "female" by
     * buildUploadInfo.
     */
    private boolean isMale = true;
    private static final int STATE_INITIAL = 0;
    private int formState = STATE_INITIAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true selects the portrait layout and false the landscape one; both must contain every id
        // findView looks up, or the later calls on those views fail.
        if (SolteTroApplication.getScreenOrientation()) {
            setContentView(R.layout.user_detail_third);
        } else {
            setContentView(R.layout.user_detail_land);
        }
        // Same preferences file that logout edits, and that the popup menu uses to pass the camera
        // photo path to onActivityResult.
        prefs = getSharedPreferences("SolteTro", MODE_PRIVATE);
        // findView must run first, because bindEvent, initView and loadUserInfo all use the views
        // it assigns; loadUserInfo then overrides initView's default male look through setGender.
        findView();
        bindEvent();
        initView();
        resetFormState();
        loadUserInfo();
        // Built after the views are ready; uploads started in onActivityResult post their replies
        // here, so each reply is handled on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies that arrive while the activity is finishing are dropped, so no view or
                // toast is touched after finish.
                if (!isFinishing()) {
                AppLog.logDebugTagged("*", "what:" + msg.what);
                // The wait dialog is hidden for every message, including unknown what codes,
                // before the switch runs.
                hideWaitDialog();
                switch (msg.what) {
                    // The save succeeded, so the screen closes right after the toast.
                    case UpUserInfoPage.MSG_WHAT_OK:
                        readInputs();
                        CommUtils.showToast(UserThirdDetailActivity.this, "保存成功");
                        ActivityNavigator.finishActivity(UserThirdDetailActivity.this);
                        break;
                    case UpUserInfoPage.MSG_WHAT_FAIL:
                        CommUtils.showToast(UserThirdDetailActivity.this, "保存失败");
                        break;
                    // A camera or gallery upload leaves pendingBitmap set, while a preset avatar
                    // leaves only pendingUrl; each is cleared once shown.
                    case upUserPhotoPage.MSG_WHAT_OK:
                        if (pendingBitmap != null) {
                            headImage.setImageBitmap(pendingBitmap);
                            pendingBitmap = null;
                        } else {
                            loadHeadImage(pendingUrl);
                            pendingUrl = "";
                        }
                        CommUtils.showToast(UserThirdDetailActivity.this, "头像上传成功");
                        break;
                    case upUserPhotoPage.MSG_WHAT_FAIL:
                        CommUtils.showToast(UserThirdDetailActivity.this, "头像上传失败");
                        break;
                }
                }
            }
        };

        addHandler(handler);
    }

    private void resetFormState() {
        formState = STATE_INITIAL;
    }

    /**
     * Gives the male option the checked look as a default before loadUserInfo applies the stored
     * gender.
     */
    private void initView() {
        CommUtils.setBackground(manImage, R.drawable.sex_man);
        manText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
        CommUtils.setBackground(womanImage, R.drawable.sex_woman_uncheck);
    }

    /**
     * Both gender layouts get their own GenderClickListener, the birthday text opens a date
     * picker, and the exit text logs out.
     */
    private void bindEvent() {
        manLayout.setOnClickListener(new GenderClickListener());
        womanLayout.setOnClickListener(new GenderClickListener());
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the birthday already shown.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months start at 0, hence month + 1; month 2 and day 5 give
                        // "-03-05", the yyyy-MM-dd form that getBirthYearGroup parses.
                        birthday.setText(year + "-" + padTwo(month + 1) + "-" + padTwo(day));
                    }
                };
                new DatePickerDialog(UserThirdDetailActivity.this, mDateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });

        editPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No action
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
    }

    /**
     * Besides the id lookups, this hides the title bar's second right button and routes the scroll
     * view's touches to this activity's onTouch.
     */
    private void findView() {
        initTitleBar();
        setTitle(R.string.activty_title_mine);
        mRight2Btn.setVisibility(View.GONE);
        headImage = (ImageView) findViewById(R.id.userHeadImage);
        integrationText = (TextView) findViewById(R.id.userIntegrationText);
        manLayout = (LinearLayout) findViewById(R.id.man_layout);
        manImage = (ImageView) findViewById(R.id.man_image);
        manText = (TextView) findViewById(R.id.man_text);
        womanLayout = (LinearLayout) findViewById(R.id.woman_layout);
        womanImage = (ImageView) findViewById(R.id.woman_image);
        womanText = (TextView) findViewById(R.id.woman_text);
        usernameText = (TextView) findViewById(R.id.usernameText);
        username = (TextView) findViewById(R.id.username);
        nickname = (TextView) findViewById(R.id.nickname);
        birthday = (TextView) findViewById(R.id.birthday);
        email = (EditText) findViewById(R.id.email);
        signedText = (EditText) findViewById(R.id.signed_text);
        mobilePhone = (EditText) findViewById(R.id.mobilephone);
        industry = (EditText) findViewById(R.id.industry);
        occupation = (EditText) findViewById(R.id.occupation);
        interest = (EditText) findViewById(R.id.interest);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        editPasswordButton = (Button) findViewById(R.id.editPassword);
        editHeadButton = (Button) findViewById(R.id.editHead);
        exitButton = (TextView) findViewById(R.id.app_exit);
        scrollView = (ScrollView) findViewById(R.id.sv);
        scrollView.setOnTouchListener(this);
    }

    public static boolean isValidEmail(String strEmail){
        boolean isValid = false;
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = strEmail;
        Pattern pattern = Pattern.compile(check);
        Matcher matcher = pattern.matcher(inputStr);
        if(matcher.matches()){
            isValid = true;
        }
        return isValid;
    }

    /**
     * The username row and the password button are shown only for YouTing logins; head image,
     * gender, username and nickname are then filled from UserManager.
     */
    private void loadUserInfo() {
        if (!UserManager.getInstance().isLoginByYouTing()) {
            editPasswordButton.setVisibility(View.GONE);
            username.setVisibility(View.GONE);
            usernameText.setVisibility(View.GONE);
        }
        else {
            usernameText.setVisibility(View.VISIBLE);
            editPasswordButton.setVisibility(View.VISIBLE);
            username.setVisibility(View.VISIBLE);
        }
        loadHeadImage(UserManager.getInstance().getPhotoUrl());
        // Only "female" selects female; an empty value or any other value falls to male.
        if (UserManager.getInstance().getSex().equals("female")) {
            setGender(false);
        }
        else if ("".equals(UserManager.getInstance().getSex())) {
            setGender(true);
        }
        else {
            setGender(true);
        }
        username.setText(CommUtils.getUserName());
        nickname.setText(UserManager.getInstance().getDisplayName());
    }

    /**
     * Left-pads date parts to two digits: 3 gives "03", and 12 stays "12".
     */
    private String padTwo(int value) {
        return value > 9 ? String.valueOf(value) : "0" + value;
    }

    /**
     * Copies the form into the upload object, with gender taken from isMale as "male" or "female";
     * the mobile phone field is not part of it.
     */
    private UploadUserInfoData buildUploadInfo() {
        UploadUserInfoData userInfoData = new UploadUserInfoData();
        String name = nickname.getText().toString();
        String birth = birthday.getText().toString();
        String em = email.getText().toString();
        String signed = signedText.getText().toString();
        String ind = industry.getText().toString();
        String occ = occupation.getText().toString();
        String inte = interest.getText().toString();
        String sex = isMale ? "male" : "female";
        userInfoData.unk = name;
        userInfoData.usx = sex;
        userInfoData.ubd = birth;
        userInfoData.uir = inte;
        userInfoData.uit = ind;
        userInfoData.uop = occ;
        userInfoData.sgt = signed;
        userInfoData.eml = em;
        return userInfoData;
    }

    private void readInputs() {
        String nickName = nickname.getText().toString();
        String birthDay = birthday.getText().toString();
        String Email = email.getText().toString();
        String tel = mobilePhone.getText().toString();
        String ind = industry.getText().toString();
        String occ = occupation.getText().toString();
        String inte = interest.getText().toString();
        if (isMale) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled camera or gallery.
        if (resultCode == RESULT_OK) {
            // Gallery pick: the content URI is passed to ShowHeadImageActivity, whose result comes
            // back as request 13.
            if (requestCode == largeSize) {             //选择照片,修剪
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();        //獲得圖片的uri
                Intent preIntent = new Intent();
                preIntent.setClass(this, ShowHeadImageActivity.class);
                preIntent.putExtra("imageUri", originalUri);
                preIntent.setData(originalUri);
                startActivityForResult(preIntent, 13);
            }
            else if (requestCode == smallSize) {     //拍照
                String content = prefs.getString("photoPath", "");
                ContentResolver resolver = getContentResolver();
                Uri originalUri = Uri.fromFile(new File(content));        //獲得圖片的uri
                Intent preIntent = new Intent();
                preIntent.setClass(this, ShowHeadImageActivity.class);
                preIntent.setData(originalUri);
                startActivityForResult(preIntent, 13);
            }
            else if (requestCode == 13) {
                showWaitDialog("上传头像");
                Uri originalUri = data.getData();        //獲得圖片的uri
                pendingBitmap = decodeSampledBitmap(originalUri);
                // A failed decode ends here with a failure toast, and no request is sent.
                if (pendingBitmap == null) {
                    hideWaitDialog();
                    CommUtils.showToast(this, "头像上传失败");
                    return;
                }
                // date holds the PNG bytes, not a calendar value.
                byte[] date = toPngBytes(pendingBitmap);
                String str = com.weibo.android.ui.ImageEncoder.encode(date);
                UpUserPhotoData postData = new UpUserPhotoData();
                postData.phc = str;
                postData.phe = "jpg";
                upUserPhotoPage req = new upUserPhotoPage(postData, handler, this);
                // The wait dialog was already shown above, and the Handler hides it whatever the
                // reply.
                req.setShowWaitDialogState(false);
                req.refresh(null, postData, handler, this);
            }
            else if (requestCode == 14) {               //選擇頭像
                showWaitDialog("上传头像");
                UpUserPhotoData postData = new UpUserPhotoData();
                pendingUrl = data.getStringExtra("url");
                postData.phd = data.getStringExtra("id");
                upUserPhotoPage req = new upUserPhotoPage(postData, handler, this);
                req.setShowWaitDialogState(false);
                req.refresh(null, postData, handler, this);
            }
        }
    }

    /**
     * Decodes in two passes over two freshly opened streams: the first, with inJustDecodeBounds,
     * reads only width and height, and the second decodes with the chosen inSampleSize. Any
     * exception is logged and null is returned, which the caller treats as an upload failure.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            ContentResolver resolver = getContentResolver();
            // 获得图片的宽，高
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(resolver.openInputStream(uri),
                    null, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            // Example: a 1200x800 image gives size 800, del 5 and inSampleSize 6, which
            // BitmapFactory rounds down to a power of two, 4. Under 160 pixels del is 0 and full
            // size is kept. From del 19 up inSampleSize is del + 1.
            int size = width <= height ? width : height;
            // The shorter side sets the divisor, so a tall or wide picture is judged by its narrow
            // edge.
            int del = size / 160;
            if (del < 1) {
                opts.inSampleSize = 1;
            } else if (del >= 1 && del<2) {
                opts.inSampleSize = 2;
            } else if (del >=2 && del<3) {
                opts.inSampleSize = 3;
            } else if (del >=3 && del<4) {
                opts.inSampleSize = 4;
            } else if (del >=4 && del<5) {
                opts.inSampleSize = 5;
            } else if (del >=5 && del<6) {
                opts.inSampleSize = 6;
            } else if (del >=6 && del<7) {
                opts.inSampleSize = 7;
            } else if (del >=7 && del<8) {
                opts.inSampleSize = 8;
            } else if (del >=8 && del<9) {
                opts.inSampleSize = 9;
            } else if (del >=9 && del<10) {
                opts.inSampleSize = 10;
            } else if (del >=10 && del<11) {
                opts.inSampleSize = 11;
            } else if (del >=11 && del<12) {
                opts.inSampleSize = 12;
            } else if (del >=12 && del<13) {
                opts.inSampleSize = 13;
            } else if (del >=13 && del<14) {
                opts.inSampleSize = 14;
            } else if (del >=14 && del<15) {
                opts.inSampleSize = 15;
            } else if (del >=15&& del<16) {
                opts.inSampleSize = 16;
            } else if (del >=16 && del<17) {
                opts.inSampleSize = 17;
            } else if (del >=17 && del<18) {
                opts.inSampleSize = 18;
            } else if (del >=18 && del<19) {
                opts.inSampleSize = 19;
            } else {
                opts.inSampleSize = del + 1;
            }
            // Must be reset, or the second decode would again read only the bounds and return no
            // bitmap.
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri),
                    null, opts);
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
        return bitmap;
    }

    /**
     * PNG is lossless and ignores the quality argument, so the 100 does not change the bytes.
     */
    private byte[] toPngBytes(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Sets isMale and swaps both icons and both text colours, so exactly one option looks checked.
     */
    private void setGender(boolean isMaleYes) {
        if (isMaleYes) {
            isMale = true;
            CommUtils.setBackground(manImage, R.drawable.sex_man);
            manText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
            womanText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            CommUtils.setBackground(womanImage, R.drawable.sex_woman_uncheck);
        }
        else {
            isMale = false;
            CommUtils.setBackground(womanImage, R.drawable.sex_woman);
            CommUtils.setBackground(manImage, R.drawable.sex_man_uncheck);
            womanText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
            manText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        }
    }

    /**
     * 根据用户birthday的日期来获取所属年份
     */
    private int getBirthYearGroup(String birthday){
        // Returns -1 for an empty or unparsable birthday; otherwise the first threshold the date
        // falls before picks the group, from 4 for the earliest down to 0 when none applies. For
        // example "1985-06-01" is not before the thresholds parsed from "1960-00-00", "1970-00-00"
        // or "1980-00-00", but is before the one from "1990-00-00", giving 2.
        int birthGroup = -1;
        if (!birthday.isEmpty()) {
            try {
                // The thresholds are parsed with the same default lenient format, so their zero
                // month and day are rolled back rather than rejected.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date userDate = sdf.parse(birthday);
                Date dateBefore1960 = sdf.parse("1960-00-00");
                Date date1960 = sdf.parse("1970-00-00");
                Date date1970 = sdf.parse("1980-00-00");
                Date date1980 = sdf.parse("1990-00-00");
                Date date1990 = sdf.parse("2000-00-00");
                if (isBefore(userDate, dateBefore1960)) {
                    birthGroup = 4;
                }
                else if (isBefore(userDate, date1960)) {
                    birthGroup = 4;
                }
                else if (isBefore(userDate, date1970)) {
                    birthGroup = 3;
                }
                else if (isBefore(userDate, date1980)) {
                    birthGroup = 2;
                }
                else if (isBefore(userDate, date1990)) {
                    birthGroup = 1;
                }
                else {
                    birthGroup = 0;
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return birthGroup;
    }

    /**
     * Strictly before: equal times return false.
     */
    private boolean isBefore(Date source, Date target) {
        return (source.getTime() - target.getTime()) < 0;
    }

    /**
     * 选择头像的弹出菜单
     */
    @Override
    public void initPopuptWindow() {
        // Builds the head-image menu as a full-screen popup. The popup field stays null until this
        // runs, and the listeners below read it only when the user acts, by which time it is
        // assigned.
        View menuViews = getLayoutInflater().inflate(R.layout.menu_pop, null, false);
        ListView listView = (ListView) menuViews.findViewById(R.id.listView);
        ArrayList<String> choices = new ArrayList<String>();
        choices.add("拍照");
        choices.add("从手机相册中选择");
        choices.add("取消");
        listView.setAdapter(new MenuListAdapter(this, choices));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // Positions follow the list order: 0 camera, 1 gallery, 2 cancel.
                switch (arg2) {
                    case 0:      //拍照
                        prefs.edit().putString("flag", "0").commit();
                        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The file is named by the current time in milliseconds and stored in
                        // prefs, so onActivityResult can find the capture under request code
                        // smallSize.
                        String photoStr = String.format(SolteTroApplication.gFileFolderUpImage + "/%d.jpg", System.currentTimeMillis());
                        prefs.edit().putString("photoPath", photoStr).commit();
                        File file = new File(photoStr);
                        Uri uri = Uri.fromFile(file);
                        cameraIntent.putExtra("orientation", 0);
                        // "output" is the camera intent's extra-output key, so the picture is
                        // written to that file.
                        cameraIntent.putExtra("output", uri);
                        startActivityForResult(cameraIntent, smallSize);
                        popupWindow.dismiss();
                        break;
                    case 1:      //从相册
                        Intent galleryInent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryInent.setType("image/*");
                        startActivityForResult(galleryInent, largeSize);
                        popupWindow.dismiss();
                        break;
                    case 2:      //取消
                        popupWindow.dismiss();
                        break;
                }
            }
        });
        listView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event closes the menu, and it is consumed because true is returned.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        popupWindow = new PopupWindow(menuViews, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // Transparent background, so only the menu layout is drawn over the screen.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        menuViews.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the popup's root view closes it; returning false leaves the event
                // unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    /**
     * 退出登录此次登录操作
     */
    protected void logout() {
        // Reports the logout before UserManager.logout runs, then clears the qqLogin flag,
        // broadcasts the login state change, finishes this screen and calls CommUtils.onLogout
        // last.
        reportLogout();
        UserManager.getInstance().logout();
        // clear qqLogin flag in SharedPreferences
        getSharedPreferences("SolteTro", MODE_PRIVATE).edit().putBoolean("qqLogin", false).commit();
        // send broadcast
        sendBroadcast(new Intent("android.login.action.state"));
        finish();
        CommUtils.onLogout();
    }

    /**
     * 报告退出登录
     */
    private void reportLogout() {
        try {
            // Takes the first piece of the bind info split on both | and &: "a|b&c" becomes
            // "a&b&c" and reports "a". An empty string sends nothing, and any exception is logged.
            String str = CommUtils.getBindInfo();
            if (!str.equals("")) {
                str = str.replace("|", "&");
                String[] urls = str.split("&");
                CommUtils.sendReport(urls[0], "", "0","0","2");
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
    }

    /**
     * Does nothing if headImage is not yet assigned; the Handler calls this with pendingUrl after
     * a preset upload.
     */
    public void loadHeadImage(String url){
        if (headImage != null) {
            CommUtils.loadImage(headImage, url, SolteTroApplication.getDjOption());
        }
    }

    /**
     * The clicked view's id picks male or female, and other ids are ignored.
     */
    private class GenderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.man_layout:
                    setGender(true);
                    break;
                case R.id.woman_layout:
                    setGender(false);
                    break;
                default:
                    break;
            }
        }
    }

}
