/*
 * Shows and edits the user's profile. onCreate binds the views, wires the listeners and fills the
 * fields from UserManager, and a main-thread Handler then receives the outcome of two kinds of
 * upload. Save checks the email and sends an UploadUserInfoData built from the fields; on success
 * the Handler refreshes user data and closes the screen. Tapping the head image opens a bottom
 * pop-up. Camera or gallery leads through ShowHeadImageActivity (request 13) to a down-sampled,
 * encoded image upload, while request 14 uploads by id. pendingBitmap or pendingUrl carries the
 * new picture to the Handler, which shows it only after the server reports success.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.protocol.upUserPhotoPage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.weibo.android.ui.ImageEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人信息
 *
 */
public class UserDetailActivity extends BaseSecondFragmentActivity {
    /**
     * Handles the what codes of both UpUserInfoPage and upUserPhotoPage. It is assigned at the end
     * of onCreate, so any upload started later by a click or an activity result finds it set.
     */
    private Handler handler;

    // UI views
    private ScrollView sv;
    private TextView usernameLabel;
    private TextView usernameText;
    private ImageView headImageView;
    private TextView integrationText;
    private EditText nicknameEdit;
    private EditText signedEdit;
    private EditText emailEdit;
    private EditText industryEdit;
    private EditText occupationEdit;
    private EditText interestEdit;
    private RadioGroup ageRadioGroup;
    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private LinearLayout secretLayout;
    private TextView manText;
    private TextView womanText;
    private TextView secretText;
    private ImageView manImage;
    private ImageView womanImage;
    private ImageView secretImage;
    private TextView ageButton0;
    private TextView ageButton1;
    private TextView ageButton2;
    private TextView ageButton3;
    private TextView ageButton4;
    private TextView birthdayText;
    private EditText mobileEdit;

    private TextView saveButton;
    private Button editPasswordButton;
    private Button editHeadButton;
    private TextView exitButton;

    // Pop-up window
    private PopupWindow popupWindow;
    
    /**
     * Opened on the "SolteTro" file in onCreate. It carries the camera output path from the pop-up
     * to onActivityResult, and logout edits the same file by name.
     */
    private SharedPreferences prefs;

    private final int[] sexIconIds = { R.drawable.comm_0092, R.drawable.comm_0083, R.drawable.comm_0084,
            R.drawable.comm_0085, R.drawable.comm_0086, R.drawable.comm_0087, R.drawable.comm_0088,
            R.drawable.comm_0089, R.drawable.comm_0090, R.drawable.comm_0091 };
    // Sex selection
    private int sexIndex = 0; // 0: male, 1: female, 2: undisclosed

    // Age selection
    private int ageIndex = 0; // 0..4: birth decade from 2000 down to 1960

    // Request codes
    private final int cameraRequestCode = 11;
    /**
     * Two more request codes appear as literals in onActivityResult: 13 is the return from
     * ShowHeadImageActivity, and 14 brings back an image id and URL.
     */
    private final int galleryRequestCode = 12;

    // Pending head image shown after a successful upload
    private Bitmap pendingBitmap = null;
    /**
     * Set only by request 14 and read by the photo-success branch of the Handler when
     * pendingBitmap is null. Both values are cleared once shown, so a later success does not reuse
     * them.
     */
    private String pendingUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user_detail is chosen when getScreenOrientation() is true, otherwise user_detail_land.
        // Both layouts must supply every id that initViews looks up.
        if (SolteTroApplication.getScreenOrientation()) {
            setContentView(R.layout.user_detail);
        } else {
            setContentView(R.layout.user_detail_land);
        }
        
        prefs = getSharedPreferences("SolteTro", MODE_PRIVATE);

        // Views must be bound before the listener setup and loadUserInfo, because all of them
        // dereference the fields. loadUserInfo runs after initSexListeners, so the stored sex
        // replaces the default male highlight.
        initViews();
        initClickListeners();
        initSexListeners();
        initAgeListeners();
        loadUserInfo();

        // The Handler is created on the main thread, so handleMessage runs there and may touch
        // views. Its switch keys on the what codes of both upload pages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the activity has started finishing are dropped, so no
                // toast or view update targets a closing screen.
                if (isFinishing()) return;
                AppLog.logDebugTagged("*", "what:" + msg.what);
                // Every outcome, success or failure, first closes the wait dialog opened by the
                // save click or by onActivityResult.
                hideWaitDialog();
                switch (msg.what) {
                    case UpUserInfoPage.MSG_WHAT_OK: // user info upload succeeded
                        UserManager.getInstance().refreshUserData();
                        CommUtils.showToast(UserDetailActivity.this, "保存成功");
                        ActivityNavigator.finishActivity(UserDetailActivity.this);
                        break;
                    case UpUserInfoPage.MSG_WHAT_FAIL: // user info upload failed
                        CommUtils.showToast(UserDetailActivity.this, "保存失败");
                        break;
                    case upUserPhotoPage.MSG_WHAT_OK: // head image upload succeeded
                        // A bitmap is present after the preview path (request 13). Otherwise the
                        // upload came from request 14, and the picture is loaded from the URL that
                        // request returned.
                        if (pendingBitmap != null) {
                            headImageView.setImageBitmap(pendingBitmap);
                            pendingBitmap = null;
                        } else {
                            loadHeadImage(pendingUrl);
                            pendingUrl = "";
                        }
                        UserManager.getInstance().refreshUserData();
                        CommUtils.showToast(UserDetailActivity.this, "头像上传成功");
                        break;
                    case upUserPhotoPage.MSG_WHAT_FAIL: // head image upload failed
                        CommUtils.showToast(UserDetailActivity.this, "头像上传失败");
                        break;
                }
            }
        };
        addHandler(handler);
    }

    // =========================================================================
    // Listener initialization
    // =========================================================================

    private void initAgeListeners() {
        // Age starts on the first button, index 0, with its text highlighted. The other four keep
        // their layout colours until a click resets all five.
        ageIndex = 0;
        ageButton0.setTextColor(getResources().getColor(R.color.radio_check_text_color));
        ageButton0.setOnClickListener(new AgeClickListener());
        ageButton1.setOnClickListener(new AgeClickListener());
        ageButton2.setOnClickListener(new AgeClickListener());
        ageButton3.setOnClickListener(new AgeClickListener());
        ageButton4.setOnClickListener(new AgeClickListener());
    }

    private void initSexListeners() {
        // The default state shows male as selected. loadUserInfo then calls updateSexSelection
        // with the stored value, which repaints all three images and labels.
        CommUtils.setImage(manImage, R.drawable.sex_man);
        manText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
        CommUtils.setImage(womanImage, R.drawable.sex_woman_uncheck);

        manLayout.setOnClickListener(new SexClickListener());
        womanLayout.setOnClickListener(new SexClickListener());
        secretLayout.setOnClickListener(new SexClickListener());
    }

    private void initClickListeners() {
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the birthday currently shown.
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                DatePickerDialog dialog = new DatePickerDialog(UserDetailActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so +1 gives the calendar
                                // month. For example, 5 March 1990 arrives as (1990, 2, 5) and
                                // becomes "1990-03-05", the yyyy-MM-dd shape that getAgeGroup
                                // parses.
                                birthdayText.setText(year + "-" + padTwoDigits(monthOfYear + 1) + "-"
                                        + padTwoDigits(dayOfMonth));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString();
                // An empty email passes and is sent as empty. Only non-empty text has to match
                // isValidEmail.
                if (!isValidEmail(email) && !TextUtils.isEmpty(email)) {
                    CommUtils.showToast(UserDetailActivity.this, "请输入正确邮箱");
                    return;
                }
                // The dialog stays up until the Handler receives UpUserInfoPage.MSG_WHAT_OK or
                // MSG_WHAT_FAIL. The payload reflects the field contents at the moment of the
                // click.
                showWaitDialog("正在保存修改...");
                UserManager.getInstance().uploadUserInfo(handler, buildUserInfo(), UserDetailActivity.this);
            }
        });

        editPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is built on the first tap and reused afterwards. Showing is skipped
                // while it is already visible, so repeated taps do not stack it.
                if (popupWindow == null) {
                    initPopuptWindow();
                }
                if (!popupWindow.isShowing()) {
                    // Anchored to the decor view at the bottom with zero offsets. With the
                    // MATCH_PARENT size set in initPopuptWindow, it covers the window.
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    // =========================================================================
    // View initialization
    // =========================================================================

    private void initViews() {
        initTitleBar();
        setTitle(R.string.activty_title_mine);
        mRight2Btn.setVisibility(View.GONE);
        saveButton = (TextView) findViewById(R.id.saveBtn);
        headImageView = (ImageView) findViewById(R.id.userHeadImage);
        integrationText = (TextView) findViewById(R.id.userIntegrationText);

        manLayout = (LinearLayout) findViewById(R.id.man_layout);
        manImage = (ImageView) findViewById(R.id.man_image);
        manText = (TextView) findViewById(R.id.man_text);

        womanLayout = (LinearLayout) findViewById(R.id.woman_layout);
        womanImage = (ImageView) findViewById(R.id.woman_image);
        womanText = (TextView) findViewById(R.id.woman_text);

        secretLayout = (LinearLayout) findViewById(R.id.secret_layout);
        secretImage = (ImageView) findViewById(R.id.secret_image);
        secretText = (TextView) findViewById(R.id.secret_text);

        ageButton0 = (TextView) findViewById(R.id.radbtn_age0);
        ageButton1 = (TextView) findViewById(R.id.radbtn_age1);
        ageButton2 = (TextView) findViewById(R.id.radbtn_age2);
        ageButton3 = (TextView) findViewById(R.id.radbtn_age3);
        ageButton4 = (TextView) findViewById(R.id.radbtn_age4);

        usernameLabel = (TextView) findViewById(R.id.usernameText);
        usernameText = (TextView) findViewById(R.id.username);
        nicknameEdit = (EditText) findViewById(R.id.nickname);
        birthdayText = (TextView) findViewById(R.id.birthday);
        emailEdit = (EditText) findViewById(R.id.email);
        signedEdit = (EditText) findViewById(R.id.signed_text);
        mobileEdit = (EditText) findViewById(R.id.mobilephone);
        industryEdit = (EditText) findViewById(R.id.industry);
        occupationEdit = (EditText) findViewById(R.id.occupation);
        interestEdit = (EditText) findViewById(R.id.interest);
        ageRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        editPasswordButton = (Button) findViewById(R.id.editPassword);
        editHeadButton = (Button) findViewById(R.id.editHead);
        exitButton = (TextView) findViewById(R.id.app_exit);

        sv = (ScrollView) findViewById(R.id.sv);
        // Passing the activity itself requires it to be a View.OnTouchListener, which it can only
        // be through its base class.
        sv.setOnTouchListener(this);
    }

    // =========================================================================
    // Validation
    // =========================================================================

    public static boolean isValidEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        // matches() requires the whole string to fit the pattern, not just a prefix.
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    // =========================================================================
    // Load user info
    // =========================================================================

    private void loadUserInfo() {
        // Password editing and the username row appear only for isLoginByYouTing accounts. Both
        // branches set visibility explicitly, so the layout default does not matter.
        if (!UserManager.getInstance().isLoginByYouTing()) {
            editPasswordButton.setVisibility(View.GONE);
            usernameText.setVisibility(View.GONE);
            usernameLabel.setVisibility(View.GONE);
        } else {
            usernameLabel.setVisibility(View.VISIBLE);
            editPasswordButton.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.VISIBLE);
        }

        loadHeadImage(UserManager.getInstance().getPhotoUrl());

        // A stored "female" selects index 1 and an empty string selects index 2; anything else
        // falls back to male. This mirrors buildUserInfo, which writes "male", "female" or ""
        // back, so an untouched save keeps the value.
        if (UserManager.getInstance().getSex().equals("female")) {
            updateSexSelection(1);
        } else if ("".equals(UserManager.getInstance().getSex())) {
            updateSexSelection(2);
        } else {
            updateSexSelection(0);
        }

        usernameText.setText(CommUtils.getUserName());

        nicknameEdit.setText(UserManager.getInstance().getDisplayName());

        // The other details show what is stored, so that a save sends them back unchanged.
        UserInfoData info = UserManager.getInstance().getUserInfo();
        // When getUserInfo returns null, these fields keep whatever text the layout gives them.
        if (info != null) {
            birthdayText.setText(info.birthday);
            signedEdit.setText(info.signature);
            emailEdit.setText(info.email);
            industryEdit.setText(info.industry);
            occupationEdit.setText(info.occupation);
            interestEdit.setText(info.interest);
        }
    }

    private String padTwoDigits(int value) {
        // Adds a leading zero below 10: 3 gives "03", while 12 stays "12".
        return value > 9 ? String.valueOf(value) : "0" + value;
    }

    // =========================================================================
    // Build user info for upload
    // =========================================================================

    private UploadUserInfoData buildUserInfo() {
        UploadUserInfoData info = new UploadUserInfoData();

        String nick = nicknameEdit.getText().toString();
        String birthday = birthdayText.getText().toString();
        String email = emailEdit.getText().toString();
        String bio = signedEdit.getText().toString();
        String industry = industryEdit.getText().toString();
        String occupation = occupationEdit.getText().toString();
        String interest = interestEdit.getText().toString();

        String sex;
        // Maps the selection back to the strings loadUserInfo recognises. Index 2, undisclosed, is
        // sent as an empty string.
        if (sexIndex == 0) {
            sex = "male";
        } else if (sexIndex == 1) {
            sex = "female";
        } else {
            sex = "";
        }

        info.unk = nick;
        info.usx = sex;
        // The birthday goes out exactly as displayed. An age button therefore sends its
        // placeholder, such as "1990-00-00", while the date picker sends a full yyyy-MM-dd date.
        info.ubd = birthday;
        info.uir = interest;
        info.uit = industry;
        info.uop = occupation;
        info.sgt = bio;
        info.eml = email;

        return info;
    }

    private void checkInput() {
        String nick = nicknameEdit.getText().toString();
        String birthday = birthdayText.getText().toString();
        String email = emailEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String industry = industryEdit.getText().toString();
        String occupation = occupationEdit.getText().toString();
        String interest = interestEdit.getText().toString();

        if (sexIndex == 0 || sexIndex == 1) {
        }
    }

    // =========================================================================
    // Activity result handling
    // =========================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code, so no dialog opens for
        // them.
        if (resultCode != RESULT_OK) return;

        // The gallery Uri is passed to the preview screen both as the "imageUri" extra and as the
        // intent data. The preview's result comes back as request 13.
        if (requestCode == galleryRequestCode) { // Gallery
            ContentResolver contentResolver = getContentResolver();
            Uri uri = data.getData();
            Intent intent = new Intent();
            intent.setClass(this, ShowHeadImageActivity.class);
            intent.putExtra("imageUri", uri);
            intent.setData(uri);
            startActivityForResult(intent, 13);
        } else if (requestCode == cameraRequestCode) { // Camera
            // The camera wrote its picture to the file chosen in the pop-up, and that path was
            // saved in preferences. The Uri is rebuilt from the saved path rather than from the
            // result intent.
            String photoPath = prefs.getString("photoPath", "");
            ContentResolver contentResolver = getContentResolver();
            
            Uri uri = Uri.fromFile(new File(photoPath));
            
            Intent intent = new Intent();
            intent.setClass(this, ShowHeadImageActivity.class);
            intent.setData(uri);
            startActivityForResult(intent, 13);
        } else if (requestCode == 13) { // ShowHeadImageActivity return
            showWaitDialog("上传头像");
            // The preview returns a Uri in its data. Decoding runs on this thread before the
            // upload task is created.
            Bitmap bitmap = decodeSampledBitmap(data.getData());
            // Any exception inside decodeSampledBitmap yields null. In that case the dialog is
            // closed and the failure toast is shown here, because no upload will report back.
            if (bitmap == null) {
                hideWaitDialog();
                CommUtils.showToast(this, "头像上传失败");
                return;
            }
            // Held back so the Handler shows the new picture only after upUserPhotoPage reports
            // success.
            pendingBitmap = bitmap;

            // The bitmap becomes PNG bytes, which ImageEncoder turns into the string carried in
            // phc.
            byte[] headImageBytes = compressToBytes(bitmap);
            String encodedData = ImageEncoder.encode(headImageBytes);

            UpUserPhotoData info = new UpUserPhotoData();
            info.phc = encodedData;
            info.phe = "jpg";
            upUserPhotoPage task = new upUserPhotoPage(info, handler, this);
            task.setShowWaitDialogState(false);
            // handler is passed in, and its upUserPhotoPage cases are where the photo outcome is
            // handled.
            task.refresh(null, info, handler, this);
        } else if (requestCode == 14) { // Head image returned as id and url
            // Request 14 uploads by id in phd, with no image data. pendingUrl keeps the returned
            // URL so the Handler can load it after success.
            showWaitDialog("上传头像");
            UpUserPhotoData info = new UpUserPhotoData();
            String id = data.getStringExtra("id");
            pendingUrl = data.getStringExtra("url");
            info.phd = id;
            upUserPhotoPage task = new upUserPhotoPage(info, handler, this);
            task.setShowWaitDialogState(false);
            task.refresh(null, info, handler, this);
        }
    }

    /**
     * Decode a down-sampled bitmap from a URI.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            ContentResolver contentResolver = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels. The
            // stream is then opened again for the real decode, because the first one has been
            // consumed.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, options);

            int width = options.outWidth;
            int height = options.outHeight;
            int minDim = width <= height ? width : height;
            // The shorter side divided by 160 picks the factor. For quotients 1 to 16 the factor
            // is one above the quotient. A 1200x1600 image gives 1200 / 160 = 7, so inSampleSize
            // is 8 and the result is about 150x200. A side under 160 gives 0 and inSampleSize 1,
            // so small images decode at full size.
            int sampleSize = minDim / 160;

            if (sampleSize < 1) {
                options.inSampleSize = 1;
            } else if (sampleSize >= 1 && sampleSize < 2) {
                options.inSampleSize = 2;
            } else if (sampleSize >= 2 && sampleSize < 3) {
                options.inSampleSize = 3;
            } else if (sampleSize >= 3 && sampleSize < 4) {
                options.inSampleSize = 4;
            } else if (sampleSize >= 4 && sampleSize < 5) {
                options.inSampleSize = 5;
            } else if (sampleSize >= 5 && sampleSize < 6) {
                options.inSampleSize = 6;
            } else if (sampleSize >= 6 && sampleSize < 7) {
                options.inSampleSize = 7;
            } else if (sampleSize >= 7 && sampleSize < 8) {
                options.inSampleSize = 8;
            } else if (sampleSize >= 8 && sampleSize < 9) {
                options.inSampleSize = 9;
            } else if (sampleSize >= 9 && sampleSize < 10) {
                options.inSampleSize = 10;
            } else if (sampleSize >= 10 && sampleSize < 11) {
                options.inSampleSize = 11;
            } else if (sampleSize >= 11 && sampleSize < 12) {
                options.inSampleSize = 12;
            } else if (sampleSize >= 12 && sampleSize < 13) {
                options.inSampleSize = 13;
            } else if (sampleSize >= 13 && sampleSize < 14) {
                options.inSampleSize = 14;
            } else if (sampleSize >= 14 && sampleSize < 15) {
                options.inSampleSize = 15;
            } else if (sampleSize >= 15 && sampleSize < 16) {
                options.inSampleSize = 16;
            } else if (sampleSize >= 16 && sampleSize < 17) {
                options.inSampleSize = 17;
            } else if (sampleSize >= 17 && sampleSize < 18) {
                options.inSampleSize = 17;
            } else if (sampleSize >= 18 && sampleSize < 19) {
                options.inSampleSize = 19;
            } else if (sampleSize >= 19 && sampleSize < 20) {
                options.inSampleSize = 20;
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri), null, options);
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
        return bitmap;
    }

    /**
     * Compress a bitmap to byte array (PNG).
     */
    private byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    // =========================================================================
    // Sex selection
    // =========================================================================

    private void updateSexSelection(int index) {
        // Each branch sets sexIndex and repaints all three images and labels, so the result does
        // not depend on the previous selection. Any index other than 0 or 1 means undisclosed.
        if (index == 0) {
            sexIndex = 0;
            CommUtils.setImage(manImage, R.drawable.sex_man);
            manText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
            CommUtils.setImage(secretImage, R.drawable.sex_secret_uncheck);
            secretText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            womanText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            CommUtils.setImage(womanImage, R.drawable.sex_woman_uncheck);
        } else if (index == 1) {
            sexIndex = 1;
            CommUtils.setImage(womanImage, R.drawable.sex_woman);
            CommUtils.setImage(manImage, R.drawable.sex_man_uncheck);
            CommUtils.setImage(secretImage, R.drawable.sex_secret_uncheck);
            secretText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            womanText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
            manText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        } else {
            sexIndex = 2;
            CommUtils.setImage(womanImage, R.drawable.sex_woman_uncheck);
            CommUtils.setImage(manImage, R.drawable.sex_man_uncheck);
            CommUtils.setImage(secretImage, R.drawable.sex_secret);
            secretText.setTextColor(getResources().getColor(R.color.radio_check_text_color));
            womanText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            manText.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        }
    }

    /**
     * Update age selection UI. index=-1 highlights the first button and sets
     * the birthday to today.
     */
    public void updateAgeSelection(int index) {
        // All five buttons are reset first, so exactly one ends up highlighted for indices -1 to
        // 4. Any other index leaves none highlighted, and ageIndex is not changed here.
        ageButton0.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        ageButton1.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        ageButton2.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        ageButton3.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
        ageButton4.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));

        switch (index) {
            // -1 matches what getAgeGroup returns for an empty or unparsable birthday. Here it
            // highlights the first button and replaces the birthday with today's date in
            // yyyy-MM-dd.
            case -1:
                ageButton0.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                Date now = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String birthdayStr = sdf.format(now);
                birthdayText.setText(birthdayStr);
                break;
            case 0:
                ageButton0.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                break;
            case 1:
                ageButton1.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                break;
            case 2:
                ageButton2.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                break;
            case 3:
                ageButton3.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                break;
            case 4:
                ageButton4.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                break;
        }
    }

    /**
     * Get age group from birthday string. Returns: 0: 2000 or later, 1: 1990s,
     * 2: 1980s, 3: 1970s, 4: 1960s or earlier, -1: empty or unparsable
     */
    private int getAgeGroup(String birthday) {
        int group = -1;
        // An empty string skips parsing and returns -1. A parse failure is caught and also leaves
        // -1.
        if (!birthday.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date userDate = sdf.parse(birthday);
                // SimpleDateFormat is lenient by default, so month 00 and day 00 roll back:
                // "1990-00-00" becomes 30 November 1989. A birthday of 1989-12-15 is therefore not
                // before it and falls in group 1.
                Date date1960 = sdf.parse("1960-00-00");
                Date date1970 = sdf.parse("1970-00-00");
                Date date1980 = sdf.parse("1980-00-00");
                Date date1990 = sdf.parse("1990-00-00");
                Date date2000 = sdf.parse("2000-00-00");

                // Checks run from the oldest boundary upward and stop at the first one the
                // birthday precedes. The first two tests both give 4, so anything before the 1970
                // boundary is group 4.
                if (isBefore(userDate, date1960)) {
                    group = 4;
                } else if (isBefore(userDate, date1970)) {
                    group = 4;
                } else if (isBefore(userDate, date1980)) {
                    group = 3;
                } else if (isBefore(userDate, date1990)) {
                    group = 2;
                } else if (isBefore(userDate, date2000)) {
                    group = 1;
                } else {
                    group = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return group;
    }

    private boolean isBefore(Date date1, Date date2) {
        // Compares epoch milliseconds. Equal instants give false, so a date exactly on a boundary
        // counts in the newer group.
        long diff = date1.getTime() - date2.getTime();
        return diff < 0;
    }

    // =========================================================================
    // Pop-up window (photo picker)
    // =========================================================================

    @Override
    public void initPopuptWindow() {
        // Inflated without a parent. List positions 0, 1 and 2 follow the order in which the
        // choices are added below.
        View popupWindowView = getLayoutInflater().inflate(R.layout.menu_pop, null, false);

        ListView listView = (ListView) popupWindowView.findViewById(R.id.listView);
        ArrayList<String> choices = new ArrayList<String>();
        choices.add("拍照");
        choices.add("从手机相册中选择");
        choices.add("取消");
        MenuListAdapter adapter = new MenuListAdapter(this, choices);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: { // Take photo
                        prefs.edit().putString("flag", "0").commit();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The current time in milliseconds names the file under
                        // gFileFolderUpImage, so each capture gets a new file.
                        String photoPath = String.format(SolteTroApplication.gFileFolderUpImage + "/%d.jpg", System.currentTimeMillis());
                        
                        // Saved with commit() before the camera starts, so onActivityResult can
                        // read the path back from preferences; no field holds it.
                        prefs.edit().putString("photoPath", photoPath).commit();
                        
                        Uri uri = Uri.fromFile(new File(photoPath));
                        intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                        // EXTRA_OUTPUT makes the camera write the full picture to that file. That
                        // is why the camera branch of onActivityResult reads the file instead of
                        // the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        UserDetailActivity.this.startActivityForResult(intent, cameraRequestCode);
                        popupWindow.dismiss();
                        break;
                    }
                    case 1: { // Select from gallery
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        UserDetailActivity.this.startActivityForResult(intent, galleryRequestCode);
                        popupWindow.dismiss();
                        break;
                    }
                    case 2: { // Cancel
                        popupWindow.dismiss();
                        break;
                    }
                }
            }
        });
        // Any key on the list, Back included, dismisses the pop-up and is consumed by returning
        // true.
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });

        // The final true makes the window focusable, so key events reach the list and its key
        // listener.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable bgDrawable = new ColorDrawable(0);
        // A background drawable, here fully transparent colour 0, is what lets PopupWindow respond
        // to outside touches on older Android versions.
        popupWindow.setBackgroundDrawable(bgDrawable);
        popupWindow.setOutsideTouchable(true);
        // Touches that the list does not consume reach this root view and close the pop-up.
        // Returning false leaves the event unconsumed.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    // =========================================================================
    // Logout
    // =========================================================================

    protected void logout() {
        // Third-party binding is cleared before logout. The "qqLogin" flag is reset in the same
        // "SolteTro" preferences file. The broadcast tells listeners that login state changed, and
        // onLoggedOut runs after finish().
        unbindThirdParty();
        UserManager.getInstance().logout();
        getSharedPreferences("SolteTro", MODE_PRIVATE).edit()
                .putBoolean("qqLogin", false).commit();
        sendBroadcast(new Intent("android.login.action.state"));
        finish();
        CommUtils.onLoggedOut();
    }

    private void unbindThirdParty() {
        try {
            // Bind info is read as fields separated by "|" or "&": "|" is turned into "&" before
            // splitting. "abc|def&x" therefore yields "abc", the only field passed on. An empty
            // string skips the update, and any exception is logged, so logout continues.
            String infor = CommUtils.getBindInfo();
            if (!infor.equals("")) {
                infor = infor.replace("|", "&");
                String[] obj = infor.split("&");
                CommUtils.updateBindInfo(obj[0], "", "0", "0", "2");
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
    }

    // =========================================================================
    // Load head image
    // =========================================================================

    public void loadHeadImage(String url) {
        // The guard skips the call while the view is unbound. The URL goes to
        // CommUtils.displayImage with the application's display options.
        if (headImageView != null) {
            CommUtils.displayImage(headImageView, url, SolteTroApplication.getDjOption());
        }
    }

    // =========================================================================
    // Inner classes
    // =========================================================================

    private class AgeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each click resets all five colours. The clicked button then writes its decade's
            // placeholder birthday, sets ageIndex from 0 (2000) to 4 (1960) and takes the checked
            // colour.
            ageButton0.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            ageButton1.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            ageButton2.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            ageButton3.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));
            ageButton4.setTextColor(getResources().getColor(R.color.radio_uncheck_text_color));

            switch (v.getId()) {
                case R.id.radbtn_age0:
                    birthdayText.setText("2000-00-00");
                    ageIndex = 0;
                    ageButton0.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                    break;
                case R.id.radbtn_age1:
                    birthdayText.setText("1990-00-00");
                    ageIndex = 1;
                    ageButton1.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                    break;
                case R.id.radbtn_age2:
                    birthdayText.setText("1980-00-00");
                    ageIndex = 2;
                    ageButton2.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                    break;
                case R.id.radbtn_age3:
                    birthdayText.setText("1970-00-00");
                    ageIndex = 3;
                    ageButton3.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                    break;
                case R.id.radbtn_age4:
                    birthdayText.setText("1960-00-00");
                    ageIndex = 4;
                    ageButton4.setTextColor(getResources().getColor(R.color.radio_check_text_color));
                    break;
            }
        }
    }

    private class SexClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Maps each layout id to the index updateSexSelection expects: man 0, woman 1, secret
            // 2. Other ids are ignored.
            switch (v.getId()) {
                case R.id.man_layout:
                    updateSexSelection(0);
                    break;
                case R.id.woman_layout:
                    updateSexSelection(1);
                    break;
                case R.id.secret_layout:
                    updateSexSelection(2);
                    break;
            }
        }
    }
}
