/*
 * Shows one of four menu pages, keyed 0 likes, 1 help, 2 legal and 3 more, and switches between
 * them with a cube-turn animation when UINav reports a selection through onDataSelected.
 * currentPage and currentPageIndex name the page being shown. nextPage and nextPageIndex hold the
 * target of a turn until it ends. reset returns everything to the likes page.
 */
package com.zenritec.anything.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenritec.anything.R;
import com.zenritec.anything.ui.menu.help.UIHelp;
import com.zenritec.anything.ui.menu.legal.UILegal;
import com.jalsator.delegates.SelectedDataHandler;
import com.jalsator.sound.SoundManager;
import com.jalsator.widget.UIComponent;
import com.google.inject.Inject;

import java.util.HashMap;

public class UIMenu extends UIComponent implements SelectedDataHandler
{
    public static int DOWN = 1;
    public static int UP = 2;

    protected HashMap<Integer, View> menuPages;

    protected UIMenuPage currentPage;
    protected UIMenuPage nextPage;
    
    protected UINav m_uinav;
    
    @Inject
    protected SoundManager m_soundMgr;
    
    protected Integer currentPageIndex;
    protected Integer nextPageIndex;

    public UIMenu(Context context)
    {
        super(context);
    }
    
    public UIMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public UIMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init()
    {
        super.init();

        this.setContentView(R.layout.menu);
        
        menuPages = new HashMap<Integer, View>();
        menuPages.put(0, findViewById(R.id.likes));
        menuPages.put(2, findViewById(R.id.legal));
        menuPages.put(1, findViewById(R.id.help));
        menuPages.put(3, findViewById(R.id.more));

        currentPageIndex = 0;
        currentPage = (UIMenuPage) menuPages.get(currentPageIndex);
        
        m_uinav = (UINav)findViewById(R.id.nav);
        m_uinav.setSelectedHandler(this);
        
        // select the likes page in the nav
        m_uinav.setSection(0);
    }
    
    public void onDataSelected(Object data)
    {
        // Legal and help are added back to menuHolder if they can't be found in it, which matters
        // after reset has called remove on each.
        FrameLayout menuHolder = (FrameLayout) this.findViewById(R.id.menuHolder);
        if (menuHolder.findViewById(R.id.legal) == null)
            menuHolder.addView(menuPages.get(2));
        
        if (menuHolder.findViewById(R.id.help) == null)
            menuHolder.addView(menuPages.get(1));
        
        // The index arrives boxed as an Integer from UINav.performSelection. Setting the nav
        // section again here changes nothing after a nav click, but it keeps the nav in step for
        // other callers.
        nextPageIndex = (Integer)data;
        m_uinav.setSection(nextPageIndex);

        nextPage = (UIMenuPage) menuPages.get(nextPageIndex);
        
        animateCube();
    }
    
    protected void animateCube()
    {
        float pivotX_1 = (currentPage.getWidth() / 2);
        
        float pivotX_2 = (nextPage.getWidth() / 2);
        float pivotY = 0f;
        float pivotY_2 = nextPage.getHeight();
        float startRot_2 = 90f;
        float translateY = 0f;
        float endRot = -90f;

        // By default the turn is forward. The current page tilts to -90 degrees about its top edge
        // while sliding down by its height, and the next page starts one height above, tilted 90
        // degrees about its bottom edge. For an 800 pixel page, that is y 0 to 800 for the current
        // page and -800 to 0 for the next.
        float startPos_2 = -nextPage.getHeight();
        float endPos = currentPage.getHeight();
        
        //if nextPageIndex is less than currentPageIndex flip cube to go "down"
        if(nextPageIndex < currentPageIndex)
        {
            // Going back mirrors every value: the current page pivots on its bottom edge and
            // slides up, while the next one rises from below.
            pivotY = currentPage.getHeight();
            pivotY_2 = 0f;
            startPos_2 = nextPage.getHeight();
            endPos = -currentPage.getHeight();
            startRot_2 = -90f;
            endRot = 90f;
        }
       
        currentPage.setPivotX(pivotX_1);
        currentPage.setPivotY(pivotY);        
        ObjectAnimator anim = ObjectAnimator.ofFloat(currentPage, "rotationX", 0f, endRot);
        ObjectAnimator translate_1 = ObjectAnimator.ofFloat(currentPage, "y", translateY, endPos);
    
        nextPage.setVisibility(View.VISIBLE);
        nextPage.setPivotX(pivotX_2);
        nextPage.setPivotY(pivotY_2);
        ObjectAnimator anim_2 = ObjectAnimator.ofFloat(nextPage, "rotationX", startRot_2, 0f);    
        ObjectAnimator translate_2 = ObjectAnimator.ofFloat(nextPage, "y", startPos_2, 0f);
       
        AnimatorSet animSet = new AnimatorSet();
        
        animSet.setDuration(400);
        animSet.playTogether(anim, translate_1, anim_2, translate_2);
        animSet.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationStart(Animator animation)
            {}
            
            public void onAnimationRepeat(Animator animation)
            {}
            
            public void onAnimationEnd(Animator animation)
            {
                // Page state moves to the target only here, so until the turn ends currentPage and
                // currentPageIndex still name the old page.
                currentPage.setVisibility(View.INVISIBLE);
                currentPage = nextPage;
                currentPageIndex = nextPageIndex;
            }
            
            public void onAnimationCancel(Animator animation)
            {}
        });
        
        animSet.start();
        
        // This check runs straight after start and before onAnimationEnd. It therefore still
        // compares against the old index and picks the back sound for a lower target.
        if (nextPageIndex < currentPageIndex)
            m_soundMgr.playByResourceID(R.raw.sound_menucuberotateback_favorites);
        else
            m_soundMgr.playByResourceID(R.raw.sound_menucuberotateforward_favorites);
    }
    
    /**
     * Reset to likes page
     */
    public void reset()
    {
        // Every page except likes is hidden, and legal and help also get remove called, which
        // onDataSelected undoes by adding them back.
        UILegal legal = ((UILegal) menuPages.get(2));
        legal.setVisibility(View.INVISIBLE);
        legal.remove();
        UIHelp help = ((UIHelp) menuPages.get(1));
        help.setVisibility(View.INVISIBLE);
        help.remove();        
        menuPages.get(3).setVisibility(View.INVISIBLE);
       
        currentPageIndex = 0;
        m_uinav.setSection(currentPageIndex);
        
        currentPage = (UIMenuPage) menuPages.get(currentPageIndex);
        currentPage.setVisibility(View.VISIBLE);
        // Zeroing y and rotationX undoes any offset or tilt that the last cube turn left on the
        // likes page.
        currentPage.setY(0);
        currentPage.setRotationX(0);
    }
}
