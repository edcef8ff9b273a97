/*
 * Turns each NTimerItem into a daemon java.util.Timer running an NTimerTask, with the first run
 * and the period taken from doType and timerPrave. Types 1-5 and 6-7 use fixed periods. Types 8-10
 * use a 28-day period and store in the item's start a date one month, or one year, past the first
 * run. The static date helpers use the default time zone and read the time of day after the last
 * comma.
 */
package org.ralnebex.timer;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * 计时器：按配置 timers/timer 为每一项建一个守护 Timer，运行 NTimerTask。
 * doType（TimerPrave）：1-5 每 n 秒/分/时/天/周（"n"）；6 每天（"HH:mm:ss"）；
 * 7 每周（"d,HH:mm:ss"，d 1=周一…7=周日）；8 每月（"d,HH:mm:ss"，d 超过月底取月底）；
 * 9 每年（"MM-dd,HH:mm:ss"）；10 每月最后一天（",HH:mm:ss"，逗号前的内容不用）。
 */
public class NTimer {
	public static final long TIMER_DAY = 24L * 60 * 60 * 1000;

	public static NTimer IniterNTimerItem() {
		return new NTimer();
	}

	public void addTimer(NTimerItem nt) {
		// Daemon timers do not keep the JVM alive; each timer is also stored on its item.
		Timer timer = new Timer(true);
		nt.setNtimer(timer);
		Date now = new Date();
		// 开始时间已过或未设时从现在算，不补跑过去的次数
		Date base = nt.getStart() == null || nt.getStart().before(now) ? now : nt.getStart();
		int type = nt.getDoType();
		if (type >= 1 && type <= 5) {
			// Milliseconds per second, minute, hour, day and week, indexed by doType-1.
			long[] units = { 1000L, 60000L, 3600000L, TIMER_DAY, TIMER_DAY * 7 };
			long period = Long.parseLong(nt.getTimerPrave().trim()) * units[type - 1];
			if (nt.getStart() == null) {
				// With no start time, the first run waits the given number of seconds in delayed.
				timer.schedule(new NTimerTask(nt), Long.parseLong(nt.getDelayed().trim()) * 1000L, period);
				return;
			}
			long first = nt.getStart().getTime();
			if (first < now.getTime()) {
				// Rounds up to the first whole period at or after now: start 10:00, period 15 min,
				// now 10:20 gives 10:00+2*15 = 10:30.
				first += ((now.getTime() - first + period - 1) / period) * period;
			}
			timer.schedule(new NTimerTask(nt), new Date(first), period);
		} else if (type == 6 || type == 7) {
			String prave = nt.getTimerPrave().trim();
			Calendar c = Calendar.getInstance();
			c.setTime(atTime(base, prave));
			if (type == 7) {
				int d = Integer.parseInt(prave.substring(0, prave.indexOf(",")).trim());
				// Maps d (1=Monday to 7=Sunday) to Calendar's numbering (1=Sunday): 7%7+1 = 1 for
				// Sunday, 1%7+1 = 2 for Monday.
				c.set(Calendar.DAY_OF_WEEK, d % 7 + 1);
			}
			Date first = c.getTime();
			// If this day's slot has passed, moves on a day (type 6) or a week (type 7).
			if (first.before(base)) {
				first = AddDate(first, Calendar.DAY_OF_MONTH, type == 6 ? 1 : 7);
			}
			timer.schedule(new NTimerTask(nt), first, type == 6 ? TIMER_DAY : TIMER_DAY * 7);
		} else if (type >= 8 && type <= 10) {
			int field = type == 9 ? Calendar.YEAR : Calendar.MONTH;
			Date first = nextDate(type, base, nt.getTimerPrave());
			// The slot in base's month has passed. For example, type 8 "5,08:00:00" with base
			// March 10 gives March 5, which is too early, so base becomes April 10 and first
			// becomes April 5 08:00.
			if (first.before(base)) {
				base = AddDate(base, field, 1);
				first = nextDate(type, base, nt.getTimerPrave());
			}
			// NTimerTask 每次运行时由 start 算下一次，所以 start 留在首次运行之后一个周期
			nt.setStart(AddDate(base, field, 1));
			timer.schedule(new NTimerTask(nt), first, TIMER_DAY * 28);
		}
	}

	private static Date nextDate(int type, Date start, String prave) {
		if (type == 8) return MonthToDate(start, prave);
		if (type == 9) return YearToDate(start, prave);
		return MonthMaxDay(start, prave);
	}

	public static Date AddDate(Date date, int calendarField, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(calendarField, n);
		return c.getTime();
	}

	/** start 所在月的第 d 天（"d,HH:mm:ss"） */
	public static Date MonthToDate(Date start, String prave) {
		Calendar c = Calendar.getInstance();
		c.setTime(atTime(start, prave));
		int d = Integer.parseInt(prave.substring(0, prave.indexOf(",")).trim());
		// Clamps to the month's length: d=31 in April gives the 30th.
		c.set(Calendar.DAY_OF_MONTH, Math.min(d, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return c.getTime();
	}

	/** start 所在年的 MM-dd（"MM-dd,HH:mm:ss"） */
	public static Date YearToDate(Date start, String prave) {
		Calendar c = Calendar.getInstance();
		c.setTime(atTime(start, prave));
		String[] md = prave.substring(0, prave.indexOf(",")).trim().split("-");
		// Setting day 1 before the month stops a day such as the 31st from rolling into the next
		// month; "02-29" in a non-leap year then clamps to the 28th.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, Integer.parseInt(md[0].trim()) - 1);
		c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(md[1].trim()), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return c.getTime();
	}

	/** start 所在月的最后一天 */
	public static Date MonthMaxDay(Date start, String prave) {
		Calendar c = Calendar.getInstance();
		c.setTime(atTime(start, prave));
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/** date 当天，时间取 prave 最后一个逗号后的 HH:mm:ss */
	private static Date atTime(Date date, String prave) {
		// Uses the text after the last comma, so "3,08:30:00" and ",08:30:00" both give 08:30:00;
		// all three fields must be present.
		String[] t = prave.substring(prave.lastIndexOf(",") + 1).trim().split(":");
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(t[0].trim()));
		c.set(Calendar.MINUTE, Integer.parseInt(t[1].trim()));
		c.set(Calendar.SECOND, Integer.parseInt(t[2].trim()));
		// Zeroing milliseconds puts computed times exactly on the second.
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
