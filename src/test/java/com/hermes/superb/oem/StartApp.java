package com.hermes.superb.oem;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): runs the app under Robolectric as a phone starts it. Robolectric creates
 * the manifest's Application, the launcher intent is sent, the activities it starts are followed until one
 * stays, and that screen's class, title and visible texts are printed and a screenshot is saved under target/.
 * Options (system properties): start.activity=class name to open instead of the launcher, start.extras=k=v,k=v
 * (string extras), start.click=id_name,id_name (views clicked one after another, printing the screen again).
 * The stand-in servers under stubs/ start with it, on the ports the app's asset settings name.
 * Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Stand-ins for the app's own servers, on the ports of the assets' host settings. */
    @BeforeClass
    public static void startServers() throws Exception {
        org.dorravio.stub.CloudConfigServer.start(18090);
        org.zenlatec.stub.StatsServer.start(18088);
        org.n.account.stub.AccountServer.start(8733);
        org.ellalor.credit.server.CreditServer.main(new String[0]);
    }

    /** Stand-ins whose address the app takes from a setting made at run time. */
    private static void pointAtServers(Application app) throws Exception {
        new org.galvalor.stark.stub.StarkServerStub().start().apply();
        new com.miralor.stub.UpdateServerStub().start().apply();
        new com.lib.feedback.stub.FeedbackServer().configure(app);
        android.app.ActivityManager.MemoryInfo mem = new android.app.ActivityManager.MemoryInfo();
        mem.totalMem = 4L << 30;
        mem.availMem = 3L << 29;
        Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setMemoryInfo(mem);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        pointAtServers(app);
        Intent intent;
        String cls = System.getProperty("start.activity", "");
        if (!cls.isEmpty()) {
            intent = new Intent().setClassName(app, cls);
            String extras = System.getProperty("start.extras", "");
            for (String kv : extras.split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("No launcher activity found in the manifest.");
                return;
            }
            intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        }
        Activity shown = follow(app, intent);
        if (shown == null) return;
        print(shown, "start");
        String clicks = System.getProperty("start.click", "");
        int n = 0;
        for (String name : clicks.split(",")) {
            if (name.isEmpty()) continue;
            int id = shown.getResources().getIdentifier(name, "id", shown.getPackageName());
            View v = id == 0 ? null : shown.getWindow().getDecorView().findViewById(id);
            if (v == null) {
                System.out.println("No view with id '" + name + "' on " + shown.getClass().getName());
                continue;
            }
            System.out.println("Click: " + name);
            v.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity a = follow(app, next);
                if (a != null) shown = a;
            }
            print(shown, "click" + (++n));
        }
    }

    /** Starts the activity of the intent and follows the activities it starts until one stays. */
    private static Activity follow(Application app, Intent intent) throws Exception {
        Activity current = null;
        for (int hop = 0; hop < 10 && intent != null; hop++) {
            ComponentName c = intent.getComponent();
            if (c == null) {
                System.out.println("Started an implicit intent: " + intent);
                break;
            }
            System.out.println("Starting " + c.getClassName());
            Class<? extends Activity> type;
            try {
                type = Class.forName(c.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Could not start " + c.getClassName() + ": the class is not in the build.");
                break;
            }
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            current = a;
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null || (!a.isFinishing() && next.getComponent() == null)) break;
            intent = next;
        }
        return current;
    }

    private static void print(Activity a, String tag) throws Exception {
        // Two seconds of the screen's life: background work ends and delayed posts (cards, results) run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        System.out.println("Screen: " + a.getClass().getName());
        System.out.println("Title: " + a.getTitle());
        View root = a.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        System.out.print(sb);
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target", "screen-" + tag + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append("  text: ").append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
