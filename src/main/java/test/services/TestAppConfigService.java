/*
 * Test screen that wraps a new `AsyncHttpClient` in `AppConfigService` and asks it to load the
 * configuration from the `app_config_url` string resource. Its handler only defers to the base
 * `onFinished`, and no content view is set.
 */
package test.services;

import android.os.Bundle;

import com.zenritec.anything.config.AppConfigService;
import com.jalsator.app.BaseActivity;
import com.jalsator.data.AsyncDataHandler;
import com.loopj.android.http.AsyncHttpClient;

public class TestAppConfigService extends BaseActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AsyncHttpClient client = new AsyncHttpClient();
		AppConfigService service = new AppConfigService(client);
		
		service.load(this, getString(com.zenritec.anything.R.string.app_config_url), new AsyncDataHandler()
		{
			
			@Override
			public void onFinished()
			{
				super.onFinished();
			}
			
		});
	}
	
}
