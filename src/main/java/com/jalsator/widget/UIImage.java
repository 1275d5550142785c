/*
 * An ImageView that loads its picture from a URL through Universal Image Loader, can clip what it
 * draws with an alpha mask, and re-measures to keep the drawable's aspect ratio when
 * adjustViewBounds is on. Loader options build up in m_loaderOptions and are built on each setURL.
 * Loading events reach the Callback only if one was set before setURL. Masked drawing renders the
 * drawable and the mask into an offscreen bitmap that is cached through a weak reference; every
 * invalidate clears that cache, so the next draw builds it again. setFrame runs the optional scale
 * processor whenever the bounds change.
 */
package com.jalsator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsator.app.BaseApplication;
import com.jalsator.widget.image.IBitmapFactory;
import com.jalsator.widget.image.IImageScaleProcessor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public class UIImage extends ImageView implements ImageLoadingListener
{
	/**
	 * Loader cancellation is reported as onImageLoadFailed.
	 */
	public interface Callback
	{
		void onImageLoadStarted();
		void onImageLoadSucceeded();
		void onImageLoadFailed();
	}	
	
	protected Callback m_callback;
	/**
	 * error and placeholder change this builder, and setURL builds from its current state, so they
	 * affect only loads started after they are called.
	 */
	protected DisplayImageOptions.Builder m_loaderOptions;
	/**
	 * The last bounds passed to setFrame. It starts at all zeros, so a first frame of all zeros
	 * counts as unchanged and skips super.setFrame.
	 */
	protected Rect m_frame;
	protected String m_URL;
	/**
	 * DST_IN keeps the destination scaled by the source alpha, so drawing the mask over the image
	 * keeps the image only where the mask is opaque.
	 */
	protected static final Xfermode k_xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	protected IBitmapFactory m_mask;
	/**
	 * These copies exist for onMeasure; init seeds the limits from the getters because not every
	 * constructor path calls the setters.
	 */
	protected boolean m_adjustViewBounds;
	protected int m_maxHeight, m_maxWidth;
	/**
	 * The weak reference lets the masked bitmap be collected; onDraw rebuilds it when it is gone
	 * or recycled.
	 */
	protected WeakReference<Bitmap> m_weakBitmap;
	protected Paint m_paint;
	protected IImageScaleProcessor m_scaleProcessor;
	
	public UIImage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public UIImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public UIImage(Context context)
	{
		super(context);
		init();
	}
	
	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds)
	{
		super.setAdjustViewBounds(adjustViewBounds);
		m_adjustViewBounds = adjustViewBounds;
	}
	
	public void callback(Callback callback)
	{
		m_callback = callback;
	}
	
	public void error(int resource)
	{
		m_loaderOptions.showImageOnFail(resource);
	}
	
	public void mask(IBitmapFactory mask)
	{
		m_mask = mask;
		invalidate();
	}
	
	@Override
	public void setMaxHeight(int maxHeight)
	{
		super.setMaxHeight(maxHeight);
		m_maxHeight = maxHeight;
	}
	
	@Override
	public void setMaxWidth(int maxWidth)
	{
		super.setMaxWidth(maxWidth);
		m_maxWidth = maxWidth;
	}
	
	public void placeholder(int resource)
	{
		m_loaderOptions.showImageOnLoading(resource);
		// The placeholder is shown at once and is also used during the loading phase of later
		// loads.
		setImageDrawable(getResources().getDrawable(resource));
	}
	
	public String getURL()
	{
		return m_URL;
	}
	
	public void setURL(String URL)
	{
		// This compares by reference, so an equal string held in a different object loads again;
		// null is ignored and does not clear the image.
		if(URL == m_URL || URL == null) return;
		
		m_URL = URL;
		
		if(m_callback != null)
		{
			ImageLoader.getInstance().displayImage(m_URL, this, m_loaderOptions.build(), this);
		}
		else
		{
			ImageLoader.getInstance().displayImage(URL, this, m_loaderOptions.build());	
		}
	}
	
	public IImageScaleProcessor getScaleProcessor()
	{
		return m_scaleProcessor;
	}
	
	/**
	 * Any change, including to null, switches to MATRIX, under which ImageView draws with its
	 * image matrix. The processor does not run until the next frame change.
	 */
	public void setScaleProcessor(IImageScaleProcessor scaleProcessor)
	{
		if(scaleProcessor != m_scaleProcessor)
		{
			m_scaleProcessor = scaleProcessor;
			setScaleType(ScaleType.MATRIX);
		}
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b)
	{
		// The comparison is against the stored frame, not ImageView's own bounds. Equal bounds
		// skip super.setFrame and the processor, and return false.
		boolean changed = l != m_frame.left || t != m_frame.top || r != m_frame.right || b != m_frame.bottom;
		
		if(changed)
		{
			super.setFrame(l, t, r, b);
			m_frame.left = l; 
			m_frame.top = t; 
			m_frame.right = r; 
			m_frame.bottom = b;
			
			if(m_scaleProcessor != null) m_scaleProcessor.process(this);
		}
		
		return changed;
	}
	
	public void addTo(ViewGroup container)
	{
		remove();
		container.addView(this);
	}
	
	@Override
	public void invalidate()
	{
		// Any invalidate, including one from the framework, drops the cached masked bitmap.
		m_weakBitmap = null;
		
		super.invalidate();
	}
	
	public void remove()
	{
		if(getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
	
	protected void init()
	{
		if(!isInEditMode()) ((BaseApplication)getContext().getApplicationContext()).setupDependencies(this);
		
		m_frame = new Rect();
		// The one-argument ImageView constructor sets its limits without calling the setters.
		m_maxWidth = getMaxWidth();
		m_maxHeight = getMaxHeight();
		m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		m_loaderOptions = new DisplayImageOptions.Builder();
		m_loaderOptions.resetViewBeforeLoading(true);
		m_loaderOptions.cacheInMemory(true);
		m_loaderOptions.cacheOnDisc(true);
	}
	
    /**
     * Without a mask, drawing is left to ImageView. Otherwise the drawable is stretched to the
     * full view size, ignoring padding, scale type and image matrix; the mask is applied with
     * DST_IN; and the result is drawn at 0,0 inside a saved layer.
     */
    @Override 
    protected void onDraw(Canvas canvas)
    {
  	    if(isInEditMode() || m_mask == null)
  	    {
  	  		super.onDraw(canvas);
  	  		return;
  	    }
  	    
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                                                                      Canvas.CLIP_SAVE_FLAG |
                                                                      Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                                                                      Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                                                                      Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        try
        {
        		Bitmap bitmap = m_weakBitmap != null ? m_weakBitmap.get() : null;
        		boolean makeNew = bitmap == null || bitmap.isRecycled();
        		
            	if(makeNew)
            	{
            		Drawable drawable = getDrawable();
            		
            		if(drawable != null)
            		{
            			// createBitmap throws for a zero width or height, and the catch below
            			// absorbs that, so nothing is drawn for that frame.
            			bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    	Canvas bitmapCanvas = new Canvas(bitmap);
            		
	        			drawable.setBounds(0, 0, getWidth(), getHeight());
	        			drawable.draw(bitmapCanvas);
	        			
	        			Bitmap mask = m_mask.getBitmap(getContext(), getWidth(), getHeight());
	    	            m_paint.reset();
	    	            m_paint.setFilterBitmap(false);
	    	            m_paint.setXfermode(k_xfermode);
	        			bitmapCanvas.drawBitmap(mask, 0, 0, m_paint);
	        			
	        			m_weakBitmap = new WeakReference<Bitmap>(bitmap);
            		}
            	}
            	
            	// bitmap is either the cached one or the one created above
				if(bitmap != null)
				{
			        // The xfermode is cleared so the finished bitmap is drawn normally over the
			        // canvas.
			        m_paint.setXfermode(null);
					canvas.drawBitmap(bitmap, 0, 0, m_paint);
				}
		}
        catch(Exception e)
        {
        	// Exceptions are swallowed, so a failed frame draws nothing and the layer is still
        	// restored.
        	System.gc();
        }
        finally
        {
        	canvas.restoreToCount(sc);
        }
    }
	
	/**
	 * ImageView's result stands unless adjustViewBounds is on and at least one dimension is not
	 * EXACTLY. Example: a 200x100 drawable with width AT_MOST 300, height EXACTLY 120, no padding
	 * and no limits. The first pass gives 200x120. newWidth is 2*120=240, which resolves to 240,
	 * so the result is 240x120.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        float aspect = 0.0f;
        int desiredW = 0;
        int desiredH = 0;

        boolean resizeWidth = false;
        boolean resizeHeight = false;
        
        Drawable drawable = getDrawable();

        if (drawable == null) 
        {
            // With no drawable, both resize flags stay false, so the sizes from super are kept.
            desiredW = desiredH = -1;
        } 
        else 
        {
            desiredW = drawable.getIntrinsicWidth();
            desiredH = drawable.getIntrinsicHeight();

            // Intrinsic sizes of zero or less, which drawables without a size report, become 1 so
            // the aspect ratio never divides by zero.
            if (desiredW <= 0) desiredW = 1;
            if (desiredH <= 0) desiredH = 1;

            if (m_adjustViewBounds) 
            {
                resizeWidth = widthMode != MeasureSpec.EXACTLY;
                resizeHeight = heightMode != MeasureSpec.EXACTLY;

                aspect = (float) desiredW / desiredH;
            }
        }

        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSize;
        int heightSize;

        if (resizeWidth || resizeHeight) 
        {
            /* If we get here, it means we want to resize to match the
                drawables aspect ratio, and we have the option of choosing the
                final size of the drawable. 
            */
            widthSize = resolveAdjustedSize(desiredW + pleft + pright, m_maxWidth, widthMeasureSpec);
            heightSize = resolveAdjustedSize(desiredH + ptop + pbottom, m_maxHeight, heightMeasureSpec);

            
            if (aspect != 0.0f) 
            {
                float viewAspect = (float)(widthSize - pleft - pright) /
                    (heightSize - ptop - pbottom);
                
                if (Math.abs(viewAspect - aspect) > 0.0000001) 
                {
                    boolean done = false;
                    
                    // Try adjust width first 
                    if (resizeWidth) 
                    {
                        int newWidth = (int)(aspect * (heightSize - ptop - pbottom)) + pleft + pright;

                        /* Allow the width to outgrow its original estimate if height is fixed. */
                        if (!resizeHeight) 
                        {
                            widthSize = resolveAdjustedSize(newWidth, m_maxWidth, widthMeasureSpec);
                        }

                        // When height is also free, newWidth is not resolved against the spec
                        // or the max, and is taken only when it is no wider.
                        if (newWidth <= widthSize) 
                        {
                            widthSize = newWidth;
                            done = true;
                        }
                    }

                    // Try adjust height if width is still the same
                    if (!done && resizeHeight) 
                    {
                        // For example, with aspect 2, widthSize 300 and no padding, this gives
                        // 150.
                        int newHeight = (int)((widthSize - pleft - pright) / aspect) + ptop + pbottom;
                        
                        // Allow the height to outgrow it's original estimate if width is fixed. 
                        if (!resizeWidth) 
                        {
                            heightSize = resolveAdjustedSize(newHeight, m_maxHeight, heightMeasureSpec);
                        }

                        if (newHeight <= heightSize) 
                        {
                            heightSize = newHeight;
                        }
                    }
                }
            }
            
            setMeasuredDimension(widthSize, heightSize);
        }
	}
	
    /** Return the size we would like to have */
    private int resolveAdjustedSize(int desiredSize, int maxSize, int measureSpec) 
    {
        // Modes outside the three cases return desiredSize unchanged. Example: desired 200, max
        // 150 and AT_MOST 180 give 150; EXACTLY ignores the max.
        int result = desiredSize;
        
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /*  Parent says we can be as big as we want. Just don't be larger than max size imposed on ourselves. */
                result = Math.min(desiredSize, maxSize);
                break;
            case MeasureSpec.AT_MOST:
                /*  Parent says we can be as big as we want, up to specSize. Don't be larger than specSize, and don't be larger than the max size imposed on ourselves. */
                result = Math.min(Math.min(desiredSize, specSize), maxSize);
                break;
            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told. 
                result = specSize;
                break;
        }
        return result;
    }

	@Override
	public void onLoadingStarted(String imageUri, View view) 
	{
		if(m_callback != null) m_callback.onImageLoadStarted();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
	{
		if(m_callback != null) m_callback.onImageLoadFailed();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		// The cached masked bitmap is dropped so the loaded image is masked on the next draw.
		if(m_mask != null) invalidate();
		
		if(m_callback != null) m_callback.onImageLoadSucceeded();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) 
	{
		if(m_callback != null) m_callback.onImageLoadFailed();
	}

}
