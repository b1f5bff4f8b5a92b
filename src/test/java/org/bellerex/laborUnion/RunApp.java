package org.bellerex.laborUnion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: `mvn -q test -Dtest=RunApp [-Dapp.seconds=N]`. The manifest's launcher screen
 * runs against the server replacement (TestMainApp); after the splash it follows the app to the
 * screen it opens, lets it work for app.seconds (default 5), prints the screen's views and writes
 * a screenshot of the whole page (scrolled-off content included) to target/screenshots/home.png.
 * Its name keeps the plain test run from running it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            pass(100);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = start(next);
        }
        end = System.currentTimeMillis() + 1000 * Long.getLong("app.seconds", 5);
        while (System.currentTimeMillis() < end) {
            pass(100);
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        print(root, "  ", out);
        // the whole page: the window made as tall as its scrolled-off content
        int height = root.getHeight() + overflow(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), height);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(buildDir(), "screenshots/home.png");
        png.getParentFile().mkdirs();
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.print(out.append("screenshot: ").append(png).append('\n'));
    }

    /** Lets this much real time pass for the app (its Timer, network and image threads). */
    private static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        Backend.advance(millis);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** One line per shown view: class, @id, text, [x,y wxh] in the window; children indented. */
    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" @id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                // an id set in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** How much taller than its frame the content of the shown scroll views is. */
    private static int overflow(View view) {
        int most = 0;
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                most = Math.max(most, group instanceof ScrollView || group instanceof NestedScrollView
                        ? group.getChildAt(i).getHeight() - group.getHeight() : overflow(group.getChildAt(i)));
            }
        }
        return most;
    }

    /** The build directory (target/, or the one -DbuildDir names): the parent of the class dirs. */
    private static File buildDir() throws Exception {
        String classFile = RunApp.class.getName().replace('.', '/') + ".class";
        File file = new File(ClassLoader.getSystemResource(classFile).toURI());
        return new File(file.getPath().substring(0, file.getPath().length() - classFile.length()))
                .getParentFile();
    }
}
