/*
 * Stores the three values of each event in magneticValues, which RotationListener also reads for
 * its rotation matrix. It rates the length of that vector into four levels in sensorEventCount and
 * sends the level and the three values through the magnetic script.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeListener implements SensorEventListener {
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		synchronized (SensorHelper.environmentLock) {
			SensorHelper.magneticValues[0] = event.values[0];
			SensorHelper.magneticValues[1] = event.values[1];
			SensorHelper.magneticValues[2] = event.values[2];

			// The length is cut to an int. Values 30, 40, 0 give sqrt(2500) = 50, which is below
			// 150 and gives level 1.
			int magnitude = (int) Math
					.sqrt((SensorHelper.magneticValues[0]
							* SensorHelper.magneticValues[0]
							+ SensorHelper.magneticValues[1]
							* SensorHelper.magneticValues[1]
							+ SensorHelper.magneticValues[2]
							* SensorHelper.magneticValues[2]) * 1.0);

			// The cut points are 150, 300 and 500, so a length of 320 gives level 3.
			if (magnitude < 150) {
				SensorHelper.sensorEventCount = 1;
			} else if ((magnitude >= 150) && (magnitude < 300)) {
				SensorHelper.sensorEventCount = 2;
			} else if ((magnitude >= 300) && (magnitude < 500)) {
				SensorHelper.sensorEventCount = 3;
			} else if (magnitude >= 500) {
				SensorHelper.sensorEventCount = 4;
			}
		}

		SensorHelper.dispatchSensorScript(SensorHelper.magneticFieldSupported,
				String.format(SensorHelper.magneticEventScript,
						Integer.valueOf(SensorHelper.sensorEventCount),
						Float.valueOf(SensorHelper.magneticValues[0]),
						Float.valueOf(SensorHelper.magneticValues[1]),
						Float.valueOf(SensorHelper.magneticValues[2])));
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
