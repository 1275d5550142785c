/*
 * A ListView that shows a caller's ListAdapter as a grid by wrapping it in a GridAdapter and
 * installing that through super.setAdapter. Column width, spacing, column count and stretch mode
 * are held in fields until a GridAdapter exists. setAdapter and configuration changes clear
 * m_readyToDisposeItems, and the next onMeasure calls renderGridLayout, which builds a fresh
 * GridAdapter from the fields and the measured width. From then on, setters push values into that
 * GridAdapter and call recalculate, and getters read from it. Item clicks arrive through a click
 * listener given to the GridAdapter, which reads an index and row from the clicked view's tag.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenritec.anything.R;
import com.jalsator.app.BaseApplication;

public class UIGrid extends ListView
{
	public  static final int AUTO_FIT = -1;
	public  static final int NOT_SET = -1;
	public static final int STRETCH_SPACING_UNIFORM = 3;
	public static final int STRETCH_SPACING_UNIFORM_VERT_HOR = 4;
	
	/**
	 * m_adapter is the caller's adapter; m_gridAdapter stays null until the first measure after
	 * setAdapter.
	 */
	ListAdapter m_adapter;
	GridAdapter m_gridAdapter;
	protected int m_columnWidth = NOT_SET;
	protected int m_horizontalSpacing = NOT_SET;
	protected int m_verticalSpacing = NOT_SET;
	protected int m_numColumns = 1;
	protected int m_stretchMode = STRETCH_SPACING_UNIFORM_VERT_HOR;
	protected int m_viewWidth = 0;
	
	
	/**
	 * False means the next onMeasure must build a new GridAdapter. It starts true, so nothing is
	 * built until setAdapter or a configuration change clears it.
	 */
	protected boolean m_readyToDisposeItems = true;
	protected AdapterView.OnItemClickListener m_itemClickHandler;
	protected OnClickListener m_rendererClickHandler;

	public UIGrid(Context context) 
	{
		this(context, null);
	}

	public UIGrid(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public UIGrid(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// get styles
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIGrid, defStyle, 0);
		int s;

		// A NOT_SET default leaves spacing unset, because the setters ignore values that are not
		// above zero.
		s = a.getDimensionPixelOffset(R.styleable.UIGrid_horizontalSpacing, NOT_SET);
		setHorizontalSpacing(s);

		s = a.getDimensionPixelOffset(R.styleable.UIGrid_verticalSpacing, NOT_SET);
		setVerticalSpacing(s);

		int stretchMode = a.getInt(R.styleable.UIGrid_stretchMode, STRETCH_SPACING_UNIFORM_VERT_HOR);
		// setStretchMode keeps only the two stretch constants; any other value leaves the default.
		if (stretchMode >= 0) setStretchMode(stretchMode);

		s = a.getDimensionPixelOffset(R.styleable.UIGrid_columnWidth, NOT_SET);
		if (s > 0) setColumnWidth(s);

		// setNumColumns accepts AUTO_FIT or a positive count, so 0 or other negatives keep 1.
		setNumColumns(a.getInt(R.styleable.UIGrid_numColumns, 1));
		
		a.recycle();
		
		init();
	}
	
	public ListAdapter getWrappedAdapter()
	{
		return m_adapter;
	}
	
	/**
	 * ListView's setAdapter is not called here; the ListView only ever receives the GridAdapter
	 * that renderGridLayout creates in the next measure.
	 */
	public void setAdapter(ListAdapter adapter)
	{
		m_readyToDisposeItems = false;
		m_adapter = adapter;
		
		requestLayout();
	}
	
	/**
	 * Values that are not positive are ignored. Before a GridAdapter exists, only the field
	 * changes, and renderGridLayout applies it later.
	 */
	public void setColumnWidth(int width)
	{
		if(width > 0)
		{
			m_columnWidth = width;
			if(m_gridAdapter != null)
			{
				m_gridAdapter.setColumnWidth(width);
				m_gridAdapter.recalculate();
			}
		}
	}
	
	/**
	 * Once a GridAdapter exists, its value is returned instead of the field.
	 */
	public int getColumnWidth()
	{
		if(m_gridAdapter != null) return m_gridAdapter.getColumnWidth();
		else return m_columnWidth;
	}
	
	public void setHorizontalSpacing(int spacing)
	{
		if(spacing > 0)
		{
			m_horizontalSpacing = spacing;
			if(m_gridAdapter != null)
			{
				m_gridAdapter.setHorizontalSpacing(spacing);
				m_gridAdapter.recalculate();
			}
			
		}
	}
	
	public int getHorizontalSpacing()
	{
		if(m_gridAdapter != null) return m_gridAdapter.getHorizontalSpacing();
		else return m_horizontalSpacing;
	}
	
	/**
	 * The listener is kept here and not passed to super, so it is called only from
	 * m_rendererClickHandler.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		m_itemClickHandler = onItemClickListener;
	}
	
	public void setNumColumns(int numColumns)
	{
		if(numColumns == AUTO_FIT || numColumns > 0)
		{
			m_numColumns = numColumns;
			if(m_gridAdapter != null)
			{
				m_gridAdapter.setNumColumns(numColumns);
				m_gridAdapter.recalculate();
			}
		}
	}
	
	public int getNumColumns()
	{
		if(m_gridAdapter != null) return m_gridAdapter.getNumColumns();
		else return m_numColumns;
	}
	
	public void setStretchMode(int stretchMode)
	{
		if(stretchMode == STRETCH_SPACING_UNIFORM || stretchMode == STRETCH_SPACING_UNIFORM_VERT_HOR)
		{
			m_stretchMode = stretchMode;
			if(m_gridAdapter != null)
			{
				m_gridAdapter.setStretchMode(stretchMode);
				m_gridAdapter.recalculate();
			}
			
		}
	}
	
	public int getStretchMode()
	{
		if(m_gridAdapter != null) return m_gridAdapter.getStretchMode();
		else return m_stretchMode;
	}
	
	public void setVerticalSpacing(int spacing)
	{
		if(spacing > 0)
		{
			m_verticalSpacing = spacing;
			if(m_gridAdapter != null)
			{
				m_gridAdapter.setVerticalSpacing(spacing);
				m_gridAdapter.recalculate();
			}
			
		}
	}
	
	public int getVerticalSpacing()
	{
		if(m_gridAdapter != null) return m_gridAdapter.getVerticalSpacing();
		else return m_verticalSpacing;
	}
	
	/**
	 * The view is detached from any current parent first, because addView throws for a view that
	 * already has one.
	 */
	public void addTo(ViewGroup container)
	{
		remove();
		container.addView(this);
	}
	
	public void remove()
	{
		if(getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
	
	protected void init()
	{
		// In the layout editor, dependency setup and the click handler are skipped.
		if(isInEditMode())return;		
		((BaseApplication)getContext().getApplicationContext()).setupDependencies(this);
		

		m_rendererClickHandler = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Every clicked renderer must carry a GridAdapter.Tag. Its index is passed as the
				// position and its row as the id.
				GridAdapter.Tag tag = (GridAdapter.Tag)v.getTag();
				if(m_itemClickHandler != null) m_itemClickHandler.onItemClick(UIGrid.this, v, tag.index, tag.row);
			}
		};
		
	}
	
	@Override 
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		
		// The old adapter is recalculated for now, and the cleared flag makes the next measure
		// rebuild it with the new width.
		m_readyToDisposeItems = false;
		if(m_gridAdapter != null) m_gridAdapter.recalculate();
	}
	
	@Override
    protected void onMeasure(int widthSpec, int heightSpec) 
	{
		super.onMeasure(widthSpec, heightSpec);
		
		if(!m_readyToDisposeItems)
		{
			// build first time with view size
			m_viewWidth = MeasureSpec.getSize(widthSpec);
			renderGridLayout();
		}
		
		m_readyToDisposeItems = true;
    }	
	
	/**
	 * Each call replaces the GridAdapter, copying every stored setting, including NOT_SET values,
	 * and recalculating before it is installed.
	 */
	protected void renderGridLayout()
	{
		m_gridAdapter = new GridAdapter(getContext(), m_adapter, m_viewWidth);
		m_gridAdapter.setOnClickListener(m_rendererClickHandler);
		m_gridAdapter.setColumnWidth(m_columnWidth);
		m_gridAdapter.setNumColumns(m_numColumns);
		m_gridAdapter.setHorizontalSpacing(m_horizontalSpacing);
		m_gridAdapter.setVerticalSpacing(m_verticalSpacing);
		m_gridAdapter.setStretchMode(m_stretchMode);
		m_gridAdapter.recalculate();
		
		super.setAdapter(m_gridAdapter);
	}
}
