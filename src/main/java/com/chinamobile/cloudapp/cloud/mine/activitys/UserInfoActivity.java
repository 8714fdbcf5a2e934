/*
 * User profile screen that shows the login card and lets the user change the avatar or open the
 * password-change screen in mode 2. Choosing an avatar starts either the camera, which writes to a
 * file path kept in shared preferences, or a gallery picker. onActivityResult then decodes the
 * picture at a reduced size, and uploadHeadPhoto shows it and sends it as Base64-encoded PNG.
 * Upload replies and later user-data messages from UserManager arrive in messageHandler, which is
 * added to UserManager in onCreate and removed, with its pending messages cleared, in onDestroy.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import cn.soltetro.protocol.UpUserPhotoData;
import cn.soltetro.protocol.upUserPhotoPage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.dialog.ChooseImgDialog;
import com.chinamobile.cloudapp.cloud.mine.view.LoginItemView;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 用户信息功能页
 */
public class UserInfoActivity extends CloudBaseFragmentActivity {
	private LoginItemView loginItem;
	private FrameLayout changeHeadLayout;
	private FrameLayout changePwdLayout;
	
	private ChooseImgDialog imgDialog;
	//头像Bitmap
	private Bitmap headBitmap;
	
	/**
	 * An upload OK only asks UserManager to refresh the user data; the success toast and redraw
	 * come on what 330, while -3 or an upload failure closes the wait dialog and shows a failure
	 * toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case -3:
			case upUserPhotoPage.MSG_WHAT_FAIL:
				hideWaitDialog();
				showToast("上传失败");
				break;
			case 330:
				hideWaitDialog();
				showToast("上传成功");
				showUserInfo();
				break;
			case upUserPhotoPage.MSG_WHAT_OK:
				UserManager.getInstance().refreshUserData();
				break;
			}
		}
	};
	
	private ChooseImgDialog.OnChooseListener imgSourceListener = new ChooseImgDialog.OnChooseListener() {
		@Override
		public void onChoose(int itemIndex) {
			if (itemIndex == 0) {
				// The path is saved in preferences before the camera starts, and onActivityResult
				// reads it back from there instead of from the result intent.
				SharedPreferences setting = getSharedPreferences("SolteTro", MODE_PRIVATE);
				setting.edit().putString("flag", "0").commit();
				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				// The file name is the current time in milliseconds, so each capture gets its own
				// file under gFileFolderUpImage.
				String photoPath = String.format(SolteTroApplication.gFileFolderUpImage + "/%d.jpg", System.currentTimeMillis());
				setting.edit().putString("photoPath", photoPath).commit();
				Uri photoUri = Uri.fromFile(new File(photoPath));
				it.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(it, cameraRequestCode);
			} else if (itemIndex == 1) {
				// 图库
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, galleryRequestCode);
			}
		}
	};
	
	private final int cameraRequestCode = 11;
	private final int galleryRequestCode = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initViews();
		showUserInfo();
		
		UserManager.getInstance().addHandler(messageHandler);
	}
	
	@Override
	protected void onDestroy() {
		UserManager.getInstance().removeHandler(messageHandler);
		// Clearing the queued messages stops a late reply from touching views after the activity
		// is gone.
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void showUserInfo(){
		loginItem.updateLoginState(true);
		loginItem.setVipModes(UserManager.getInstance().getCloudManager().getUserData());
	}
	
	private void initViews(){
		initCloudTitleBar(1);
		setCloudTitle("我的信息");
		
		loginItem = (LoginItemView) findViewById(R.id.cv_login);
		
		changeHeadLayout = (FrameLayout)findViewById(R.id.layout_change_head);
		changePwdLayout = (FrameLayout)findViewById(R.id.layout_change_pwd);
		
		changeHeadLayout.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_change_head:
			if (imgDialog == null) {
				imgDialog = new ChooseImgDialog(v.getContext());
				imgDialog.setListener(imgSourceListener);
			}
			imgDialog.show();
			break;
		case R.id.layout_change_pwd:
			ActivityNavigator.openResetPwd(v.getContext(), CommUtils.getAccount(), 2);
			break;
		}
	}
	
	private byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick is ignored and the current avatar stays.
		if (resultCode == RESULT_OK) {
			if(requestCode == galleryRequestCode) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				// 将原始图片大小转换合适的尺寸，防止产生oom
				headBitmap = decodeSampledBitmap(originalUri);
				uploadHeadPhoto();
			}else if(requestCode == cameraRequestCode){
				// 设置图片在view中显示
				SharedPreferences setting = getSharedPreferences("SolteTro", MODE_PRIVATE);
				// Reads back the path that was saved when the camera was started.
				String str = setting.getString("photoPath", "");
				ContentResolver resolver = getContentResolver();
				Uri originalUri = Uri.fromFile(new File(str)); // 获得图片的uri
				headBitmap = decodeSampledBitmap(originalUri);
				uploadHeadPhoto();
			}
		}
	}
	
	private void uploadHeadPhoto() {
		// A null bitmap from a failed decode skips both the preview and the upload.
		if(headBitmap != null) {
			loginItem.getHead().setImageBitmap(headBitmap);
			
			//上传图片
			showWaitDialog("上传中...");
			UpUserPhotoData data = new UpUserPhotoData();
			// The PNG bytes are Base64-encoded and turned into a String to fit the phc text field.
			data.phc = new String(Base64Codec.encode(bitmapToPngBytes(headBitmap)));
			data.phe = "jpg";
			
			upUserPhotoPage page = new upUserPhotoPage(data, messageHandler, null);
			page.setShowWaitDialogState(false);
			
			// Replies go to messageHandler, where an OK only triggers a user-data refresh.
			page.refresh(null, data, messageHandler, null);
		}
	}

	private Bitmap decodeSampledBitmap(Uri uri) {
		final int IMG_MAX_SIZE = 640;
		BitmapFactory.Options opts;
		Bitmap bitmap = null;
		try {
			ContentResolver cr = getContentResolver();
			opts = new BitmapFactory.Options();
			// This first pass only reads the image size into opts; decoding all the pixels here
			// would defeat the point of sampling.
			opts.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, opts);
			int megaByte = opts.outWidth;
			int allPixel = opts.outHeight;
			// Only the width is used: a 1500-pixel-wide image gives i = 1500 / 640 = 2, so
			// inSampleSize becomes 3, and any width of 4480 or more is capped at 8.
			int i = megaByte / IMG_MAX_SIZE;
			if (i < 1) {
				opts.inSampleSize = 1;
			} else if (i >= 1 && i < 2) {
				opts.inSampleSize = 2;
			} else if (i >= 2 && i < 3) {
				opts.inSampleSize = 3;
			} else if (i >= 3 && i < 4) {
				opts.inSampleSize = 4;
			} else if (i >= 4 && i < 5) {
				opts.inSampleSize = 5;
			} else if (i >= 5 && i < 6) {
				opts.inSampleSize = 6;
			} else if (i >= 6 && i < 7) {
				opts.inSampleSize = 7;
			} else if (i >= 7) {
				opts.inSampleSize = 8;
			}
			opts.inJustDecodeBounds = false;
			// The stream is opened again because the bounds pass has already read from the first
			// one.
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, opts);
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
		return bitmap;

	}
}
