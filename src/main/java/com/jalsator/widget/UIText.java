/*
 * A TextView that shrinks its text to fit its bounds, one pixel at a time down to an optional
 * minimum, and can cut overflowing text with an ellipsis. Size and text changes set mNeedsResize,
 * and the next onLayout calls resizeText with the content area. A text change first restores the
 * size last set through setTextSize, so each fit starts from the full size. Styled attributes set
 * single-line mode, the ellipsis, the max and min sizes, and a font name looked up in
 * FontRegistry. An optional listener receives the old and new size after each fit.
 */
package com.jalsator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.jalsator.text.FontRegistry;

public class UIText extends TextView {
	/**
	 * Marks a size as not set. Both size setters ignore it, so a missing attribute keeps the
	 * field's default.
	 */
	public static final float MIN_TEXT_SIZE = -1.0f;

	private static final String mEllipsis = "...";

	private OnTextResizeListener mTextResizeListener;

	private boolean mNeedsResize = false;

	private boolean m_singleLine = false;

	/**
	 * mTextSize is the base size in px from the last setTextSize; an mMaxTextSize of 0 means no
	 * cap.
	 */
	private float mTextSize, mMaxTextSize = 0.0f;
	private float mMinTextSize = MIN_TEXT_SIZE;

	private float mSpacingMult = 1.0f;
	private float mSpacingAdd = 0.0f;

	private boolean mAddEllipsis = false;

	private int mOriginalGravity = Gravity.NO_GRAVITY;

	public UIText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UIText, defStyle, 0);

		// Captured before the attribute setters run, so fitting starts from the size XML gave and
		// the original gravity can be restored later.
		mTextSize = getTextSize();
		mOriginalGravity = getGravity();

		// Built-in ellipsizing is turned off because resizeText does its own truncation.
		setEllipsize(null);
		setSingleLine(a.getBoolean(R.styleable.UIText_singleLine, false));
		setAddEllipsis(a.getBoolean(R.styleable.UIText_ellipsize, false));
		setMaxTextSize(a.getDimension(R.styleable.UIText_textMaxSize, MIN_TEXT_SIZE));
		setMinTextSize(a.getDimension(R.styleable.UIText_textMinSize, MIN_TEXT_SIZE));
		setTypeFace(a.getString(R.styleable.UIText_fontFace));
	}

	public UIText(Context context) {
		this(context, null, 0);
	}

	public UIText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setAddEllipsis(boolean b) {
		mAddEllipsis = b;
	}

	public boolean getAddEllipsis() {
		return mAddEllipsis;
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);

		// The StaticLayouts built in resizeText take spacing directly, so copies are kept here.
		mSpacingMult = mult;
		mSpacingAdd = add;
	}

	public void setMaxTextSize(float maxTextSize) {
		if (maxTextSize == MIN_TEXT_SIZE) {
			return;
		}

		mMaxTextSize = maxTextSize;

		requestLayout();
		invalidate();
	}

	public float getMaxTextSize() {
		return mMaxTextSize;
	}

	public void setMinTextSize(float minTextSize) {
		if (minTextSize == MIN_TEXT_SIZE) {
			return;
		}

		mMinTextSize = minTextSize;

		requestLayout();
		invalidate();
	}

	public float getMinTextSize() {
		return mMinTextSize;
	}

	public void setOnResizeListener(OnTextResizeListener onTextResizeListener) {
		mTextResizeListener = onTextResizeListener;
	}

	@Override
	public void setSingleLine() {
		setSingleLine(true);
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);

		m_singleLine = singleLine;
	}

	public boolean getSingleLine() {
		return m_singleLine;
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		mTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		mTextSize = getTextSize();
	}

	/**
	 * Restores the base size and sets the cap equal to it, so the next fit shrinks again from full
	 * size.
	 */
	public void resetTextSize() {
		if (mTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mMaxTextSize = mTextSize;
		}
	}

	public void resizeText() {
		int height = getHeight() - getPaddingBottom() - getPaddingTop();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		resizeText(width, height);
	}

	public void resizeText(int width, int height) {
		CharSequence text = getText();

		// No need to do text size operations on an empty string
		if (text == null || text.length() == 0 || height <= 0 || width <= 0 || mTextSize == 0) {
			return;
		}

		TextPaint textPaint = getPaint();

		float oldTextSize = textPaint.getTextSize();

		// The start size is the base size limited by the max: base 40px with max 30px gives 30px,
		// and with no max it stays 40px.
		float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize, mMaxTextSize) : mTextSize;
		StaticLayout layout = getTextDims(text, textPaint, width, targetTextSize);

		if (mMinTextSize != MIN_TEXT_SIZE) {
			// checkTextFit is true when the text overflows, so this loop shrinks while it does not
			// fit. From 30 with a minimum of 24 it tries 29, 28 and so on, stopping at the first
			// size that fits or at 24.
			while (checkTextFit(layout, width, height) && targetTextSize > mMinTextSize) {
				targetTextSize = Math.max(targetTextSize - 1, mMinTextSize);
				layout = getTextDims(text, textPaint, width, targetTextSize);
			}
		}

		// Draw Text
		layout = new StaticLayout(text, textPaint, width, Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);

		// The ellipsis applies only when no minimum is set (no shrinking happened) or when
		// shrinking reached the minimum.
		if (mAddEllipsis && (mMinTextSize == MIN_TEXT_SIZE || mMinTextSize == targetTextSize)) {
			boolean textOverflows = checkTextFit(layout, width, height);

			if (textOverflows && layout.getLineCount() > 0) {
				int lastLine = layout.getLineForVertical(height) - 1;

				if (m_singleLine) {
					lastLine = Math.min(lastLine, 0);
				}

				if (lastLine < 0) {
					// Not even one whole line fits, so the text is cleared.
					setText("");
				} else {
					int start = layout.getLineStart(lastLine);
					int end = layout.getLineEnd(lastLine);
					float lineWidth = layout.getLineWidth(lastLine);
					float ellipseWidth = textPaint.measureText(mEllipsis);

					// Drops characters from the end of that line until the line plus the ellipsis
					// fits the width.
					while (width < lineWidth + ellipseWidth && end > 0) {
						CharSequence s = text.subSequence(start, --end + 1);
						lineWidth = textPaint.measureText(s.toString());
					}

					// setText fires onTextChanged, which restores the base size and requests
					// another layout and resize pass.
					setText(new StringBuilder().append(text.subSequence(0, end)).append(mEllipsis).toString());
				}
			}
		}

		// Force the line spacing and gravity again and invalidate the layout
		textPaint.setTextSize(targetTextSize);

		setLineSpacing(mSpacingAdd, mSpacingMult);

		setGravity(Gravity.NO_GRAVITY);
		setGravity(mOriginalGravity);

		invalidate();

		if (mTextResizeListener != null) {
			mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
		}

		// Cleared last, so the flag stays set when resizeText returns early on empty text or a
		// zero size.
		mNeedsResize = false;
	}

	public void setTypeFace(String fontFace) {
		if (isInEditMode() || fontFace == null) {
			return;
		}

		Typeface typeface = FontRegistry.get(fontFace, getContext());
		if (typeface != null) {
			setTypeface(typeface);
		}
	}

	private boolean checkTextFit(StaticLayout layout, int width, int height) {
		// True means the text does not fit. Single-line mode compares the width of the whole text;
		// otherwise the layout height is compared.
		return m_singleLine ? getPaint().measureText(getText().toString()) > width : layout.getHeight() > height;
	}

	private StaticLayout getTextDims(CharSequence text, TextPaint textPaint, int width, float targetTextSize) {
		textPaint.setTextSize(targetTextSize);

		// Built with includePad true, unlike the truncation layout in resizeText, so fit tests
		// count the font's extra padding.
		return new StaticLayout(text, textPaint, width, Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// changed covers bounds changes from the parent; mNeedsResize covers text and size changes
		// flagged between layouts.
		if (changed || mNeedsResize) {
			// Compound padding includes compound drawables, so the fit uses only the area the text
			// itself gets.
			int widthLimit = (r - l) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int heightLimit = (b - t) - getCompoundPaddingBottom() - getCompoundPaddingTop();

			resizeText(widthLimit, heightLimit);
		}

		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only flags a resize for the next onLayout.
		if (w != oldw || h != oldh) {
			mNeedsResize = true;
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		mNeedsResize = true;

		// Returns to the base size first, so shorter text can grow again after an earlier shrink.
		resetTextSize();
		requestLayout();
	}

	public interface OnTextResizeListener {
		public void onTextResize(TextView textView, float oldSize, float newSize);
	}
}
