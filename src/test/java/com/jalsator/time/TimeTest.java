/*
 * Exercises the timing classes on Robolectric's main looper, whose clock moves only when idle()
 * advances it, so every elapsed time below is exact. Timer and StopWatchTimer post update and
 * completion events through Otto to a registered Ticks object, and the tests read its counters.
 * TimedCounter calls a handler, and TimeBlock is checked against fixed times and against the real
 * current time.
 */
package com.jalsator.time;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Subscribe;
import com.zenritec.anything.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** L4: timers, the stopwatch, the countdown, timed counts and daily time blocks. */
@RunWith(RobolectricTestRunner.class)
public class TimeTest
{
    /**
     * Subscriber passed to registerListener. It counts each update and completion event a timer
     * posts.
     */
    public static class Ticks
    {
        int updated, completed;
        @Subscribe public void onUpdated(TimerUpdatedEvent e) { updated++; }
        @Subscribe public void onCompleted(TimerCompletedEvent e) { completed++; }
    }

    /**
     * The backend stand-in: refused, the app's start-up push registration retries after sleeps
     * that move this test's clock. Another sandbox or process may hold its port already.
     */
    @BeforeClass
    public static void backend()
    {
        try
        {
            AppHost.backend();
        }
        catch (Exception portTaken)
        {
        }
    }

    private static void idle(long millis)
    {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void timerTicksThenCompletesAfterItsRepeatCount()
    {
        // 100 ms interval, 3 repeats. At 250 ms the ticks at 100 and 200 have run, giving two
        // updates. By 750 ms the third has fired, completion was posted once and the timer
        // stopped, with no further updates.
        Timer timer = new Timer(100, 3);
        Ticks ticks = new Ticks();
        timer.registerListener(ticks);
        timer.start();
        idle(250);
        assertEquals(2, ticks.updated);
        assertEquals(2, timer.getCurrentCount());
        idle(500);
        assertEquals(3, ticks.updated);
        assertEquals(1, ticks.completed);
        assertFalse(timer.getRunning());
    }

    @Test
    public void timerStopsResumesAndCompletesOnALowerCount()
    {
        Timer timer = new Timer(100);
        Ticks ticks = new Ticks();
        timer.registerListener(ticks);
        timer.start();
        // One tick has run at 100 ms. The 1000 ms idle while stopped must add none.
        idle(160);
        timer.stop();
        idle(1000);
        // The 60 ms already run count towards the next tick.
        timer.start();
        idle(40);
        assertEquals(2, ticks.updated);
        // Lowering the repeat count to the ticks already reached completes the timer at once and
        // resets its count to zero.
        timer.setRepeatCount(2);
        assertEquals(1, ticks.completed);
        assertEquals(0, timer.getCurrentCount());

        // Only the running stretches add up: 100 ms plus 30 ms gives 130, and the 50 ms while
        // stopped is left out.
        StopWatch watch = new StopWatch();
        watch.start();
        idle(100);
        watch.stop();
        idle(50);
        watch.start();
        idle(30);
        assertEquals(130, watch.getTimeInMilliseconds());
        watch.reset();
        assertEquals(0, watch.getTimeInMilliseconds());
    }

    @Test
    public void countdownForwardsTicksAndCompletes()
    {
        // 1000 ms countdown. After 600 ms, 600 have elapsed and 400 remain. By 1200 ms it has
        // posted four updates and one completion.
        StopWatchTimer countdown = new StopWatchTimer(1000);
        Ticks ticks = new Ticks();
        countdown.registerListener(ticks);
        countdown.start();
        idle(600);
        assertEquals(600, countdown.getTimeElapsed());
        assertEquals(400, countdown.getTimeRemaining());
        idle(600);
        assertEquals(4, ticks.updated);
        assertEquals(1, ticks.completed);

        // A zero-length countdown completes inside start() with no idling, so the shared Ticks
        // count rises to 2.
        StopWatchTimer none = new StopWatchTimer(0);
        none.registerListener(ticks);
        none.start();
        assertEquals(2, ticks.completed);
    }

    @Test
    public void timedCounterNeedsEachIncrementWithinTheThreshold()
    {
        int[] reached = {0};
        // The 400 ms pause after the first two increments exceeds the 350 ms threshold and resets
        // the run. The increments at 400 ms, 400 ms and 700 ms stay within it, reach 3 and fire
        // the handler once.
        TimedCounter counter = new TimedCounter(3, 350);
        counter.setHandler(() -> reached[0]++);
        counter.increment();
        counter.increment();
        idle(400);
        counter.increment();
        counter.increment();
        assertEquals(0, reached[0]);
        idle(300);
        counter.increment();
        assertEquals(1, reached[0]);
    }

    @Test
    public void timeBlockAcrossMidnightAndAroundNow()
    {
        // 22:00 to 02:00 crosses midnight, so the end falls on the next day, 4 hours after a start
        // with zero seconds and milliseconds. The start counts as inside the block, the end does
        // not, and a minute before the start is outside.
        TimeBlock night = new TimeBlock(new Time(22, 0), new Time(2, 0));
        Calendar start = night.getStart();
        assertEquals(0, start.get(Calendar.MILLISECOND) + start.get(Calendar.SECOND));
        assertEquals(4 * 3600000L, night.getEnd().getTimeInMillis() - start.getTimeInMillis());
        assertTrue(night.isWithin(start));
        assertFalse(night.isWithin(night.getEnd()));
        start.add(Calendar.MINUTE, -1);
        assertFalse(night.isWithin(start));

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE), second = now.get(Calendar.SECOND);
        // The block runs from an hour before now to an hour after, wrapped with % 24 so midnight
        // works: at 23:10:20 it runs 22:10 to 00:10. Because it starts on a whole minute, the
        // seconds since start are 3600 plus the current second. The 2-second delta allows for the
        // clock moving during the test.
        TimeBlock current = new TimeBlock(new Time((hour + 23) % 24, minute), new Time((hour + 1) % 24, minute));
        assertTrue(current.isWithin());
        assertEquals(0, current.getTimeUntilStart());
        assertEquals(3600 + second, current.getTimeSinceStart(), 2);
        assertEquals(3600 - second, current.getTimeUntilEnd(), 2);

        // A block two to four hours ahead starts in 7200 seconds less those already past the
        // minute, and none have elapsed since its start.
        TimeBlock later = new TimeBlock(new Time((hour + 2) % 24, minute), new Time((hour + 4) % 24, minute));
        assertFalse(later.isWithin());
        assertEquals(7200 - second, later.getTimeUntilStart(), 2);
        assertEquals(0, later.getTimeSinceStart());
    }
}
