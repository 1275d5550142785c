/*
 * A SeekBar that draws a white dot on the track for each marker value in a list, placed in
 * proportion to getMax(). setMarkers replaces the whole list and invalidates so that onDraw
 * repaints. getMarkers returns the live list, so edits made through it show only at the next
 * redraw. setThumb keeps its own reference to the thumb drawable as well as passing it to the base
 * class.
 */
package com.jalsator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

public class UISeekBar extends SeekBar {
	protected ArrayList<Integer> m_markers = new ArrayList<Integer>();
	protected Paint m_markerPaint;
	protected Drawable m_uiThumb;

	public UISeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public UISeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UISeekBar(Context context) {
		super(context);
		init();
	}

	public ArrayList<Integer> getMarkers() {
		return m_markers;
	}

	public void setMarkers(ArrayList<Integer> markers) {
		m_markers = markers;
		invalidate();
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		m_uiThumb = thumb;
	}

	protected void init() {
		m_markers = new ArrayList<Integer>();
		m_markerPaint = new Paint();
		m_markerPaint.setColor(0xFFFFFFFF);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The dot radius is a fifteenth of the view height, e.g. 3px on a 45px bar. top is then
		// the circle's centre y: 22 - 1 = 21 for that bar.
		int radius = getHeight() / 15;
		int top = (getHeight() / 2) - (radius / 2);
		int max = getMax();

		for (Integer marker : m_markers) {
			// x is the marker's share of getMax() along the padded track: marker 50 of max 100 on
			// a 400px track lands 200px past the left padding.
			canvas.drawCircle(getPaddingLeft() + (marker * width) / max, top, radius, m_markerPaint);
		}
	}
}
