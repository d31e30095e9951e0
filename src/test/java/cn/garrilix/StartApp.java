/*
 * Drives the app through a device-style start and saves a picture of its main screen. Permissions
 * are granted before MainActivity is built, because setup runs create, start and resume in one go.
 * The main looper is then drained so posted work reaches the views. After that the decor view is
 * measured, laid out and drawn at a fixed 1080 × 1920 into a bitmap, which is written as a PNG.
 * This class runs under the plain Robolectric runner, so TestStatics.reset is not called before
 * it.
 */
package cn.garrilix;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.garrilix.motu.photowonder.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device does: the Application, then MainActivity through its lifecycle,
 * with the manifest's permissions granted as an install would. Writes the main screen to
 * target/main-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions with the manifest's list, which is then
        // granted in one call.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the messages posted during setup, so content filled in later is drawn too.
        ShadowLooper.idleMainLooper();
        View root = controller.get().getWindow().getDecorView();
        // Measure and layout are done by hand with explicit sizes; EXACTLY forces 1080 × 1920
        // whatever size the content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory.
        File out = new File("target/main-screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Main screen written to " + out.getAbsolutePath());
    }
}
