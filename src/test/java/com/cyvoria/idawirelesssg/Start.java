package com.cyvoria.idawirelesssg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: launches the manifest's launcher activity through the real IdaApplication on a
 * device that allows what the app asks, opens each screen the app starts, then prints the texts of
 * the screen and of any dialog and saves a screenshot to target/screen.png. Run by start.sh, not
 * by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Host.device();
        System.out.println("server " + Host.server());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Host.start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        for (Activity next; (next = Host.follow()) != null; ) {
            screen = next;
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        View root = screen.getWindow().getDecorView();
        System.out.print(Host.texts(root));
        Dialog dialog = Host.dialog();
        if (dialog != null) {
            System.out.println("== dialog ==");
            System.out.print(Host.texts(dialog.getWindow().getDecorView()));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
