/*
 * Runs the app's launcher screen under Robolectric and reports what it shows. Providers are
 * created and services bound first, then the activity named by the launcher intent is set up. The
 * main looper is idled until the visible text settles. The text is printed and the decor view is
 * drawn to a PNG. main runs the same test through JUnitCore outside a test runner.
 */
package com.melbevio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevio.testing.BackendCase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the stand-in backend, launches the manifest's launcher activity
 * under Robolectric, lets its start-up requests answer, prints the text on screen and writes a
 * screenshot to target/start-screen.png. Run: mvn -B test -Dtest=StartApp (or this class's main on
 * the test classpath). Not named *Test, so the normal test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends BackendCase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code is 0 only when the test passed, so a script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Providers and services are in place before the activity exists, since it may query or
        // bind them while it is being created.
        createDeclaredProviders();
        bindDeclaredServices();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Runs the main looper until the visible text has stayed the same for a second (at most ten).
        String text = "";
        // For example, if the text last changes at 2.3 s, the loop stops at 3.3 s. If it keeps
        // changing, the loop stops at the ten-second limit.
        long end = System.currentTimeMillis() + 10000, stable = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 1000) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = String.join("\n", visibleText(root, new ArrayList<>()));
            if (!now.equals(text)) {
                text = now;
                stable = System.currentTimeMillis();
            }
            // The pause gives request threads time to answer between idles of the main looper.
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getName() + "\n" + text);
        // The bitmap takes the decor view's laid-out size, which follows the screen fixed by the
        // @Config qualifiers.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        File file = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Robolectric starts no service on bindService: as a device would, each service the manifest
     * declares is created and answers a bind with its own binder.
     */
    private void bindDeclaredServices() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo declared : info.services) {
            Class<? extends Service> type = Class.forName(declared.name).asSubclass(Service.class);
            ComponentName name = new ComponentName(context, type);
            Intent bind = new Intent().setComponent(name);
            // Each service is created with the same intent that later binds it, and the binder its
            // onBind returns becomes Robolectric's answer for that intent.
            Service service = Robolectric.buildService(type, bind).create().get();
            shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        }
    }

    /**
     * Walks the tree depth-first and skips any view that is not shown, along with its children. A
     * TextView with empty text contributes its hint instead, and only non-empty strings are kept.
     */
    private static List<String> visibleText(View view, List<String> out) {
        if (!view.isShown()) return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleText(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
