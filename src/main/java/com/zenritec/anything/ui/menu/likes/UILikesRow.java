/*
 * Row of like tiles inflated from the likes_row layout. Callers pick a tile by column index, and
 * the code expects the layout's first child to be a LinearLayout whose children are UILikeDisplay
 * tiles.
 */
package com.zenritec.anything.ui.menu.likes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.jalsator.widget.UIComponent;

public class UILikesRow extends UIComponent
{
    //------------------------------------------------------------------------------
    // Lifecycle
    //------------------------------------------------------------------------------

    public UILikesRow(Context context)
    {
        super(context);
    }

    public UILikesRow(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UILikesRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void init()
    {
        super.init();

        setContentView(R.layout.likes_row);
    }

    //------------------------------------------------------------------------------
    // Methods ~ Public
    //------------------------------------------------------------------------------

    public void setDataAtIndex(Integer inIndex, Content inC)
    {
        ((UILikeDisplay)(((LinearLayout)this.getChildAt(0)).getChildAt(inIndex))).setData(inC);
    }

    /**
     * Turns column 0 into the title tile. UILikes calls this only on the first row, then starts
     * filling that row at column 1.
     */
    public void setFirstRow()
    {
        ((UILikeDisplay)(((LinearLayout)this.getChildAt(0)).getChildAt(0))).setFirstTile();
    }
}
