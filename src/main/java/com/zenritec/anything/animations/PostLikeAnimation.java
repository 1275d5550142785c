/*
 * Plays the reveal for a liked post: the buffer view gets the URL and is made visible at zero
 * scale, then grows from its bottom centre while the previous billboard slides off to the left and
 * the next one slides off to the right. All five animators run together in one 500 ms set, and
 * PostLikeCancelAnimation plays the reverse on the same three views.
 */
package com.zenritec.anything.animations;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeBuffer;

public class PostLikeAnimation
{
    protected UIPostLikeBuffer m_uiBuffer;
    protected View m_uiNextBillboard;
    protected View m_uiPrevBillboard;

    public PostLikeAnimation(UIPostLikeBuffer p_uiBuffer, View p_uiPrevBillboard, View p_uiNextBillboard)
    {
        this.m_uiBuffer = p_uiBuffer;
        this.m_uiNextBillboard = p_uiNextBillboard;
        this.m_uiPrevBillboard = p_uiPrevBillboard;
    }

    public void animate(String url, Model model)
    {
        m_uiBuffer.setURL(url);
        // The pivot is the bottom centre of the display, taken from the model, so on a 1080x1920
        // screen the buffer grows upward from (540, 1920).
        m_uiBuffer.setPivotX(model.getDisplayWidth() / 2.0f);
        m_uiBuffer.setPivotY(model.getDisplayHeight());
        // Zero scale is set before the view becomes visible, so it never appears at full size
        // before the animation starts.
        m_uiBuffer.setScaleX(0);
        m_uiBuffer.setScaleY(0);
        m_uiBuffer.setVisibility(View.VISIBLE);

        ObjectAnimator uiPrevBillboardAnimate     = ObjectAnimator.ofFloat(this.m_uiPrevBillboard, "x", 0, -this.m_uiPrevBillboard.getWidth());
        // The next billboard moves from wherever it sits now to x equal to the display width, just
        // past the right edge.
        ObjectAnimator uiNextBillboardAnimate     = ObjectAnimator.ofFloat(this.m_uiNextBillboard, "x", this.m_uiNextBillboard.getX(), model.getDisplayWidth());
        ObjectAnimator uiNotificationAnimateScale = ObjectAnimator.ofFloat(this.m_uiBuffer, "scaleX", 0, 1);
        ObjectAnimator uiNotificationAnimateScaleY = ObjectAnimator.ofFloat(this.m_uiBuffer, "scaleY", 0, 1);
        ObjectAnimator uiNotificationAnimateFade  = ObjectAnimator.ofFloat(this.m_uiBuffer, "alpha", 0, 1);
        AnimatorSet animatorSet    = new AnimatorSet();
        animatorSet.playTogether(uiPrevBillboardAnimate, uiNextBillboardAnimate, uiNotificationAnimateScale, uiNotificationAnimateScaleY, uiNotificationAnimateFade);
        animatorSet.setDuration(500);
        animatorSet.start();
    }


}
