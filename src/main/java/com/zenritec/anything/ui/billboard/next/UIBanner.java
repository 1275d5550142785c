/*
 * Banner for the up-next panel. init inflates the billboard_next_banner layout and caches the
 * action text, sponsor container, sponsor text and sponsor image. setData then keeps the given
 * Content and shows its action word, so it needs init to have run first.
 */
package com.zenritec.anything.ui.billboard.next;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;

public class UIBanner extends UIComponent {

	protected View m_uiSponsor;
	protected Content m_data;
	protected TextView m_uiActionTxt;
	protected TextView m_uiNextTxt;
	protected TextView m_uiSponsorTxt;
	protected UIImage m_uiSponsorImage;

    public UIBanner(Context context){

        super(context);

    }

    public UIBanner(Context context, AttributeSet attributeSet){

        super(context, attributeSet, 0);

    }

    public UIBanner(Context context, AttributeSet attributeSet, int defStyle){

        super(context, attributeSet, defStyle);

    }

    /**
     * Stores the content and copies only actionWord into the action text; the sponsor views are
     * left as they are.
     */
    public void setData(Content data){

        m_data = data;
        m_uiActionTxt.setText(data.actionWord);

    }

    @Override
    protected void init(){

        super.init();

        setContentView(R.layout.billboard_next_banner);

        m_uiActionTxt = (TextView)findViewById(R.id.actionTxt);
        m_uiSponsor = findViewById(R.id.sponsor);
        m_uiSponsorTxt = (TextView)findViewById(R.id.sponsorTxt);
        m_uiSponsorImage = (UIImage)findViewById(R.id.sponsorImage);

    }
}
