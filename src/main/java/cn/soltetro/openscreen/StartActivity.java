/*
 * Hands off from the splash image to the main activity after a short delay. onCreate first asks
 * OpenScreenManager to refresh welcome ad data so the fetch runs during the splash, then loads a
 * cached welcome file or a bundled asset, sizes the bottom bar and schedules MSG_GO_MAIN. A back
 * press or onDestroy cancels that message, and onDestroy also recycles the decoded bitmap.
 */
package cn.soltetro.openscreen;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PrefUtils;

import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.Welcome;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * Splash screen: shows the cached welcome image or the bundled default, then after delayMillis
 * opens SolteTroMainActivity and finishes itself.
 */
public class StartActivity extends BaseFragmentActivity {
	/**
	 * Code of the delayed hand-off message; removed on back press and in onDestroy.
	 */
	public static final int MSG_GO_MAIN = 12900 ;
	
	private ImageView defaultImage;
    /**
     * Read once, when onCreate schedules the hand-off.
     */
    public long delayMillis = 500 ; // ms

	/**
	 * Decoded splash bitmap owned by this activity and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        OpenScreenManager.getInstance().refreshWelcomeAd();
		checkFirstRun();
		CommUtils.setupActivity(this);
		
        setContentView(R.layout.start);
        
        defaultImage = (ImageView) findViewById(R.id.iv_default_img) ;
        
        loadDefaultImage();
        adjustLayoutHeight();
        
        showFirstPubImage();
        // go main after delayMillis
        scheduleMainStart() ;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		defaultImage.setImageBitmap(null) ;
		if(bitmap != null) {
			bitmap.recycle() ;
		}
		bitmap = null ;
		if(handler != null) {
			handler.removeMessages(MSG_GO_MAIN);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Backing out cancels the pending hand-off, so the main activity does not open afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& handler != null) {
			handler.removeMessages(MSG_GO_MAIN);
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
			case MSG_GO_MAIN:
				{
					// Opens the main activity with the goto-main extra and CLEAR_TOP, then
					// finishes so back does not return to the splash.
					SolteTroApplication.isFromWelcome = 0 ;
					Intent intent = new Intent(StartActivity.this, SolteTroMainActivity.class);
					intent.putExtra(OpenScreenConfig.EXTRA_GOTO_MAIN, true);
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityNavigator.startActivityNewTask(StartActivity.this, intent);
					
					finishSafely();
				}
				break;
			}
    	}
    };
	
	public void finishSafely() {
		// Avoids calling finish again while finishing is already under way.
		if (!isFinishing()) {
			finish();
		}
	}
	
	private void initShortcut(){
    	
    }
    
    private void initSettings(){
    	
    }
    
	/**
	 * 检查软件是否已经有快捷方式
	 */
	public boolean hasShortcut() {
		// Queries the launcher settings provider's favorites for a row titled with the app name; a
		// null cursor or zero rows counts as absent, and the cursor is closed either way.
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();// 内容解析者
		String AUTHORITY = "com.android.launcher2.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+ "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },"title=?",new String[] { getString(R.string.app_name)}, null);
		if (c != null&&c.getCount() > 0) {
			System.out.println("已经存在快捷方式");
			isInstallShortcut = true;
		}else{
			isInstallShortcut = false;
		}
		if (c != null) {
			c.close();
		}
		return isInstallShortcut;
	}
	
	private void checkFirstRun() {
		// First-run setup runs while the version-tag flag is unset or true, the same test
		// OpenScreenManager uses for the introduction.
		if(PrefUtils.getBoolean(this, Welcome.getVersionTag(), true)) {
			initShortcut();
			initSettings();
		}
	}
	
	// start logo
    private void loadDefaultImage() {
    	// A cached welcome file wins over the bundled asset; if neither decodes, the view is
    	// hidden and cleared.
    	String cachedFilePath = OpenScreenImageCache.getSingleWelcomeFile();
    	if(TextUtils.isEmpty(cachedFilePath)) {
        	bitmap = OpenScreenImageCache.loadAssetBitmap(StartActivity.this, "openscreen_default_bigimg.png") ;
    	} else {
    		bitmap = BitmapFactory.decodeFile(cachedFilePath);
    	}
    	OpenScreenImageCache.prefetchWelcomeImage();
    	
		if(bitmap != null){
			defaultImage.setVisibility(View.VISIBLE) ;
			defaultImage.setImageBitmap(bitmap) ;
		}else {
			defaultImage.setVisibility(View.GONE) ;
			defaultImage.setImageBitmap(null) ;
		}
    }
    
    private void adjustLayoutHeight() {
    	// Matches the bottom bar height to computeBottomHeight, as
    	// OpenScreenManager.adjustLayoutHeight does.
    	View boottom = findViewById(R.id.layout1);
    	if(boottom != null) {
    		RelativeLayout.LayoutParams layoutParam = (android.widget.RelativeLayout.LayoutParams) boottom.getLayoutParams();
    		layoutParam.height = OpenScreenImageCache.computeBottomHeight(getApplicationContext());
    		boottom.setLayoutParams(layoutParam);
    	}
    }
    
    private void showFirstPubImage() {
    	ImageView firstPubImage = (ImageView) findViewById(R.id.first_pub_image);
    	OpenScreenImageCache.showChannelImage(this, firstPubImage);
    }
    
    private void scheduleMainStart() {
		// With the default 500 ms the main activity opens half a second after onCreate, unless
		// back or onDestroy removes the message first.
		handler.sendEmptyMessageDelayed(MSG_GO_MAIN, delayMillis);
    }
}
