package com.rentenor.modsforminecraft;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import com.rentenor.modsforminecraft.jsonOnline.MapsRepositoryImpl;
import org.robolectric.util.ReflectionHelpers;

import example.downloads.DownloadsServer;

/**
 * The start command (see README), not a test: runs the real MainActivity under Robolectric, the
 * app's host here, with the stand-in downloads.example serving, and writes the screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DownloadsServer server = DownloadsServer.start(DownloadsServer.ROOT);
        ReflectionHelpers.setStaticField(MapsRepositoryImpl.class, "instance", null);
        try {
            MainActivity activity = AppRule.startMain();
            AppRule.waitFor(3000, null);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } finally {
            server.stop();
        }
    }
}
