package com.chinamobile.cloudapp.cloud.video.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Plain serializable record of one scheduled programme: its name, start and end times, ranking and
 * a sequence label, plus a selection flag. fastjson fills the annotated fields from capitalised
 * JSON keys, and the string fields change only through their setters.
 */
public class LiveProgramData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * fastjson maps the keys EndTime, PlayName and StartTime onto these private fields; ranking
	 * and sequence carry no annotation and keep their plain names.
	 */
	@JSONField(name = "EndTime")
	private String endTime;
	@JSONField(name = "PlayName")
	private String playName;
	private String ranking;
	@JSONField(name = "StartTime")
	private String startTime;
	/**
	 * Public flag with no accessor; nothing here sets it, so it starts false.
	 */
	public boolean isSelect;

	private String sequence; // 加序号

	/**
	 * @param sequence
	 *            the sequence to set
	 */

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * @return the sequence
	 */
	public String getSequence() {
		return sequence;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getRanking() {
		return this.ranking;
	}

	public void setPlayName(String playName) {
		this.playName = playName;
	}

	public String getPlayName() {
		return this.playName;
	}

}
