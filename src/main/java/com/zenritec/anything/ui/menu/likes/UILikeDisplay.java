/*
 * One tile of the likes grid. It shows a content item's action word and card image, and a click
 * posts an InsertContentEvent for that content on the app event bus. UILikesRow fills tiles
 * through setData, and the first tile of the first row becomes a title through setFirstTile
 * instead. Clicks do nothing until setData has given the tile content.
 */
package com.zenritec.anything.ui.menu.likes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.InsertContentEvent;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.jalsator.widget.UIText;

public class UILikeDisplay extends UIComponent
{
    //------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------

    protected Content m_content;
    /**
     * Becomes true only in setData; the click handler checks it, so an empty tile posts nothing.
     */
    protected Boolean m_hasContent = false;

    //------------------------------------------------------------------------------
    // Children
    //------------------------------------------------------------------------------

    protected LinearLayout m_banner;
    protected UIText m_text;
    protected UIImage m_image;

    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    public UILikeDisplay(Context context)
    {
        super(context);
    }

    public UILikeDisplay(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UILikeDisplay(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void init()
    {
        super.init();

        setContentView(R.layout.like_display);

        m_banner = (LinearLayout)this.findViewById(R.id.likes_banner);
        m_text = (UIText)this.findViewById(R.id.text);
        m_image = (UIImage)this.findViewById(R.id.image);

        EventManager.bus.register(this);

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(m_hasContent)
                    EventManager.bus.post(new InsertContentEvent(m_content));
            }
        });
    }

    //------------------------------------------------------------------------------
    // Methods ~ Public
    //------------------------------------------------------------------------------

    public void setData(Content inC)
    {
        // Compares references, so the same object is skipped but an equal, distinct Content is
        // drawn again. A null passed to a fresh tile also returns here, because m_content starts
        // null.
        if(inC == m_content) return;

        m_content = inC;

        m_text.setText(inC.actionWord);
        m_banner.setVisibility(View.VISIBLE);
        m_image.setURL(inC.contentCardURL);
        m_image.setVisibility(View.VISIBLE);
        
        m_hasContent = true;
    }

    public void setFirstTile()
    {
    	// Shows the title view and hides the banner and image. m_hasContent is untouched, so a
    	// title tile stays unclickable unless setData runs on it later.
    	this.findViewById(R.id.first_item_title)
    		.setVisibility(View.VISIBLE);
    	m_banner.setVisibility(View.GONE);
        m_image.setVisibility(View.GONE);
    }
}
