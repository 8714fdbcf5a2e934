/*
 * Reduces each proximity reading to 1 or 0 and sends that number through the proximity script
 * while holding SensorHelper.proximityLock.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximityListener implements SensorEventListener {
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		synchronized (SensorHelper.proximityLock) {
			SensorHelper.lastProximityValue = event.values[0];

			// A reading of 3.0 or less gives 1 and anything larger gives 0, so 0.0 gives 1 and 5.0
			// gives 0. The raw value is stored but not sent.
			if (SensorHelper.lastProximityValue <= 3.0) {
				SensorHelper.sensorAccuracy = 1;
			} else {
				SensorHelper.sensorAccuracy = 0;
			}

			SensorHelper
					.dispatchSensorScript(
							SensorHelper.proximitySupported,
							String.format(SensorHelper.proximityEventScript,
									Integer.valueOf(SensorHelper.sensorAccuracy)));
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
