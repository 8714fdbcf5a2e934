package cn.com.qualezo.sdk.ad.constant;

/**
 * Tracking events; the code is the event code ("et") under which the server lists an ad's or a
 * material's tracking URLs.
 */
public enum EventType {
	Show(1),
	Click(2),
	CustomClose(3),
	AutoClose(4),
	VideoStart(5),
	VastFirstQuartile(6),
	VastMidpoint(7),
	VastThirdQuartile(8),
	VastComplete(9),
	InAreaClick(10),
	OutAreaClick(11),
	AreaClickConfirm(12),
	AreaClickCancle(13),
	Expand(14),
	Resize(15),
	OpenVideo(16),
	CreatCalendar(17),
	StorePicture(18),
	Email(19),
	Sms(20),
	Call(21),
	Download_completed(22);

	private final Integer code;

	EventType(int code) {
		this.code = Integer.valueOf(code);
	}

	public final Integer getCode() {
		return this.code;
	}

	public final Integer getValue() {
		return this.code;
	}
}
