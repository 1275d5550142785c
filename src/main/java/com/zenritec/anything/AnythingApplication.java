package com.zenritec.anything;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.jalsator.app.BaseApplication;
import com.jalsator.text.FontRegistry;

/**
 * The app: builds the injector over DependencyModule and registers the fonts the screens use.
 */
public class AnythingApplication extends BaseApplication
{
	@Override
	public void onCreate()
	{
		FontRegistry.register(this, getString(R.string.font_AVENIR_NEXT_ROUNDED_STD_MED), getString(R.string.fontpath_AVENIR_NEXT_ROUNDED_STD_MED));
		FontRegistry.register(this, getString(R.string.font_CN), getString(R.string.fontpath_CN));
		super.onCreate();
	}

	@Override
	protected Injector getInjector()
	{
		return Guice.createInjector(new DependencyModule(this));
	}
}
