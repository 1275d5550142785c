/*
 * Card for a previous item's post-like link. init inflates the layout, caches the image, title and
 * ad label, and wires the go button to post a PostLikeEvent with the stored URL and play a flip
 * sound. setData fills those views from Content and sizes the image from this view's current
 * width.
 */
package com.zenritec.anything.ui.billboard.prev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PostLikeEvent;
import com.jalsator.sound.SoundManager;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.google.inject.Inject;

public class UIPostLike extends UIComponent {

    protected UIImage postLikeImage;
    protected TextView postLikeTitle;
    protected TextView postLikeAd;
    protected String m_postLikeURL;

    @Inject
    protected SoundManager m_soundMgr;

    public UIPostLike(Context context){

        super(context);

    }

    public UIPostLike(Context context, AttributeSet attributeSet){

        super(context, attributeSet, 0);

    }

    public UIPostLike(Context context, AttributeSet attributeSet, int defStyle){

        super(context, attributeSet, defStyle);

    }

    @Override
    protected void init(){

        super.init();

        setContentView(R.layout.postlike_layout);

        ImageButton imageButton = (ImageButton)findViewById(R.id.postlike_goBtn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the URL stored by the last non-null setData; before any such
                // call the field is still null.
                EventManager.bus.post(new PostLikeEvent(m_postLikeURL));
                m_soundMgr.playByResourceID(R.raw.sound_flip_cube);
            }
        });

        postLikeImage = (UIImage)findViewById(R.id.postlike_image);
        postLikeTitle = (TextView)findViewById(R.id.postlike_title);
        postLikeAd = (TextView)findViewById(R.id.postlike_ad);
    }

    public void setData(Content data) {

        // sanity check
        if (data == null) return;

        m_postLikeURL = data.postLikeURL;
        postLikeImage.setURL(data.contentCardURL);

        // Image height is 40% of this view's width, truncated to int: a 500 px wide view gives
        // 200. If the view has not been laid out yet, its width is 0 and so is the height. The
        // margins are raw pixels.
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(this.getWidth() * 0.4));
        tempParams.setMargins(10, 10, 10, 10);
        postLikeImage.setLayoutParams(tempParams);

        postLikeTitle.setText(data.postLikeText);

        // postLikeAD is a Boolean object, so the null test keeps unboxing from throwing. Null or
        // false hides the label, and INVISIBLE still reserves its space.
        if (data.postLikeAD != null && data.postLikeAD == true){
            postLikeAd.setVisibility(View.VISIBLE);
        }else{
            postLikeAd.setVisibility(View.INVISIBLE);
        }

    }

}
