package cn.com.qualezo.sdk.model.entity;

/**
 * Where and when the user touched an ad: down and up points, "x,y" text and the time since show.
 */
public final class TouchInfo {
	private int downX;
	private int downY;
	private int upX;
	private int upY;
	private String position;
	private String duration;

	public final void setDownX(int downX) {
		this.downX = downX;
	}

	public final void setDownY(int downY) {
		this.downY = downY;
	}

	public final void setUpX(int upX) {
		this.upX = upX;
	}

	public final void setUpY(int upY) {
		this.upY = upY;
	}

	public final int getStartX() {
		return this.downX;
	}

	public final int getStartY() {
		return this.downY;
	}

	public final int getEndX() {
		return this.upX;
	}

	public final int getEndY() {
		return this.upY;
	}

	public final void setPosition(String position) {
		this.position = position;
	}

	public final void setTouchPoint(String position) {
		this.position = position;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	public final void setTouchTime(String duration) {
		this.duration = duration;
	}

}
