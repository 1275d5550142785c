/*
 * Robolectric check that the screens built at app start hold every view their classes look up,
 * each of the type they cast it to. One test starts the app to the billboard, then walks the main
 * layout, the content, billboard, previous-item, post-like buffer and menu screens with the has
 * helper. Each group also pins where a view sits, through parent checks and the likes grid's row
 * and tile counts. A wrong id or a changed view type in a layout fails here by resource name,
 * before a screen class fails at runtime.
 */
package com.zenritec.anything;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adtech.mobilesdk.publisher.vast.AdtechVideoView;
import com.adtech.mobilesdk.publisher.view.AdtechInterstitialView;
import com.jalsator.widget.UIButton;
import com.jalsator.widget.UIComponent;
import com.jalsator.widget.UIImage;
import com.jalsator.widget.UIScrollPane;
import com.jalsator.widget.UIText;
import com.zenritec.anything.ui.billboard.next.UIBanner;
import com.zenritec.anything.ui.billboard.next.UILoader;
import com.zenritec.anything.ui.billboard.prev.UIPostLike;
import com.zenritec.anything.ui.billboard.prev.UIPostLikeActionDialog;
import com.zenritec.anything.ui.camera.UICameraPreview;
import com.zenritec.anything.ui.content.AbstractUIWebView;
import com.zenritec.anything.ui.menu.UIMenuPage;
import com.zenritec.anything.ui.menu.UINav;
import com.zenritec.anything.ui.menu.help.UIHelp;
import com.zenritec.anything.ui.menu.legal.UILegal;
import com.zenritec.anything.ui.menu.likes.UILikeDisplay;
import com.zenritec.anything.ui.menu.likes.UILikes;
import com.zenritec.anything.ui.menu.likes.UILikesRow;
import com.zenritec.anything.ui.menu.privacy.UIPrivacy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Issue 6: each screen's view, as the app's start inflates it, has the views its class looks up, of the types it casts to. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    /** Pairs of view id and type, each looked up under root. */
    static void has(View root, Object... idsAndTypes)
    {
        // The arguments alternate id, type, id, type; an odd count runs past the array's end on
        // the last id.
        for (int i = 0; i < idsAndTypes.length; i += 2)
        {
            // A missing id gives null, which isInstance rejects, so absent views fail the same way
            // as wrong types.
            View view = root.findViewById((Integer) idsAndTypes[i]);
            // The failure message names the id's resource entry and the view found, or null.
            assertTrue(root.getResources().getResourceEntryName((Integer) idsAndTypes[i]) + ": " + view,
                    ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
    }

    @Test
    public void billboardAndMenuScreensFindTheirViews() throws Exception
    {
        MainController app = AppHost.startToBillboard();
        // content_stream (MainController.initUI, playVideoAd, BillboardState)
        View ui = app.m_uiView, frame = ui.findViewById(R.id.frame);
        has(ui, R.id.frame, FrameLayout.class, R.id.privacyCloseBtn, View.class, R.id.banner_ad_container, FrameLayout.class,
                R.id.video_ad_container, FrameLayout.class);
        // The expected types are the runtime classes of the controller's own screen fields, so
        // each child of the frame must be an instance of that exact class or a subclass of it.
        has(frame, R.id.content, app.m_uiContent.getClass(), R.id.menu, app.m_uiMenu.getClass(), R.id.billboard, app.m_uiNextContent.getClass(),
                R.id.postlike_buffer, app.m_uiPostBuffer.getClass(), R.id.previous, app.m_uiPrevContent.getClass());
        // The privacy dialog and the intro video are direct children of the frame rather than
        // sitting deeper in the tree.
        assertSame(frame, app.m_uiPrivacyDialog.getParent());
        assertSame(frame, ui.findViewById(R.id.intro_video).getParent());
        has(app.m_uiPrivacyDialog, R.id.privacyCloseBtn, View.class);
        // The UIPrivacy view is found anywhere inside the dialog, not only as a direct child.
        assertTrue(AppHost.find(app.m_uiPrivacyDialog, UIPrivacy.class) != null);
        has(ui.findViewById(R.id.banner_ad_container), R.id.ad_container_close_button_fake, Button.class,
                R.id.ad_container_real_button, ImageButton.class, R.id.ad_container, AdtechInterstitialView.class);
        has(ui.findViewById(R.id.video_ad_container), R.id.ad_container_video_close_button_fake, Button.class,
                R.id.ad_container_video_close_button_real, Button.class, R.id.text_publicidad_video, TextView.class,
                R.id.videoAd, AdtechVideoView.class, R.id.progress_bar_video, View.class);
        has(frame, R.id.intro_video, VideoView.class);
        // ui_content (UIContent)
        has(app.m_uiContent, R.id.progress_bar, View.class, R.id.sponsoredImage, UIImage.class, R.id.preview, UICameraPreview.class,
                R.id.contentViewer, AbstractUIWebView.class, R.id.recordBtn, UIComponent.class, R.id.cancelBtn, UIComponent.class,
                R.id.save_screenshot_btn, UIImage.class);
        // billboard_next, billboard_next_banner, loader
        has(app.m_uiNextContent, R.id.banner, UIBanner.class, R.id.image, UIImage.class, R.id.loader, UILoader.class,
                R.id.actionTxt, TextView.class, R.id.sponsor, View.class, R.id.sponsorTxt, TextView.class,
                R.id.sponsorImage, UIImage.class, R.id.slider, View.class);
        // billboard_prev, postlike_layout
        has(app.m_uiPrevContent, R.id.image, UIImage.class, R.id.likeBtn, ImageButton.class, R.id.replayBtn, ImageButton.class,
                R.id.titleTxt, TextView.class, R.id.likedLabel, TextView.class, R.id.shareBtn, ImageButton.class,
                R.id.privacyFrame, FrameLayout.class, R.id.like_layout, View.class, R.id.postlike_layout, UIPostLike.class,
                R.id.postlike_goBtn, ImageButton.class, R.id.postlike_image, UIImage.class, R.id.postlike_title, TextView.class,
                R.id.postlike_ad, TextView.class);
        // The post-like image must sit directly in a LinearLayout, not just somewhere under the
        // previous-item view.
        assertTrue(app.m_uiPrevContent.findViewById(R.id.postlike_image).getParent() instanceof LinearLayout);
        // post_like_buffer, cn_post_like_action_dialog
        has(app.m_uiPostBuffer, R.id.post_like_buffer_dialog, UIPostLikeActionDialog.class, R.id.postlike_browser, FrameLayout.class,
                R.id.postlike_webview, WebView.class, R.id.postlike_close_btn, ImageButton.class,
                R.id.cn_dialog_continue_button, UIButton.class, R.id.cn_dialog_cancel_button, UIButton.class,
                R.id.cn_dialog_title, TextView.class, R.id.cn_dialog_message, TextView.class);

        // menu, menu_nav, likes, likes_row, like_display
        View menu = app.m_uiMenu, holder = menu.findViewById(R.id.menuHolder);
        has(menu, R.id.likes, UILikes.class, R.id.help, UIHelp.class, R.id.legal, UILegal.class, R.id.more, UIMenuPage.class,
                R.id.nav, UINav.class, R.id.menuHolder, FrameLayout.class, R.id.helpBtn, View.class, R.id.legalBtn, View.class,
                R.id.likesBtn, View.class, R.id.moreAppsBtn, View.class, R.id.scrollpane, UIScrollPane.class,
                R.id.likes_layout, LinearLayout.class);
        // The help and legal pages sit directly in the menu holder.
        assertSame(holder, menu.findViewById(R.id.help).getParent());
        assertSame(holder, menu.findViewById(R.id.legal).getParent());
        ViewGroup rows = menu.findViewById(R.id.likes_layout);
        // Seven rows of three tiles make 21 grid slots, the 20 likes ModelRulesTest places from
        // row 0, column 1 onward, plus the first slot.
        assertEquals(7, rows.getChildCount());
        for (int r = 0; r < rows.getChildCount(); r++)
        {
            // The cast makes each row a UILikesRow; its first child holds the tiles, the same path
            // LikesMenuTest.tile follows.
            ViewGroup tiles = (ViewGroup) ((UILikesRow) rows.getChildAt(r)).getChildAt(0);
            for (int t = 0; t < 3; t++)
                has(tiles.getChildAt(t), R.id.likes_banner, LinearLayout.class, R.id.text, UIText.class, R.id.image, UIImage.class,
                        R.id.first_item_title, UIText.class);
        }
    }
}
