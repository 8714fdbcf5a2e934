/*
 * Dispatches MRAID commands from an ad web view, received as Android messages on the main thread,
 * to the code that changes the ad on screen: close, expand, resize, open URL, calendar, picture,
 * video, orientation, hide and error reporting. handleMessage picks the action from msg.what, runs
 * a private helper that returns an error string or null, then fires MRAID events through the
 * controller and sends tracking events. Expand and resize first save the ad's original parent,
 * layout params and touch listener. Resize also swaps the window's first decor child into a new
 * root layout, and close undoes that and re-attaches the ad to the saved parent. The orientation
 * fields are shared by expand, setOrientationProperties and updateOrientation.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.show.api.MplusBanner;
import cn.com.qualezo.sdk.show.mraid.MraidController;
import cn.com.qualezo.sdk.show.mraid2.CalendarField;
import cn.com.qualezo.sdk.show.mraid2.CalendarUtils;
import cn.com.qualezo.sdk.show.mraid2.CustomClosePosition;
import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;
import cn.com.qualezo.sdk.show.mraid2.ExpandProperties;
import cn.com.qualezo.sdk.show.mraid2.Orientation;
import cn.com.qualezo.sdk.show.mraid2.OrientationProperties;
import cn.com.qualezo.sdk.show.mraid2.PlacementType;
import cn.com.qualezo.sdk.show.mraid2.ResizeProperties;
import cn.com.qualezo.sdk.show.events.AdEventHandler;
import cn.com.qualezo.sdk.util.Logger;

import java.net.URLDecoder;

/**
 * Handles the ad view's MRAID requests on the main thread.
 */
public final class AdMessageHandler extends Handler {

	/**
	 * Host context for dialogs, intents and resources; expand, resize from an expand view and
	 * video playback need it to be an Activity.
	 */
	Context mcontext;
	/**
	 * The ad view whose MRAID requests this handler serves; it is moved between parents during
	 * expand, resize and close.
	 */
	AdWebView adView;
	/**
	 * Filled in on the first handled message from the ad view's controller, so it is non-null
	 * inside every handleMessage branch.
	 */
	MraidController stateController = null;
	/**
	 * View detached from its parent when an interstitial in default or loading state is closed.
	 */
	private BannerAdView interstitialView;
	/**
	 * The interstitial dialog.
	 */
	private InterstitialDialog interstitialDialog;

	/**
	 * The size of the close control.
	 */
	private final int closeControlSize = 50;

	/**
	 * The Dialog instance of Expand view
	 */
	ExpandDialog expandDialog;

	/**
	 * Only ever reset to null, by clearExpandPlaceholder before a one-part expand.
	 */
	AdWebView expandPlaceholder = null;

	/**
	 * The layout parameters used by the ad when in default or resized state.
	 */
	private FrameLayout.LayoutParams originalLayoutParams;

	/**
	 * The original parent of the ad's view.
	 */
	private FrameLayout originalParent;

	/**
	 * A saved View. This is useful when the View needs to be temporarily
	 * removed from the view hierarchy.
	 */
	private View savedDecorChild = null;

	/**
	 * The window's decor view while the ad is resized.
	 */
	private ViewGroup decorView = null;

	/**
	 * The index of the saved child within the decor view.
	 */
	private int decorChildIndex = 0;

	/**
	 * The saved ad's touch listener used by the ad when in default or resized
	 * state.
	 */
	private View.OnTouchListener originalTouchListener;

	/**
	 * The close button used with the resized ad.
	 */
	private Button closeButton = null;

	/**
	 * The RelativeLayout wrapper used with resized ads.
	 */
	private RelativeLayout resizeWrapper;

	/**
	 * The RelativeLayout used to hold the resized ad and the application's
	 * content while resizing.
	 */
	private RelativeLayout resizeRootLayout = null;

	/**
	 * Requested orientation recorded by expand and restored by dismissExpanded; -1 until the first
	 * expand.
	 */
	private int savedOrientation = -1;

	/**
	 * Set from the orientation properties of expand or setOrientationProperties; false only when
	 * the ad passes "false".
	 */
	private boolean allowOrientationChange = true;
	/**
	 * Orientation forced by the ad, or none; read by updateOrientation, which applies it ahead of
	 * any sensor rule.
	 */
	private Orientation forceOrientation = Orientation.none;

	/**
	 * Passed to every sendTrack call and to the static AdWebView parse and resume hooks.
	 */
	AdEventHandler tracker;

	/**
	 * Captured once in the constructor; all expand and resize size limits compare against these
	 * pixel values.
	 */
	private DisplayMetrics displayMetrics;

	/**
	 * Ad's on-screen position, written by saveOriginalState before the ad first leaves its
	 * original parent.
	 */
	private int[] screenLocation = new int[2];

	/**
	 * The context's display metrics are read here, once, and reused for later size clamping.
	 */
	public AdMessageHandler(Context context, AdWebView adView,
			AdEventHandler tracker) {
		this.mcontext = context;
		this.adView = adView;
		this.tracker = tracker;
		this.displayMetrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Builds an empty, transparent button that acts as an invisible tap target for closing a
	 * resized ad, placed by the MRAID custom close position.
	 */
	private Button createCloseButton(String position) {

		// Create a close button.
		Button closeButton = new Button(mcontext);
		// The minimum size is in raw pixels, while the layout params below convert the same 50 to
		// pixels using the ad view's scale.
		closeButton.setMinimumHeight(closeControlSize);
		closeButton.setMinimumWidth(closeControlSize);
		closeButton.setText("");
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		// Set up the layout parameters based upon the close button's position.
		RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
				AdHtmlUtils.dipToPixels(closeControlSize, adView.getScale()),
				AdHtmlUtils.dipToPixels(closeControlSize, adView.getScale()));

		// Each case anchors the button to parent edges; -1 is RelativeLayout.TRUE. Any position
		// the parser does not match falls to the default, top right.
		switch (MraidController.parsePosition(position)) {
		case top_left:
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			break;

		case top_right:
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			break;

		case top_center:
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			buttonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			break;

		case center:
			buttonLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			break;

		case bottom_left:
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			break;

		case bottom_right:
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			break;

		case bottom_center:
			buttonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			break;

		default:
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			break;
		}

		// Set the close button's layout parameters and onClickListener.
		closeButton.setLayoutParams(buttonLayout);
		// Clicking posts back through this handler, so closing a resized ad follows the same path
		// as an MRAID close.
		closeButton.setOnClickListener(new CloseClickListener(this));

		return closeButton;
	}

	/**
	 * Opens a URL from the bundle and returns null on success or the exception message on failure.
	 * mailto, sms and tel go to system apps; anything else goes to a browser activity; each
	 * success sends one tracking event.
	 */
	private String openUrl(Bundle data) {
		boolean inApp = false;
		// A missing "open.Url" gives null, which makes decode throw and ends in the outer catch.
		String url = data.getString("open.Url");
		try {
			url = URLDecoder.decode(url, "UTF-8");
			// check other url
			// mailto, sms, tel
			Uri uri = Uri.parse(url);

			// A URL without a scheme leaves getScheme null, so this call throws and the exception
			// message becomes the returned error.
			if (uri.getScheme().equalsIgnoreCase("mailto")) {
				MailTo mailTo = MailTo.parse(url);
				// 调用邮件发送器进行邮件的发送
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The mailto parts go to a plain-text ACTION_SEND intent, so the user chooses a
				// mail app.
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { mailTo.getTo() });
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						mailTo.getSubject());
				intent.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
				intent.putExtra(android.content.Intent.EXTRA_TEXT,
						mailTo.getBody());
				mcontext.startActivity(intent);
				AdEventHandler.sendTrack(tracker, EventType.Email.getCode().intValue(), -1, -1);
				return null;
			}

			if (uri.getScheme().equalsIgnoreCase("sms")) {
				// 强行启动短信应用，中断广告
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setType("vnd.android-dir/mms-sms");
				// Drops the first four characters, the "sms:" prefix: "sms:12345" gives the
				// address "12345".
				sendIntent.putExtra("address", url.substring(4));
				mcontext.startActivity(sendIntent);
				AdEventHandler.sendTrack(tracker, EventType.Sms.getCode().intValue(), -1, -1);
				return null;
			}

			if (uri.getScheme().equalsIgnoreCase("tel")) {
				Intent dialIntent = new Intent(Intent.ACTION_DIAL);
				dialIntent.setData(uri);
				mcontext.startActivity(dialIntent);
				AdEventHandler.sendTrack(tracker, EventType.Call.getCode().intValue(), -1, -1);
				return null;
			}

			// "open.Type" picks the target; a missing value throws on equalsIgnoreCase and is
			// caught, which counts as false.
			try {
				// 判断是外部打开还是内部打开
				inApp = data.getString("open.Type")
						.equalsIgnoreCase("true") ? true : false;
			} catch (Exception e) {
                inApp = false;
			}
			// When "open.Type" is "true", any activity that can browse the URI is started through
			// ACTION_VIEW.
			if (inApp) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_VIEW);
				sendIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				sendIntent.setData(uri);
				mcontext.startActivity(sendIntent);				
			} else {
				
				// The SDK browser activity gets the ad request and tracker through static setters,
				// so they must be set before the intent starts it.
				if (adView.getAdRequest() != null) {
					MplusBrowserView.setAdData(adView.getAdRequest());
				}
				if (tracker != null) {
					MplusBrowserView.setReporter(tracker); 
				}
				// 强行启动浏览器，中断广告
				Intent sendIntent = new Intent();
				// NEW_TASK lets the activity be started from a context that may not be an
				// Activity.
				sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendIntent.setClass(mcontext, MplusBrowserView.class);
				Bundle bd = new Bundle();
				bd.putBoolean("istransparent", adView.isVisible());    // transparent or not depends on whether the ad transparent or not.
				bd.putString("browserurl", url);
				sendIntent.putExtras(bd);
				mcontext.startActivity(sendIntent);				
			}
			// Reached only for web URLs; the other schemes return earlier after their own tracking
			// event.
			AdEventHandler.sendTrack(tracker, EventType.Click.getCode().intValue(), -1, -1);
		} catch (Exception e) {
			return e.getMessage();
		}
		return null;
	}

	/**
	 * Records where the ad lives before it is moved, so close can put it back.
	 */
	private void saveOriginalState() {
		// Acts only while either saved value is null, so after the first save, a later expand or
		// resize cannot overwrite the original parent with a wrapper or dialog.
		if (originalLayoutParams == null || originalParent == null) {
			originalLayoutParams = (FrameLayout.LayoutParams) adView
					.getLayoutParams();
			originalParent = (FrameLayout) adView.getParent();
			originalTouchListener = adView.getTouchListener();
			adView.getLocationOnScreen(screenLocation);
		}
	}
	
	/**
	 * Plays the video named by "playback.Url" in a VideoAdDialog and returns null on success or an
	 * error message.
	 */
	private String playVideo(Bundle bundle) {
		String errorMessage = null;
		String playbackUrl = null;
		Uri playbackUri = null;
		try {
			String temp =  bundle
					.getString("playback.Url");
			// A missing URL becomes the empty string instead of failing here.
			if(temp != null) {
				playbackUrl = URLDecoder.decode(
						temp, "utf-8");
			} else {
				playbackUrl = "";
			}
			// The URL is decoded a second time for the URI, while the dialog below is given the
			// once-decoded string.
			temp = URLDecoder.decode(playbackUrl,
					"utf-8");
			playbackUri = Uri.parse(temp);

		} catch (Exception e) {
			return "Error getting playback uri for video: "
					+ e.getMessage();
		}
		if (playbackUri == null) {
			return "No playback uri for video found, skipping...";
		}
		// Dialogs need an Activity window that is not finishing; otherwise the error is logged and
		// returned, and no dialog is shown.
		if (mcontext instanceof Activity) {
			Activity activity = (Activity) mcontext;
			if (activity.isFinishing()) {
				errorMessage = "context instanceof Activity is finishing";
				Logger.error(errorMessage);
			} else {
				VideoAdDialog videoAdDialog = new VideoAdDialog(mcontext,playbackUrl);
				videoAdDialog.show();
				
				// Notifies the tracker that video playback started before the dismiss listener is
				// attached.
				AdWebView.parseVideo(tracker);
				videoAdDialog
						.setOnDismissListener(new DismissListener(this));
			}
		} else {
			errorMessage = "context must instanceof Activity";
			Logger.error(errorMessage);
		}
		
		
		return errorMessage;
	}

	/**
	 * Applies the ad's orientation wishes to the host Activity, but only when the Activity's
	 * manifest orientation is unspecified or sensor.
	 */
	final void updateOrientation() {

		Logger.debug("updateOrientation");
		if (mcontext instanceof Activity) {

			
			// If the activity info cannot be found, the exception is swallowed and the orientation
			// rules still run.
			try {
				ComponentName cn = ((Activity) mcontext)
						.getComponentName();
				PackageManager mPackageManager = ((Activity) mcontext)
						.getPackageManager();
				ActivityInfo ai = mPackageManager.getActivityInfo(cn,
						PackageManager.GET_META_DATA);
				Logger.debug("config orientation = " + ai.screenOrientation);
				// The empty branch lets unspecified and sensor continue; any fixed manifest
				// orientation stops here so the developer's choice stays.
				if(ai.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || ai.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR ) {
					
				} else {
					
					Logger.debug("开发者不允许转屏");
					return;
				}
			} catch (PackageManager.NameNotFoundException ex) {

			}
			Logger.debug("expandForceOrientation == "
					+ forceOrientation.toString());
			// A forced portrait or landscape is requested first; none requests nothing here.
			switch (forceOrientation) {
			case portrait:
				

				((Activity) mcontext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				

				break;
			case landscape:
				

				((Activity) mcontext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				

				break;
			default:
				break;
			}

			// This request comes after the forced one, so SENSOR is requested only when orientation
			// changes are allowed and no orientation is forced.
			if (allowOrientationChange && forceOrientation == Orientation.none) {
				
				((Activity) mcontext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				
			} else {
				// Reached only when orientation changes are disallowed and nothing is forced: the
				// Activity is locked to its current configuration orientation, or to NOSENSOR when
				// that is undefined or square.
				if (forceOrientation == Orientation.none) {
					switch (((Activity) mcontext).getResources()
							.getConfiguration().orientation) {
					case Configuration.ORIENTATION_PORTRAIT:
						((Activity) mcontext)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						

						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						((Activity) mcontext)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						

						break;
					default:
						((Activity) mcontext)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						

						break;
					}
				}
			}
		}
	}
	
	/**
	 * Adds an event to the calendar from the bundle; summary, description and location default to
	 * empty, while start and end are required.
	 */
	private String createCalendarEvent(Bundle bundle) {
		String calendarErrorMessage = null;
		try {
			String description = bundle
					.getString(CalendarField.description.toString());
			description = (description == null) ? "" : description;
			
			String summary = bundle.getString(CalendarField.summary.toString());
			summary = (summary == null) ? "" : summary;
			
			String location = bundle.getString(CalendarField.location.toString());
			location = (location == null) ? "" : location;
			
			// Each missing required field returns its own message without calling the calendar
			// code.
			String start = bundle.getString(CalendarField.start.toString());
			if(start == null) {
				return  "Missing calendar event start date/time, cannot continue";
			}
			
			String end = bundle.getString(CalendarField.end.toString());
			if (end == null) {
				return "Missing calendar event end date/time, cannot continue";
			}
			
			// Status and transparency are always passed empty.
			String status = "";
			String transparency = "";
			// Failures inside the calendar call and failures reading the bundle produce different
			// message prefixes.
			try {
				CalendarUtils.addCalendarEvent(mcontext, summary, description, location, start, end, status, transparency);
			} catch(Exception e) {
				calendarErrorMessage = "Error creating calendar: " + e.getMessage();
	        	Logger.error(calendarErrorMessage);
			}
			
		} catch(Exception e) {
			calendarErrorMessage = "Error getting parameters for calendar event: " + e.getMessage();
		}
		return calendarErrorMessage;
	}

	/**
	 * Puts the saved decor child back at its original position in the decor
	 * view.
	 */
	private synchronized void restoreDecorChild() {
		// Does nothing unless resize swapped the decor child, which sets both fields.
		if ((decorView != null) && (savedDecorChild != null)) {
			((ViewGroup) savedDecorChild.getParent())
					.removeView(savedDecorChild);
			// The child must leave resizeRootLayout first, since a view can have only one parent;
			// then it goes back at the saved index.
			decorView.addView(savedDecorChild, decorChildIndex);

			// Clearing both fields makes a second restore a no-op.
			savedDecorChild = null;
			decorView = null;
		}
	}

	/**
	 * Parses expand and orientation properties, fits the size to the screen, marks the ad expanded
	 * and shows either the ad itself in an ExpandDialog or a second creative loaded on a worker
	 * thread.
	 */
	private synchronized String expand(Bundle data) {

		String url = null;
		// Returned whenever parsing any property throws, such as a non-numeric width.
		String error = "Error: expand: Cannot expand an ad that is not in the current state.";
		Integer expandWidth = null;
		Integer expandHeight = null;
		// Flags become true only for the exact case-insensitive string "true";
		// allowOrientationChange, below, becomes false only for "false".
		Boolean iscustomClose = false;


		try {

			String width = data.getString(ExpandProperties.width.toString());
			if (width != null) {
				expandWidth = Integer.parseInt(width);
			} else {
				// A missing width or height means full screen in pixels.
				expandWidth = displayMetrics.widthPixels;
			}
			String height = data.getString(ExpandProperties.height.toString());
			if (height != null) {
				expandHeight = Integer.parseInt(height);
			} else {
				expandHeight = displayMetrics.heightPixels;
			}
			String useCustomClose = data.getString(ExpandProperties.useCustomClose
					.toString());
			if (useCustomClose != null
					&& useCustomClose.equalsIgnoreCase("true")) {
				iscustomClose = true;
			}

			String allowOrientationChangeString = data
					.getString(OrientationProperties.allowOrientationChange
							.toString());
			if (allowOrientationChangeString != null
					&& allowOrientationChangeString
							.equalsIgnoreCase("false")) {
				allowOrientationChange = false;
			} else {
				allowOrientationChange = true;
			}

			String forceOrientationString = data.getString(OrientationProperties.forceOrientation.toString());
			if (forceOrientationString == null) {
				forceOrientation = Orientation.none;
			} else {
				forceOrientation = MraidController
						.parseSupport(forceOrientationString);
			}
			
			url = data.getString("expand.Url");
		} catch (Exception e) {
			return error;
		}

		// Make sure expand dimensions will fit into visible frame
		if (expandWidth < 0 || expandWidth > displayMetrics.widthPixels) {
			// Negative or too-large sizes are clamped to the screen: a requested width of 2000 on
			// a 1080-pixel-wide screen becomes 1080.
			expandWidth = displayMetrics.widthPixels;
		}
		if (expandHeight < 0 || expandHeight > displayMetrics.heightPixels) {
			expandHeight = displayMetrics.heightPixels;
		}

		// handleMessage only calls expand when mcontext is an Activity, so this cast holds; the
		// saved value is restored by dismissExpanded.
		savedOrientation = ((Activity) mcontext)
				.getRequestedOrientation();


		// Set up the expand configuration.
		ViewState state = new ViewState();
		state.width = Color.BLACK;
		state.useCustomClose = iscustomClose;
		state.height = expandHeight;
		state.dialogWidth = expandWidth;
		// The dialog calls back through CloseRunnable when it finishes.
		state.onFinish = new CloseRunnable(this);

		if (adView.getParent().getParent() instanceof MplusBanner) {
			adView.getParent().getParent();
		}

		// The expanded state is set and fired before either the one-part or two-part path runs.
		stateController.setState(cn.com.qualezo.sdk.show.mraid2.ViewState.expanded);
		stateController.fireStateChangeEvent(cn.com.qualezo.sdk.show.mraid2.ViewState.expanded);

		// Null, empty or "undefined" URL means a one-part expand of the current ad view.
		if (url == null || (url != null && url.length() == 0)
				|| url.equalsIgnoreCase("undefined")) {
			// While an expand dialog is already showing, the new state is applied to it instead of
			// opening a second one.
			if (this.expandDialog != null && this.expandDialog.isShowing()) {
				expandDialog.applyConfig(state);
			} else {
				// Original state is saved only when the ad still sits in its expand view, not when
				// it comes from a resize wrapper.
				if (adView.getParent() instanceof MplusExpandView) {
					// Save the original context and parameters.
					saveOriginalState();
				}
				clearExpandPlaceholder();

				// The ad must be removed from its current parent before the dialog can add it.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}
				// The ad's own touch listener is cleared while it is in the dialog; close restores
				// the saved one.
				adView.setOnTouchListener(null);
				if (mcontext instanceof Activity) {
					Activity activity = (Activity) mcontext;
					if (activity.isFinishing()) {
						error = "mcontext instanceof Activity is finishing";
						Logger.error(error);
						return error;
					} else {
						expandDialog = new ExpandDialog(mcontext, this.adView, state, this.tracker);
						expandDialog.show();
					}
				} else {
					error = "context must instanceof Activity";
					Logger.error(error);
					return error;
				}
			}
			this.updateOrientation();
		} else {
			// Two-part expand: the loader thread fills contentHolder from the URL and builds the
			// expanded view with these sizes; this method returns null without waiting for it.
			StringBuffer contentHolder = new StringBuffer();
			Thread thread = new ExpandUrlLoader(this, url, contentHolder, state,
					expandWidth, expandHeight, iscustomClose);
			thread.setName("[AdSizeUtilities] expandTwoCreative");
			thread.start();
		}

		// Null means success; handleMessage then sends the expand tracking event.
		return null;
	}
	
	/**
	 * Closes the expand dialog if showing and restores the orientation saved by expand; nothing
	 * changes when no dialog is showing.
	 */
	private synchronized void dismissExpanded() {
		if (expandDialog != null && expandDialog.isShowing()) {
			expandDialog.dismiss();
			expandDialog = null;
			// The Activity gets back its requested orientation from before the expand.
			if (mcontext instanceof Activity) {
				((Activity) mcontext).setRequestedOrientation(savedOrientation);
			}
		}
	}
	
	/**
	 * Re-reads allowOrientationChange and forceOrientation with the same rules as expand, then
	 * re-applies them to the Activity.
	 */
	private synchronized String setOrientationProperties(Bundle data) {
		// The message is reused from expand and is returned only if reading the bundle throws.
		String error = "Error: expand: Cannot expand an ad that is not in the current state.";
		
		try {
			String allowOrientationChangeString = data
					.getString(OrientationProperties.allowOrientationChange
							.toString());
			if (allowOrientationChangeString != null
					&& allowOrientationChangeString
							.equalsIgnoreCase("false")) {
				allowOrientationChange = false;
			} else {
				allowOrientationChange = true;
			}
			String forceOrientationString = data.getString(OrientationProperties.forceOrientation.toString());
			if (forceOrientationString == null) {
				forceOrientation = Orientation.none;
			} else {
				forceOrientation = MraidController
						.parseSupport(forceOrientationString);
			}
		} catch (Exception e) {
			return error;
		}
		// Applies the new properties at once; handleMessage calls this only while expanded.
		this.updateOrientation();
		return null;
	}

	/**
	 * Clears the expand placeholder.
	 */
	private synchronized void clearExpandPlaceholder() {
		// Always nulls the field, even if it is already null.
		expandPlaceholder = null;
	}

	/**
	 * Resizes an inline ad per MRAID properties, returning null on success or an error. First call
	 * moves the ad from its expand view into a wrapper over the window content; later calls only
	 * change the wrapper's layout.
	 */
	private synchronized String resize(Bundle bd) {
		// Returned when width or height is missing or any value fails to parse.
		String error = "Error: resize: Cannot resize an ad that is not in the current state.";

		String cgpString = null;
		Integer resizeWidthPx = null;
		Integer resizeHeightPx = null;
		Integer offsetXPx = null;
		Integer offsetYPx = null;
		Boolean allowOffscreen = true;

		try {

			// Width and height are required and converted from dips to pixels with the ad view's
			// scale.
			String widthString = bd.getString(ResizeProperties.width.toString());
			if (widthString == null) {
				return error;
			}
			resizeWidthPx = AdHtmlUtils.dipToPixels(Integer
					.parseInt(widthString), adView.getScale());
			String heightString = bd.getString(ResizeProperties.height.toString());
			if (heightString == null) {
				return error;
			}
			resizeHeightPx = AdHtmlUtils.dipToPixels(Integer
					.parseInt(heightString), adView.getScale());

			// Without a custom close position the button goes top right.
			cgpString = bd
					.getString(ResizeProperties.customClosePosition.toString());
			if (cgpString == null) {
				cgpString = MraidController.toMraidString(CustomClosePosition.top_right);
			}

			// Missing offsets count as zero pixels.
			String offsetXString = bd.getString(ResizeProperties.offsetX.toString());
			offsetXPx = offsetXString != null ? AdHtmlUtils.dipToPixels(
					Integer.parseInt(offsetXString),
					adView.getScale()) : 0;
			String offsetYString = bd.getString(ResizeProperties.offsetY.toString());
			offsetYPx = offsetYString != null ? AdHtmlUtils.dipToPixels(
					Integer.parseInt(offsetYString),
					adView.getScale()) : 0;

			String allowOffscreenString = bd
					.getString(ResizeProperties.allowOffscreen
							.toString());
			// Parsed as true unless "false" is given.
			allowOffscreen = allowOffscreenString != null
					&& allowOffscreenString.equalsIgnoreCase("false") ? false
					: true;

		} catch (Exception e) {
			return error;
		}

		// Make sure resize dimensions are not larger than screen dimensions
		// Make sure dimensions are large enough to fit close region
		int screenWidthPx = displayMetrics.widthPixels;
		// The screen size first rejects oversized requests outright; later the height is also
		// trimmed for the visible frame.
		int screenHeightPx = displayMetrics.heightPixels;

		// Checks run in order and the first failure wins: too large, then smaller than the close
		// control, then a non-Activity context while the ad is still in its expand view.
		if (resizeWidthPx > screenWidthPx || resizeHeightPx > screenHeightPx) {
			error = "Resize to larger than screen size not allowed";
		} else {
			int closeRegionPx = AdHtmlUtils.dipToPixels(closeControlSize,
					adView.getScale());
			if (resizeWidthPx < closeRegionPx
					|| resizeHeightPx < closeRegionPx) {
				error = "Resize must be large enough for close control.";
			} else if (!(mcontext instanceof Activity)
					&& adView.getParent() instanceof MplusExpandView) {
				error = "context must instanceof Activity";
			} else {
				error = null;
			}
		}

		if (error == null) {

			Logger.debug(resizeWidthPx + "," + resizeHeightPx + "," + offsetXPx
					+ "," + offsetYPx + "," + cgpString);
			// Set up the original parameters if they have not already been set
			if (adView.getParent() instanceof MplusExpandView) {
				// Saves the original parent and params only on a resize from the expand view.
				saveOriginalState();
			}

			// The target top-left corner is the ad's current screen position plus the requested
			// offsets.
			int[] adPos = new int[2];
			adView.getLocationOnScreen(adPos);

			int curX = adPos[0] + offsetXPx;
			int curY = offsetYPx + adPos[1];

			// Set up the rectangle of the visible display frame
			mcontext.getResources().getDisplayMetrics();
			// r.top is the top of the visible display frame, so the usable height is the screen
			// height minus that top.
			Rect r = new Rect();
			if (mcontext instanceof Activity)
				((Activity) mcontext).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(r);

			// The width and height of the visible frame
			int screenWidth = displayMetrics.widthPixels;
			int screenHeight = displayMetrics.heightPixels - r.top;

			int top = r.top;

			// Make sure resize dimensions are not larger than screen
			// dimensions
			if (resizeWidthPx > screenWidth) {
				// A request that fits the screen but not the visible frame is trimmed here.
				resizeWidthPx = screenWidth;
			}
			if (resizeHeightPx > screenHeight) {
				resizeHeightPx = screenHeight;
			}

			// Keep the left edge on-screen and pull the ad back when it
			// runs past the right edge
			if (curX < 0) {
				// Left overflow snaps to 0; right overflow shifts the ad so its right edge sits on
				// the screen edge: screen 1080, width 600, x 700 gives 480.
				curX = 0;
			} else if (curX + resizeWidthPx > screenWidth) {
				curX = curX - (curX + resizeWidthPx - screenWidth);
			}
			if (curY < top) {
				// Above the frame top the ad snaps to it; below, it shifts up. Screen 1920, top
				// 60, usable 1860, height 400, y 1700: 1700+400 exceeds 1860, y drops by 180 to
				// 1520, so the bottom edge ends at 1920.
				curY = top;
			} else if (curY + resizeHeightPx > screenHeight) {
				curY -= curY + resizeHeightPx - top - screenHeight;
			}

			// Update the ad's state
			adView.getMraidController().fireSizeChangeEvent(
					(int) resizeWidthPx, (int) resizeHeightPx);
			// The ad gets the size event and the resized state before any view is moved.
			adView.getMraidController().setState(
					cn.com.qualezo.sdk.show.mraid2.ViewState.resized);
			adView.getMraidController().fireStateChangeEvent(
					cn.com.qualezo.sdk.show.mraid2.ViewState.resized);

			// After a resize from the expand view this parent is resizeWrapper, so a repeat resize
			// takes the first branch below.
			ViewGroup adPlaceholder = (ViewGroup) adView.getParent();
			//
			// Set up the layout params and target view to be used when the
			// re-sized ad is to be placed into a container.
			RelativeLayout.LayoutParams resizedLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Only the left and top margins place the ad; width and height come from the clamped
			// resize size.
			resizedLayoutParams.setMargins(curX, curY, Integer.MIN_VALUE,
					Integer.MIN_VALUE);
			resizedLayoutParams.width = resizeWidthPx;
			resizedLayoutParams.height = resizeHeightPx;

			// Make the ad's background transparent when requested.
			if (adView.isVisible()) {
				// isVisible decides whether the resized ad is drawn with a transparent background.
				adView.setBackgroundColor(Color.TRANSPARENT);
			}

			// If the ad is in a container then just modify the container's
			// layout params.
			if (!(adPlaceholder instanceof MplusExpandView)) {
				// Repeat resize: only the container's params change, and the close button is
				// rebuilt for the possibly new position.
				adPlaceholder.setLayoutParams(resizedLayoutParams);
				adPlaceholder.requestLayout();
				adView.requestLayout();
				// Just need to update the close button's layout.
				if (resizeWrapper != null) {

					resizeWrapper.removeView(closeButton);
					closeButton = createCloseButton(cgpString);
					resizeWrapper.addView(closeButton);
				}
			} else {
				// Move the ad out of its expand view into a wrapper with a
				// close button and lay that over the window's content.
				resizeRootLayout = new RelativeLayout(mcontext);
				// The new root fills the decor view and holds both the original window content and
				// the resize wrapper.
				ViewGroup.LayoutParams rootViewParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				resizeRootLayout.setLayoutParams(rootViewParams);

				// remove original view and reset the touch listener
				adPlaceholder.removeView(adView);
				// The touch listener was saved by saveOriginalState and is restored on close.
				adView.setOnTouchListener(null);

				// Place the ad View in the new resize view's wrapper.
				resizeWrapper = new RelativeLayout(mcontext);
				// The wrapper carries the computed size and margins; the ad fills it.
				resizeWrapper.setLayoutParams(resizedLayoutParams);
				resizeRootLayout.addView(resizeWrapper);

				adView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				resizeWrapper.addView(adView);
				// Create the close button and place it into the resizeWrapper.
				closeButton = createCloseButton(cgpString);
				resizeWrapper.addView(closeButton);

				decorView = (ViewGroup) ((Activity) mcontext).getWindow()
						.getDecorView();

				// Save the old decor child at its position then swap with the
				// re-sized ad's View.

				decorChildIndex = 0;
				// The decor view's first child is moved into the new root, and the root takes its
				// index; restoreDecorChild reverses this using the same index.
				savedDecorChild = decorView.getChildAt(decorChildIndex);
				((ViewGroup) savedDecorChild.getParent())
						.removeView(savedDecorChild);
				// The child must be removed from the decor view before this add, because a view
				// can have only one parent.
				resizeRootLayout.addView(savedDecorChild);
				decorView.addView(resizeRootLayout, decorChildIndex);

				// The wrapper is drawn above the app content and the close button above the ad, so
				// taps reach the button.
				resizeRootLayout.bringChildToFront(resizeWrapper);
				resizeWrapper.bringChildToFront(closeButton);
				adView.requestLayout();
				resizeRootLayout.requestLayout();
				adView.requestFocus();

			}
			error = null;
		}
		return error;
	}

	/**
	 * Kept so closing an interstitial can remove this view from its parent.
	 */
	public final void setInterstitialView(BannerAdView interstitialView) {
		this.interstitialView = interstitialView;
	}

	/**
	 * Kept so closing an interstitial can dismiss this dialog.
	 */
	public final void setInterstitialDialog(
			InterstitialDialog interstitialDialog) {
		this.interstitialDialog = interstitialDialog;
		
	}

	/**
	 * Runs one MRAID command per message, chosen by msg.what; helper errors are reported back
	 * through fireErrorEvent and logged, while successes send tracking events.
	 */
	@Override
	public final synchronized void handleMessage(Message msg) {
		String error = null;
		Bundle bd = msg.getData();
		// Set lazily because the ad view's controller may not exist when this handler is
		// constructed.
		if (stateController == null) {
			stateController = adView.getMraidController();
		}

		switch (msg.what) {
		// Close behaves by placement and state: interstitials hide, expanded and resized ads
		// return to default; other states do nothing.
		case 1001: { // close
			cn.com.qualezo.sdk.show.mraid2.ViewState state = adView.getMraidController().getState();
			if (adView.getPlacementType() == PlacementType.interstitial) {
				if (adView.getPlacementType() == PlacementType.interstitial) {
					cn.com.qualezo.sdk.show.mraid2.ViewState currentState = adView.getMraidController().getState();
					// An interstitial closes only from default or loading; any other state logs
					// and is ignored.
					if (currentState == cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT
							|| currentState == cn.com.qualezo.sdk.show.mraid2.ViewState.loading) {
						if (interstitialDialog != null
								&& interstitialDialog.isShowing()) {
							interstitialDialog.dismiss();
							interstitialDialog = null;

						}

						if (interstitialView != null
								&& interstitialView.getParent() != null) {
							if (interstitialView.getParent() instanceof ViewGroup) {
								((ViewGroup) interstitialView.getParent())
										.removeView(interstitialView);
							}

						}
						adView.getMraidController().setState(
								cn.com.qualezo.sdk.show.mraid2.ViewState.hidden);
						adView.getMraidController().fireStateChangeEvent(
								cn.com.qualezo.sdk.show.mraid2.ViewState.hidden);
						// After hiding, the controller reports the ad as not viewable.
						adView.getMraidController()
								.setViewable(Boolean.valueOf(false));

					} else {
						Logger.error("AdView Attempt to close interstitial with state not default, ignored");
					}
				} else {
					Logger.error("AdView Attempt to close interstitial with wrong placement");
				}
			} else if (state == cn.com.qualezo.sdk.show.mraid2.ViewState.expanded) {
				// Closing from expanded dismisses the dialog, restoring the saved orientation, and
				// also tears down any resize overlay left from an earlier resize.
				dismissExpanded();
				if (resizeWrapper != null) {
					resizeWrapper.removeView(adView);
					resizeWrapper.removeView(closeButton);
					if (resizeRootLayout != null) {
						resizeRootLayout.removeView(resizeWrapper);
					}
					restoreDecorChild();
					resizeWrapper = null;
					resizeRootLayout = null;
					AdWebView.resumeResize(tracker);
				}
				// Update the state.
				ViewGroup adPlaceholder = (ViewGroup) adView.getParent();
				// The ad is detached from any holder other than an expand view, so it can be
				// re-added to the saved parent.
				if (adPlaceholder != null && !(adPlaceholder instanceof MplusExpandView)) {
					adPlaceholder.removeView(adView);
				}
				// Re-adds only when the ad now has no parent, so an ad still in its expand view is
				// not added twice.
				if (originalParent instanceof MplusExpandView
						&& (adView.getParent() == null)) {
					((MplusExpandView) originalParent).addView(adView,
							originalLayoutParams);
					((MplusExpandView) originalParent).requestLayout();
					adView.setOnTouchListener(originalTouchListener);
				}

				// The default view properties are restored before the default state is fired.
				adView.getMraidController().setDefaultVP();
				adView.getMraidController().setState(cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT);
				adView.getMraidController().fireStateChangeEvent(cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT);
				AdWebView.resumeExpand(tracker);
			} else if (state == cn.com.qualezo.sdk.show.mraid2.ViewState.resized) {

				// Is the ad currently in a resized state?
				if (resizeWrapper != null) {
					// Removing the ad and button, then the wrapper, lets restoreDecorChild put the
					// original window content back at its index.
					resizeWrapper.removeView(adView);
					resizeWrapper.removeView(closeButton);
					if (resizeRootLayout != null) {
						resizeRootLayout.removeView(resizeWrapper);
					}
					restoreDecorChild();
					resizeWrapper = null;
					resizeRootLayout = null;

				}
				// Set the new state.
				if (originalParent instanceof MplusExpandView) {
					((MplusExpandView) originalParent).addView(adView,
							originalLayoutParams);
					// Unlike the expanded path, this adds the ad back without checking for an
					// existing parent.
					adView.setOnTouchListener(originalTouchListener);
				}
				adView.getMraidController().setDefaultVP();
				adView.getMraidController().setState(cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT);
				adView.getMraidController().fireStateChangeEvent(cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT);
				AdWebView.resumeResize(tracker);
			}
			break;
		}

		case 1004: // expand
			// Expand needs an Activity and is allowed from default, expanded or resized; otherwise
			// the message is an error.
			if (!(mcontext instanceof Activity)) {
				Logger.error("context must instanceof Activity");
			} else if (adView.getMraidController().getState() == cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT
					|| adView.getMraidController().getState() == cn.com.qualezo.sdk.show.mraid2.ViewState.expanded
					|| adView.getMraidController().getState() == cn.com.qualezo.sdk.show.mraid2.ViewState.resized) {
				error = expand(bd);
			} else {
				error = "Error: expand: Cannot expand an ad that is not in the current state.";
			}

			// On failure the tracker is resumed and the ad gets an MRAID error event for "expand";
			// on success the expand tracking events are sent.
			if (error != null) {
				AdWebView.resumeExpand(tracker);
				stateController.fireErrorEvent(error, "expand");
				Logger.error(error);
			} else {
				AdEventHandler.sendTrack(tracker, EventType.Expand.getCode().intValue(), -1, -1);
				AdWebView.parseExpand(tracker);
			}
			break;
		case 1008: // createCalendarEvent

			// The calendar-added event fires with false or true, so the ad always learns the
			// result.
			error = createCalendarEvent(bd);
			if (error != null) {
				stateController.fireErrorEvent(error,
						"createCalendarEvent");
				stateController
						.fireCalendarAddedEvent(Boolean.valueOf(false));
				Logger.error(error);
			} else {
				stateController
						.fireCalendarAddedEvent(Boolean.valueOf(true));
				AdEventHandler.sendTrack(tracker, EventType.CreatCalendar.getCode().intValue(), -1, -1);
			}
			break;
		case 1009: { // storePicture
			// A missing "storePicture" flag counts as success.
			boolean result = bd.getBoolean("storePicture", true);
            if (result) {
				AdEventHandler.sendTrack(tracker, EventType.StorePicture.getCode().intValue(), -1, -1);
			}
			stateController.firePictureAdded(Boolean.valueOf(result));
			break;
		}
		case 1006: // open
			// Open errors are reported back to the ad and logged; success tracking happens inside
			// openUrl.
			error = openUrl(bd);
			if (error != null) {
				stateController.fireErrorEvent(error,
						"open");
				Logger.error(error);
			}
			break;
		case 1000: // resize

			// Resize parsing is signalled to the tracker before any checks; each failure path
			// below resumes it.
			AdWebView.parseResize(tracker);
			Logger.debug(stateController
					.getState().toString());
			// Only inline ads in default or resized state may resize.
			if (stateController.getPlacement() != PlacementType.inline) {
				error = "Error: resize: Cannot resize an ad that is not inline ad";
			} else if (stateController.getState() != cn.com.qualezo.sdk.show.mraid2.ViewState.DEFAULT
					&& stateController.getState() != cn.com.qualezo.sdk.show.mraid2.ViewState.resized) {
				error = "Error: resize: Cannot resize an ad that is not in the current state.";
			} else {
				Logger.debug(stateController
						.getState().toString());
				error = resize(bd);
			}
			if (error != null) {
				AdWebView.resumeResize(tracker);
				stateController.fireErrorEvent(error,
						"resize");
			} else {
				AdEventHandler.sendTrack(tracker, EventType.Resize.getCode().intValue(), -1, -1);
			}
			break;

		case 1011: // setOrientationProperties

			// Outside the expanded state, the properties are ignored and no error is reported.
			if (stateController.getState() == cn.com.qualezo.sdk.show.mraid2.ViewState.expanded) {
				error = setOrientationProperties(bd);
			}
			if (error != null) {
				stateController.fireErrorEvent(error,
						"setOrientationProperties");
				Logger.error(error);

			}
			break;
		case 1010: { // error

			// Relays an error raised elsewhere, with its action, to the ad as an MRAID error
			// event.
			String errorMessage = bd.getString("error.Message");
			String action = bd.getString("error.Action");

			stateController.fireErrorEvent(errorMessage, action);
			Logger.error(errorMessage);
			break;
		}
		case 1007: // playVideo
			// Video errors are reported and logged; success sends the open-video tracking event.
			error = playVideo(bd);
			if (error != null) {
				stateController.fireErrorEvent(error,
						"playVideo");
				Logger.error(error);
			} else {
				AdEventHandler.sendTrack(tracker, EventType.OpenVideo.getCode().intValue(), -1, -1);
			}
			break;

		case 1002: // hide
			// Only interstitials can hide; the view is set to GONE and no state change is fired.
			if (adView.getPlacementType() == PlacementType.interstitial) {
				adView.setVisibility(View.GONE);

			} else {
				error = "Hide called for ad that is not interstitial";
			}
			if (error != null) {
				stateController.fireErrorEvent(error,
						"hide");
				Logger.error(error);
			}
			break;
		default:
			break;
		}
		// The base Handler is called after every message, including unknown codes.
		super.handleMessage(msg);
	}
}
