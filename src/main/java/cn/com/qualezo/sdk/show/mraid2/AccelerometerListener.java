/*
 * Copies the first three values of each event into SensorHelper.geomagneticValues, then sends the
 * shared motion script again. The script is built from that array and from gyroscopeValues and
 * gravityValues, which RotationListener and GyroListener fill. All three arrays are static state
 * shared by those listeners, so each send carries the latest values any of them stored.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerListener implements SensorEventListener {

	@Override
	public final void onSensorChanged(SensorEvent event) {
		SensorHelper.geomagneticValues[0] = event.values[0];
		SensorHelper.geomagneticValues[1] = event.values[1];
		SensorHelper.geomagneticValues[2] = event.values[2];

		// gravityValues go into the format in index order 1, 2, 0, the same order the other two
		// motion listeners use.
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
