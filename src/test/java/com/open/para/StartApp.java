/*
 * Runs HomeActivity under Robolectric against a ConfigServer serving a home JSON file and a files
 * folder. It prints the visible non-empty texts of the resulting screen as an indented tree and
 * saves a PNG of it. The server URL is stored as api_url before the activity is built, the main
 * looper is pumped until the home list has an adapter, and the server is stopped in finally.
 */
package com.open.para;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.open.para.home.HomeActivity;
import com.stack.boom.ball.R;

import configserver.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the app against the config server stand-in, printing its home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h900dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The home.json system property selects another file, and the path is relative to the
        // working directory.
        File json = new File(System.getProperty("home.json", "stubs/sample/home.json"));
        ConfigServer server = new ConfigServer(json, new File("stubs/sample/files"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("_prefs", 0).edit()
                    .putString("api_url", server.getUrl()).commit();
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            // Polls up to 100 times at 100 ms, about ten seconds in all, running posted
            // main-thread work until the home list gets its adapter.
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Twenty more rounds advance the main looper clock by two seconds in total, so delayed
            // work queued after the list appears can run before printing.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            System.out.println("Home screen (config server " + server.getUrl() + "):");
            print(activity.getWindow().getDecorView(), "  ");
            View root = activity.getWindow().getDecorView();
            // NATIVE graphics mode makes draw() produce real pixels, and the bitmap takes the size
            // of the laid-out decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * A hidden or gone view is skipped together with its whole subtree. Items inside a
     * RecyclerView are indented two extra spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            String inner = view instanceof RecyclerView ? indent + "  " : indent;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), inner);
            }
        }
    }
}
