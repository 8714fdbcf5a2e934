/*
 * Treats the first value of each event as Celsius and sends it as Fahrenheit, Celsius and Kelvin
 * through the temperature script.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TemperatureListener implements SensorEventListener {
	
	@Override
	public final void onSensorChanged(SensorEvent event) {
		SensorHelper.lastTemperatureValue = event.values[0];
		// For 25 C this gives 25*9/5+32 = 77 F and 25+273.15 = 298.15 K; Kelvin is computed as a
		// double.
		final float f = SensorHelper.lastTemperatureValue * 9.0F / 5.0F + 32.0F;
		final float c = SensorHelper.lastTemperatureValue;
		final double k = c + 273.15;
		SensorHelper
				.dispatchSensorScript(
						SensorHelper.temperatureSupported,
						String.format(SensorHelper.temperatureEventScript,
								Float.valueOf(f), Float.valueOf(c),
								Double.valueOf(k)));
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
