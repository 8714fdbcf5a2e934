/*
 * Stores the first value of each pressure event in SensorHelper.lastPressureValue and sends it at
 * once through the pressure script, with the pressureSupported flag passed alongside.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class PressureListener implements SensorEventListener {
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		SensorHelper.lastPressureValue = event.values[0];
		SensorHelper.dispatchSensorScript(
				SensorHelper.pressureSupported,
				String.format(SensorHelper.pressureEventScript,
						Float.valueOf(SensorHelper.lastPressureValue)));
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
