/*
 * Builds the app's object graph for Guice. One AsyncHttpClient is created and passed to every
 * network service, and each service, the SoundManager, the Model and the PermissionManager are
 * bound as single prebuilt instances, so each injection of a type gets that same object. The Model
 * is built from the same ContentListService and ContentService objects that are bound, so injected
 * services and the Model act on one shared state. configure() clears the stored Context at its
 * end, so a second call would hand null to every constructor that takes a Context.
 */
package com.zenritec.anything;

import android.content.Context;

import com.zenritec.anything.config.AppConfigService;
import com.zenritec.anything.services.ContentActionService;
import com.zenritec.anything.services.ContentListService;
import com.zenritec.anything.services.ContentService;
import com.zenritec.anything.services.ContentVerificationService;
import com.zenritec.anything.services.GetContentByIdService;
import com.zenritec.anything.services.InterfaceService;
import com.zenritec.anything.services.NotificationService;
import com.zenritec.anything.services.TrackSponsorService;
import com.zenritec.anything.sound.SoundManifest;
import com.jalsator.app.PermissionManager;
import com.jalsator.sound.SoundManager;
import com.google.inject.AbstractModule;
import com.loopj.android.http.AsyncHttpClient;

public class DependencyModule extends AbstractModule
{
	protected Context m_context;

	public DependencyModule(Context value)
	{
		super();
		m_context = value;
	}

	@Override
	protected void configure()
	{
		// Async HTTP client that allows circular redirects
		AsyncHttpClient client = new AsyncHttpClient();
		// Sets the parameter on the underlying Apache HttpClient so that a redirect chain that
		// returns to an already visited URL is followed rather than rejected as circular.
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

		bind(SoundManager.class).toInstance(new SoundManager(m_context, SoundManifest.LOOKUP));

		// These three are kept in locals because the same instances are both bound and, for the
		// list and content services, passed to the Model below.
		ContentListService contentListService = new ContentListService(client);
		ContentService contentService = new ContentService(m_context, client);
		NotificationService notificationService = new NotificationService(client, m_context);
		
		bind(AppConfigService.class).toInstance(new AppConfigService(client));
		bind(ContentListService.class).toInstance(contentListService);
		bind(NotificationService.class).toInstance(notificationService);
		bind(ContentService.class).toInstance(contentService);
		bind(ContentActionService.class).toInstance(new ContentActionService(client));
		bind(ContentVerificationService.class).toInstance(new ContentVerificationService(client));
		bind(InterfaceService.class).toInstance(new InterfaceService(client));
		bind(TrackSponsorService.class).toInstance(new TrackSponsorService(client));
		bind(GetContentByIdService.class).toInstance(new GetContentByIdService(client));
		
		bind(Model.class).toInstance(new Model(m_context, contentListService, contentService));
		
		bind(PermissionManager.class).toInstance(new PermissionManager());

		// Every constructor above has already received the Context, so the module drops its own
		// reference and no longer keeps it alive.
		m_context = null;
	}
}
