/*
 * An EditText that can trim text that no longer fits its padded area, and that reports its text to
 * a handler when the back or home key is released. The view's own text size, line spacing and
 * single-line setters are overridden to copy their values into fields, because checkTextFit needs
 * them to measure the text. A TextWatcher added in init calls checkTextFit after every edit. When
 * trimming is on and the text overflows, it drops the last two characters through setText, which
 * fires the watcher again.
 */
package com.jalsator.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class UIEditText extends EditText
{

	/**
	 * Called from onKeyPreIme with this view and its text as it stands when the key is released.
	 */
	public interface CloseEditorHandler
	{
		void onKeyboardClosed(UIEditText editText, String text);
	}
	private boolean m_restrictTextLengthToSize, m_singleLine = false;
	/**
	 * m_textSize always holds the pixel value read back from getTextSize, never the raw argument
	 * of a setter. The spacing fields start at no extra spacing and follow setLineSpacing, so the
	 * measuring layout matches what the view draws.
	 */
	private float m_textSize, m_spacingMult = 1.0f, m_spacingAdd = 0.0f;
	private CloseEditorHandler m_closeEditorHandler;
	
	public UIEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public UIEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public UIEditText(Context context)
	{
		super(context);
		init();
	}

	public void setCloseEditorHandler(CloseEditorHandler handler)
	{
		m_closeEditorHandler = handler;
	}
	
	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		m_spacingMult = mult;
		m_spacingAdd = add;
	}

	public boolean getRestrictTextLengthToSize() 
	{
		return m_restrictTextLengthToSize;
	}

	public void setRestrictTextLengthToSize(boolean restrictTextLengthToSize) 
	{
		m_restrictTextLengthToSize = restrictTextLengthToSize;
	}

	/**
	 * Routed through the boolean overload so that m_singleLine is recorded; checkTextFit uses it
	 * to choose between a width check and a height check.
	 */
	@Override
	public void setSingleLine() 
	{
		setSingleLine(true);
	}

	@Override
	public void setSingleLine(boolean singleLine) 
	{
		super.setSingleLine(singleLine);
		m_singleLine = singleLine;
	}

	public boolean getSingleLine() 
	{
		return m_singleLine;
	}

	/**
	 * Reading back getTextSize after super turns any unit into pixels, so 16sp with a combined
	 * scale of 2 is stored as 32.
	 */
	@Override
	public void setTextSize(float size) 
	{
		super.setTextSize(size);
		m_textSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) 
	{
		super.setTextSize(unit, size);
		m_textSize = getTextSize();
	}

	/**
	 * Runs from every constructor; it captures the starting text size before any setter has been
	 * called.
	 */
	protected void init() 
	{
		m_restrictTextLengthToSize = false;
		m_textSize = getTextSize();
		addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable text) { checkTextFit(text); }
		});
	}

	/**
	 * The available box is the view size minus padding; before the first layout both are zero, so
	 * it can be zero or negative. In single-line mode the whole string's width decides; otherwise
	 * the wrapped layout's height does. The layout is built in both cases.
	 */
	protected void checkTextFit(Editable text) 
	{
		if (!m_restrictTextLengthToSize) return;
		
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingBottom() - getPaddingTop();
		StaticLayout layout = getTextDims(text, getPaint(), availableWidth, m_textSize);
		boolean textOverflow = m_singleLine ? getPaint().measureText(text.toString()) > availableWidth : layout.getHeight() > availableHeight;

		String textString = text.toString();
		if (m_restrictTextLengthToSize && textOverflow) 
		{
			// The cut is capped at zero, so "a" becomes "". Because setText re-enters
			// afterTextChanged, "hello!" becomes "hell" and is checked again, and it is cut again
			// while it still overflows.
			setText(textString.substring(0, Math.max(0, textString.length() - 2)));
		}
	}

	/**
	 * This sets the size on the view's own paint; since m_textSize mirrors getTextSize, it
	 * normally writes back the same value. Alignment does not change the layout height that
	 * checkTextFit compares.
	 */
	protected StaticLayout getTextDims(CharSequence text, TextPaint paint, int width, float textSize) 
	{
		paint.setTextSize(textSize);
		return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, m_spacingMult, m_spacingAdd, true);
	}

	/**
	 * && binds tighter than ||, so each key is paired with ACTION_UP. The event always goes on to
	 * super, so default handling such as closing the keyboard still happens after the handler is
	 * told.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, final KeyEvent event)
	{
		
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) || event.getKeyCode() == KeyEvent.KEYCODE_HOME && event.getAction() == KeyEvent.ACTION_UP)
		{
			if(m_closeEditorHandler != null)
			{
				m_closeEditorHandler.onKeyboardClosed(UIEditText.this, getText().toString());
			}
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
}
