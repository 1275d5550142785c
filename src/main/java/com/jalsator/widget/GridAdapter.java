package com.jalsator.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the items of a wrapped ListAdapter out as rows for UIGrid. Every list row is a horizontal
 * LinearLayout of up to getNumColumns() cells; a cell is a FrameLayout holding the wrapped item
 * view, the click listener and a Tag. Settings take -1 for "not set", and recalculate() turns them
 * and the view width into the live values the getters return. Observers of this adapter are also
 * registered on the wrapped one, so its data changes reach the list.
 */
public class GridAdapter extends BaseAdapter
{
	/**
	 * index is the item's position in the wrapped adapter, row the list row that holds it.
	 */
	public static class Tag
	{
		public int index;
		public int row;
	}

	protected Context m_context;
	protected ListAdapter m_adapter;
	protected int m_viewWidth;
	protected View.OnClickListener m_onClickListener;
	protected int m_columnWidth = UIGrid.NOT_SET;
	protected int m_numColumns = 1;
	protected int m_horizontalSpacing = UIGrid.NOT_SET;
	protected int m_verticalSpacing = UIGrid.NOT_SET;
	protected int m_stretchMode = UIGrid.STRETCH_SPACING_UNIFORM_VERT_HOR;
	protected int m_liveColumnWidth, m_liveNumColumns, m_liveHorizontalSpacing, m_liveVerticalSpacing;

	public GridAdapter(Context context, ListAdapter wrapped, int viewWidth)
	{
		m_context = context;
		m_adapter = wrapped;
		m_viewWidth = viewWidth;
		recalculate();
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		m_onClickListener = listener;
	}

	public void setColumnWidth(int value)
	{
		m_columnWidth = value;
	}

	public int getColumnWidth()
	{
		return m_liveColumnWidth;
	}

	public void setNumColumns(int value)
	{
		m_numColumns = value;
	}

	public int getNumColumns()
	{
		return m_liveNumColumns;
	}

	public void setHorizontalSpacing(int value)
	{
		m_horizontalSpacing = value;
	}

	public int getHorizontalSpacing()
	{
		return m_liveHorizontalSpacing;
	}

	public void setVerticalSpacing(int value)
	{
		m_verticalSpacing = value;
	}

	public int getVerticalSpacing()
	{
		return m_liveVerticalSpacing;
	}

	public void setStretchMode(int value)
	{
		m_stretchMode = value;
	}

	public int getStretchMode()
	{
		return m_stretchMode;
	}

	/**
	 * Spacing is uniform: there is one horizontal spacing before each column and one after the
	 * last. AUTO_FIT fits as many columnWidth columns as the width holds (one column when no width
	 * is set). With no column width the columns share the width; with one, the width left over is
	 * spread evenly over the spacings. STRETCH_SPACING_UNIFORM_VERT_HOR also uses the horizontal
	 * spacing between rows.
	 */
	public void recalculate()
	{
		int spacing = Math.max(0, m_horizontalSpacing);
		int width = m_columnWidth;
		int columns = m_numColumns;

		if (columns == UIGrid.AUTO_FIT) columns = (width > 0) ? Math.max(1, (m_viewWidth - spacing) / (width + spacing)) : 1;

		if (width <= 0) width = Math.max(0, (m_viewWidth - (columns + 1) * spacing) / columns);
		else spacing += Math.max(0, m_viewWidth - columns * width - (columns + 1) * spacing) / (columns + 1);

		m_liveNumColumns = columns;
		m_liveColumnWidth = width;
		m_liveHorizontalSpacing = spacing;
		m_liveVerticalSpacing = (m_stretchMode == UIGrid.STRETCH_SPACING_UNIFORM_VERT_HOR) ? spacing : Math.max(0, m_verticalSpacing);

		notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		super.registerDataSetObserver(observer);
		if (m_adapter != null) m_adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		super.unregisterDataSetObserver(observer);
		if (m_adapter != null) m_adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount()
	{
		return (m_adapter == null) ? 0 : (m_adapter.getCount() + m_liveNumColumns - 1) / m_liveNumColumns;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Rows themselves are not clickable; the cells take the clicks.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout row = (convertView instanceof LinearLayout) ? (LinearLayout) convertView : new LinearLayout(m_context);
		int first = position * m_liveNumColumns;
		int count = Math.min(m_liveNumColumns, m_adapter.getCount() - first);

		row.setPadding(0, (position > 0) ? m_liveVerticalSpacing : 0, 0, 0);
		while (row.getChildCount() > count) row.removeViewAt(row.getChildCount() - 1);

		for (int i = 0; i < count; i++)
		{
			FrameLayout cell = (FrameLayout) row.getChildAt(i);
			if (cell == null)
			{
				cell = new FrameLayout(m_context);
				cell.setTag(new Tag());
				row.addView(cell);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m_liveColumnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = m_liveHorizontalSpacing;
			cell.setLayoutParams(params);
			cell.setOnClickListener(m_onClickListener);

			Tag tag = (Tag) cell.getTag();
			tag.index = first + i;
			tag.row = position;

			// The old item view is offered for reuse only when every item has the same view type.
			View old = (cell.getChildCount() > 0 && m_adapter.getViewTypeCount() == 1) ? cell.getChildAt(0) : null;
			View item = m_adapter.getView(tag.index, old, cell);
			if (item != old)
			{
				cell.removeAllViews();
				cell.addView(item);
			}
		}
		return row;
	}
}
