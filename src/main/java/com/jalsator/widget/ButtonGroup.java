/*
 * Keeps a set of views as a single-choice group. Clicking a member makes it the selection, sets
 * its selected state and clears the previous member's, then reports both to the ChangeHandler.
 * Members are keyed by view id, and views without one get a generated id. setEnabled applies
 * clickable and enabled to every member.
 */
package com.jalsator.widget;

import android.view.View;

import com.jalsator.utils.ViewUtil;

import java.util.HashMap;

public class ButtonGroup
{

    protected View m_selection;
    protected ChangeHandler m_changeHandler;
    protected boolean m_enabled = true;
    /**
     * Keyed by view id, so each member needs an id unique within the group.
     */
    protected HashMap<Integer, View> m_items = new HashMap<Integer, View>();

    public void setChangeHandler(final ChangeHandler value)
    {
        m_changeHandler = value;
    }

    public boolean getEnabled()
    {
        return m_enabled;
    }

    public void setEnabled(final boolean value)
    {

        // Setting the current value again does nothing.
        if(value != m_enabled)
        {

            m_enabled = value;

            for(View view : m_items.values())
            {
                view.setClickable(value);
                view.setEnabled(value);
            }

        }

    }

    public int getSelectedID()
    {
        // Returns View.NO_ID when nothing is selected.
        return m_selection != null ? m_selection.getId() : View.NO_ID;
    }

    public void setSelectedID(int value)
    {
        // An id that is not in the group gives null, which clears the selection and reports the
        // change with a null selection.
        setSelection(m_items.get(value));
    }

    public View getSelection()
    {
        return m_selection;
    }

    public void setSelection(final View value)
    {

        // Reselecting the current view does nothing, and the handler is not called.
        if(value != m_selection)
        {

            View previousSelection = m_selection;

            if(m_selection != null)
            {
                m_selection.setSelected(false);
            }

            m_selection = value;

            if(m_selection != null)
            {
                m_selection.setSelected(true);
            }

            if(m_changeHandler != null)
            {
                // Called after both views' selected states are updated, with the new selection
                // first.
                m_changeHandler.onChanged(value, previousSelection);
            }

        }

    }

    public void add(final View item)
    {

        // containsValue scans every member, so adding the same view twice is ignored.
        if(!m_items.containsValue(item))
        {

            if(item.getId() == View.NO_ID)
            {
                item.setId(ViewUtil.generateViewId());
            }

            m_items.put(item.getId(), item);

            item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    setSelection(view);
                }

            });

            // A member added while the group is disabled takes the group's state.
            if(!m_enabled)
            {
                item.setClickable(false);
                item.setEnabled(false);
            }

        }

    }

    public void remove(final View view)
    {

        // Removes whichever member has this view's id; clearing its listener stops its clicks from
        // changing the selection.
        View removedView = m_items.remove(view.getId());

        if(removedView != null)
        {
            removedView.setOnClickListener(null);
        }

    }

    /**
     * Either argument may be null, for example when a selection is cleared or made for the first
     * time.
     */
    public interface ChangeHandler
    {

        public void onChanged(final View selection, final View previousSelection);

    }

}
