package com.jalsator.time;

import android.os.SystemClock;

/**
 * Pausable elapsed-time meter on SystemClock.uptimeMillis, the clock Handler.postDelayed uses.
 * start resumes and keeps the time already held, stop adds the running span to it (a second stop
 * does nothing), and reset zeroes it and leaves the watch stopped.
 */
public class StopWatch
{
    protected long m_elapsed;
    protected long m_startTime;
    protected boolean m_running;

    public void start()
    {
        if (m_running) return;
        m_startTime = SystemClock.uptimeMillis();
        m_running = true;
    }

    public void stop()
    {
        if (!m_running) return;
        m_elapsed += SystemClock.uptimeMillis() - m_startTime;
        m_running = false;
    }

    public void reset()
    {
        m_elapsed = 0;
        m_running = false;
    }

    public long getTimeInMilliseconds()
    {
        return m_running ? m_elapsed + SystemClock.uptimeMillis() - m_startTime : m_elapsed;
    }
}
