/*
 * Fetches zipped content by URL, saves it as a zip in the app's external downloads folder and
 * unpacks it into a per-URL folder, reporting each outcome to an AsyncDataHandler. Every file and
 * folder name comes from the URL's hashCode. As a result, the same URL always maps to the same zip
 * and folder, and two URLs with equal hash codes share them. load chains the download
 * (getBinaryContent), the disk write (writeZipToDisk) and the unzip (unzipContent); preload runs
 * only the first two. Disk writes and unzipping run on new threads and send their result back
 * through a Handler bound to the thread that started the step.
 */
package com.zenritec.anything.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.zenritec.anything.R;
import com.zenritec.anything.events.EventManager;
import com.jalsator.data.AsyncDataHandler;
import com.jalsator.logging.Log;
import com.jalsator.utils.FileUtil;
import com.jalsator.utils.ZipUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class ContentService
{
    protected AsyncHttpClient m_client;
    protected Context m_context;

    public ContentService(Context p_context, AsyncHttpClient p_client)
    {
        this.m_client = p_client;
        this.m_context = p_context;

        EventManager.bus.register(this);
    }

    /**
     * Builds the folder that content is unzipped into, always ending in a slash; for a URL whose
     * hashCode is 12345 this is <downloads dir>/CNAnything/12345/, and negative hash codes keep
     * their minus sign.
     */
    public static String getStoredContentPath(Context p_context, String p_url)
    {
        File l_dir = p_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File l_path = new File(l_dir, "/CNAnything/" + p_url.hashCode());

        return l_path.getPath() + "/";
    }

    /**
     * Gives the zip path for a URL directly inside the downloads dir, e.g. 12345.zip. moveIntro,
     * preload and writeZipToDisk build this same path inline, so all four must stay in step if the
     * naming changes.
     */
    public File getZipFile(String p_url)
    {
        File l_dir = this.m_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return new File(l_dir, p_url.hashCode() + ".zip");
    }

    /**
     * Deletes stored content
     *
     * @param p_url URL to attempt to delete
     */
    public void deleteStoredContent(String p_url)
    {
        // Deletes the unzipped directory
        String l_path = ContentService.getStoredContentPath(this.m_context, p_url);
        // The unpacked folder is removed first and the zip after it, so a later preload finds
        // nothing and downloads again.
        FileUtil.recursiveDelete(l_path);

        // Deletes the zip file
        File l_zip = this.getZipFile(p_url);
        if(l_zip.exists())
        {
            l_zip.delete();
        }
    }

    /**
     * Load specific content and unzip
     *
     * @param p_URL URL string
     * @param p_handler Async data handler
     */
    public void load(final String p_URL, final AsyncDataHandler p_handler)
    {
        // No existence check is made here, unlike preload, so any non-intro URL is fetched again
        // and its zip overwritten before unzipping.
        final File l_zip = this.getZipFile(p_URL);

        // The intro URL is never downloaded; its zip is unpacked straight from disk, so moveIntro
        // must have copied it there first. If the file is absent, the FileInputStream in
        // unzipContent throws and the handler gets onFailed.
        if(p_URL.equals(this.m_context.getString(R.string.jake_intro)))
        {
            Log.i("ContentService", "Zip exists unzipping: " + p_URL);
            this.unzipContent(l_zip, this.getStoredContentPath(this.m_context, p_URL), p_handler);
        }
        else
        {
        // Get the zip file
        this.getBinaryContent(p_URL, new AsyncDataHandler() {

            @Override
            public void onSucceeded(Object p_data)
            {
                // Only once both the download and the write have finished does the zip exist, so
                // unzipping starts here.
                ContentService.this.unzipContent(l_zip, ContentService.getStoredContentPath(ContentService.this.m_context, p_URL), p_handler);
            }

            @Override
            public void onFailed(Throwable p_error)
            {
                // Download or write failures go straight to the caller's handler, and no unzip is
                // attempted.
                p_handler.onFailed(p_error);
            }
        });
        }
    }

    /**
     * Copies the bundled intro zip from raw resources to the zip path for p_URL. Returns false if
     * reading or writing fails and true otherwise; p_URL only names the target file.
     */
    public boolean moveIntro(String p_URL)
    {
        // Read in the zip data from the raw resources
        byte[] l_bytes;

        try (InputStream l_in = this.m_context.getResources().openRawResource(R.raw.jake_intro_v12))
        {
            l_bytes = new byte[l_in.available()];
            l_in.read(l_bytes);
        }
        catch(IOException p_err)
        {
            return false;
        }

        // Write it out to disk
        File l_dir = this.m_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String l_path = (new File(l_dir, p_URL.hashCode() + ".zip")).getPath();
        try (FileOutputStream l_stream = new FileOutputStream(l_path))
        {
            l_stream.write(l_bytes);
            l_stream.flush();
        }
        catch (Throwable p_error)
        {
            return false;
        }

        return true;
    }

    /**
     * Preload a specific content zip file
     *
     * @param p_URL URL of the content
     * @param p_handler Async data handler
     */
    public void preload(String p_URL, AsyncDataHandler p_handler)
    {
        File l_dir = this.m_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File l_file = new File(l_dir, p_URL.hashCode() + ".zip");

        // An existing zip counts as preloaded, and onSucceeded(null) runs at once on the calling
        // thread; a download instead calls back later.
        if(l_file.exists())
        {
            p_handler.onSucceeded(null);
        }
        else
        {
            // Downloads and saves the zip without unpacking it.
            this.getBinaryContent(p_URL, p_handler);
        }
    }

    /**
     * Attempts to unzip content.
     *
     * @param p_zip Zip file
     * @param p_path Destination path for the unzipped content
     */
    protected void unzipContent(final File p_zip, final String p_path, final AsyncDataHandler p_handler)
    {
        // Created on the calling thread, so handleMessage runs there; that thread needs a Looper,
        // which the no-argument Handler constructor requires.
        final Handler l_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle l_data = msg.getData();
                // The worker always sends a Bundle with success set, and sets exception only on
                // failure.
                Boolean l_success = l_data.getBoolean("success");

                if(l_success)
                {
                    Log.i("ContentService", "Success unzipping content: " + p_path);
                    p_handler.onSucceeded(null);
                }
                else
                {
                    Log.i("ContentService", "Failure unzipping content: " + p_path);
                    // The original exception type is lost; only its message travels across threads
                    // in the Bundle.
                    p_handler.onFailed(new Exception(l_data.getString("exception")));
                }
            }
        };

        // Runs off the calling thread and reports back only through a message, never by calling
        // p_handler directly, so callbacks stay on the Handler's thread.
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                Bundle l_data = new Bundle();

                try
                {
                    FileInputStream l_stream = new FileInputStream(p_zip);
                    // Unzipping runs on a new thread.
                    ZipUtil.unzipToExternal(p_path, l_stream);
                    l_data.putBoolean("success", true);
                }
                catch(Exception p_exception)
                {
                    p_exception.printStackTrace();
                    l_data.putBoolean("success", false);
                    l_data.putString("exception", p_exception.getMessage());
                }

                Message l_msg = l_handler.obtainMessage();
                l_msg.setData(l_data);
                l_handler.sendMessage(l_msg);
            }
        };

        // Starts a new plain thread for each call; nothing queues or cancels these threads.
        new Thread(task).start();
    }

    /**
     * Retrieves binary information content from a remote location.
     *
     * @param p_URL URL of the content.
     * @param p_handler Async data handler
     */
    protected void getBinaryContent(final String p_URL, final AsyncDataHandler p_handler)
    {
        // The allowed-types array makes the library reject responses whose content type is not
        // application/zip and route them to onFailure.
        this.m_client.get(p_URL, new BinaryHttpResponseHandler(new String[] { "application/zip" })
        {
            @Override
            public void onFailure(int p_statusCode, Header[] pa_headers, byte[] p_binaryData, Throwable p_error)
            {
                Log.i("ContentService", "Failed to load content: " + p_URL);
                p_handler.onFailed(p_error);
            }

            @Override
            public void onSuccess(int p_statusCode, Header[] pa_headers, byte[] p_binaryData)
            {
                Log.i("ContentService", "Success loading content: " + p_URL);
                // The response bytes stay in memory until writeZipToDisk saves them; success
                // reaches p_handler only after that write.
                ContentService.this.writeZipToDisk(p_URL, p_binaryData, p_handler);
            }
        });
    }

    /**
     * Saves downloaded bytes to the zip path for p_URL on a worker thread and reports back through
     * a Handler on the calling thread, in the same way as unzipContent.
     */
    protected void writeZipToDisk(final String p_URL, final byte[] p_binaryData, final AsyncDataHandler p_handler)
    {
        final Handler l_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle l_data = msg.getData();
                Boolean l_success = l_data.getBoolean("success");

                if(l_success)
                {
                    Log.i("ContentService", "Success writing zip to disk: " + p_URL);
                    p_handler.onSucceeded(null);
                }
                else
                {
                    Log.i("ContentService", "Failure writing zip to disk: " + p_URL);
                    // The stored exception message is not used here, so the caller always sees
                    // this fixed message.
                    p_handler.onFailed(new Exception("unable to save content"));
                }
            }
        };

        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                Bundle l_data = new Bundle();

                try
                {
                    File l_dir = ContentService.this.m_context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    File l_file = new File(l_dir, p_URL.hashCode() + ".zip");
                    // try-with-resources closes the stream, and FileOutputStream truncates any
                    // existing zip of the same name, so an earlier download is replaced.
                    try (FileOutputStream l_stream = new FileOutputStream(l_file))
                    {
                        l_stream.write(p_binaryData);
                    }

                    l_data.putBoolean("success", true);
                }
                catch(Exception p_exception)
                {
                    p_exception.printStackTrace();
                    l_data.putBoolean("success", false);
                    l_data.putString("exception", p_exception.getMessage());
                }

                Message l_msg = l_handler.obtainMessage();
                l_msg.setData(l_data);
                l_handler.sendMessage(l_msg);
            }
        };

        new Thread(task).start();
    }
}
