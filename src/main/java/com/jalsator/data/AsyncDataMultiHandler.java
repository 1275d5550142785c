/*
 * Fans one operation's lifecycle out to a group of child handlers. The inherited dispatch methods
 * set this handler's state and call its hooks, which are overridden here to copy data, succeeded
 * and finished onto every child and then call the child's matching hook. Children are visited from
 * the last added to the first. The cancel and progress hooks are not overridden, so they reach no
 * child. m_finished and m_succeeded are kept apart from the inherited finished and succeeded
 * fields.
 */
package com.jalsator.data;

import java.util.ArrayList;

public class AsyncDataMultiHandler extends AsyncDataHandler
{
	protected ArrayList<AsyncDataHandler> m_handlers;
	
	protected Boolean m_finished = false;
	protected Boolean m_succeeded = false;
	protected String m_response;
	
	public AsyncDataMultiHandler()
	{
		m_handlers = new ArrayList<AsyncDataHandler>();
	}
	
	//---------------------------------------
	// PUBLIC
	//---------------------------------------
	
	public void add(final AsyncDataHandler handler)
	{
		if (!m_handlers.contains(handler))
		{
			m_handlers.add(handler);
		}
	}
	
	public void remove(final AsyncDataHandler handler)
	{
		m_handlers.remove(handler);
	}
	
	//---------------------------------------
	// EVENT HANDLERS
	//---------------------------------------
	
	@Override
	public void onFailed(final Throwable error)
	{
        this.m_finished = true;
        int length = m_handlers.size();
        AsyncDataHandler handler;
        
        while (length > 0)
        {
        	handler = m_handlers.get(--length);
        	handler.data = error;
        	handler.succeeded = false;
        	handler.finished = true;
        	handler.onFailed(error);
    	}
	}
	
	@Override
	public void onFinished()
	{
        int length = m_handlers.size();
        
        // each handler is removed once it has been notified
        while (length > 0) 
        {
            // Finishing empties the group, so children must be added again before the next
            // operation.
            m_handlers.remove(--length).onFinished();
        }
	}
	
	@Override
	public void onStarted()
	{
		this.m_succeeded = false;
		this.m_finished = false;
		
        int length = m_handlers.size();
        AsyncDataHandler handler;
        
        while (length > 0) 
        {
        	handler = m_handlers.get(--length);
        	handler.data = null;
        	handler.succeeded = false;
        	handler.finished = false;
        	
            handler.onStarted();
        }	
	}
	
	@Override
	public void onSucceeded(final Object result)
	{
        this.m_finished = true;
        
        try 
        {
            this.m_succeeded = true;

            int length = m_handlers.size();
            AsyncDataHandler handler;
            
            while (length > 0)
            {
            	handler = m_handlers.get(--length);
            	handler.data = result;
            	handler.succeeded = true;
            	handler.finished = true;
            	handler.onSucceeded(result);
        	}
        }
		catch (Exception e) 
		{
			// If any child's success hook throws, every child, including those already told of
			// success, is then marked failed with that exception.
			this.onFailed(e);
		}
	}
}
