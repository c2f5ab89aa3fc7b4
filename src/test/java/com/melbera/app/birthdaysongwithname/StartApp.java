/*
 * Finds the app's launcher activity by resolving a MAIN/LAUNCHER intent through the package
 * manager, builds that activity with the intent, and draws its decor view into a bitmap. The
 * intent gets the resolved class name, so the activity receives what a launcher would pass it.
 * Native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.melbera.app.birthdaysongwithname;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in Robolectric, its host here, as Android's launcher does, and saves its first
 * screen to target/start.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app);
        // resolveActivity returns null when no activity in the package declares the launcher
        // category, and the next line would then throw.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);

        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Drains posted work so the drawing shows what the activity set up after setup().
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, which setup() has already measured.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality of 100 has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.activityInfo.name + "; its screen is in target/start.png");
    }
}
