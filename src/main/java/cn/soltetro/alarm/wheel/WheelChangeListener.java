package cn.soltetro.alarm.wheel;

/** Told when the wheel settles on another item. */
public interface WheelChangeListener {
	void onChanged(AbstractWheel wheel, int currentValue);
}
