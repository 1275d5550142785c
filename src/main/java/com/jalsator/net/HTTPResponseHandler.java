/*
 * Adapts an async-http request to an AsyncDataHandler, optionally decoding the body first.
 * handleMessage unpacks the library's messages itself: a success is wrapped in an HTTPResponse and
 * either delivered as raw bytes or turned into a String and handed to the IStringDecoder on a new
 * thread, whose result is posted back to the creating thread. handleResponse then records the
 * result in m_data, reports success or failure, and only afterwards calls onFinish, which forwards
 * finished to the data handler.
 */
package com.jalsator.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalsator.data.AsyncDataHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class HTTPResponseHandler extends AsyncHttpResponseHandler
{
	private static final String LOG_TAG = "HTTPResponseHandler";

	protected IStringDecoder m_decoder;
	/**
	 * Bound to the Looper of the thread that constructs this object; decoded results are posted
	 * through it so handleResponse runs there.
	 */
	protected Handler m_decoderCallback;
	protected AsyncDataHandler m_dataHandler;
	
	protected Object m_data;
	protected Boolean m_finished = false;
	protected Boolean m_succeeded = false;
	
	public HTTPResponseHandler() 
	{
		m_decoderCallback = new Handler();
	}
	
	public HTTPResponseHandler(final AsyncDataHandler handler)
	{
		this();
		m_dataHandler = handler;
	}
	
	public HTTPResponseHandler(final IStringDecoder decoder)
	{
		this();
		m_decoder = decoder;
	}
	
	public HTTPResponseHandler(final AsyncDataHandler handler, final IStringDecoder decoder)
	{
		this(handler);
		m_decoder = decoder;
	}
	
	//---------------------------------------
	// PROPERTIES
	//---------------------------------------
	
	public Object data()
	{
		return m_data;
	}
	
	public Boolean finished()
	{
		return m_finished;
	}
	
	public Boolean succeeded()
	{
		return m_succeeded;
	}
	
	public AsyncDataHandler getDataHandler()
	{
		return m_dataHandler;
	}
	
	public void setDataHandler(final AsyncDataHandler value)
	{
		m_dataHandler = value;
	}
	
	public IStringDecoder getDecoder()
	{
		return m_decoder;
	}

	public void setDecoder(final IStringDecoder value)
	{
		m_decoder = value;
	}
	
	//---------------------------------------
	// PUBLIC
	//---------------------------------------
	
	public void startProcessing()
	{
		if (m_dataHandler != null)
		{
			m_dataHandler.processing = true;
		}
	}

	//---------------------------------------
	// OVERRIDES
	//---------------------------------------
	
	@Override
	public void onCancel()
	{
		Log.d(LOG_TAG, "Request got cancelled");
		if (m_dataHandler != null)
		{
			m_dataHandler.dispatchCancel();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		// onFailed is called directly rather than through dispatchError, so the data handler's
		// data, processing and succeeded fields keep their previous values.
		if (m_dataHandler != null)
		{
			m_dataHandler.finished = true;
			m_dataHandler.onFailed(error);
		}
	}

	@Override
	public void onFinish()
	{
		m_finished = true;
		if (m_dataHandler != null)
		{
			m_dataHandler.finished = true;
			m_dataHandler.onFinished();
		}
	}
	
	@Override
	public void onProgress(int bytesWritten, int totalSize)
	{
		if (m_dataHandler != null)
		{
			m_dataHandler.onProgressChanged(bytesWritten, totalSize, null);
		}
	}

	@Override
	public void onStart()
	{
		// The local data and flags are reset only when a data handler is attached.
		if (m_dataHandler != null)
		{
			m_data = null;
			m_finished = false;
			m_succeeded = false;
			m_dataHandler.dispatchStarted();
		}
	}

	/**
	 * handleMessage never calls this overload; successes reach the data handler through
	 * handleSuccessMessage and onSuccess(Object).
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
	{
		//leave this void
	}
	
	public void onSuccess(Object data)
	{
		if (m_dataHandler != null)
		{
			m_dataHandler.dispatchSuccess(data);
		}
	}
	
	protected void handleFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		// Failure is reported before finish, the same order handleResponse uses.
		m_finished = true;
		m_data = error;
		this.onFailure(statusCode, headers, responseBody, error);
		this.onFinish();
	}
	
	@Override
	protected void handleMessage(final Message message)
	{
		Object[] response;
		
		switch (message.what)
		{
			case SUCCESS_MESSAGE:
				response = (Object[])message.obj;
				// Each message carries an Object array; too few elements are logged and the
				// message is otherwise ignored.
				if (response != null && response.length >= 3)
				{
					//handle success message
					this.handleSuccessMessage(new HTTPResponse((Integer)response[0], (Header[])response[1], (byte[])response[2]));
				} 
				else 
				{
					Log.e(LOG_TAG, "SUCCESS_MESSAGE didn't got enough params");
				}
				break;
			
			case FAILURE_MESSAGE:
				response = (Object[])message.obj;
				if (response != null && response.length >= 4)
				{
					//handle failure message
					this.handleFailureMessage((Integer)response[0], (Header[])response[1], (byte[])response[2], (Throwable)response[3]);
				} 
				else 
				{
					Log.e(LOG_TAG, "FAILURE_MESSAGE didn't got enough params");
				}
				break;
			
			case START_MESSAGE:
				onStart();
				break;
			
			case RETRY_MESSAGE:
				response = (Object[])message.obj;
				// A retry needs exactly one element, which is passed to onRetry.
				if (response != null && response.length == 1)
				{
					//handle retry message
					this.onRetry((Integer)response[0]);
				} 
				else 
				{
					Log.e(LOG_TAG, "RETRY_MESSAGE didn't get enough params");
				}
				break;
			
			// Finish is ignored here because handleResponse and handleFailureMessage raise it
			// themselves, so with a decoder it comes only after the background decode completes.
			case FINISH_MESSAGE:
				break;
			
			case PROGRESS_MESSAGE:
				response = (Object[])message.obj;
				if (response != null && response.length >= 2)
				{
					try 
					{
						this.onProgress((Integer)response[0], (Integer)response[1]);
					} 
					catch (Throwable t)
					{
						Log.e(LOG_TAG, "custom onProgress contains an error", t);
					}
				}
				else 
				{
					Log.e(LOG_TAG, "PROGRESS_MESSAGE didn't got enough params");
				}
				break;
			
			case CANCEL_MESSAGE:
				onCancel();
				break;
		}
		
	}
	
	protected void handleResponse(final HTTPResponse response, final Object data)
	{
		m_data = data;
		m_finished = true;
		
		// A Throwable thrown by the decoder arrives here as data and is reported as a failure with
		// the response's original status; any Throwable a decoder returns is treated the same way.
		if (data instanceof Throwable)
		{
			this.onFailure(response.status, response.headers, response.data, (Throwable)data);
		}
		else
		{
			m_succeeded = true;
			this.onSuccess(data);
		}
		
		this.onFinish();
	}
	
	protected void handleSuccessMessage(final HTTPResponse response)
	{
		try 
		{
			if (m_decoder != null)
			{
				// The body is turned into a String with the library's charset on this thread; a
				// null body reaches the decoder as null, and each response gets its own thread.
				String data = response.data == null ? null : new String(response.data, getCharset());
				new Thread(new DecoderRunnable(m_decoder, response, data)).start();
			}
			else 
			{
				this.handleResponse(response, response.data);
			}
		} 
		catch (UnsupportedEncodingException e)  
		{
			Log.e(LOG_TAG, e.toString());
            this.onFailure(response.status, response.headers, response.data, e);
		}
	}
	
	//---------------------------------------
	// INNER CLASSES
	//---------------------------------------
	
	protected class DecoderRunnable implements Runnable
	{
		protected IStringDecoder m_decoder;
		protected HTTPResponse m_response;
		protected String m_responseString;
		
		public DecoderRunnable(final IStringDecoder decoder, final HTTPResponse response, final String responseString)
		{
			m_decoder = decoder;
			m_response = response;
			m_responseString = responseString;
		}
		
		@Override
		public void run() 
		{
			Object data;
			try
			{
				data = m_decoder.decode(m_responseString);
			}
			catch (Throwable t)
			{
				// Catching Throwable turns any decoder error into a result, so the posted callback
				// always runs.
				data = t;
			}
			m_decoderCallback.post(new DecoderResponseRunnable(m_response, data));
		}
	}
	
	protected class DecoderResponseRunnable implements Runnable
	{
		protected Object m_data;
		protected HTTPResponse m_response;
		
		public DecoderResponseRunnable(final HTTPResponse response, final Object data)
		{
			m_data = data;
			m_response = response;
		}

		@Override
		public void run() 
		{
			handleResponse(m_response, m_data);
		}	
	}
	
}
