/*
 * Holds shared sensor state for ad WebViews: static Sensor handles, support flags, last readings
 * guarded by several lock objects, and the AdWebView list that receives JavaScript events.
 * injectSupports reports the flags to the page's sdkDeviceInfo object. dispatchSensorScript sends
 * a formatted event script to every listed view under the read lock. unregisterSensors, under the
 * write lock, drops a view and detaches all listeners once the registration count falls to zero.
 * Every event script does nothing when sdkDeviceInfo is undefined.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.webkit.WebView;

import cn.com.qualezo.sdk.util.Logger;
import cn.com.qualezo.sdk.util.PermissionUtil;
import cn.com.qualezo.sdk.show.views.AdWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 管理传感器监听，向AdWebView注入传感器js
 */
public final class SensorHelper {

	private static Sensor accelerometerSensor;
	private static Sensor gyroscopeSensor;
	private static Sensor orientationSensor;
	private static Sensor temperatureSensor;
	private static Sensor pressureSensor;
	private static Sensor proximitySensor;
	private static Sensor lightSensor;
	private static Sensor magneticFieldSensor;
	private static SensorManager sensorManager;

	static float[] accelerationValues = new float[3];
	static int sensorEventCount = 0;
	static Object motionLock = new Object();
	static float[] gravityValues = new float[3];
	static float[] geomagneticValues = new float[3];
	static float[] rotationMatrix = new float[9];
	static Object orientationLock = new Object();
	static boolean motionSupported = false;
	/**罗盘*/
	static boolean orientationSupported = false;
	/**温感器*/
	static boolean temperatureSupported = false;
	/**气压计*/
	static boolean pressureSupported = false;
	static float[] gyroscopeValues = new float[3];
	static float[] magneticValues = new float[3];
	/**接近感应器*/
	static int lastProximityState;
	/**光线传感器*/
	static float lastLightValue;
	static float lastTemperatureValue;
	static float lastPressureValue;
	static float lastProximityValue;
	static Object environmentLock = new Object();
	static Object proximityLock = new Object();
	/**光线传感器*/
	static boolean lightSupported = false;
	/**磁场*/
	static boolean magneticFieldSupported = false;
	static int sensorAccuracy;
	/**接近感应器*/
	static boolean proximitySupported = false;

	/**
	 * Non-fair lock: dispatch takes the read side, and unregisterSensors takes the write side
	 * while it changes webViews and registrationCount.
	 */
	private static ReadWriteLock sensorLock = new ReentrantReadWriteLock(false);
	/**
	 * Decremented once per unregisterSensors call. Listeners are removed when it reaches 0 or
	 * below, so with two registrations they are detached only on the second unregister.
	 */
	private static int registrationCount = 0;

	private static List<AdWebView> webViews = new ArrayList<AdWebView>();

	/**
	 * Nine %s slots, in order: devicemotion, deviceorientation, temperature, atmpressure,
	 * deviceproximity, devicelight, devicemagneticfield, blow, vibrate. ambienttemperature is
	 * always false.
	 */
	private static String supportsTemplate = "{" + "'devicemotion':%s," + "'deviceorientation':%s," + "'temperature':%s,"
			+ "'ambienttemperature':false," + "'atmpressure':%s," + "'deviceproximity':%s," + "'devicelight':%s," + "'devicemagneticfield':%s,"
			+ "'blow':%s," + "'vibrate':%s" + "}";
	/**
	 * Nine %f slots: acceleration x, y and z, then acceleration with gravity x, y and z, then
	 * rotation beta, gamma and alpha. The trailing void(0) keeps the javascript: URL from
	 * replacing the page.
	 */
	static String motionEventScript = "javascript: "
			+ "if (typeof sdkDeviceInfo != 'undefined') {"
			+ "sdkDeviceInfo.fireEvent('devicemotion', "
			+ "{ type:'devicemotion', " 
			+ "acceleration: { x: %f, y: %f, z: %f }, " 
			+ "accelerationIncludingGravity: { x: %f, y: %f, z: %f }, "
			+ "rotationRate: { beta: %f, gamma: %f, alpha: %f } "
			+ "}" 
			+ ");" 
			+ "}" + "void(0);";

	/**
	 * Three %f slots, in the order beta, gamma, alpha.
	 */
	static String orientationEventScript = "javascript: "
			+ "if (typeof sdkDeviceInfo != 'undefined') {"
			+ "sdkDeviceInfo.fireEvent('deviceorientation', "
			+ "{ type:'deviceorientation'," + "beta: %f, gamma: %f, alpha: %f" + "}" + ")" + "}" + "void(0);";

	static String temperatureEventScript = "javascript:"
		+ "if(typeof sdkDeviceInfo !='undefined'){"
		+ "sdkDeviceInfo.fireEvent('temperature',"
		+ "{type:'temperature',"
		+ "f:'%f',c:'%f',k:'%f'" 
		+ "})" 
		+ "}";

	static String pressureEventScript = "javascript:"
		+ "if(typeof sdkDeviceInfo !='undefined'){"
		+ "sdkDeviceInfo.fireEvent('atmpressure',"
		+ "{type:'atmpressure',"
		+ " value:'%f'" 
		+ "})" 
		+ "}";
	
	static String proximityEventScript = "javascript:" 
		+"if(typeof sdkDeviceInfo !='undefined'){"
		+"sdkDeviceInfo.fireEvent('deviceproximity',"
		+"{type:'deviceproximity',"
		+"value:'%s'" 
		+"})" 
		+"}";
	
	static String lightEventScript = "javascript:"
		+ "if(typeof sdkDeviceInfo !='undefined'){"
		+ "sdkDeviceInfo.fireEvent('devicelight',"
		+ "{type:'devicelight',"
		+ "value:'%s',lightvalue:'%f'"
		+ "})" 
		+ "}";
	
	/**
	 * One %s state followed by three %f components for x, y and z.
	 */
	static String magneticEventScript = "javascript:"
		+ "if(typeof sdkDeviceInfo !='undefined'){"
		+ "sdkDeviceInfo.fireEvent('devicemagneticfield',"
		+ "{type:'devicemagneticfield',"
		+ "value:'%s',x:'%f',y:'%f',z:'%f'"
		+ "})" 
		+ "}";

	/**加速计*/
	static SensorEventListener accelerometerListener = new AccelerometerListener();
	/**陀螺仪*/
	static SensorEventListener gyroscopeListener = new RotationListener();
	/**罗盘*/
	static SensorEventListener orientationListener = new GyroListener();
	/**温度计*/
	static SensorEventListener temperatureListener = new ShakeListener();
	/**气压计*/
	static SensorEventListener pressureListener = new LightLevelListener();
	/**磁场*/
	static SensorEventListener magneticFieldListener = new ProximityListener();
	/**光线传感器*/
	static SensorEventListener lightListener = new PressureListener();
	/**接近感应器*/
	static SensorEventListener proximityListener = new TemperatureListener();

	/**
	 * 向webview注入传感器支持情况
	 * 
	 * @param context
	 * @param webView
	 */
	public static void injectSupports(Context context, WebView webView) {
		// Reads the flags without taking sensorLock. blow is true only when RECORD_AUDIO is
		// granted, and vibrate comes from PermissionUtil.
		String script = String.format(
				supportsTemplate,
				String.valueOf(motionSupported), // 重力传感
				String.valueOf(orientationSupported), // 方位传感
				String.valueOf(temperatureSupported), // 温感
				String.valueOf(pressureSupported), // 气压计
				String.valueOf(proximitySupported), // 接近
				String.valueOf(lightSupported), // 光感
				String.valueOf(magneticFieldSupported), //磁场传感
				String.valueOf(context.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED),
				String.valueOf(PermissionUtil.checkPermission(context, android.Manifest.permission.VIBRATE)));
		Logger.info("sensor js ="+script);
		// The typeof guard makes the call a no-op on pages that define no sdkDeviceInfo.
		webView.loadUrl("javascript:" + "if(typeof sdkDeviceInfo !='undefined'){" + "sdkDeviceInfo.setSupports(" + script + ");" + "}");
		
	}

	public static void unregisterSensors(Context context, AdWebView adWebView) {
		try {
			sensorLock.writeLock().lock();
			// On builds detected as an emulator nothing changes: not the count, not the listeners,
			// not the view list.
			boolean emulator = "sdk".equals(android.os.Build.MODEL) || "sdk".equals(android.os.Build.PRODUCT) || "generic".equals(android.os.Build.DEVICE);

			if (!emulator) {
				if (sensorManager == null) {
					sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				}
				if (sensorManager != null) {

					// 没有webview再使用时注销全部传感器
					if (--registrationCount <= 0) {
						unregisterSensor(accelerometerSensor, accelerometerListener);
						unregisterSensor(gyroscopeSensor, gyroscopeListener);
						unregisterSensor(orientationSensor, orientationListener);
						unregisterSensor(temperatureSensor, temperatureListener);
						unregisterSensor(pressureSensor, pressureListener);
						unregisterSensor(magneticFieldSensor, magneticFieldListener);
						unregisterSensor(proximitySensor, proximityListener);
						unregisterSensor(lightSensor, lightListener);
					}

					// The view is removed whatever the count, but only when a SensorManager was
					// obtained.
					if (adWebView != null)
						webViews.remove(adWebView);
				}
			}
		} catch (Exception e) {
			Logger.error("SensorManager unRegisterSensors is error," + e.getMessage());
		} finally {
			sensorLock.writeLock().unlock();
		}
	}

	private static void unregisterSensor(Sensor sensor, SensorEventListener listener) {
		if (sensorManager != null && sensor != null && listener != null) {
			sensorManager.unregisterListener(listener, sensor);
		}
	}

	/**
	 * Does nothing when bDispatch is false. Views whose page has not loaded are skipped but still
	 * logged.
	 */
	synchronized static void dispatchSensorScript(boolean bDispatch, String script) {
		if (!bDispatch)
			return;

		sensorLock.readLock().lock();
		for (AdWebView adWebView : webViews) {
			if (adWebView.isPageLoaded()) {
				adWebView.loadUrl(script);
			}
			Logger.error("webview"+adWebView.toString()+"loadSensorJS");
		}

		sensorLock.readLock().unlock();
	}
}
