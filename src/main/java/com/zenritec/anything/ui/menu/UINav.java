/*
 * Runs the menu's navigation bar. The likes, help and legal buttons mark themselves selected and
 * pass their section index (0, 2 or 1) to the handler, while the more-apps button opens an
 * external web page instead. The selected button is also made non-clickable, so it can't resend
 * its own section.
 */
package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.anything.R;
import com.jalsator.delegates.SelectedDataHandler;
import com.jalsator.widget.UIComponent;

import java.util.HashMap;

public class UINav extends UIComponent
{
    protected View m_selectedItem;

    protected SelectedDataHandler m_selectedHandler;
    protected HashMap<Integer, View> m_sectionButtons;
    
    protected View m_uiHelpBtn;
    protected View m_uiLegalBtn;
    protected View m_uiLikesBtn;
    protected View m_uiMoreAppsBtn;
    
    public UINav(Context context)
    {
        super(context);
    }

    public UINav(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UINav(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public void setSelectedHandler(SelectedDataHandler handler)
    {
        m_selectedHandler = handler;
    }
    
    /**
     * Requires init to have filled m_sectionButtons. An index with no button, such as 5, clears
     * the selection and leaves no button highlighted. Re-selecting the current button changes
     * nothing.
     */
    public void setSection(int index)
    {
        View newSelection =  m_sectionButtons.get(index);

        if (newSelection != m_selectedItem)
        {
            // The previously selected button is made clickable again so the user can return to
            // that section.
            if (m_selectedItem != null)
            {
                m_selectedItem.setSelected(false);
                m_selectedItem.setClickable(true);
            }
            
            m_selectedItem = newSelection;

            if (newSelection != null)
            {
                newSelection.setSelected(true);
                newSelection.setClickable(false);
            }
        }
    }

    /**
     * The nav state is updated before the handler runs. The int is boxed to an Integer, which
     * UIMenu casts back.
     */
    protected void performSelection (int value)
    {
        setSection(value);
        
        if (m_selectedHandler != null)
            m_selectedHandler.onDataSelected(value);
    }
    
    protected void init()
    {
        super.init();
        
        this.setContentView(R.layout.menu_nav);
        
        m_uiHelpBtn = this.findViewById(R.id.helpBtn);
        m_uiHelpBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                performSelection(1);
            }
        });
        
        m_uiLegalBtn = this.findViewById(R.id.legalBtn);
        m_uiLegalBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                performSelection(2);
            }
        });
        
        m_uiLikesBtn = this.findViewById(R.id.likesBtn);
        m_uiLikesBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                performSelection(0);
            }
        });
        
        m_uiMoreAppsBtn = this.findViewById(R.id.moreAppsBtn);
        m_uiMoreAppsBtn.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // ACTION_VIEW with an https URI lets the system choose an app to show the page;
                // this button never calls performSelection.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/ExampleChannel")));
            }
        });
        
        // Index 3 maps to the more-apps button so setSection(3) can highlight it, even though
        // clicking that button selects nothing.
        m_sectionButtons = new HashMap<Integer, View>();
        m_sectionButtons.put(1, m_uiHelpBtn);
        m_sectionButtons.put(2, m_uiLegalBtn);
        m_sectionButtons.put(0, m_uiLikesBtn);
        m_sectionButtons.put(3, m_uiMoreAppsBtn);
    }

}
