/*
 * Looks up the installed version name of a package by name through the PackageManager. It returns
 * null for a null or empty name, or when the package cannot be found.
 */
package mlab.android.speedvideo.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil
{
  private static final String TAG = PackageInfoUtil.class.getName();
  
  public static String getVersionName(Context context, String packageName)
  {
    String versionName = null;
    PackageManager pm;
    if ((packageName == null) || ("".equals(packageName))) {
      return null;
    }
    try
    {
      pm = context.getPackageManager();
      // The flag lets the lookup also match packages that were uninstalled but whose data is
      // retained.
      PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
      versionName = packageInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // the version stays null when the package is not installed
    }
    return versionName;
  }
}
