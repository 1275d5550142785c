/*
 * Shows the previously played content as an image with a rotating caption, like, replay and share
 * buttons, and an optional privacy frame. init inflates the layout, registers with the event bus
 * and wires the click handlers. setData hides every control and loads the new content, and
 * displayAnimation then pops the controls in. A like or replay click disables touch, runs a short
 * animation and posts a LikeEvent or ReplayEvent when it ends. slideToLikes slides a copy of the
 * image away, may rotate in the post-like panel, and turns touch back on.
 */
package com.zenritec.anything.ui.billboard.prev;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenritec.anything.MainController;
import com.zenritec.anything.Model;
import com.zenritec.anything.R;
import com.zenritec.anything.data.Content;
import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.LikeEvent;
import com.zenritec.anything.events.ReplayEvent;
import com.zenritec.anything.events.ShareEvent;
import com.zenritec.anything.events.ViewPrivacyEvent;
import com.zenritec.anything.services.ContentActionService;
import com.jalsator.animation.AnimatorListener;
import com.jalsator.sound.SoundManager;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;

public class UIPrevContent extends UIComponent {

	/**
	 * Null means no content is shown: setData then only resets the layout, and displayAnimation
	 * returns early. The click handlers dereference it, and may rewrite its contentURL.
	 */
	protected Content m_data;
	
	@Inject protected Model m_model;
	@Inject protected ContentActionService m_contentActionService;
	
	protected TextView m_uiTitleTxt;
	protected UIImage m_uiImage;
	
	protected ImageButton m_likeBtn;
	/**
	 * Boxed flag compared with == true and == false, so it relies on unboxing. setData reloads it
	 * from the model, and the like click sets it to true.
	 */
	protected Boolean m_isLiked = false;
	
	protected ImageButton m_replayBtn;
	protected ImageButton m_shareBtn;
	protected TextView m_likedLabel;
	
	/**
	 * Static, so it is shared by every instance. init raises it when the model's config is
	 * complete. The next setData with non-null data shows the privacy frame and clears it, so the
	 * frame appears for only one piece of content.
	 */
	public static boolean SHOW_PRIVACY = false;
	
	@Inject protected SoundManager m_soundMgr;
	/**
	 * Captions are loaded once per instance from the post_text string array, and getPostText
	 * cycles through them.
	 */
	protected ArrayList<String> m_postText = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array.post_text)));
	protected int m_postTextIndex = 0;
	
	public UIPrevContent(Context context)	{	super(context);	}
	public UIPrevContent(Context context, AttributeSet attrs)	{	super(context, attrs, 0);	}
	public UIPrevContent(Context context, AttributeSet attrs, int defStyle)	{	super(context, attrs, defStyle); }
	
	/**
	 * Every control is hidden first, so nothing shows until displayAnimation. The image path comes
	 * from the model's previous bitmap, not from pData.
	 */
	public void setData(Content pData)	{
		m_uiImage.setVisibility(View.INVISIBLE);
		m_likeBtn.setVisibility(View.INVISIBLE);
		m_replayBtn.setVisibility(View.INVISIBLE);
		m_uiTitleTxt.setVisibility(View.INVISIBLE);
		m_likedLabel.setVisibility(View.INVISIBLE);
		m_shareBtn.setVisibility(View.INVISIBLE);
		
		m_data = pData;
		
		// Clears the selected look that flipShareBtn leaves on the share button.
		m_shareBtn.setSelected(false);
		
		if (m_data != null)
		{
			m_uiImage.setURL(m_model.getPreviousBitmapPath(getContext()));
			m_uiImage.setVisibility(View.VISIBLE);
			// Each call advances the caption, so successive contents get successive captions.
			m_uiTitleTxt.setText(getPostText().toUpperCase());
			m_isLiked = m_model.isContentLiked(m_data.contentURL);
			m_likeBtn.setSelected(m_isLiked);
			FrameLayout ff = (FrameLayout)this.findViewById(R.id.privacyFrame);
			ff.setVisibility(SHOW_PRIVACY ? View.VISIBLE : View.INVISIBLE);
			SHOW_PRIVACY = false;
		}
		// Undoes the x and rotationY changes from showPostLike and hides the post-like panel, so
		// new content starts on the like face.
		View frames= this.findViewById(R.id.like_layout);
		frames.setRotationY(0f);
		frames.setX(0);
		UIPostLike pl = (UIPostLike)this.findViewById(R.id.postlike_layout);
		pl.setData(m_data);
		pl.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the current caption and advances the index modulo the list size. With three
	 * captions, calls return entries 0, 1, 2, 0 and so on. An empty list makes get(0) throw.
	 */
	protected String getPostText()	{
		String curr_str = m_postText.get(m_postTextIndex);
		m_postTextIndex++;
		m_postTextIndex %= m_postText.size();
		return curr_str;
	}
	
	@Override
	protected void init() {
		super.init();
		
		EventManager.bus.register(this);
		
		setContentView(R.layout.billboard_prev);
		
		m_uiImage = (UIImage)findViewById(R.id.image);
		m_likeBtn = (ImageButton)findViewById(R.id.likeBtn);
		m_replayBtn = (ImageButton)findViewById(R.id.replayBtn);
		m_uiTitleTxt = (TextView)findViewById(R.id.titleTxt);
		m_likedLabel = (TextView)findViewById(R.id.likedLabel);
		
		// Needs m_data to be non-null. If the shown content is the intro, its URL is swapped for
		// the intro-like URL before animateToReplay posts m_data in the ReplayEvent.
		m_replayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainController)MainController.activity).setTouchEnabled(false);
				m_soundMgr.playByResourceID(R.raw.sound_selectinglike_splitscreen);
				if (m_data.contentURL.equals(m_model.getIntroContent().contentURL)) {
					m_data.contentURL = m_model.getIntroLikeContentURL();
				}
				animateToReplay();
			}
		});
		
		m_likeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first click acts; later clicks do nothing until setData reloads
				// m_isLiked. The like is recorded on the model's previous content, while m_data is
				// what goes into the LikeEvent.
				if (m_isLiked == false) {
					// Liked button
					m_contentActionService.like(getContext(), m_model.getPreviousContent());
					m_soundMgr.playByResourceID(R.raw.sound_selectinglike_splitscreen);
					m_isLiked = true;
					((MainController)MainController.activity).setTouchEnabled(false);
					if (m_data.contentURL.equals(m_model.getIntroContent().contentURL)) {
						m_data.contentURL = m_model.getIntroLikeContentURL();
					}
					animateToLiked();
				}
			}});
		
		m_shareBtn = (ImageButton)findViewById(R.id.shareBtn);
		m_shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Looks up the "appLang" string resource by name and fills the ${LANG} and ${ID}
				// placeholders of the model's deep-link template. For example, "/${LANG}/c/${ID}"
				// with "en" and "42" gives "/en/c/42".
				String lang = getContext().getString(getResources().getIdentifier("appLang", "string", getContext().getPackageName()));
				String cn = m_model.getPreviousContent().contentID;
				String deep_link = m_model.getDeepLinkPath().replace("${LANG}", lang);
				deep_link = deep_link.replace("${ID}", cn);
				doShare(deep_link);
				// Posted right after the chooser is launched, not after the user picks a target.
				EventManager.bus.post(new ShareEvent(m_data));
			}
		});
		
		// Raises the flag that the next setData with data consumes.
		if (m_model.getConfigComplete())	{	SHOW_PRIVACY = true;	}
		
		FrameLayout ff = (FrameLayout)findViewById(R.id.privacyFrame);
		ff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventManager.bus.post(new ViewPrivacyEvent());
			}
		});
		
		// Stays hidden until showPostLike rotates it into view.
		UIPostLike pl = (UIPostLike)this.findViewById(R.id.postlike_layout);
		pl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Starts the share-button flip, then launches the system chooser for a plain-text share. The
	 * listener passed in only calls super.
	 */
	protected void doShare(String deep_link){
		AnimatorListener listener = new AnimatorListener()	{
			@Override
			public void onAnimationEnd(Animator animation)	{
		    	super.onAnimationEnd(animation);
			}
		};
		
		flipShareBtn(listener);
		String link = deep_link.replace("http", "https");
		
		Intent pShareIntent = new Intent(Intent.ACTION_SEND);
		pShareIntent.setType("text/plain");
	    pShareIntent.putExtra(Intent.EXTRA_TEXT, link);
	    getContext().startActivity(Intent.createChooser(pShareIntent, getContext().getString(R.string.shareContent)));
	}
	
	protected void flipShareBtn(AnimatorListener listener)	{
		// Sets the button's pivot to 25 pixels from its left edge.
		m_shareBtn.setPivotX(25);
		// There are two 300 ms halves, 0 to 180 and 180 to 360, for 600 ms in total. The button
		// becomes selected between them, so the second half shows the selected state.
		ObjectAnimator shareRotate1 = ObjectAnimator.ofFloat(m_shareBtn, "rotationX", 0f, 180f);
		
		shareRotate1.addListener(new AnimatorListener()	{
			@Override
			public void onAnimationEnd(Animator animation)	{
				super.onAnimationEnd(animation);
				m_shareBtn.setSelected(true);
			}
		});
		shareRotate1.setDuration(300);
		
		ObjectAnimator shareRotate2 = ObjectAnimator.ofFloat(m_shareBtn, "rotationX", 180f, 360f);
		shareRotate2.setDuration(300);
		
		AnimatorSet  set = new AnimatorSet();
		set.playSequentially(shareRotate1, shareRotate2);
		
		set.addListener(listener);
		set.start();
	}
	
	public void displayAnimation()
	{
		// With no content, the controls stay hidden as setData left them.
		if (m_data == null) return;
		
		m_likeBtn.setVisibility(View.VISIBLE);
		m_replayBtn.setVisibility(View.VISIBLE);
		m_uiTitleTxt.setVisibility(View.VISIBLE);
		m_shareBtn.setVisibility(View.VISIBLE);
		
		ObjectAnimator animTitleScaleX = ObjectAnimator.ofFloat(m_uiTitleTxt, "scaleX", 0.0f, 1.0f);
		ObjectAnimator animTitleScaleY = ObjectAnimator.ofFloat(m_uiTitleTxt, "scaleY", 0.0f, 1.0f);
		
		ObjectAnimator animLikeScaleX = ObjectAnimator.ofFloat(m_likeBtn, "scaleX", 0.0f, 1.0f);
		ObjectAnimator animLikeScaleY = ObjectAnimator.ofFloat(m_likeBtn, "scaleY", 0.0f, 1.0f);
		
		AnimatorSet set = new AnimatorSet();
		
		// For liked content, the liked label grows vertically and the like button widens, with
		// overshoot on the title only. Otherwise the set applies overshoot to all four scale
		// animations.
		if (m_isLiked == true) {
			m_likedLabel.setScaleY(0f);
			m_likedLabel.setVisibility(View.VISIBLE);
			
			m_likeBtn.setScaleX(0f);
			m_likeBtn.setSelected(true);
			
			ObjectAnimator animLikedScaleY = ObjectAnimator.ofFloat(m_likedLabel, "scaleY", 0.0f, 1.0f);
			ObjectAnimator animLikeBtnScaleX = ObjectAnimator.ofFloat(m_likeBtn, "scaleX", 0.0f, 1.0f);
			
			animTitleScaleX.setInterpolator(new OvershootInterpolator());
			animTitleScaleY.setInterpolator(new OvershootInterpolator());
			set.playTogether(animTitleScaleX, animTitleScaleY, animLikedScaleY, animLikeBtnScaleX);
		}
		else {
			set.setInterpolator(new OvershootInterpolator());
			set.playTogether(animTitleScaleX, animTitleScaleY, animLikeScaleX, animLikeScaleY);			
		}
		
		// The sound starts together with the pop-in.
		m_soundMgr.playByResourceID(R.raw.sound_heartpopsup_splitscreen);
		
		set.start();
	}

	/**
	 * Grows the replay button from zero width, then posts a ReplayEvent with m_data when the
	 * animation ends.
	 */
	protected void animateToReplay(){
		m_replayBtn.setScaleX(0f);
		ObjectAnimator animReplayScaleX = ObjectAnimator.ofFloat(m_replayBtn, "scaleX", 0.0f, 1.0f);
		m_replayBtn.setSelected(false);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animReplayScaleX);
		
		animSet.addListener(new android.animation.Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {	}
			@Override public void onAnimationRepeat(Animator animation) {	}
			@Override public void onAnimationCancel(Animator animation) {	}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Broadcast that we've completed
				EventManager.bus.post(new ReplayEvent(m_data));	}
		});
		animSet.start();
	}
	
	/**
	 * Uses the same label and button animation as the liked branch of displayAnimation. The
	 * LikeEvent is posted once both animations finish.
	 */
	protected void animateToLiked() {
		m_likedLabel.setScaleY(0f);
		m_likedLabel.setVisibility(View.VISIBLE);
		
		m_likeBtn.setScaleX(0f);
		m_likeBtn.setSelected(true);
		
		ObjectAnimator animLikedScaleY = ObjectAnimator.ofFloat(m_likedLabel, "scaleY", 0.0f, 1.0f);
		ObjectAnimator animLikeBtnScaleX = ObjectAnimator.ofFloat(m_likeBtn, "scaleX", 0.0f, 1.0f);
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animLikedScaleY, animLikeBtnScaleX);
		
		animSet.addListener(new android.animation.Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {	}
			@Override public void onAnimationRepeat(Animator animation) {	}
			@Override public void onAnimationCancel(Animator animation) {	}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Broadcast that we've completed
				EventManager.bus.post(new LikeEvent(m_data));	}
		});
		animSet.start();
	}

	public void slideToLikes()	{
		// A temporary copy of the previous image is added on top and removed when the slide ends.
		final UIImage image = new UIImage(getContext());
		image.setURL(m_model.getPreviousBitmapPath(getContext()));
		addView(image);
		
		// Moves the copy left by this view's width, read at call time. With a width of 720,
		// translationX goes from 0 to -720.
		ObjectAnimator animation = ObjectAnimator.ofFloat(image, "translationX", 0, -getWidth());
		animation.addListener(new android.animation.Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {	}
			@Override public void onAnimationRepeat(Animator animation) {	}
			@Override public void onAnimationCancel(Animator animation) {	}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				UIPrevContent.this.removeView(image);
				// The post-like panel is shown only when the content has a non-empty postLikeURL.
				// Touch is re-enabled either way.
				if (m_data != null && m_data.postLikeURL != null && !m_data.postLikeURL.isEmpty())
				{
					showPostLike();
				}
				((MainController)MainController.activity).setTouchEnabled(true);	
			}
		});
		m_soundMgr.playByResourceID(R.raw.sound_goesintofavorites_splitscreen);		
		animation.start();
	}
	
	/**
	 * Makes a cube-like turn lasting 1000 ms. The like layout pivots on its right edge, moves left
	 * by its width and turns 0 to -90. The post-like panel pivots on its left edge and moves from
	 * its width back to 0 while turning 90 to 0. With a width of 720, the like layout goes from 0
	 * to -720 and the panel from 720 to 0.
	 */
	protected void showPostLike()	{
		View like_lay = this.findViewById(R.id.like_layout);
		like_lay.setPivotX(like_lay.getWidth());
		like_lay.setPivotY(like_lay.getHeight());
		
		UIPostLike pl = (UIPostLike)this.findViewById(R.id.postlike_layout);
		pl.setPivotX(0);
		pl.setPivotY(pl.getHeight()/2);
		pl.setX(pl.getWidth());
		pl.setRotationY(90f);
		pl.setVisibility(View.VISIBLE);
		
		ObjectAnimator animLikex1 = ObjectAnimator.ofFloat(like_lay, "x", 0f, - like_lay.getWidth());
		ObjectAnimator animLikerot1 = ObjectAnimator.ofFloat(like_lay, "rotationY", 0f, -90f);
		// getX is read after setX, so the panel starts one width to the right.
		ObjectAnimator animLikex2 = ObjectAnimator.ofFloat(pl, "x", pl.getX(), 0f);
		ObjectAnimator animLikerot2 = ObjectAnimator.ofFloat(pl, "rotationY", 90f, 0f);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animLikex1, animLikerot1, animLikex2, animLikerot2);
		set.setDuration(1000);
		
		set.start();
		m_soundMgr.playByResourceID(R.raw.sound_postlikesoundcuberotation_splitscreen);

	}
}
