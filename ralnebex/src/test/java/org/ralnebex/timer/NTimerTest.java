/*
 * Checks that a timer item added from Concest.TIMER_ITEMS invokes a nested class method named by
 * its binary name only after a delay. It also checks the month, year and month-end date helpers,
 * and how addTimer and a task run move a monthly item's start.
 */
package org.ralnebex.timer;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.ralnebex.system.Concest;

public class NTimerTest {
	/**
	 * Job.tick counts this down, and each test replaces it before building its item.
	 */
	static CountDownLatch calls;

	public static class Job {
		public void tick() {
			calls.countDown();
		}
	}

	@Test
	public void secondsTimerCallsClassMethod() throws Exception {
		calls = new CountDownLatch(2);
		NTimerItem nt = new NTimerItem("t1", 1, "1", "org.ralnebex.timer.NTimerTest$Job.tick", "1", null);
		Concest.TIMER_ITEMS.add(nt);
		try {
			NTimer nTimer = NTimer.IniterNTimerItem();
			for (NTimerItem t : Concest.TIMER_ITEMS) {
				nTimer.addTimer(t);
			}
			Thread.sleep(500);
			// Half a second in, the count is still 2, so no call has run yet.
			assertEquals("not before Delayed", 2, calls.getCount());
			assertTrue(calls.await(4, TimeUnit.SECONDS));
		} finally {
			// Cancelling and removing keep the shared list and timer from leaking into other
			// tests.
			nt.getNtimer().cancel();
			Concest.TIMER_ITEMS.remove(nt);
		}
	}

	@Test
	public void monthYearMonthEndDates() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2024-02-29 08:00:00", f.format(NTimer.MonthToDate(f.parse("2024-02-10 12:00:00"), "31,08:00:00")));
		assertEquals("2023-12-25 09:30:00", f.format(NTimer.YearToDate(f.parse("2023-06-01 00:00:00"), "12-25,09:30:00")));
		// 2023 is not a leap year, so February ends on the 28th; the 2024 case above gives the
		// 29th.
		assertEquals("2023-02-28 23:00:00", f.format(NTimer.MonthMaxDay(f.parse("2023-02-05 01:00:00"), ",23:00:00")));
		// the 15th is already past in start's month: first run 2099-04-15, start left one month after
		calls = new CountDownLatch(1);
		NTimerItem nt = new NTimerItem("t8", 8, "15,08:00:00", "org.ralnebex.timer.NTimerTest$Job.tick", "3", f.parse("2099-03-20 10:00:00"));
		NTimer.IniterNTimerItem().addTimer(nt);
		assertEquals("2099-05-20 10:00:00", f.format(nt.getStart()));
		// a run calls the method and moves on one month on a new timer
		new NTimerTask(nt).run();
		nt.getNtimer().cancel();
		assertEquals(0, calls.getCount());
		assertEquals("2099-06-20 10:00:00", f.format(nt.getStart()));
	}
}
