package com.example.hondamobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (not a test): the stand-in server on a free port of 127.0.0.1, the app's network
 * settings pointed at it, the manifest's application and launcher activity under Robolectric.
 * Saves the screen to target/start.png and prints the screen's texts. Run by the README's start
 * command (surefire on Start$Screen, which the plain test run leaves out as a nested class).
 */
public class Start {
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void start() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            TestSupport.pointAt(app);
            System.out.println("Stand-in server: http://127.0.0.1:" + TestSupport.server().port());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getClass().getName() + " (" + activity.getTitle() + "), screen saved to " + png.getAbsolutePath());
            printTexts(screen);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE)
                return;
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
                if (text != null && text.length() > 0)
                    System.out.println("  " + text);
            }
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
