package com.norlafen.tawseel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlafen.tawseel.acts.home.aim_location.pin_location;

import com.norlafen.tawseel.classes.client;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.lang;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.trip;
import com.norlafen.tawseel.classes.user;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared set-up of the tests: the server stand-in, the app's static state, the looper. */
public class Stage {

    /** Starts a fresh server stand-in on a free port, points the settings at it, resets the state. */
    public static StubServer serve() {
        StubServer server = StubServer.start(0);
        String base = "http://127.0.0.1:" + server.port() + "/";
        user.baseUrl = base;
        user.mapsUrl = base + "maps/api/";
        user.smsUrl = base + "SMSbulk/webacc.aspx";
        user.loggedin = user.exist = false;
        user.id = 0;
        user.lat = user.lng = 0;
        lang.lang = "ar";
        client.id = "0";
        client.phase = 0;
        temp.method = "";
        force.dialog = null;
        temp.markers.clear();
        trip.order_id = "";
        trip.car_id = "";
        return server;
    }

    /** Runs the main looper until cond holds: the stand-in's replies come from worker threads. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The activity that a started next, or null. */
    public static Class<?> next(Activity a) {
        Intent in = shadowOf(a).getNextStartedActivity();
        return in == null || in.getComponent() == null ? null : classOf(in.getComponent().getClassName());
    }

    static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown view of a's window has text containing s (labels, buttons, messages). */
    public static boolean shows(Activity a, String s) {
        return shows(a.getWindow().getDecorView(), s);
    }

    static boolean shows(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /** Grants location and gives the device a last known GPS fix at lat,lng. */
    public static void locate(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Stops home's driver polling (a Timer thread) so it can't reach later tests. */
    public static void stopPolling(pin_location home) throws Exception {
        Field f = pin_location.class.getDeclaredField("_timer");
        f.setAccessible(true);
        ((Timer) f.get(home)).cancel();
    }

    public static int rows(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
