/*
 * Stores the three raw values of each event in gyroscopeValues and computes orientation angles
 * from them together with the magneticValues that ShakeListener stores. It then sends two scripts:
 * the shared motion script and an orientation script. rotationMatrix and accelerationValues are
 * shared SensorHelper arrays that every event overwrites in place.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class RotationListener implements SensorEventListener {
	@Override
	public final void onSensorChanged(SensorEvent event) {
		SensorHelper.gyroscopeValues[0] = event.values[0];
		SensorHelper.gyroscopeValues[1] = event.values[1];
		SensorHelper.gyroscopeValues[2] = event.values[2];

		// gyroscopeValues goes in as the gravity argument and magneticValues as the geomagnetic
		// argument, in that order, and the boolean result is not checked.
		SensorManager.getRotationMatrix(SensorHelper.rotationMatrix, null,
				SensorHelper.gyroscopeValues, SensorHelper.magneticValues);
		// getOrientation writes azimuth, pitch and roll, in radians, into accelerationValues[0],
		// [1] and [2].
		SensorManager.getOrientation(SensorHelper.rotationMatrix,
				SensorHelper.accelerationValues);

		SensorHelper.accelerationValues[0] = (float) Math
				.toDegrees(SensorHelper.accelerationValues[0]);
		SensorHelper.accelerationValues[1] = (float) Math
				.toDegrees(SensorHelper.accelerationValues[1]);
		SensorHelper.accelerationValues[2] = (float) Math
				.toDegrees(SensorHelper.accelerationValues[2]);

		// An azimuth from -180 to -90 becomes its absolute value minus 90, so -120 gives 30. Any
		// other azimuth becomes 270 minus itself, so 0 gives 270 and 90 gives 180.
		if ((-180 <= SensorHelper.accelerationValues[0])
				&& (SensorHelper.accelerationValues[0] <= -90)) {
			SensorHelper.accelerationValues[0] = Math
					.abs(SensorHelper.accelerationValues[0]) - 90;
		} else {
			SensorHelper.accelerationValues[0] = 270 - SensorHelper.accelerationValues[0];
		}

		// Pitch is negated, so 20 degrees is sent as -20.
		SensorHelper.accelerationValues[1] = -SensorHelper.accelerationValues[1];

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

		// The orientation script gets pitch, then roll, then the adjusted azimuth.
		SensorHelper.dispatchSensorScript(SensorHelper.orientationSupported,
				String.format(SensorHelper.orientationEventScript,
						Float.valueOf(SensorHelper.accelerationValues[1]),
						Float.valueOf(SensorHelper.accelerationValues[2]),
						Float.valueOf(SensorHelper.accelerationValues[0])));
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
