/*
 * Drives the welcome screen as a three-state machine: blank, introduction on a first run, or an
 * ad. showWelcome picks the state, posts a message to the handler, then sets up views with
 * applyLayout. The handler loads the cached ad image, switches to the ad state and calls
 * showWelcome again, which fades the image in and starts either a countdown or a fixed timer
 * ending in enterNext, which finishes the activity. Ad data comes from a WelcomeInfoProtocol that
 * reports through the same handler, and its picture is preloaded into OpenScreenImageCache when no
 * cached file exists. getInstance shares one instance, bound to an activity from initialize until
 * release; destroy also drops the ad and the handler.
 */
package cn.soltetro.openscreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.WelcomeInfoProtocol;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.PrefUtils;

import com.chinamobile.cloudapp.IntroduceActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.Welcome;
import com.chinamobile.cloudapp.bean.WelcomeAd;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class OpenScreenManager implements View.OnClickListener {

	private static OpenScreenManager instance;

	/**
	 * Current screen state: showWelcome dispatches on it and applyLayout shows views for it.
	 * release resets it to STATE_BLANK.
	 */
	public static final int STATE_BLANK = 0;
	public static final int STATE_INTRODUCE = 1;
	public static final int STATE_AD = 2;
	private int state = STATE_BLANK;

	/**
	 * The screen's own message codes; they share the handler with the protocol's MSG_WHAT_OK and
	 * MSG_WHAT_DATA_NOT_CHANGE, and release removes all four.
	 */
	private static final int MSG_INTRODUCE = 198761;
	private static final int MSG_SHOW_AD_DEFAULT = 198762;
	private static final int MSG_ENTER_NEXT = 198763;
	private static final int MSG_COUNTDOWN = 198764;

	/**
	 * Milliseconds the ad stays and length of the fade-in; initialize resets both. Without a
	 * visible timer the screen advances after 3000 + 1000 = 4000 ms.
	 */
	public int adDuration = 3000;
	public int fadeDuration = 1000;

	private BaseFragmentActivity activity;
	private WelcomeInfoProtocol welcomeProtocol = null;
	/**
	 * welcomeAd is the latest ad from the protocol; shownAd is set only once its image has
	 * decoded, so clicks act on the ad actually displayed.
	 */
	private WelcomeAd welcomeAd;
	private WelcomeAd shownAd;
	private boolean firstRun;
	private Drawable adDrawable;
	private AnimationSet fadeIn;
	private TextView timerText;
	/**
	 * Seconds left on the timer label, seeded from adDuration / 1000 when the ad state starts.
	 */
	private int countdownSeconds;

	/**
	 * Main-thread handler that receives protocol results and also runs the screen's timed steps;
	 * destroy sets it to null, so the instance must not be used after that.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// results reported by the welcome info protocol
			case WelcomeInfoProtocol.MSG_WHAT_OK:
			case WelcomeInfoProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
				// True when the first ad arrives after creation or destroy, or when the ad picture
				// changes, so the preload check runs once per ad picture.
				boolean clear = false;
				// A null newAd leaves clear false but still replaces welcomeAd, dropping any ad
				// stored before.
				WelcomeAd newAd = welcomeProtocol.getWelcomeAd();
				if (welcomeAd == null || (newAd != null
						&& !TextUtils.equals(newAd.welcome_picture, welcomeAd.welcome_picture))) {
					clear = true;
				}
				welcomeAd = newAd;
				
				if (clear) {
					clearBadPicture();
				}
			}
				break;
			case MSG_INTRODUCE: {
				Intent intent = new Intent(activity, IntroduceActivity.class);
				ActivityNavigator.startActivitySlideLeft(activity, intent);
				OpenScreenManager.this.finishWelcome();
				// The transition override has to follow finish to apply to this exit.
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
				break;
			case MSG_SHOW_AD_DEFAULT:
				// If no cached image decodes, the screen leaves at once; otherwise the ad state is
				// set and the second showWelcome pass starts the fade and timer. After enterNext
				// has finished the activity, that call returns early.
				loadAdImage();
				if (adDrawable == null) {
					enterNext(false);
				} else {
					state = STATE_AD;
				}
				showWelcome();
				break;
			case MSG_ENTER_NEXT:
				enterNext(false);
				break;
			case MSG_COUNTDOWN: {
				// With adDuration 3000, ticks one, two and three seconds after the ad appears show
				// 3, 2 and 1, and the fourth tick finds zero and advances.
				if (countdownSeconds == 0) {
					handler.sendEmptyMessage(MSG_ENTER_NEXT);
				} else {
					timerText.setText(String.valueOf(countdownSeconds--)
							+ activity.getResources().getString(
									R.string.ad_pass_txt));
					highlightTimer(timerText);
					handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
				}
				break;
			}
			}
		}
	};

	public void initialize(BaseFragmentActivity activity) {
		if (activity == null) {
			return;
		}
		// Per-activity values are reset because release keeps the instance alive between welcome
		// activities; fadeDuration must be set before the animation below reads it.
		adDuration = 3000;
		fadeDuration = 1000;
		shownAd = null;
		firstRun = false;

		this.activity = activity;
		// The protocol is built once and kept across initialize calls; refreshWelcomeAd may
		// already have created it.
		if (welcomeProtocol == null) {
			welcomeProtocol = new WelcomeInfoProtocol(null, handler,
					this.activity, false);
			welcomeProtocol.setShowWaitDialogState(false);
			welcomeProtocol.setDownThreadPriority(true);
		}

		fadeIn = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(fadeDuration);
		fadeIn.addAnimation(alpha);
		
		showFirstPubImage();
	}

	private void showFirstPubImage() {
		ImageView firstPubImage = (ImageView) activity.findViewById(R.id.first_pub_image);
		OpenScreenImageCache.showChannelImage(activity, firstPubImage);
	}
	
	public static OpenScreenManager getInstance() {
		// Lazily creates the shared instance; destroyInstance clears it, so the next call builds a
		// fresh one with a new handler.
		if (instance == null) {
			instance = new OpenScreenManager();
		}
		return instance;
	}

	public void restartWelcome() {
		showWelcome();
	}

	/**
	 * Starts a fetch whose result arrives on the handler. StartActivity calls this possibly before
	 * initialize, so it falls back to the application's context when that is a
	 * BaseFragmentActivity.
	 */
	public void refreshWelcomeAd() {
		if (welcomeProtocol == null) {
			if (activity == null) {
				if (SolteTroApplication.mContext != null
						&& SolteTroApplication.mContext instanceof BaseFragmentActivity) {
					activity = (BaseFragmentActivity) SolteTroApplication.mContext;
				}
			}
			welcomeProtocol = new WelcomeInfoProtocol(null, handler, activity,
					false);
			welcomeProtocol.setShowWaitDialogState(false);
			welcomeProtocol.setDownThreadPriority(true);
		}
		if (welcomeProtocol != null) {
			welcomeProtocol.refresh(null);
		}
	}

	public void showWelcome() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		// Partial downloads are removed before any cache lookup in loadAdImage.
		OpenScreenImageCache.removeIncompleteFiles(OpenScreenImageCache.getCacheDirectory());
		// A true flag for the current version tag, or no stored value, means a first run and
		// forces the introduction over whatever state was set before.
		firstRun = PrefUtils.getBoolean(activity, Welcome.getVersionTag(),
				true);
		if (firstRun) {
			state = STATE_INTRODUCE;
		}
		switch (state) {
		case STATE_BLANK:
			handler.sendEmptyMessage(MSG_SHOW_AD_DEFAULT);
			break;
		case STATE_INTRODUCE:
			handler.sendEmptyMessage(MSG_INTRODUCE);
			break;
		case STATE_AD:
			// Reached on the second pass, after MSG_SHOW_AD_DEFAULT has loaded the image.
			ImageView image = (ImageView) activity
					.findViewById(R.id.ImageView01);
			image.startAnimation(fadeIn);
			// loadAdImage shows the timer label only when the ad has corner text; then
			// MSG_COUNTDOWN drives advancing, otherwise one delayed MSG_ENTER_NEXT fires after
			// adDuration plus fadeDuration.
			if (timerText != null
					&& timerText.getVisibility() == View.VISIBLE) {
				// timer starts
				handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
				// Assigning after posting works because the message is handled later on this same
				// thread.
				countdownSeconds = adDuration / 1000;
			} else {
				handler.sendEmptyMessageDelayed(MSG_ENTER_NEXT, adDuration
						+ fadeDuration);
			}
			break;
		default:
			break;
		}
		// Runs before any posted message is handled, so on the first pass the blank layout shows
		// the logo until the ad loads.
		applyLayout();
	}

	/**
	 * Opens the given activity while the welcome screen is still showing.
	 */
	public void startTargetActivity(Class<? extends BaseFragmentActivity> cls) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ActivityNavigator.openActivity(activity, cls);
	}

	public void finishWelcome() {

		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.finish();
	}

	/**
	 * First runs go on to the introduction, others reset the welcome flag; either way the activity
	 * finishes with a slide transition.
	 */
	private void enterNext(boolean click) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		if (firstRun) {
			Intent intent = new Intent(activity, IntroduceActivity.class);
			ActivityNavigator.startActivitySlideLeft(activity, intent);
		} else {
			WelcomeAd welcomeAd = welcomeProtocol.getWelcomeAd();
			if (welcomeAd != null) {
				String welcome_type = welcomeAd.welcome_message;
			}
			// leaving from welcome
			if (click) {
				SolteTroApplication.isFromWelcome = 0;
			} else {
				SolteTroApplication.isFromWelcome = 0;
			}
		}
		finishWelcome();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	public void applyLayout() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		ImageView logo = (ImageView) activity
				.findViewById(R.id.welcome_logo_image);
		ImageView image = (ImageView) activity
				.findViewById(R.id.ImageView01);
		image.setOnClickListener(this);

		ImageView look = (ImageView) activity
				.findViewById(R.id.first_pub_image);
		
		View layHide = activity.findViewById(R.id.welcome_version_layout);
		
		switch (state) {
		case STATE_BLANK:
			logo.setVisibility(View.VISIBLE);
			image.setImageBitmap(null);
			image.setVisibility(View.GONE);
			break;
		case STATE_INTRODUCE:
			logo.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			
			// With the first-pub image hidden, the version layout collapses to zero height and the
			// main image loses its margins to take that space; the casts need those views' parents
			// to be LinearLayout and RelativeLayout.
			if(look.getVisibility() == View.GONE) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layHide.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.height = 0;
				layHide.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
				layoutParams1.setMargins(0, 0, 0, 0);
				image.setLayoutParams(layoutParams1);
			}
			
			break;
		case STATE_AD:
			logo.setVisibility(View.VISIBLE);
			// The image becomes visible only if loadAdImage decoded one; otherwise its visibility
			// is left as it was.
			if (adDrawable != null) {
				image.setVisibility(View.VISIBLE);
				image.setImageDrawable(adDrawable);
			}
			break;
		}
	}

	/**
	 * Decodes the cached ad picture into adDrawable and sets up the corner tag and timer label;
	 * nothing is downloaded here, so an uncached picture leaves adDrawable unchanged.
	 */
	private void loadAdImage() {
		View boottom = activity.findViewById(R.id.layout1);
		if(boottom != null) {
			DebugLog.debug("KSZ7", "", "boottom.getHeight()=" + boottom.getHeight());
		}
		// Falls back to the protocol's current ad when no result message has stored one yet.
		if (welcomeProtocol != null && welcomeAd == null) {
			welcomeAd = welcomeProtocol.getWelcomeAd();
		}

		if (welcomeAd != null) {

			String cachedFilePath = OpenScreenImageCache.getCachedFilePath(welcomeAd.welcome_picture);
			if (!TextUtils.isEmpty(cachedFilePath)) {
				adDrawable = OpenScreenImageCache.loadWelcomeDrawable(activity.getApplicationContext(), cachedFilePath);
				if(adDrawable != null) {
					shownAd = welcomeAd;
				}
				TextView tagText = (TextView) activity.findViewById(R.id.ader_tag_txt);
				timerText = (TextView) activity.findViewById(R.id.ader_timer_txt);
				// Without corner text, tag and timer are hidden, which makes showWelcome use the
				// fixed delay instead of the countdown.
				if (TextUtils.isEmpty(welcomeAd.corner_text)) {
					tagText.setVisibility(View.GONE);
					timerText.setVisibility(View.GONE);
				} else {
					
					int boottomHeight = OpenScreenImageCache.computeBottomHeight(activity.getApplicationContext());
					
					RelativeLayout.LayoutParams layoutAdverTagParam = (android.widget.RelativeLayout.LayoutParams) tagText.getLayoutParams();
					// The tag sits above the bottom bar, except for ad_pic_type 1, whose image
					// fills the screen and hides that bar further down.
					layoutAdverTagParam.bottomMargin = boottomHeight;
					if(shownAd != null && shownAd.ad_pic_type == 1) {
						layoutAdverTagParam.bottomMargin = 0;
					}
					
					tagText.setLayoutParams(layoutAdverTagParam);
					tagText.setVisibility(View.VISIBLE);
					tagText.setText(welcomeAd.corner_text);
					timerText.setVisibility(View.VISIBLE);
					// Initial label, for example 3 plus the pass text when adDuration is 3000; the
					// countdown rewrites it each second.
					timerText.setText(String.valueOf(adDuration / 1000)
							+ activity.getResources().getString(
									R.string.ad_pass_txt));
					highlightTimer(timerText);
					timerText.setOnClickListener(this);
				}
			}
		}

		if (adDrawable != null) {
			ImageView image = (ImageView) activity
					.findViewById(R.id.ImageView01);
			if(shownAd != null && shownAd.ad_pic_type == 1) {
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				boottom.setVisibility(View.GONE);
			} else {
				// Other picture types are scaled to width using the drawable's intrinsic width.
				OpenScreenImageCache.setImageScaleToWidth(image, adDrawable.getIntrinsicWidth());
			}
		}
	}

	/**
	 * Colors only the first character of the label, the leading digit, with rgb(255, 63, 25).
	 */
	private void highlightTimer(TextView timerText) {
		if (timerText != null && timerText.getText() != null
				&& !TextUtils.isEmpty(timerText.getText().toString())) {
			SpannableStringBuilder style = new SpannableStringBuilder(timerText
					.getText().toString());
			style.setSpan(new ForegroundColorSpan(Color.rgb(255, 63, 25)), 0,
					1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			timerText.setText(style);
		}
	}

	/**
	 * Starts a preload of the ad picture only when the cache has no file for it, so a later
	 * loadAdImage can show it.
	 */
	private void clearBadPicture() {
		if (welcomeAd != null) {
			String cachedFilePath = OpenScreenImageCache
					.getCachedFilePath(welcomeAd.welcome_picture);
			if (TextUtils.isEmpty(cachedFilePath)) {
				OpenScreenImageCache.preloadImage(welcomeAd.welcome_picture);
			}
		}
	}

	/**
	 * Detaches from the activity and cancels the screen's own messages, but keeps welcomeAd, the
	 * protocol and pending protocol results for the next initialize.
	 */
	public void release() {
		if (activity != null) {
			ImageView image = (ImageView) activity
					.findViewById(R.id.ImageView01);
			if (image != null) {
				image.setImageBitmap(null);
				image.setImageDrawable(null);
			}
		}
		if (adDrawable != null) {
			adDrawable = null;
		}
		fadeIn = null;
		timerText = null;
		state = STATE_BLANK;
		activity = null;

		if (handler != null) {
			handler.removeMessages(MSG_COUNTDOWN);
			handler.removeMessages(MSG_INTRODUCE);
			handler.removeMessages(MSG_SHOW_AD_DEFAULT);
			handler.removeMessages(MSG_ENTER_NEXT);
		}
	}
	
	public static void destroyInstance() {
		if(instance != null) {
			instance.destroy() ;
		}
		instance = null ;
	}

	/**
	 * Clears the ad data too, then after release drops protocol results and the handler itself.
	 */
	public void destroy() {

		welcomeAd = null;
		shownAd = null;
		firstRun = false;

		release();

		if (handler != null) {
			handler.removeMessages(WelcomeInfoProtocol.MSG_WHAT_OK);
			handler.removeMessages(WelcomeInfoProtocol.MSG_WHAT_DATA_NOT_CHANGE);
		}
		handler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView01:
			if (activity != null && !activity.isFinishing()) {
				// A displayed ad receives the click and the screen leaves at once with no
				// animation, cancelling the timed advance; without a decoded image, a
				// welcome_click link is opened instead.
				if (shownAd != null && adDrawable != null) {
					if(shownAd != null) {
						shownAd.OnClick(v);
					}
					handler.removeMessages(MSG_ENTER_NEXT);
					finishWelcome();
					activity.overridePendingTransition(R.anim.no_anim,
							R.anim.no_anim);
				} else {
					if (shownAd != null
							&& !TextUtils.isEmpty(shownAd.welcome_click)) {
						ActivityNavigator.openUrl(activity,
								shownAd.welcome_click);
					}
				}
			}
			break;
		case R.id.ader_timer_txt:
			// Tapping the timer skips the rest of the countdown.
			handler.sendEmptyMessage(MSG_ENTER_NEXT);
			break;
		}

	}
	
	public void adjustLayoutHeight() {
		// Sizes the bottom bar to computeBottomHeight; needs a non-null activity.
		View boottom = activity.findViewById(R.id.layout1);
		if(boottom != null) {
			android.widget.RelativeLayout.LayoutParams layoutParam = (android.widget.RelativeLayout.LayoutParams) boottom.getLayoutParams();
			layoutParam.height = OpenScreenImageCache.computeBottomHeight(activity.getApplicationContext());
			boottom.setLayoutParams(layoutParam);
		}
	}
}
