/*
 * Reverses the post-like reveal: the previous billboard slides back from off-screen left to x 0,
 * the next billboard returns from the right edge to the middle of the display, and the buffer view
 * shrinks and fades out. The five animators play together for 500 ms, and a listener hides the
 * buffer once the set ends.
 */
package com.zenritec.anything.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.zenritec.anything.Model;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeBuffer;

public class PostLikeCancelAnimation
{
    protected UIPostLikeBuffer m_uiBuffer;
    protected View m_uiNextBillboard;
    protected View m_uiPrevBillboard;

    public PostLikeCancelAnimation(UIPostLikeBuffer p_uiBuffer, View p_uiPrevBillboard, View p_uiNextBillboard)
    {
        this.m_uiBuffer = p_uiBuffer;
        this.m_uiNextBillboard = p_uiNextBillboard;
        this.m_uiPrevBillboard = p_uiPrevBillboard;
    }

    public void animate(Model model)
    {
        ObjectAnimator uiPrevBillboardAnimate  = ObjectAnimator.ofFloat(this.m_uiPrevBillboard, "x", -this.m_uiPrevBillboard.getWidth(), 0);
        // Ends at half the display width, so on a 1080-pixel-wide display the billboard moves from
        // 1080 to 540.
        ObjectAnimator uiNextBillboardAnimate  = ObjectAnimator.ofFloat(this.m_uiNextBillboard, "x", model.getDisplayWidth(), model.getDisplayWidth() / 2.0f);

        // No pivot is set here, so the shrink uses the pivot the view already has, which
        // PostLikeAnimation sets to the bottom centre.
        ObjectAnimator uiNotificationAnimateScale = ObjectAnimator.ofFloat(this.m_uiBuffer,       "scaleX", 1, 0);
        ObjectAnimator uiNotificationAnimateScaleY = ObjectAnimator.ofFloat(this.m_uiBuffer,       "scaleY", 1, 0);
        ObjectAnimator uiNotificationAnimateFade  = ObjectAnimator.ofFloat(this.m_uiBuffer,       "alpha",  1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(uiPrevBillboardAnimate, uiNextBillboardAnimate, uiNotificationAnimateScale, uiNotificationAnimateScaleY, uiNotificationAnimateFade);
        animatorSet.setDuration(500);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android also calls onAnimationEnd after a cancel, so the buffer is hidden
                // whether the set finishes or is cancelled.
                m_uiBuffer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Made visible before starting, so the shrink and fade are seen even if the view was
        // hidden.
        m_uiBuffer.setVisibility(View.VISIBLE);
        animatorSet.start();
    }


}
