/*
 * Shows the image at the intent's data URI as a head image preview and returns that URI with
 * RESULT_OK when the user confirms. loadImage decodes the image in two passes: it reads the size
 * first, then decodes a subsampled bitmap scaled by the width.
 */
package com.chinamobile.cloudapp;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;

public class ShowHeadImageActivity extends BaseSecondFragmentActivity {
	public static final int REQUEST_CODE = 13;
	private ImageView imageView;
	private TextView confirmButton;
	private SecondActivityTitleFragment titleFragment;
	private Uri imageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showheadimage);
		initView();
		bindConfirmButton();
	}
	
	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		confirmButton = (TextView) findViewById(R.id.yesBtn);
		titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager().findFragmentById(R.id.title);
		titleFragment.setTitleText("头像");
		imageUri = getIntent().getData();
		loadImage(imageUri);
	}
	
	private void bindConfirmButton() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setData(imageUri);
				intent.setClass(ShowHeadImageActivity.this, UserDetailActivity.class);
				// The result intent carries the same URI that was received. setResult only hands
				// it back to the activity that started this one.
				setResult(RESULT_OK, intent);
				ActivityNavigator.finishActivity(ShowHeadImageActivity.this);
			}
		});
	}
	
	private void loadImage(Uri uri) {
		try {
			ContentResolver resolver = getContentResolver();
			
			// 先只读取尺寸，按宽度计算缩放比例
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
			// returned. A new stream is opened for the second pass because this one has been
			// consumed.
			Bitmap bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, o);
			int width = o.outWidth;
			int height = o.outHeight;
			
			// Integer width over 640, mapped to a sample size of ratio plus 1 with a cap of 8. A
			// width of 1920 gives ratio 3 and sample 4, for a width of about 480. The decoder may
			// round values that are not powers of two down.
			int ratio = width / 640;
			if (ratio < 1) {
				o.inSampleSize = 1;
			} else if (ratio >= 1 && ratio < 2) {
				o.inSampleSize = 2;
			} else if (ratio >= 2 && ratio < 3) {
				o.inSampleSize = 3;
			} else if (ratio >= 3 && ratio < 4) {
				o.inSampleSize =4;	
			} else if (ratio >= 4 && ratio < 5) {
				o.inSampleSize =5;				
			} else if (ratio >= 5 && ratio < 6) {
				o.inSampleSize =6;				
			} else if (ratio >= 6 && ratio < 7) {
				o.inSampleSize =7;				
			} else if (ratio >= 7) {
				o.inSampleSize = 8;	
			}
			
			o.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, o);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
	}
}
