/*
 * Backs an Android list widget with an ArrayList and leaves getView to subclasses, which can use
 * the stored inflater and layout resource id. Each mutator changes the list while holding
 * m_syncLock, then calls notifyDataSetChanged so attached views refresh, unless
 * setNotifyOnChange(false) was called. The list given to a constructor is kept by reference, so
 * later changes made to it directly show up in getCount and getItem.
 */
package com.jalsator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter
{

    /**
     * Returned by isEnabled for every position, so false disables all rows at once.
     */
    public boolean selectable = true;
    /**
     * Taken by the mutators around each list change; getCount and getItem read without it.
     */
    protected final Object m_syncLock = new Object();
    protected final ArrayList<T> m_items;
    protected final Context m_context;
    protected final LayoutInflater m_inflater;
    protected final int m_resourceID;
    /**
     * When false, add, addAll, clear and remove skip notifyDataSetChanged; setData notifies
     * regardless.
     */
    protected boolean m_notifyOnChange;

    public ArrayListAdapter(final Context context, final int resourceID, final ArrayList<T> items)
    {

        super();

        m_context = context;
        m_items = items;
        // The inflater is fetched once here, so a null context throws a NullPointerException.
        m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_resourceID = resourceID;
        m_notifyOnChange = true;

    }

    public ArrayListAdapter(final Context context)
    {
        // Resource id 0 is passed here, so a subclass that inflates m_resourceID needs a
        // constructor taking one.
        this(context, 0, new ArrayList<T>());
    }

    public ArrayListAdapter(final Context context, final ArrayList<T> items)
    {
        this(context, 0, items);
    }

    public ArrayListAdapter(final Context context, final int resourceID)
    {
        this(context, resourceID, new ArrayList<T>());
    }

    @Override
    public int getCount()
    {
        return m_items.size();
    }

    public void setData(final ArrayList<T> items)
    {

        // Clearing m_items and then copying from that same list would leave it empty, so the
        // adapter's own list is skipped.
        if (items != m_items)
        {

            synchronized (m_syncLock)
            {
                m_items.clear();
                m_items.addAll(items);
            }

            // Notifies whatever m_notifyOnChange holds.
            this.notifyDataSetChanged();

        }

    }

    public boolean isEnabled(final int position)
    {
        return this.selectable;
    }

    public void setNotifyOnChange(final boolean value)
    {
         m_notifyOnChange = value;
    }

    public boolean add(T object)
    {

        boolean response;

        synchronized (m_syncLock)
        {
            response = m_items.add(object);
        }

        if (response && m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

        return response;

    }

    public void add(int index, final T object)
    {

        synchronized (m_syncLock)
        {
            // The index must be between 0 and size(), or ArrayList throws before any notification.
            m_items.add(index, object);
        }

        if(m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

    }

    public Boolean addAll(ArrayList<T> collection)
    {

        Boolean response;

        synchronized (m_syncLock)
        {
            response = m_items.addAll(collection);
        }

        if(m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

        return response;

    }

    public Boolean addAll(int index, ArrayList<T> collection)
    {

        Boolean response;

        synchronized (m_syncLock)
        {
            response = m_items.addAll(index, collection);
        }

        if(response && m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

        return response;

    }

    public void clear()
    {

        synchronized (m_syncLock)
        {
            m_items.clear();
        }

        if(m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

    }

    @Override
    public Object getItem(int position)
    {
        return m_items.get(position);
    }

    public ArrayList<T> getItems()
    {
        // Shallow copy: the returned list is new but holds the same element objects.
        return (ArrayList<T>) m_items.clone();
    }

    public T remove(int index)
    {

        T response;

        synchronized (m_syncLock)
        {
            // An index outside 0 to size()-1 throws before any notification.
            response = m_items.remove(index);
        }

        if(response != null && m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

        return response;

    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it moves with the data: the item at position 2 has id 2
        // until an item is inserted before it, then it has id 3.
        return position;
    }

}
