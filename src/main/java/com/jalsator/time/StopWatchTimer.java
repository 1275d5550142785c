/*
 * Counts down a duration in milliseconds: a StopWatch measures elapsed time while an internal
 * Timer ticks every 250 ms. Each tick reaches onTimerUpdated through @Subscribe on the Timer's
 * Otto bus. That method forwards the tick to this object's own bus, where outside listeners
 * register. Once elapsed time reaches the duration, it resets both parts and posts
 * TimerCompletedEvent, so completion is seen only on a tick.
 */
package com.jalsator.time;

import com.jalsator.time.events.TimerCompletedEvent;
import com.jalsator.time.events.TimerUpdatedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class StopWatchTimer 
{
	protected long m_duration;
	protected Bus m_dispatcher;
	protected Timer m_timer;
	protected StopWatch m_watch;
	
	public StopWatchTimer(int duration)
	{
		m_duration = duration;
		m_dispatcher = new Bus();
		
		m_timer = new Timer(250);
		m_timer.registerListener(this);
		m_watch = new StopWatch();
	}
	
	public long getDuration()
	{
		return m_duration;
	}
	
	public void setDuration(long value)
	{
		m_duration = value;
	}
	
	public long getTimeRemaining() 
	{
		return Math.max(0, m_duration - m_watch.getTimeInMilliseconds());
	}
	
	public long getTimeElapsed()
	{
		return m_watch.getTimeInMilliseconds();
	}
	
	public void registerListener(Object listener)
	{
	    m_dispatcher.register(listener);
	}
	
	public void reset()
	{
		m_watch.reset();
		m_timer.reset();
	}
	
	public void start()
	{
		// A zero or negative duration completes at once, without starting the watch or the timer.
		if (m_duration <= 0)
		{
			m_dispatcher.post(new TimerCompletedEvent());
		}else{
			m_watch.start();
			m_timer.start();
		}
	}
	
	public void stop()
	{
		m_watch.stop();
		m_timer.stop();
	}
	
	public void unregisterListener(Object listener)
	{
	    m_dispatcher.unregister(listener);
	}
	
	@Subscribe
	public void onTimerUpdated(TimerUpdatedEvent e)
	{
	    m_dispatcher.post(e);
	    if (m_watch.getTimeInMilliseconds() >= m_duration)
	    {
	        m_watch.reset();
	        m_timer.reset();
	        m_dispatcher.post(new TimerCompletedEvent());   
	    }
	}
}
