/*
 * Plays the bundled intro clip in a VideoView on a white background and reports the clip's end to
 * a registered handler once. init builds the player and its completion listener, start loads the
 * raw resource and plays it, and close stops playback.
 */
package com.zenritec.anything.ui.intro;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zenritec.anything.R;
import com.jalsator.delegates.CompletedHandler;
import com.jalsator.widget.UIComponent;

public class UIIntroVideo extends UIComponent
{
    protected boolean m_completed;

    protected CompletedHandler m_completedHandler;
    protected VideoView m_uiVideo;

    public UIIntroVideo(Context context)
    {
        super(context, null, 0);
    }

    public UIIntroVideo(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UIIntroVideo(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setCompletedHandler (CompletedHandler handler)
    {
        m_completedHandler = handler;
    }
    
    public void close()
    {
        m_uiVideo.stopPlayback();
    }
    
    public void start()
    {
        // An android.resource URI made of the package name and the raw resource id lets VideoView
        // read the clip packaged in the app.
        m_uiVideo.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.intro));
        m_uiVideo.start();
    }
    
    @Override
    protected void init()
    {
        super.init();
        
        m_uiVideo = new VideoView(getContext());
        
        m_uiVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // The m_completed flag makes the handler fire at most once. If no handler is set
                // when playback ends, the flag stays false, so a later completion can still
                // report.
                if (!m_completed && m_completedHandler != null)
                {
                    m_completed = true;
                    m_completedHandler.onCompleted(true);
                }
            }
        });
        
        this.setBackgroundColor(0xFFFFFFFF);
        this.addView(m_uiVideo);
    }

}
