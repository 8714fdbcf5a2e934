/*
 * Reports the shorter side of the default display in pixels, for sizing decisions that should not
 * depend on orientation. Below API 13 it returns 0.
 */
package mlab.android.speedvideo.sdk.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil
{
  private static final String TAG = ScreenUtil.class.getName();
  
  // shorter side of the display in pixels, 0 below API 13
  public static int getMinScreenSize(Context context)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
    {
      Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      
      Point size = new Point();
      // Above API 17, getRealSize includes system decoration areas. Older versions use getSize,
      // which can exclude them, so the same screen may report a smaller value there.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
        display.getRealSize(size);
      } else {
        display.getSize(size);
      }
      int height = size.y;
      int width = size.x;
      
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      float xdpi = displayMetrics.xdpi;
      float ydpi = displayMetrics.ydpi;
      int screenSize;
      // Taking the smaller side makes the result orientation-independent, so both 1080x1920 and
      // 1920x1080 give 1080.
      if (height > width) {
        screenSize = width;
      } else {
        screenSize = height;
      }
      return screenSize;
    }
    return 0;
  }
}
