/*
 * Up-next panel that stacks a content image, a banner and a loader. setData shows the image, hides
 * the banner and starts the loader. ready then stops the loader and flips the banner up with a
 * sound, and it reports the sponsor for flagged content. delayLoad hides image and banner and
 * restarts the loader. ready reads m_data, so a non-null setData must come first.
 */
package com.zenritec.anything.ui.billboard.next;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.services.TrackSponsorService;
import com.jalsator.sound.SoundManager;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.google.inject.Inject;

/**
 * Up Next Container
 *
 */
public class UINextContent extends UIComponent {
    @Inject
    protected SoundManager m_soundMgr;

    @Inject
    protected TrackSponsorService m_trackSponsorService;

    protected Content m_data;

    protected UIImage m_uiImage;
    protected UIBanner m_uiBanner;
    protected UILoader m_uiLoader;

    public UINextContent(Context context) {

        super(context);

    }

    public UINextContent(Context context, AttributeSet attributeSet) {

        super(context, attributeSet, 0);

    }

    public UINextContent(Context context, AttributeSet attributeSet, int defStyle) {

        super(context, attributeSet, defStyle);

    }

    /**
     * A null argument is ignored, which leaves the previous content and visibility untouched.
     */
    public void setData(Content data) {

        // sanity check
        if (data == null) return;

        m_data = data;

        // show image, hide banner until loaded
        m_uiImage.setVisibility(View.VISIBLE);
        m_uiImage.setURL(data.contentCardURL);
        m_uiBanner.setData(data);
        m_uiBanner.setVisibility(View.INVISIBLE);

        // start loader
        m_uiLoader.start();

    }

    @Override
    protected void init() {

        super.init();

        setContentView(R.layout.billboard_next);

        m_uiBanner = (UIBanner)findViewById(R.id.banner);
        m_uiImage = (UIImage)findViewById(R.id.image);
        m_uiLoader = (UILoader)findViewById(R.id.loader);

        // set loader position
        m_uiLoader.setX(0);
        // The loader is pinned to the top-left corner of this panel.
        m_uiLoader.setY(0);

    }

    /**
     * UI ready
     */
    public void ready() {

        // setup banner pivot and rotation
        m_uiBanner.setPivotX(m_uiBanner.getWidth() / 2);
        // The pivot sits at the bottom centre, so the banner rotates about its bottom edge. Width
        // and height must already be laid out: a 300 by 80 banner gives a pivot of (150, 80),
        // while an unmeasured one gives (0, 0). Width is halved with integer division.
        m_uiBanner.setPivotY(m_uiBanner.getHeight());
        m_uiBanner.setRotationX(-90);
        m_uiBanner.setVisibility(View.VISIBLE);

        // cancel loader
        m_uiLoader.cancel();

        // sponsor logic
        if (m_data.sponsorFlag) m_trackSponsorService.track();

        // animate banner up
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(m_uiBanner,   "rotationX", m_uiBanner.getRotationX(), 0);
        // Rotation goes from -90, edge-on, back to 0 over 500 ms. Each ready call reports the
        // sponsor again when sponsorFlag is set.
        slideUp.setDuration(500);
        slideUp.start();

        // play panel flip sound
        m_soundMgr.playByResourceID(R.raw.sound_panelflipup_splitscreen);

    }

    /**
     * Delay load
     */
    public void delayLoad() {

        m_uiImage.setVisibility(View.INVISIBLE);
        m_uiBanner.setVisibility(View.INVISIBLE);
        m_uiLoader.start();

    }


}
