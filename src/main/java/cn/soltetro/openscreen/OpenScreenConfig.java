/*
 * Holds constants for the open screen: reference width and height, the main-activity intent extra,
 * two key strings and default display seconds.
 */
package cn.soltetro.openscreen;

public class OpenScreenConfig {
	public static final int REF_WIDTH = 480;
	public static final int REF_HEIGHT = 602;
	/**
	 * Boolean extra put on the intent to SolteTroMainActivity.
	 */
	public static final String EXTRA_GOTO_MAIN = "start_goto_main";
	
	public static String DEFAULT_IMG_KEY = "screen_default_img" ;
	public static String AD_KEY = "screen_ader" ;
	public static int DEFAULT_DISPLAY_SECONDS = 5 ;
}
