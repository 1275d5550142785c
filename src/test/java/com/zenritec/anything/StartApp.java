package com.zenritec.anything;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;

import backend.Backend;

import static org.junit.Assert.assertTrue;

/**
 * The start command (README, "Start"): the backend stand-in, then the app from its launcher entry until its
 * first screen settles (on a first run, the terms dialog over the logo screen), saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // Its own backend, stopped at the end: this graphics mode runs in a sandbox of its own, whose AppHost
        // would hold the port from the other tests. A backend already serving the port is used as it is.
        Backend backend = null;
        try
        {
            backend = Backend.start(AppHost.PORT);
        }
        catch (BindException served)
        {
        }
        try
        {
            MainController app = AppHost.launchThroughIntro(null);
            Dialog terms = ShadowDialog.getLatestDialog();
            assertTrue(terms != null && terms.isShowing());
            AppHost.idleUntil(300, () -> false);
            // The activity's window, and the dialog's window centred over it as the dialog theme places it.
            View window = app.getWindow().getDecorView(), dialog = terms.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            window.draw(canvas);
            canvas.translate((window.getWidth() - dialog.getWidth()) / 2f, (window.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png))
            {
                assertTrue(shot.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("First screen: " + png.getAbsolutePath());
        }
        finally
        {
            if (backend != null)
                backend.stop();
        }
    }
}
