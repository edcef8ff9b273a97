/*
 * Holds one timer's configuration plus two pieces of runtime state. One is the Timer that NTimer
 * creates for the item; the other is start, which NTimer overwrites for types 8-10.
 */
package org.ralnebex.timer;

import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * 配置文件 timers/timer 的一项：doType 1-10 见 NTimer。
 */
public class NTimerItem {
	private String timerID;
	/**
	 * Selects the rule in NTimer.addTimer; a value outside 1-10 gets a timer but nothing
	 * scheduled.
	 */
	private int doType;
	private String timerPrave;
	private String classUrl;
	/**
	 * Initial delay in seconds, kept as text; parsed only for types 1-5 with no start.
	 */
	private String delayed;
	/**
	 * Null means scheduling counts from now.
	 */
	private Date start;
	private Timer ntimer;
	private List<Object> classPrave;

	public NTimerItem(String timerID, int doType, String timerPrave, String classUrl, String delayed, Date start) {
		this.timerID = timerID;
		this.doType = doType;
		this.timerPrave = timerPrave;
		this.classUrl = classUrl;
		this.delayed = delayed;
		this.start = start;
	}

	public String getTimerID() {
		return timerID;
	}

	public int getDoType() {
		return doType;
	}

	public String getTimerPrave() {
		return timerPrave;
	}

	public String getClassUrl() {
		return classUrl;
	}

	public String getDelayed() {
		return delayed;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Timer getNtimer() {
		return ntimer;
	}

	public void setNtimer(Timer ntimer) {
		this.ntimer = ntimer;
	}

	public List<Object> getClassPrave() {
		return classPrave;
	}

	public void setClassPrave(List<Object> classPrave) {
		this.classPrave = classPrave;
	}
}
