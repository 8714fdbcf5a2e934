package cn.com.qualezo.sdk.util;

import android.os.CountDownTimer;

/**
 * Countdown on the main thread with a tick each second: onTimerTick gets the milliseconds left and
 * the percentage of the time gone, onTimerFinish runs at the end.
 */
public abstract class BaseTimer {
	private final long millis;
	private CountDownTimer timer;

	public BaseTimer(long millis) {
		this.millis = millis;
	}

	public abstract void onTimerFinish();

	public abstract void onTimerTick(long millisLeft, int percent);

	public final synchronized void start() {
		cancel();
		timer = new CountDownTimer(millis, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				int percent = millis > 0 ? (int) ((millis - millisUntilFinished) * 100 / millis) : 100;
				onTimerTick(millisUntilFinished, percent);
			}

			@Override
			public void onFinish() {
				onTimerFinish();
			}
		};
		timer.start();
	}

	public final synchronized void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
