package cn.com.qualezo.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import cn.com.qualezo.sdk.ad.util.AdConstants;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device, storage, stream and intent helpers of the ad SDK.
 */
public final class DeviceUtils {
	private static final AtomicInteger counter = new AtomicInteger();

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** App folder on external storage when mounted, else the app's files folder. */
	public static String getStoragePath(Context context) {
		if (isSdCardAvailable())
			return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName();
		return context.getFilesDir().getPath();
	}

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A number unique within this process run, for file names made in the same second. */
	public static int uniqueNumber() {
		return counter.incrementAndGet();
	}

	/**
	 * name starts with its yyyyMMddHHmmss creation time; true when that is at least
	 * AdConstants.materialLifetime seconds ago or cannot be read.
	 */
	public static boolean isExpired(String name) {
		try {
			Date made = new SimpleDateFormat("yyyyMMddHHmmss").parse(name.substring(0, 14));
			return (System.currentTimeMillis() - made.getTime()) / 1000 >= AdConstants.materialLifetime;
		} catch (ParseException | RuntimeException e) {
			return true;
		}
	}

	public static boolean isLocationSupported() {
		return AdConstants.locationEnabled;
	}

	public static boolean isLandscape() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Hardware layers break transparent web views between Honeycomb and KitKat. */
	public static boolean shouldUseSoftwareLayer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
	}

	/** The browser starts with its toolbar shown, which goes with the light close icon. */
	public static boolean isNavigationVisible() {
		return AdConstants.browserToolbarShown;
	}

	public static boolean isLightTheme() {
		return AdConstants.browserToolbarShown;
	}

	public static boolean resourceExists(Resources resources, int id) {
		try {
			return id != 0 && resources.getResourceName(id) != null;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	public static Bitmap readBitmap(InputStream in) {
		return in == null ? null : BitmapFactory.decodeStream(in);
	}

	public static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	public static void applyBitmap(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static void closeInput(InputStream in) {
		closeQuietly(in);
	}

	public static void closeOutput(OutputStream out) {
		closeQuietly(out);
	}

	public static void sendEmail(Context context, String url) {
		MailTo mailTo = MailTo.parse(url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo.getTo() });
		intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** url is "sms:number?body=text". */
	public static void sendSms(Context context, String url) {
		Uri uri = Uri.parse(url);
		String number = uri.getSchemeSpecificPart();
		int q = number.indexOf('?');
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (q >= 0 ? number.substring(0, q) : number)));
		String body = q >= 0 ? Uri.parse("sms://x" + number.substring(q)).getQueryParameter("body") : null;
		if (body != null)
			intent.putExtra("sms_body", body);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void dial(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
