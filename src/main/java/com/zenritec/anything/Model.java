/*
 * Holds the content feed state: a list of content items, the index of the current card, the intro
 * card, at most one inserted (shared) item, likes and document URLs, with most state persisted
 * through AppPrefs. The constructor restores the index from preferences and prepares the intro
 * card, but the item list starts empty until loadContentList appends a page fetched by
 * ContentListService. getCurrentContent returns the intro card until preferences mark it complete,
 * then the item at the index, first splicing in any pending shared item. advanceContent records
 * the card being left, moves the index or removes an inserted item, fetches more when few remain
 * and trims old items. The image of the previous card is kept as a PNG in the app's external
 * downloads directory.
 */
package com.zenritec.anything;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenritec.anything.config.AppConfig;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.data.ContentList;
import com.zenritec.anything.preferences.AppPrefs;
import com.zenritec.anything.preferences.LikesManager;
import com.zenritec.anything.services.ContentListService;
import com.zenritec.anything.services.ContentService;
import com.jalsator.data.AsyncDataHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Model
{
	protected static final String TAG = "Model";
	protected Boolean appStarted = false;
	protected ContentListService m_contentListService;
	protected ContentService m_contentService;
	/**
	 * Position of the current card in m_contentList.items; restored from and saved to preferences.
	 */
	protected Integer m_contentIndex = 0;
	protected Boolean m_configComplete = false;
	protected Boolean m_introComplete = false;
	protected float m_displayWidth;
	protected float m_displayHeight;
	protected Content m_introContent;
	protected String m_introLikeContentURL;
	protected String m_faqPath;
	protected String m_legalPath;
	protected String m_privacyPolicyPath;
	protected String m_termsOfUsePath;
	protected Boolean m_showingIntro = false;
	/**
	 * True while an inserted item sits at m_contentIndex; advancing then removes it instead of
	 * moving the index.
	 */
	protected Boolean m_showingInsertedContent = false;
	protected AppPrefs m_appPrefs;
	protected String deepLinkPath;
	protected String contentByIdPath;
	protected ContentList m_contentList;
	protected LikesManager m_likesManager;
	protected Context m_context;

	/**
	 * More content is fetched once five or fewer items remain after the current one: with 20
	 * items, index 15 triggers a load because 15 >= 20 - 5.
	 */
	private static final int kRELOAD_THRESHOLD = 5;
	/**
	 * Once the index passes 10, eight items are dropped from the front of the list.
	 */
	private static final int kMAX_OLD_ITEMS = 10;

	/**
	 * Pending item that the next getCurrentContent call splices in after the intro is complete.
	 */
	private Content m_sharedContent;

	public void setSharedContent(Content content)
	{
		m_sharedContent = content;
	}
	
	public void setDeepLinkPath(String deepLinkPath)
	{
		this.deepLinkPath = deepLinkPath;
		
	}

	public String getDeepLinkPath()
	{
		return deepLinkPath;
	}
	
	public String getContentByIdPath()
	{
		return contentByIdPath;
	}
	
	public void setContentByIdPath(String contentByIdPath)
	{
		this.contentByIdPath = contentByIdPath;
	}

	public Boolean getM_showingIntro()
	{
		return m_showingIntro;
	}

	public void setM_showingIntro(Boolean m_showingIntro)
	{
		this.m_showingIntro = m_showingIntro;
	}

	/**
	 * Creates the static content item for the intro card
	 */
	protected void createIntroContent()
	{
		Content introItem = new Content();

		introItem.contentID = "cfYAVDfCTebK"; // static
		introItem.actionWord = "STRETCH"; // static
		introItem.contentURL = m_context.getString(R.string.jake_intro_url);
		introItem.contentCardURL = m_context.getString(R.string.jake_intro_card_url);
		introItem.sponsorFlag = false; // static
		introItem.postLikeAD = false; // static
		introItem.adSlot = false; // static

		setIntroContent(introItem);

		// Only while the intro is unfinished is moveIntro asked about the intro URL; a false
		// result marks the intro complete so that getCurrentContent and advanceContent skip the
		// intro card.
		if (!getIntroContentComplete())
		{
			if (!m_contentService.moveIntro(introItem.contentURL))
				setIntroContentComplete();
		}
	}

	public void setAppConfig(AppConfig appConfig)
	{
		// Local string resources overwrite these four URLs on the caller's AppConfig before they
		// are copied in, so config values for them are replaced; both legalPath and
		// privacyPolicyPath take url_priv.
		appConfig.faqPath = m_context.getString(R.string.url_faq);
		appConfig.legalPath = m_context.getString(R.string.url_priv);
		appConfig.privacyPolicyPath = m_context.getString(R.string.url_priv);
		appConfig.termsOfUsePath = m_context.getString(R.string.url_tou);

		setDeepLinkPath(appConfig.deepLinkPath);
		setContentByIdPath(appConfig.contentByIdPath);

		setFaqPath(appConfig.faqPath);
		setLegalPath(appConfig.legalPath);
		setPrivacyPolicyPath(appConfig.privacyPolicyPath);
		setTermsOfUserPath(appConfig.termsOfUsePath);
		setIntroLikeContentURL(appConfig.introLikeContentURL);
	}

	public ArrayList<Content> getLikes()
	{
		return m_likesManager.getLikes();
	}

	public Content getPreviousContent()
	{
		return m_appPrefs.getPreviousContent();
	}

	public Content getCurrentContent()
	{
		// While the intro is unfinished the item list is not read at all, so this works before any
		// content has loaded.
		if (!getIntroContentComplete())
		{
			m_showingIntro = true;
			return m_introContent;
		}

		if(m_sharedContent != null)
		{
			// Inserting at the current index makes the shared item the one returned just below;
			// clearing it afterwards keeps it from being inserted again on the next call.
			insertContent(m_sharedContent);
			m_sharedContent = null;
		}

		// The list must already hold an item at m_contentIndex, so a load has to complete before
		// this point is reached.
		return m_contentList.items.get(m_contentIndex);
	}

	public ArrayList<Content> getContentList()
	{
		// Returns a clone so that adding or removing items in the result does not change the
		// model's list; the Content objects themselves are shared.
		return (ArrayList<Content>) m_contentList.items.clone();
	}

	public void setFaqPath(String value)
	{
		m_faqPath = value;
	}

	public String getFaqPath()
	{
		return m_faqPath;
	}

	public void setPrivacyPolicyPath(String value)
	{
		m_privacyPolicyPath = value;
	}

	public String getPrivacyPolicyPath()
	{
		return m_privacyPolicyPath;
	}

	public void setTermsOfUserPath(String value)
	{
		m_termsOfUsePath = value;
	}

	public String getTermsOfUsePath()
	{
		return m_termsOfUsePath;
	}

	public void setLegalPath(String value)
	{
		m_legalPath = value;
	}

	public String getLegalPath()
	{
		return m_legalPath;
	}

	public Boolean getAcceptedTerms()
	{
		return m_appPrefs.getAcceptedTerms();
	}

	public void setAcceptedTerms(boolean accepted)
	{
		m_appPrefs.setAcceptedTerms(accepted);
	}

	public String getActivityData(String key)
	{
		return m_appPrefs.getActivityData(key);
	}

	public void setActivityData(String key, String data)
	{
		m_appPrefs.setActivityData(key, data);
	}

	public void setConfigComplete(Boolean complete)
	{
		m_configComplete = complete;
	}

	public Context getContext()
	{
		return m_context;
	}

	public boolean getConfigComplete()
	{
		return m_configComplete ;
	}

	public void setIntroComplete(Boolean complete)
	{
		m_introComplete = complete;
	}

	public boolean getIntroComplete()
	{
		return m_introComplete ;
	}

	public float getDisplayWidth()
	{
		return m_displayWidth;
	}

	public void setDisplayWidth(float value)
	{
		m_displayWidth = value;
	}

	public float getDisplayHeight()
	{
		return m_displayHeight;
	}

	public void setDisplayHeight(float value)
	{
		m_displayHeight = value;
	}

	public void setIntroContent(Content content)
	{
		m_introContent = content;
	}

	public Content getIntroContent()
	{
		return m_introContent;
	}

	public void setIntroLikeContentURL(String url)
	{
		m_introLikeContentURL = url;
	}

	public String getIntroLikeContentURL()
	{
		return m_introLikeContentURL;
	}

	public Boolean getIntroContentComplete()
	{
		return m_appPrefs.getIntroContentComplete();
	}

	public Boolean getAppStarted()
	{
		return m_appPrefs.getAppStarted();
	}

	public void setAppStarted()
	{
		m_appPrefs.setAppStarted();
	}

	public void setIntroContentComplete()
	{
		m_appPrefs.setIntroContentComplete();
	}

	/**
	 * m_context is assigned before createIntroContent runs because that method reads string
	 * resources through it.
	 */
	public Model(Context context, ContentListService contentListService, ContentService contentService)
	{
		m_contentListService = contentListService;
		m_contentService = contentService;
		
		m_appPrefs = new AppPrefs(context);
		m_contentIndex = m_appPrefs.getContentIndex();
		m_contentList = new ContentList();
		m_likesManager = new LikesManager(context);
		m_context = context;

		createIntroContent();
	}

	public void setPreviousBitmap(Context context, Bitmap bitmap)
	{
		// The file from the previous call is deleted first, so at most one such bitmap is kept
		// through this method.
		deleteOldBitmap(context);

		// The millisecond timestamp gives each save a new name, such as previous_<millis>.png.
		String newPath = "previous_" + new Date().getTime() + ".png";

		// The name is stored before the write, so if writing fails the preference still names a
		// file that may not exist.
		m_appPrefs.setPreviousBitmapName(newPath);

		try
		{
			File outputDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			File outputFile = new File(outputDirectory, newPath);
			try (FileOutputStream os = new FileOutputStream(outputFile))
			{
				// PNG is lossless and Android ignores the quality argument for it;
				// try-with-resources closes the stream even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.PNG, 20, os);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void deleteOldBitmap(Context context)
	{
		String oldPath = m_appPrefs.getPreviousBitmapName();

		// No name is stored until setPreviousBitmap has run once, so there is nothing to delete.
		if(oldPath != null)
		{
			try
			{
				File outputDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				File oldFile = new File(outputDirectory, oldPath);

				if (oldFile.exists()) oldFile.delete();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getPreviousBitmapPath(Context context)
	{
		String result = null;
		// When no name is stored this is null, new File(dir, null) throws NullPointerException,
		// the catch absorbs it and null is returned.
		String storedFilename = m_appPrefs.getPreviousBitmapName();

		try
		{
			File outputDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			File outputFile = new File(outputDirectory, storedFilename);
			result = "file://" + outputFile.getPath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public void advanceContent(Context context, AsyncDataHandler handler)
	{
		// Leaving the intro deletes its stored content and records it as previous, but neither
		// moves the index nor marks the intro complete here.
		if (!m_appPrefs.getIntroContentComplete()) // intro card still active
		{
			m_contentService.deleteStoredContent(m_introContent.contentURL);
			m_showingIntro = false;
			m_appPrefs.setPreviousContent(m_introContent);
		}
		else if (m_showingInsertedContent)
		{
			// An inserted item is recorded and removed rather than skipped, so the next regular
			// item slides back into m_contentIndex.
			m_appPrefs.setPreviousContent(getCurrentContent());
			removeCurrentContent();

		}
		else
		{
			m_appPrefs.setPreviousContent(getCurrentContent());

			// The load check runs after the increment, so it measures items left past the new
			// current card.
			m_contentIndex++;

			checkRemainingContent(context, handler);

			// drop old items at the front of the list and shift the index to match
			if (m_contentIndex > kMAX_OLD_ITEMS)
			{
				// Example: the index reaches 11, eight removals bring it to 3, and the same item
				// is still current; the trimmed list is then persisted.
				for (int i = 0; i < 8; ++i)
				{
					m_contentList.items.remove(0);
					m_contentIndex--;
				}

				m_appPrefs.setContentList(m_contentList);
			}

			// The index is saved on every regular advance, so a restart resumes at this card.
			m_appPrefs.setContentIndex(m_contentIndex);
		}
	}

	protected void checkRemainingContent(Context context, AsyncDataHandler handler)
	{
		if (m_contentIndex >= (m_contentList.items.size() - kRELOAD_THRESHOLD))
			loadMoreContent(context, handler);
	}

	public Boolean isContentLiked(String url)
	{
		String hashKey;
		// The intro card's likes are stored under the hash of the intro like URL, so a like of
		// that URL counts for the intro card; this needs m_introLikeContentURL to have been set by
		// setAppConfig.
		if (url.equals(m_introContent.contentURL))
		{
			// concatenate to get the hash as a String
			hashKey = "" + m_introLikeContentURL.hashCode();
		}
		else
		{
			// Keys are the decimal text of String.hashCode of the URL.
			hashKey = "" + url.hashCode();
		}

		return m_likesManager.has(hashKey);
	}

	public void insertContent(Content item)
	{
		// Only one inserted item is kept: an earlier one still showing is removed before the new
		// one goes in.
		if(m_showingInsertedContent) removeCurrentContent();

		m_showingInsertedContent = true;

		// Adding at the index makes the new item current and pushes the former current item to
		// index + 1.
		m_contentList.items.add(m_contentIndex, item);
	}

	public void loadContentList(Context context, AsyncDataHandler handler)
	{
		loadMoreContent(context, handler);
	}

	public void removeCurrentContent()
	{
		// The int cast selects List.remove(int index); with the Integer field, remove(Object)
		// would be chosen instead.
		m_contentList.items.remove((int)m_contentIndex);
		m_showingInsertedContent = false;
		// Removal shrinks the list, so the load threshold is checked again, with no handler to
		// report the result.
		checkRemainingContent(m_context, null);
	}

	public void verifyLikes(ArrayList<String> list)
	{
		m_likesManager.verify(list);
	}

	protected void addContent(ContentList list)
	{
		m_contentList.items.addAll(list.items);
		// Only the incoming page is persisted here, not the whole accumulated list.
		m_appPrefs.setContentList(list);
	}

	protected void loadMoreContent(Context context, final AsyncDataHandler handler)
	{
		// The request is built from the playlist ID, offset and country stored in preferences, so
		// the stored offset decides which page comes back.
		m_contentListService.load(context, m_appPrefs.getPlaylistID(), m_appPrefs.getContentOffset(), m_appPrefs.getTagCountry(), new AsyncDataHandler()
		{
			@Override
			public void onFinished()
			{
				if(succeeded)
				{
					ContentList incomingList = (ContentList) data;
					Integer orgIndex = m_appPrefs.getContentOffset();

					Integer newIndex;

					// Same playlist: advance the offset; otherwise restart it from the new list's size.
					if (m_appPrefs.getPlaylistID().equals(incomingList.playlistID)) newIndex = orgIndex + incomingList.items.size();
					else newIndex = incomingList.items.size();

					m_appPrefs.setContentOffset(newIndex);

					addContent(incomingList);

					// The playlist ID is saved only after the comparison above, which needs the
					// old ID.
					m_appPrefs.setPlaylistID(incomingList.playlistID);

					// The caller receives no data and reads the new state through the model's
					// getters.
					if(handler != null) handler.dispatchSuccessAndFinished(null);
				}
				else
				{
					if(handler != null) handler.dispatchErrorAndFinished(null);
				}
			}

			@Override
			public void onFailed(Throwable cause)
			{
				// A transport failure is reported to the caller the same way as an unsuccessful
				// response.
				if(handler != null) handler.dispatchErrorAndFinished(null);
			}
		});
	}
}
