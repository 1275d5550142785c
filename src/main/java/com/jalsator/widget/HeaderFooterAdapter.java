package com.jalsator.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A ListAdapter used for prepending and appending fixed views to another adapter.
 */
public class HeaderFooterAdapter extends BaseAdapter implements Filterable 
{
	// Variables
	protected ArrayList<FixedViewInfo> m_headers;
	protected ArrayList<FixedViewInfo> m_footers;
	protected boolean m_areAllFixedViewsSelectable;
	protected final boolean m_filtereable;
	protected final Object m_syncLock = new Object();
	protected ListAdapter m_adapter;
	protected HashSet<DataSetObserver> m_dataSetObservers = new HashSet<DataSetObserver>();
	/**
	 * Registered on the wrapped adapter, this relays its change and invalidation events to every
	 * observer in m_dataSetObservers. List views therefore observe only this adapter.
	 */
	protected DataSetObserver m_internalDataSetObserver;

	// Constructors
	public HeaderFooterAdapter()
	{
		this(null, null, null);
	}
	
	public HeaderFooterAdapter(ListAdapter adapter)
	{
		this(adapter, null, null);
	}

	/**
	 * Creates a new {@link HeaderFooterAdapter} with the specified {@code adapter}, {@code headers}, and {@code footers}
	 * @param adapter The {@code ListAdapter} to be wrapped
	 * @param headers The headers to be prepended to {@code adapter}'s 'body' 
	 * @param footers The footers to be appended to {@code adapter}'s 'body'
	 */
	public HeaderFooterAdapter(ListAdapter adapter, ArrayList<FixedViewInfo> headers, ArrayList<FixedViewInfo> footers)
	{
        // This is decided once, here, from the constructor's adapter.
        m_filtereable = adapter instanceof Filterable;
        // Null lists are replaced with empty ones, so count and index code never null-checks them.
        // Non-null lists are kept by reference.
        m_footers = footers == null ? new ArrayList<FixedViewInfo>() : footers;
        m_headers = headers == null ? new ArrayList<FixedViewInfo>() : headers;
        
        // This must exist before setAdapter runs below. setAdapter registers it and calls
        // notifyDataSetChanged, which goes through it.
        m_internalDataSetObserver = new DataSetObserver() {
        	
        	@Override public void onChanged() {
        		for(DataSetObserver observer : m_dataSetObservers)
        		{
        			observer.onChanged();
        		}
        	}
			
        	@Override public void onInvalidated() {
        		for(DataSetObserver observer : m_dataSetObservers)
        		{
        			observer.onInvalidated();
        		}
        	}
		};

        // Cached so areAllItemsEnabled needs no list walk; every add and remove of a header or
        // footer recomputes it. A view added with addHeader(View) or addFooter(View) is
        // unselectable, so one such view makes this false.
        m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
        setAdapter(adapter);
	}
	
	/**
	 * Sets the underlying {@code ListAdapter} to be wrapped. 
	 * @param adapter the {@code ListAdapter} to set
	 */
	public void setAdapter(ListAdapter adapter)
	{
		// Passing the current adapter again does nothing: no re-registration and no change
		// notification.
		if(adapter == m_adapter) return;
		
		if(m_adapter != null)
		{
			// Detach from the old adapter first, so its later changes stop reaching this adapter's
			// observers.
			m_adapter.unregisterDataSetObserver(m_internalDataSetObserver);
		}
		
		m_adapter = adapter;
		
		if(adapter != null)
		{
			m_adapter.registerDataSetObserver(m_internalDataSetObserver);
		}

		// Observers are told only once the swap is complete, since the count and every body
		// position may have changed.
		notifyDataSetChanged();
	}
	
	  @Override
	    public boolean areAllItemsEnabled() 
	    {
	        // Every fixed view must be selectable and, when there is a wrapped adapter, every
	        // wrapped item enabled.
	        return m_areAllFixedViewsSelectable && (m_adapter == null || m_adapter.areAllItemsEnabled());
	    }

	    @Override
	    public int getCount() 
	    {
	        // Positions run headers, then wrapped items, then footers. Example: 2 headers, 5 items
	        // and 1 footer give a count of 8.
	        if(m_adapter != null) return getFootersCount() + getHeadersCount() + m_adapter.getCount();
	        return getFootersCount() + getHeadersCount();
	    }

	    @Override
	    public boolean isEmpty() 
	    {
	        // Only the wrapped adapter decides emptiness; headers and footers are not counted.
	        return m_adapter == null || m_adapter.isEmpty();
	    }

	    @Override
	    public Filter getFilter() 
	    {
	        // Null when the wrapped adapter is not Filterable.
	        if(m_adapter instanceof Filterable) 
	        {
	            return ((Filterable) m_adapter).getFilter();
	        }
	        return null;
	    }
	    
	    /**
	     * Returns the count of footers currently appended
	     * @return the count of footers
	     */
	    public int getFootersCount()
	    {
	    	return m_footers.size();
	    }
	    
	    /**
	     * Returns the count of headers currently prepended 
	     * @return the count of headers
	     */
	    public int getHeadersCount()
	    {
	    	return m_headers.size();
	    }
	    
	    @Override
	    public boolean hasStableIds() 
	    {
	    	if(m_adapter != null)
	    	{
	    		return m_adapter.hasStableIds();
	    	}
	    	return false;
	    }
	    
	    /**
	     * Appends a footer to the adapter
	     * @param view the View to be displayed
	     */
	    public void addFooter(View view)
	    {
	    	// The lock covers the list change and the flag recompute together; the notification is
	    	// sent outside it.
	    	synchronized (m_syncLock) {
	    		m_footers.add(new FixedViewInfo(view, null, false));
	    		m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
			}

	    	// Goes through the relay, so registered observers see the new footer at once.
	    	m_internalDataSetObserver.onChanged();
	    }
	    
	    /**
	     * Appends a footer to the adapter
	     * @param view the View to be displayed
	     * @param data an Object to be stored and returned when {@link #getItem(int)} is called on the index of this View
	     * @param selectable a boolean indicating whether the view is selectable
	     */
	    public void addFooter(View view, Object data, boolean selectable)
	    {
	    	synchronized (m_syncLock) {
	    		m_footers.add(new FixedViewInfo(view, data, selectable));
	    		m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
			}

	    	m_internalDataSetObserver.onChanged();
	    }
	    
	    /**
	     * Prepends a header to the adapter
	     * @param view the View to be displayed
	     */
	    public void addHeader(View view)
	    {
	    	synchronized (m_syncLock) {
	    		// A header added this way has no data and is not selectable, so getItem returns
	    		// null for it.
	    		m_headers.add(new FixedViewInfo(view, null, false));
	    		m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
			}

	    	m_internalDataSetObserver.onChanged();
	    }
	    
	    /**
	     * Prepends a header to the adapter
	     * @param view the View to be displayed
	     * @param data an Object to be stored and returned when {@link #getItem(int)} is called on the index of this View
	     * @param selectable a boolean indicating whether the view is selectable
	     */
	    public void addHeader(View view, Object data, boolean selectable)
	    {
	    	synchronized (m_syncLock) {
	    		m_headers.add(new FixedViewInfo(view, data, selectable));
	    		m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
			}

	    	m_internalDataSetObserver.onChanged();
	    }

	    @Override
	    public boolean isEnabled(int position) 
	    {
	        // Maps a position to a header, a wrapped item or a footer. Example: with 2 headers and
	        // 5 items, position 7 becomes footer 0 (7 - 2 - 5).
	        int numberOfHeaders = getHeadersCount();
	        if(position < numberOfHeaders) 
	        {
	            return m_headers.get(position).selectable;
	        }
	        position -= numberOfHeaders;
	        int numberOfBodyItems = 0;
	        if(m_adapter != null) 
	        {
	            numberOfBodyItems = m_adapter.getCount();
	            if(position < numberOfBodyItems) 
	            {
	                return m_adapter.isEnabled(position);
	            }
	        }
	 
	        // The position must be below getCount(); otherwise ArrayList.get throws here.
	        return m_footers.get(position - numberOfBodyItems).selectable;
	    }

	    @Override
	    public Object getItem(int position) 
	    {
	        int numberOfHeaders = getHeadersCount();
	        if(position < numberOfHeaders) 
	        {
	            return m_headers.get(position).data;
	        }
	        position -= numberOfHeaders;
	        int numberOfBodyItems = 0;
	        if(m_adapter != null) 
	        {
	            numberOfBodyItems = m_adapter.getCount();
	            if(position < numberOfBodyItems) 
	            {
	                return m_adapter.getItem(position);
	            }
	        }
	 
	        return m_footers.get(position - numberOfBodyItems).data;
	    }

	    @Override
	    public long getItemId(int position) 
	    {
	        int numberOfHeaders = getHeadersCount();
	        // Headers and footers report id -1; only wrapped items defer to the wrapped adapter.
	        if(m_adapter != null && position >= numberOfHeaders) 
	        {
	            int adjPosition = position - numberOfHeaders;
	            int adapterCount = m_adapter.getCount();
	            if(adjPosition < adapterCount) 
	            {
	                return m_adapter.getItemId(adjPosition);
	            }
	        }
	 
	        return -1;
	    }
	    
	    @Override
	    public int getItemViewType(int position) 
	    {
	        int numberOfHeaders = getHeadersCount();
	        if(m_adapter != null && position >= numberOfHeaders) 
	        {
	            int adjPosition = position - numberOfHeaders;
	            int adapterCount = m_adapter.getCount();
	            if(adjPosition < adapterCount) 
	            {
	                return m_adapter.getItemViewType(adjPosition);
	            }
	        }
	        // Headers and footers are never recycled into body rows.
	        return android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        int numberOfHeaders = getHeadersCount();
	        int adjPosition = position - numberOfHeaders;
	 
	        int numberOfBodyItems;
	        if(m_adapter != null) 
	        {
	            numberOfBodyItems = m_adapter.getCount();
	        }
	        else
	        {
	            numberOfBodyItems = 0;
	        }
	 
	        // Headers and footers return their stored View as is; convertView is handed only to
	        // the wrapped adapter.
	        if(position < numberOfHeaders) 
	        {
	            return m_headers.get(position).view;
	        }
	        else if(m_adapter != null && adjPosition < numberOfBodyItems) 
	        {
	            return getItemView(adjPosition, convertView, parent);
	        }
	 
	        return m_footers.get(adjPosition - numberOfBodyItems).view;
	    }

	    @Override
	    public int getViewTypeCount() 
	    {
	        if(m_adapter != null) 
	        {
	            return m_adapter.getViewTypeCount();
	        }
	        return 1;
	    }
	    
	    /**
	     * Returns the wrapped {@code ListAdapter}
	     * @return the wrapped {@code ListAdapter} 
	     */
	    public ListAdapter getWrappedAdapter()
	    {
	    	return m_adapter;
	    }
	    
	    @Override
	    public void notifyDataSetChanged()
	    {
	    	// Notifies m_dataSetObservers directly, because registerDataSetObserver stores
	    	// observers there rather than in BaseAdapter's own observable.
	    	m_internalDataSetObserver.onChanged();
	    }
	    
	    @Override
	    public void notifyDataSetInvalidated()
	    {
	    	m_internalDataSetObserver.onInvalidated();
	    }
	    
	    /**
	     * Removes a previously appended {@code View} from the {@code HeaderFooterAdapter}, returning
	     * {@code true} if successful, or {@code false} if unsuccessful.
	     * @param view the {@link View} to be removed
	     * @return a {@code boolean} indicating whether or not the operation was successful
	     */
	    public boolean removeFooter(View view)
	    {
	    	// Matches by reference and removes only the first match, then recomputes the
	    	// selectable flag and notifies the observers.
	    	for(int i = 0; i < m_footers.size(); ++i)
	    	{
	    		if(m_footers.get(i).view == view)
	    		{
	    			m_footers.remove(i);
	    			m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
	    			m_internalDataSetObserver.onChanged();
	    			return true;
	    		}
	    	}
	    	
	    	return false;
	    }
	    
	    /**
	     * Removes a previously prepended {@code View} from the {@code HeaderFooterAdapter}, returning
	     * {@code true} if successful, or {@code false} if unsuccessful.
	     * @param view the {@link View} to be removed
	     * @return a {@code boolean} indicating whether or not the operation was successful
	     */
	    public boolean removeHeader(View view)
	    {
	    	for(int i = 0; i < m_headers.size(); ++i)
	    	{
	    		if(m_headers.get(i).view == view)
	    		{
	    			m_headers.remove(i);
	    			m_areAllFixedViewsSelectable = areAllListInfosSelectable(m_headers) && areAllListInfosSelectable(m_footers);
	    			m_internalDataSetObserver.onChanged();
	    			return true;
	    		}
	    	}

	    	return false;
	    }
	    
	    @Override
	    public void registerDataSetObserver(DataSetObserver observer) 
	    {
	    	// A HashSet holds these, so registering the same observer twice still gives one
	    	// callback per event.
	    	m_dataSetObservers.add(observer);
	    }
	    
	    @Override
	    public void unregisterDataSetObserver(DataSetObserver observer)
	    {
	    	m_dataSetObservers.remove(observer);
	    }
	    
	    // PROTECTED METHODS
	    protected boolean areAllListInfosSelectable(ArrayList<FixedViewInfo> list)
	    {
	    	// A null or empty list counts as all selectable.
	    	if (list != null)
	        {
		    	for (FixedViewInfo info : list) 
		    	{
		    		if (!info.selectable) 
		    		{
		    			return false;
		    		}
		    	}
	        }
	        return true;
	    }
	    
	    /**
	     * Returns the {@code View} of the wrapped adapter given the specified index/convertView/Parent
	     * @param position Index of the item to be returned
	     * @param convertView The {@code View} to be recycled
	     * @param parent The {@code ViewGroup} to be attached to
	     * @return the {@link View} currently in use or to replace a {@code convertView}
	     */
	    protected View getItemView(int position, View convertView, ViewGroup parent)
	    {
	        // Overridable hook for body rows only; headers and footers never pass through it.
	        return m_adapter.getView(position, convertView, parent);
	    }

	    // Subclasses
	    /**
	     * A class containing relevant/element information about a given {@code fixed view}
	     */
	    public class FixedViewInfo 
	    {
	        /** The wrapped view */
	        public View view;
	        /** The (possibly) associated data object */
	        public Object data;
	        /** Whether or not the view is selectable */
	        public boolean selectable;
	        
	        /**
	         * Creates a new {@code FixedViewInfo}
	         */
	        public FixedViewInfo() {}
	        
	        /**
	         * Creates a new {@code FixedViewInfo} with the specified {@code view}, {@code data}, and {@code selectable} parameters
	         * @param view the wrapped view
	         * @param data the associated data object
	         * @param selectable whether or not the view is selectable
	         */
	        public FixedViewInfo(View view, Object data, boolean selectable) 
	        {
	        	super();
	        	this.view = view;
	        	this.data = data;
	        	this.selectable = selectable;
	        }
	    }
}
