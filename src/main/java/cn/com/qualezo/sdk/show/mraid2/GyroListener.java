/*
 * Converts the three values of each event from radians to degrees and stores them in
 * SensorHelper.gravityValues. It then sends the motion script built from all three shared motion
 * arrays; AccelerometerListener and RotationListener fill the other two.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class GyroListener implements SensorEventListener {
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		// For example, Math.toDegrees turns 1.5708 into about 90.0, so this array holds degrees
		// while the other two hold raw sensor values.
		SensorHelper.gravityValues[0] = (float) Math.toDegrees(event.values[0]);
		SensorHelper.gravityValues[1] = (float) Math.toDegrees(event.values[1]);
		SensorHelper.gravityValues[2] = (float) Math.toDegrees(event.values[2]);

		// Only gravityValues changed, so the rest of the script repeats the values the other
		// listeners last stored.
		SensorHelper.dispatchSensorScript(SensorHelper.motionSupported,
				String.format(SensorHelper.motionEventScript,
						Float.valueOf(SensorHelper.geomagneticValues[0]),
						Float.valueOf(SensorHelper.geomagneticValues[1]),
						Float.valueOf(SensorHelper.geomagneticValues[2]),
						Float.valueOf(SensorHelper.gyroscopeValues[0]),
						Float.valueOf(SensorHelper.gyroscopeValues[1]),
						Float.valueOf(SensorHelper.gyroscopeValues[2]),
						Float.valueOf(SensorHelper.gravityValues[1]),
						Float.valueOf(SensorHelper.gravityValues[2]),
						Float.valueOf(SensorHelper.gravityValues[0])));
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
