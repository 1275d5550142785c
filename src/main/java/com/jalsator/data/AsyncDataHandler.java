/*
 * Tracks the state of one asynchronous operation and notifies subclasses through overridable
 * hooks. Each dispatch method first sets the public fields (data, processing, finished, succeeded,
 * progress) and only then calls its matching on-hook, so a hook sees the new state. A typical run
 * is dispatchStarted, any number of dispatchProgress calls, then dispatchSuccess or dispatchError,
 * with the AndFinished variants also calling onFinished afterwards. The hooks do nothing unless
 * overridden.
 */
package com.jalsator.data;

public abstract class AsyncDataHandler
{	
	public Object data = null;
	public boolean processing = false;
	public boolean finished = false;
	public boolean succeeded = false;
	public float progressValue;
	public float progressTotal;
	public String progressLabel;
	
	public void dispatchCancel()
	{
		this.data = null;
		this.finished = false;
		this.processing = false;
		this.succeeded = false;
		this.onCanceled();
	}
	
	public void dispatchError(final Throwable data)
	{
		// data holds either the result or the error, so succeeded is what tells them apart.
		this.data = data;
		this.processing = false;
		this.succeeded = false;
		this.finished = true; 
		this.onFailed(data);
	}
	
	public void dispatchErrorAndFinished(final Throwable data)
	{
		this.dispatchError(data); 
		this.onFinished(); 
	}
	
	public void dispatchProgress(final float value, final float total, final String label)
	{
		this.progressValue = value;
		this.progressTotal = total;
		this.progressLabel = label;
		this.onProgressChanged(value, total, label);
	}
	
	public void dispatchStarted()
	{		
		this.dispatchStarted(null);
	}
	
	public void dispatchStarted(final String label)
	{
		this.data = null;
		this.processing = true;
		this.succeeded = false;
		this.finished = false;
		this.onStarted();
	}
	
	public void dispatchSuccess(final Object data)
	{
		this.data = data;
		this.processing = false;
		this.succeeded = true;
		this.finished = true;
		this.onSucceeded(data);
	}
	
	public void dispatchSuccessAndFinished(final Object data)
	{
		this.dispatchSuccess(data);
		this.onFinished();	
	}
	
	public void reset()
	{
		data = null;
		processing = false;
		finished = false;
		succeeded = false;
	}
	
	
	//---------------------------------------
	// EVENTS
	//---------------------------------------
	
	public void onCanceled(){};
	
	public void onFailed(Throwable error){};
	
	public void onFinished(){};
	
	public void onProgressChanged(float value, float total, String label){};
	
	public void onStarted(){};
	
	public void onSucceeded(Object data){};

}
