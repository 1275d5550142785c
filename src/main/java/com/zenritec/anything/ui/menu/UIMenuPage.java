/*
 * A bare UIComponent that adds no behaviour of its own; UIMenu casts its pages to this type so it
 * can move, tilt, show and hide them during page turns.
 */
package com.zenritec.anything.ui.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.jalsator.widget.UIComponent;

public class UIMenuPage extends UIComponent
{
    public UIMenuPage(Context context)
    {
        super(context);
    }
    
    public UIMenuPage(Context context, Object args)
    {
        super(context, args);
    }
    
    public UIMenuPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UIMenuPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        super.init();
    }
}
