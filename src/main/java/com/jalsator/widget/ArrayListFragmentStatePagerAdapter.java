/*
 * Feeds a support-library FragmentStatePagerAdapter from an ArrayList, with fragment creation left
 * to subclasses. Mutators change the list under m_syncLock and then call notifyDataSetChanged when
 * m_notifyOnChange is true, so the pager rebuilds its pages. The context may be null, in which
 * case no inflater is created. getItems hands out the live list, so changes made through it skip
 * both the lock and the notification.
 */
package com.jalsator.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;

import java.util.ArrayList;

public abstract class ArrayListFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter
{

    /**
     * Held by the mutators while they change m_items.
     */
    protected final Object m_syncLock = new Object();
    protected Context m_context;
    protected ArrayList<T> m_items;
    protected LayoutInflater m_inflater;
    /**
     * Starts true; there is no setter, so only subclasses can turn notifications off.
     */
    protected boolean m_notifyOnChange;
    protected int m_resourceID;

    public ArrayListFragmentStatePagerAdapter(final FragmentManager manager, final Context context, final int resourceID, final ArrayList<T> items)
    {

        super(manager);

        m_context = context;
        m_items = items;
        // The constructors without a context pass null here, leaving m_inflater null.
        if (m_context != null)
        {
            m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        m_notifyOnChange = true;
        m_resourceID = resourceID;

    }

    public ArrayListFragmentStatePagerAdapter(final FragmentManager manager)
    {
        // Chains through (manager, items) and (manager, null, items) down to the full constructor,
        // with no context and resource id 0.
        this(manager, new ArrayList<T>());
    }

    public ArrayListFragmentStatePagerAdapter(final FragmentManager manager, final Context context)
    {
        this(manager, context, new ArrayList<T>());
    }

    public ArrayListFragmentStatePagerAdapter(final FragmentManager manager, final ArrayList<T> items)
    {
        this(manager, null, items);
    }

    public ArrayListFragmentStatePagerAdapter(final FragmentManager manager, final Context context, final ArrayList<T> items)
    {
        this(manager, context, 0, items);
    }

    public ArrayListFragmentStatePagerAdapter(final FragmentManager manager, final Context context, final int resourceID)
    {
        this(manager, context, resourceID, new ArrayList<T>());
    }

    @Override
    public int getCount()
    {
        return m_items.size();
    }

    public boolean add(T object)
    {

        boolean response;

        synchronized (m_syncLock)
        {
            response = m_items.add(object);
        }

        if(response && m_notifyOnChange)
        {
            notifyDataSetChanged();
        }

        return response;

    }

    public void add(int index, final T object)
    {

        synchronized (m_syncLock)
        {
            // The index must be between 0 and size(), or ArrayList throws before notifying.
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

        // Notifies whenever m_notifyOnChange is true, even when the collection was empty and
        // nothing was added.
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

        // ArrayList.addAll returns false for an empty collection, so in that case no notification
        // is sent.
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

    public void setData(final ArrayList<T> items)
    {
        // Takes no lock and always notifies, whatever m_notifyOnChange holds. The adapter's own
        // list is kept as it is.
        if (items != m_items)
        {
            // Clearing m_items and then copying from that same list would empty it, which the
            // identity check avoids.
            m_items.clear();
            m_items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<T> getItems()
    {
        // The live list, not a copy; the pager only learns of changes made through it after
        // notifyDataSetChanged.
        return m_items;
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

}
