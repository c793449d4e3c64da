/*
 * Runs the app's start path once against a StubServer and prints what each reached screen shows,
 * asserting nothing. start points the three user URLs at the server, launches MainActivity with a
 * launcher intent, prints it, and idles one second. If that screen started another, it builds it
 * from that same intent, idles four seconds so server replies arrive, and prints it too. print and
 * texts walk the window's view tree depth first.
 */
package com.norlafen.tawseel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlafen.tawseel.classes.user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start example (not a test: its name doesn't end in Test). It plays the host: starts the
 * server stand-ins, launches MainActivity as the launcher would, runs its looper and prints the
 * screen reached and its visible texts. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.port() + "/";
        user.baseUrl = base;
        user.mapsUrl = base + "maps/api/";
        user.smsUrl = base + "SMSbulk/webacc.aspx";
        Activity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        print(a);
        // One second suffices: SignInTest.start sees the next screen between 0.9 and 1.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null if nothing was started yet; then only the first screen is printed.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            Activity b = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            print(b);
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent in) {
        try {
            return (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void print(Activity a) {
        System.out.println("Screen: " + a.getClass().getName());
        texts(a.getWindow().getDecorView());
    }

    static void texts(View v) {
        // A hidden view skips its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out so only readable lines print.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}
