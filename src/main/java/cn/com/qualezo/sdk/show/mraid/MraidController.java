/*
 * Drives the mraid JavaScript object inside an ad web view: each method builds one mraid.* call
 * and injects it into the page. Sizes and positions arrive in pixels and are converted to dips
 * with the web view's scale before injection. Placement and view state are also kept locally,
 * starting as inline and loading, and are read back under this object's lock. getSupports returns
 * null until fireSupports has run. Two static parsers map strings from the page to orientation and
 * close-position values.
 */
package cn.com.qualezo.sdk.show.mraid;

import android.content.Context;

import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;
import cn.com.qualezo.sdk.show.mraid2.CustomClosePosition;
import cn.com.qualezo.sdk.show.mraid2.FeatureFlags;
import cn.com.qualezo.sdk.show.mraid2.MraidFeature;
import cn.com.qualezo.sdk.show.mraid2.Orientation;
import cn.com.qualezo.sdk.show.mraid2.PlacementType;
import cn.com.qualezo.sdk.show.mraid2.ViewState;
import cn.com.qualezo.sdk.show.views.AdWebView;
import cn.com.qualezo.sdk.show.views.FeatureSupport;

import java.util.Locale;

public final class MraidController {
	private final Context context;
	private PlacementType placement;
	/**
	 * Last state passed to setState; the page is told first, then this field changes.
	 */
	private ViewState state;
	/**
	 * Null until fireSupports runs, and replaced on each call.
	 */
	private FeatureSupport amController;
	private final AdWebView webView;

	public MraidController(Context context, AdWebView webview) {
		this.webView = webview;
		this.context = context;
		this.state = ViewState.loading;
		this.placement = PlacementType.inline;
	}

    /**
     * Case-insensitive match against the Orientation names; null or no match gives none.
     */
    public static Orientation parseSupport(String s) {
    	Orientation result = Orientation.none;
        if(s != null) {
	        Orientation aorientation[] = Orientation.values();
	        int i = aorientation.length;
	        int j = 0;
	        while(j < i) {
	            Orientation orientation = aorientation[j];
	            if(orientation.toString().equalsIgnoreCase(s)) {
	            	result = orientation;
	            	break;
	            }
	            j++;
	        }
        }
        return result;
    }

    /**
     * Matches the hyphenated names from toMraidString with case kept, so "top-right" matches but
     * "top_right" and "Top-Right" do not; null or no match gives top_right.
     */
    public static CustomClosePosition parsePosition(String s) {
    	CustomClosePosition result = CustomClosePosition.top_right;
        if(s != null) {
	        CustomClosePosition acustomclosepositionandroid[] = CustomClosePosition.values();
	        int i = acustomclosepositionandroid.length;
	        int j = 0;
	        while(j < i) {
	            CustomClosePosition customclosepositionandroid = acustomclosepositionandroid[j];
	            if(toMraidString(customclosepositionandroid).equals(s)) {
	            	result = customclosepositionandroid;
	            	break;
	            }
	            j++;
	        }
        }
        return result;
    }

    /**
     * Boolean.toString gives "true" or "false", passed as a quoted string; a null flag throws
     * NullPointerException.
     */
    public final void fireCalendarAddedEvent(Boolean flag) {
        int adcalendarFlag = FeatureFlags.calendar;
        webView.injectJavascript((new StringBuilder("mraid.fireCalendarAddedEvent(\"")).append(flag.toString()).append("\");").toString());
    }

    /**
     * Message and action become the two double-quoted string arguments of fireErrorEvent.
     */
    public final void fireErrorEvent(String message, String action) {
        webView.injectJavascript((new StringBuilder("mraid.fireErrorEvent(\"")).append(message).append("\",\"").append(action).append("\");").toString());
    }

    public final void firePictureAdded(Boolean flag) {
        int adpictureFlag = FeatureFlags.storePicture;
        webView.injectJavascript((new StringBuilder("mraid.firePictureAdded(\"")).append(flag.toString()).append("\");").toString());
    }

    /**
     * Passes an empty string as the ready event's argument.
     */
    public final void fireReady() {
        webView.injectJavascript("mraid.fireReadyEvent(\"\");");
    }

    /**
     * Synchronized with getSupports, so readers see the instance built here. One setSupports call
     * goes out for each MraidFeature value, carrying the feature name and the boolean from
     * FeatureSupport.isSupported.
     */
    public final synchronized void fireSupports() {
        amController = new FeatureSupport(context);
       for (MraidFeature feature: MraidFeature.values())
       {
           String s = feature.toString();
           webView.injectJavascript((new StringBuilder("mraid.setSupports(\"")).append(s).append("\", ").append(amController.isSupported(feature)).append(");").toString());
       }
    }

    /**
     * Always reports the view as viewable.
     */
    public final void fireViewableChange() {
        webView.injectJavascript("mraid.fireViewableChangeEvent(true);");
    }

    public final synchronized FeatureSupport getSupports() {
        return amController;
    }

    public final void close() {
        webView.injectJavascript("mraid.close();");
    }

    /**
     * Unlike the position setters, these sizes go in as numbers, not quoted strings.
     */
    public final void fireSizeChangeEvent(int i, int j) {
        i = AdHtmlUtils.pixelsToDip(i, webView.getScale());
        j = AdHtmlUtils.pixelsToDip(j, webView.getScale());
        webView.injectJavascript((new StringBuilder("mraid.fireSizeChangeEvent(")).append(i).append(", ").append(j).append(");").toString());
    }

	/**
	 * Only notifies the page; unlike setState, it leaves the locally kept state unchanged.
	 */
	public final void fireStateChangeEvent(ViewState viewstate) {
		String s = stateToString(viewstate);
		webView.injectJavascript((new StringBuilder("mraid.fireStateChangeEvent(\"")).append(s).append("\");").toString());
	}


    public final PlacementType getPlacement() {
        synchronized (this) {
	        return placement;
        }
    }

    public final ViewState getState() {
        synchronized (this) {
	        return state;
        }
    }

	/**
	 * All four values are converted from pixels to dips and sent as single-quoted strings in x, y,
	 * width, height order.
	 */
	public final synchronized void setCurrentPosition(int x, int y, int width, int height) {
		x = AdHtmlUtils.pixelsToDip(x, webView.getScale());
		y = AdHtmlUtils.pixelsToDip(y, webView.getScale());
		width = AdHtmlUtils.pixelsToDip(width, webView.getScale());
		height = AdHtmlUtils.pixelsToDip(height, webView.getScale());
		webView.injectJavascript((new StringBuilder("mraid.setCurrentPosition('")).append(x).append("','").append(y).append("','").append(width).append("','").append(height).append("');").toString());
	}

	/**
	 * useCustomClose is inserted as given, quoted like the sizes.
	 */
	public final synchronized void setDefaultExpandProperties(int width, int height, String useCustomClose) {
		width = AdHtmlUtils.pixelsToDip(width, webView.getScale());
		height = AdHtmlUtils.pixelsToDip(height, webView.getScale());
		webView.injectJavascript((new StringBuilder("mraid.setDefaultExpandProperties('")).append(width).append("','").append(height).append("','").append(useCustomClose).append("');").toString());
	}

	public final synchronized void setDefaultPosition(int x, int y, int width, int height) {
		int xDip = AdHtmlUtils.pixelsToDip(x, webView.getScale());
		int yDip = AdHtmlUtils.pixelsToDip(y, webView.getScale());
		int widthDip = AdHtmlUtils.pixelsToDip(width, webView.getScale());
		int heightDip = AdHtmlUtils.pixelsToDip(height, webView.getScale());
		webView.injectJavascript((new StringBuilder("mraid.setDefaultPosition('")).append(xDip).append("','").append(yDip).append("','").append(widthDip).append("','").append(heightDip).append("');").toString());
	}

	public final synchronized void setDefaultVP() {
		webView.injectJavascript("mraid.setDefaultVP();");
	}

	/**
	 * Width and height are converted to dips and sent as single-quoted strings, as in
	 * setScreenSize.
	 */
	public final synchronized void setMaxSize(int width, int height) {
		width = AdHtmlUtils.pixelsToDip(width, webView.getScale());
		height = AdHtmlUtils.pixelsToDip(height, webView.getScale());
		webView.injectJavascript((new StringBuilder("mraid.setMaxSize('")).append(width).append("','").append(height).append("');").toString());
	}

	/**
	 * The field is updated before the page is told, the reverse of setState.
	 */
	public final synchronized void setPlacementType(PlacementType placementtype) {
		placement = placementtype;
		String s = placementtype.toString();
		webView.injectJavascript((new StringBuilder("mraid.setPlacementType(\"")).append(s).append("\");").toString());
	}


	public final synchronized void setScreenSize(int width, int height) {
		width = AdHtmlUtils.pixelsToDip(width, webView.getScale());
		height = AdHtmlUtils.pixelsToDip(height, webView.getScale());
		webView.injectJavascript((new StringBuilder("mraid.setScreenSize('")).append(width).append("','").append(height).append("');").toString());
	}

	/**
	 * Lowercases the constant name with the default locale, so loading gives "loading".
	 */
	private static String stateToString(ViewState viewstate) {
		String result = viewstate.toString();
		Locale locale = Locale.getDefault();
		return result.toLowerCase(locale);
	}

    /**
     * Underscores become hyphens, so top_right gives "top-right".
     */
    public static String toMraidString(CustomClosePosition customclosepositionandroid) {
    	String result = customclosepositionandroid.toString();
        return result.replace("_", "-");
    }

    /**
     * The flag is sent as the quoted string "true" or "false", not as a JavaScript boolean.
     */
    public final void setViewable(Boolean flag) {
        String s = flag.toString();
        webView.injectJavascript((new StringBuilder("mraid.setViewable(\"")).append(s).append("\");").toString());
    }

    /**
     * Injects first and updates the field afterwards under the lock, so getState can briefly
     * return the old state after the page already has the new one.
     */
    public final void setState(ViewState viewstate) {
        String s = stateToString(viewstate);
        webView.injectJavascript((new StringBuilder("mraid.setState(\"")).append(s).append("\");").toString());
        synchronized (this) {
	        state = viewstate;
        }
    }
}
