/*
 * Test screen that downloads a zip archive from the `jake_intro_url` resource and, on success,
 * unpacks it into a folder on external storage named after the URL's hash code. An empty
 * `UIWebView` is shown as the content at once, and nothing loads it afterwards. `viewWithInternal`
 * unpacks into app-private storage under the same hash-based name instead.
 */
package test.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.zenritec.anything.ui.content.standard.UIWebView;
import com.jalsator.app.BaseActivity;
import com.jalsator.utils.ZipUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class TestZipUtil extends BaseActivity
{
	
	//vars
	
	protected UIWebView m_uiContent;
	
	//utils
	
	protected void viewWithExternal(String url, byte[] data)
	{
		// `String.hashCode` can be negative, so a hash of -42 gives "/-42/"; the same URL always
		// maps to the same folder.
		String path = "/" + url.hashCode() + "/";
		
		ZipUtil.unzipToExternal(Environment.getExternalStorageDirectory().getAbsolutePath() + path, new ByteArrayInputStream(data));
	}
	
	protected void viewWithInternal(String url, byte[] data)
	{
		// The same hash-based name, without slashes, is used as the name of a private directory.
		String path = "" + url.hashCode();
		
		ZipUtil.unzipToInternal(this, path, new ByteArrayInputStream(data));
		
		// `getDir` creates the `app_`-prefixed directory if it is missing; the returned `File` is
		// not used.
		this.getDir(path, Context.MODE_PRIVATE);
	}
	
	//overrides

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//display test
	
		AsyncHttpClient client = new AsyncHttpClient();
		
		this.m_uiContent = new UIWebView(this);
		
		final String url = getString(com.zenritec.anything.R.string.jake_intro_url);
		
		// Only responses typed application/zip are accepted; the handler reports other content
		// types as failures.
		client.get(url, new BinaryHttpResponseHandler(new String[] { "application/zip" })
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
			{
				viewWithExternal(url, binaryData);
			}
			
			// Failures are ignored, so the screen stays blank.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) 
			{
				//do nothing now
			}
			
		});
			
		// Set before the download finishes, since the request callbacks run asynchronously.
		this.setContentView(this.m_uiContent);
	}
	
}
