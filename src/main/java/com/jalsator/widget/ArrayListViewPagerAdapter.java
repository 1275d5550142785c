/*
 * Adapts an ArrayList to a ViewPager whose pages are plain Views. The object kept for each page
 * must be that page's View itself, because destroyItem casts it to View and isViewFromObject
 * compares by identity. The list changes only through setData, which takes no lock.
 */
package com.jalsator.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ArrayListViewPagerAdapter<T> extends PagerAdapter
{

    protected Context m_context;
    protected ArrayList<T> m_items;
    protected LayoutInflater m_inflater;
    protected int m_resourceID;

    public ArrayListViewPagerAdapter(final Context context, final ArrayList<T> items)
    {

        this(context, 0, items);

    }

    public ArrayListViewPagerAdapter(final Context context, final int resourceID)
    {

        this(context, resourceID, new ArrayList<T>());

    }

    public ArrayListViewPagerAdapter(final Context context, final int resourceID, final ArrayList<T> items)
    {

        super();

        m_context = context;
        m_items = items;
        // A null context throws a NullPointerException here.
        m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_resourceID = resourceID;

    }

    @Override
    public int getCount()
    {
        return m_items.size();
    }

    public Object getItem(int position)
    {
        return m_items.get(position);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object)
    {
        // Throws ClassCastException if the page object is not a View.
        container.removeView((View) object);
    }

    public void setData(final ArrayList<T> items)
    {
        // Always notifies, even when the contents are unchanged. The adapter's own list is kept
        // as it is.
        if (items != m_items)
        {
            // Clearing m_items and then copying from that same list would empty it, so the copy is
            // skipped for the adapter's own list.
            m_items.clear();
            m_items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object)
    {
        // Identity comparison, so a page matches only the exact View object stored for it.
        return view == object;
    }

}
