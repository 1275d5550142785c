/*
 * Application entry that builds an optional Guice injector, injects itself, sets up the shared
 * image loader and then asks the notification service to post to the push configuration URL.
 * BaseActivity and BaseFragment also call setupDependencies to inject their own fields, so every
 * injection goes through the one injector kept here.
 */
package com.jalsator.app;

import android.app.Application;

import com.zenritec.anything.R;
import com.zenritec.anything.services.NotificationService;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * BaseApplication
 */
public class BaseApplication extends Application {

    //------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------

    protected Injector m_injector;
    @Inject
    NotificationService m_notificationService;

    //------------------------------------------------------------------------------
    // Methods ~ Public
    //------------------------------------------------------------------------------

    public void setupDependencies(Object inInstance) {

        // Does nothing when there is no injector; getInjector is the hook that supplies one.
        if (m_injector != null)
            m_injector.injectMembers(inInstance);
    }

    //------------------------------------------------------------------------------
    // Application Lifecycle
    //------------------------------------------------------------------------------

    @Override
    public void onCreate() {

        super.onCreate();

        // The injector has to exist before setupDependencies(this), or the application's own
        // fields are not injected.
        m_injector = getInjector();
        setupDependencies(this);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // Images load below normal thread priority, with the newest request served first (LIFO).
        // Disk cache file names are MD5 hashes, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // ImageLoader is a singleton and needs this init before any view loads an image through
        // it.
        ImageLoader.getInstance().init(config);

        m_notificationService.postDataToBackend(getString(R.string.push_config_url));
    }

    protected Injector getInjector() {

        return null;
    }
}
