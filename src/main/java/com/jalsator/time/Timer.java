/*
 * Posts TimerUpdatedEvent on its own Otto bus each time m_delay milliseconds have passed on its
 * StopWatch, scheduling the checks through an Android Handler bound to the thread that created it.
 * After m_repeatCount ticks it resets and posts TimerCompletedEvent; a repeat count of zero keeps
 * it ticking until stopped. start, stop and reset share m_running, which decides whether check
 * schedules itself again.
 */
package com.jalsator.time;

import android.os.Handler;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Bus;

public class Timer 
{
    protected long m_delay;
    protected Bus m_eventDispatcher;
    protected int m_repeatCount;
    protected Handler m_thread;
    protected Runnable m_runnable;
    
    protected int m_currentCt = 0;
    protected boolean m_running;
    protected StopWatch m_stopWatch;
    
    public Timer(int delay)
    {
        this(delay, 0);
    }
    
    public Timer(long delay, int repeatCount)
    {
        m_eventDispatcher = new Bus();
        
        m_delay = delay;
        m_repeatCount = repeatCount;
        m_running = false;
        m_runnable = new Runnable() {
            public void run() {
                check();
            }
        };
        
        m_stopWatch = new StopWatch();
        m_thread = new Handler();
    }
    
    public int getCurrentCount()
    {
        return m_currentCt;
    }
    
    public long getDelay()
    {
        return m_delay;
    }
    
    public void setDelay(long value)
    {
        if (value != m_delay)
        {
            m_delay = value; 
            // Calls start even if the timer was stopped, so changing the delay also starts it.
            start();
        }
    }
    
    public int getRepeatCount()
    {
        return m_repeatCount;
    }
    
    public void setRepeatCount(int value)
    {
        if (value != m_repeatCount)
        {
            m_repeatCount = value;
            // Setting the count at or below the ticks already counted completes the timer at once.
            checkCompleted();
        }
    }
    
    public boolean getRunning()
    {
        return m_running;
    }
    
    public void reset()
    {
        stop();
        m_stopWatch.reset();
        m_currentCt = 0;   
    }
    
    public void registerListener(Object listener)
    {
        m_eventDispatcher.register(listener);
    }
     
    public void start()
    {
        stop();
        
        m_running = true;
        m_stopWatch.start();
        
        // Waits for what remains of the delay on the stopwatch, at least 1 ms.
        m_thread.postDelayed(m_runnable, Math.max(1, m_delay - m_stopWatch.getTimeInMilliseconds()));
    }
    
    public void stop()
    {
        m_stopWatch.stop();
        
        // Passing null removes all pending callbacks and messages on m_thread.
        if (m_running) m_thread.removeCallbacksAndMessages(null);
        
        m_running = false;
    }

    public void unregisterListener(Object listener)
    {
        m_eventDispatcher.unregister(listener);
    }
    
    // helper methods
    
    protected void check()
    {
        if (m_stopWatch.getTimeInMilliseconds() >= m_delay)
        {
            m_currentCt ++;
            m_stopWatch.reset();
            m_stopWatch.start();
            m_eventDispatcher.post(new TimerUpdatedEvent());
            
            checkCompleted();
        }
        
        // checkCompleted may have reset the timer and cleared m_running, so no further check is
        // scheduled after completion.
        if (m_running) m_thread.postDelayed(m_runnable, m_delay);
    }
    
    protected void checkCompleted()
    {
        if (m_repeatCount != 0 && m_currentCt >= m_repeatCount)
        {
            // Resetting before posting means a listener that restarts the timer begins from a zero
            // count.
            reset();
            m_eventDispatcher.post(new TimerCompletedEvent());
        }  
    }
}
