/*
 * The stub server starts first, and Constant.baseAPIUrl is set from it before any screen exists,
 * so the menu screen built next sends its requests to the stub. The activity is made visible so
 * its decor view has a size for the bitmap. The main looper is idled twice: first to run work the
 * screen posted while starting, then to deliver the pixel copy before the bitmap is written out.
 */
package com.calbetra.love.poetry.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.calbetra.love.poetry.photo.editor.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.PoetryStubServer;

/**
 * The start: does the host's part. It starts the stub server, points the app at it, launches the
 * manifest's launcher activity under Robolectric as Android would, and saves the screen as
 * target/screen.png. Run: mvn test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        PoetryStubServer server = PoetryStubServer.start(0, Paths.get("stubs/server"));
        Constant.baseAPIUrl = server.baseUrl();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // MenuClass is built directly, with the manifest's launcher intent as its starting intent.
        // The printed class name comes from that intent's component.
        Activity activity = Robolectric.buildActivity(MenuClass.class, launcher).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The callback is empty; the copied pixels land in bitmap, and the next idle lets the
        // request complete.
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.getComponent().getClassName() + " saved as " + png.getAbsolutePath());
        server.stop();
    }
}
