/*
 * Detects a run of rapid calls to increment, such as taps. Each call restarts a one-shot Timer,
 * and if that timer completes before the next call, onTapTimer zeroes the count. Reaching
 * totalCount calls the handler, if one is set, and zeroes the count without restarting the timer.
 */
package com.jalsator.time;

import com.jalsator.time.events.TimerCompletedEvent;
import com.squareup.otto.Subscribe;

public class TimedCounter 
{
    protected int m_count = 0;
    protected TimedCounterHandler m_handler;
    protected Timer m_timer;
    protected int m_totalCount;
    
    public TimedCounter(int totalCount)
    {
        // The default gap allowed between calls is 350 ms; TimedCounter(3) fires after three
        // calls, each within 350 ms of the last.
        this(totalCount, 350);
    }
    
    public TimedCounter(int totalCount, long timeThreshold)
    {
        m_timer = new Timer(timeThreshold, 1);
        m_timer.registerListener(this);
        m_totalCount = totalCount;
    }
    
    public void setHandler(TimedCounterHandler value)
    {
        m_handler = value;
    }
    
    public void increment()
    {
        m_count++;
        
        m_timer.reset();
        
        if (m_count == m_totalCount)
        {
            if (m_handler != null) m_handler.onTimedCountReached();
            m_count = 0;
        }else{
            m_timer.start();   
        }
    }
    
    public void stop()
    {
        m_timer.reset();   
    }

    // Event Handler
    
    @Subscribe
    public void onTapTimer(TimerCompletedEvent e)
    {
        m_count = 0;
    }
    
    // Callback Interface
    
    public interface TimedCounterHandler
    {
        public void onTimedCountReached();
    }
}
