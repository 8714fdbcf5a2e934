/*
 * Puts each light reading into one of four bands and sends the band with the raw reading through
 * the light script. It holds SensorHelper.orientationLock so the stored value, the band and the
 * send stay together.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class LightLevelListener implements SensorEventListener {
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		synchronized (SensorHelper.orientationLock) {
			SensorHelper.lastLightValue = event.values[0];

			// The bands are half-open: below 100 gives 1, 100 up to 400 gives 2, 400 up to 10000
			// gives 3, and 10000 or more gives 4, so 250 gives 2. A NaN reading matches no branch
			// and keeps the previous band.
			if (SensorHelper.lastLightValue < 100) {
				SensorHelper.lastProximityState = 1;
			} else if ((SensorHelper.lastLightValue >= 100)
					&& (SensorHelper.lastLightValue < 400)) {
				SensorHelper.lastProximityState = 2;
			} else if ((SensorHelper.lastLightValue >= 400)
					&& (SensorHelper.lastLightValue < 10000)) {
				SensorHelper.lastProximityState = 3;
			} else if (SensorHelper.lastLightValue >= 10000) {
				SensorHelper.lastProximityState = 4;
			}

			// The band is formatted as an integer before the float reading.
			SensorHelper.dispatchSensorScript(
					SensorHelper.lightSupported,
					String.format(SensorHelper.lightEventScript,
							Integer.valueOf(SensorHelper.lastProximityState),
							Float.valueOf(SensorHelper.lastLightValue)));
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
