/*
 * Drives the home map screen main and the chat screen through an order's life against a
 * StubServer: ordering, driver pushes, polling of the driver's position, cancelling, rating,
 * calling and the menu. ready builds home once it is located and listed, ordered walks it to a
 * driver request, and accepted adds the accept push; push imitates a Firebase message by handing
 * the service a RemoteMessage. Results are read from server tables through last and from home's
 * private fields, driver_marker and mMap's markers and lines, through the reflective get. down
 * cancels home's polling timer so its thread cannot reach a later test.
 */
package com.norlafen.tawseel;

import static com.norlafen.tawseel.Stage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.norlafen.tawseel.acts.help.help;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.acts.menu.my_orders;
import com.norlafen.tawseel.acts.menu.nots;
import com.norlafen.tawseel.acts.menu.settings;
import com.norlafen.tawseel.acts.order.chatC;
import com.norlafen.tawseel.classes.client;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.trip;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.services.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TripTest {
    StubServer server;
    /**
     * ctl lets pollingStops destroy home; m stays null in tests that never open it, which down
     * checks.
     */
    ActivityController<main> ctl;
    main m;

    @Before
    public void up() throws Exception {
        server = serve();
        // Not among the fields serve resets; nulled so tests can wait for the route by its
        // becoming non-null.
        client.polyline = null;
        // a fresh broadcast hub, so pushes reach this test's screens only
        Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        // Nulling the private static singleton makes the next getInstance build a new hub without
        // receivers left by earlier tests' screens.
        f.set(null, null);
    }

    @After
    public void down() throws Exception {
        // main is passed as a pin_location, and stopPolling cancels its private _timer by
        // reflection.
        if (m != null) stopPolling(m);
        server.stop();
    }

    // the order is stored with its price and offered to the nearest driver; none free: message, back a stage
    @Test
    public void order() throws Exception {
        // All drivers inactive: the order is still stored for user 1, and the screen offers
        // get_driver again.
        ordered(ready(), false);
        assertTrue(shows(m, m.str(R.string.No_driver_available)));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_get_driver).getVisibility());
        assertEquals(m.str(R.string.back), text(m, R.id.btnCancel));
        assertEquals("1", last("orders").getString("u_id"));
        // Same screen, drivers free: ordered skips the confirm step because the confirm panel is
        // now hidden.
        ordered(m, true);
        JSONObject o = last("orders");
        assertEquals("30.0", o.getString("oprice"));
        assertEquals(o.getString("id"), trip.order_id);
        // The offer belongs to this order and went to driver 1.
        assertEquals(trip.order_id, last("offers").getString("order_id"));
        assertEquals("1", last("offers").getString("driver_id"));
        assertEquals(m.str(R.string.cancel_trip), text(m, R.id.btnCancel));
    }

    // accepted (driver card, route, car followed on the map), arrived at pickup, finished (rating card)
    @Test
    public void driverComes() throws Exception {
        accepted();
        assertEquals("Toyota Corolla", text(m, R.id.lblcarType));
        // The drawn route is among the map's polylines.
        assertTrue(lines().contains(client.polyline));
        until(() -> driver() != null);
        assertTrue(markers().contains(driver()));
        // The marker lies within 1, as force.distance measures, of 15.6010, 32.5330.
        assertTrue(force.distance(driver().getPosition(), new LatLng(15.6010, 32.5330)) < 1);
        // The marker can only follow through polling, so until waits for it up to 10 s.
        server.moveDriver(1, 15.6000, 32.5320);
        until(() -> force.distance(driver().getPosition(), new LatLng(15.6000, 32.5320)) < 1);
        push("iam_arrived_source");
        assertEquals(View.INVISIBLE, m.findViewById(R.id.btnCancel).getVisibility());
        push("order_finished");
        // The rating card is shown by order2's bottom margin reaching 35, waited for rather than
        // checked at once.
        until(() -> margin(R.id.order2) == 35);
    }

    // the driver refuses (back a stage), then a second driver accepts and cancels
    @Test
    public void driverCancels() throws Exception {
        ordered(ready(), true);
        // A refusal shows cancel1 and returns to the driver request.
        push("order_refused");
        assertTrue(shows(m, m.str(R.string.cancel1)));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_get_driver).getVisibility());
        ordered(m, true);
        push("order_accepted");
        // Both the first position reply and the route are needed so the cancel has something to
        // remove.
        until(() -> driver() != null && client.polyline != null);
        Marker d = driver();
        push("cancel_accepted_order");
        assertTrue(shows(m, m.str(R.string.cancel2)));
        assertFalse(markers().contains(d));
        assertFalse(lines().contains(client.polyline));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_get_driver).getVisibility());
        // a cancel before the first position reply and the route: nothing on the map to remove yet
        ordered(m, true);
        push("order_accepted");
        // Sent right after the accept, with no waiting between.
        push("cancel_accepted_order");
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_get_driver).getVisibility());
    }

    // the driver's position is no longer polled once the rider cancels, or home is gone
    @Test
    public void pollingStops() throws Exception {
        accepted();
        until(() -> driver() != null);
        // The rider's own cancel; btnCancel goes GONE once the server confirms it.
        m.findViewById(R.id.btnCancel).performClick();
        until(() -> m.findViewById(R.id.btnCancel).getVisibility() == View.GONE);
        unpolled(15.6050);
        ordered(m, true);
        push("order_accepted");
        until(() -> driver() != null);
        // Destroying home must stop polling as well; down still cancels the timer afterwards.
        ctl.destroy();
        unpolled(15.6060);
    }

    // the driver moves to lat; after 4 s, more than a poll's 3 s, the app still hasn't read it
    void unpolled(double lat) throws Exception {
        server.moveDriver(1, lat, 32.5330);
        // 40 rounds of a 10 ms looper step and a 100 ms sleep take about 4.4 s, and each round
        // runs any reply that arrived.
        for (int i = 0; i < 40; i++) {
            idle(10);
            Thread.sleep(100);
        }
        assertNotEquals(lat, client.lat, 1e-6);
    }

    // cancel trip marks the order cancelled and resets the screen
    @Test
    public void cancel() throws Exception {
        ordered(ready(), true);
        m.findViewById(R.id.btnCancel).performClick();
        until(() -> m.findViewById(R.id.btnCancel).getVisibility() == View.GONE);
        // The last order row gets cancelled 1; the confirm panel returns and get_driver turns
        // INVISIBLE.
        assertEquals(1, last("orders").getInt("cancelled"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.confirm).getVisibility());
        assertEquals(View.INVISIBLE, m.findViewById(R.id.btn_get_driver).getVisibility());
    }

    // the rating is sent and confirmed
    @Test
    public void rate() throws Exception {
        accepted();
        until(() -> driver() != null);
        push("order_finished");
        ((RatingBar) m.findViewById(R.id.ratingBar3)).setRating(4);
        m.findViewById(R.id.btnRate).performClick();
        until(() -> shows(m, m.str(R.string.rate_sent)));
        JSONObject r = last("ratings");
        assertEquals("4.0", r.getString("rating"));
        assertEquals("1", r.getString("did"));
        assertEquals(trip.order_id, r.getString("oid"));
    }

    // call dials the driver
    @Test
    public void call() throws Exception {
        accepted();
        m.findViewById(R.id.btnCall).performClick();
        // The dialled number comes from the accepted driver's data.
        dials(m, "tel:249911000001");
    }

    // chat loads, sends by button and Enter, refuses empty, sends a picture, calls, refreshes on push
    @Test
    public void chat() throws Exception {
        // Chat for order 4 as user 2 starts with the two rows the server already holds.
        user.id = 2;
        client.id = "2";
        client.mobile = "249911000002";
        trip.order_id = "4";
        chatC c = launch(chatC.class);
        ListView l = c.findViewById(R.id.lstChat);
        until(() -> rows(l) == 2);
        EditText t = c.findViewById(R.id.txtMsg);
        t.setText("hello");
        c.findViewById(R.id.btnSend).performClick();
        until(() -> rows(l) == 3);
        t.setText("at the gate");
        // An Enter ACTION_DOWN sends the text like the button does.
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> rows(l) == 4);
        assertEquals("at the gate", last("chat").getString("msg"));
        // The field is empty after sending, so the button now shows enter_msg instead.
        c.findViewById(R.id.btnSend).performClick();
        assertTrue(shows(c, c.str(R.string.enter_msg)));
        c.findViewById(R.id.btnAttach).performClick();
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri u = Uri.parse("content://media/pic/1");
        // Gives the content uri three bytes to read when the picture is uploaded.
        shadowOf(c.getContentResolver()).registerInputStream(u, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The picked picture is uploaded and posted as an img message whose text is a path under
        // uploads/.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(u));
        until(() -> rows(l) == 5);
        JSONObject p = last("chat");
        assertEquals("img", p.getString("mtype"));
        assertTrue(p.getString("msg").startsWith("uploads/"));
        c.findViewById(R.id.btnCall).performClick();
        dials(c, "tel:249911000002");
        // org.json accepts the unquoted keys and single quotes; the row is added on the server,
        // and only the gotMsg push makes the list reload to 6.
        server.table("chat").add(new JSONObject("{id:9,order_id:4,msg:'coming',mtype:'txt',stype:'driver'}"));
        push("gotMsg");
        until(() -> rows(l) == 6);
    }

    // the menu opens on the Arabic side; its items lead to orders, notifications, settings, help, store
    @Test
    public void menu() throws Exception {
        user.id = 1;
        // Assigned to m so down stops its polling.
        m = launch(main.class);
        m.findViewById(R.id.btnMnu).performClick();
        // serve set lang to "ar", so the right-hand menu opens and the left stays GONE.
        ViewGroup right = m.getWindow().getDecorView().findViewById(R.id.menu_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, m.getWindow().getDecorView().findViewById(R.id.menu_left).getVisibility());
        assertTrue(shows(m, m.str(R.string.Trips)));
        Class<?>[] to = {my_orders.class, nots.class, settings.class, help.class};
        // The first four children map in order onto to; next consumes each start.
        for (int i = 0; i < to.length; i++) {
            right.getChildAt(i).performClick();
            assertEquals(to[i], next(m));
        }
        assertEquals("help", temp.method);
        // The fifth child opens the app's store page through ACTION_VIEW.
        right.getChildAt(4).performClick();
        Intent s = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, s.getAction());
        assertEquals("market://details?id=com.norlafen.tawseel", s.getDataString());
    }

    // home in a ready state: rider 1 signed in, located near the seeded drivers, car groups listed
    main ready() {
        user.id = 1;
        locate(15.5990, 32.5310);
        ctl = Robolectric.buildActivity(main.class).setup();
        m = ctl.get();
        // Waits until ind is 13, the dialog has closed and lblMin is filled.
        until(() -> m.ind == 13 && !force.dialog.isShowing() && text(m, R.id.lblMin).length() > 0);
        return m;
    }

    // confirm the pickup, take it as destination too, ask for a driver, with or without free drivers
    void ordered(main m, boolean free) throws Exception {
        // Edits the server's driver rows directly, so the request sees them free or busy.
        for (JSONObject d : server.table("drivers")) d.put("active", free ? 1 : 0);
        // Only on the first request from a screen; later ones start at get_driver.
        if (m.findViewById(R.id.confirm).getVisibility() == View.VISIBLE) {
            m.findViewById(R.id.btnConfirm).performClick();
            // The destination title must be filled before the pickup can be taken as destination.
            until(() -> text(m, R.id.lbl_dest_title).length() > 0);
            m.findViewById(R.id.btn_locate_dest).performClick();
        }
        m.findViewById(R.id.btn_get_driver).performClick();
        until(() -> m.findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
    }

    void accepted() throws Exception {
        ordered(ready(), true);
        push("order_accepted");
        // Waits for the accepted driver's name on the card and the route.
        until(() -> text(m, R.id.lbluname2).equals("عثمان محمد") && client.polyline != null);
    }

    void push(String event) {
        Map<String, String> d = new HashMap<>();
        // The event name follows ## in the title.
        d.put("title", "Tawseel##" + event);
        d.put("message", "a##b##c##1");
        // The service is set up and called on the test thread; idle then runs what it posted.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(d));
        idle(10);
    }

    JSONObject last(String table) {
        List<JSONObject> t = server.table(table);
        // An empty table throws IndexOutOfBoundsException.
        return t.get(t.size() - 1);
    }

    static void dials(Activity a, String tel) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, in.getAction());
        assertEquals(tel, in.getDataString());
    }

    int margin(int id) {
        // The cast requires the view to sit in a RelativeLayout.
        return ((RelativeLayout.LayoutParams) m.findViewById(id).getLayoutParams()).bottomMargin;
    }

    Marker driver() {
        return (Marker) get(m, "driver_marker");
    }

    List<?> markers() {
        return (List<?>) get(get(m, "mMap"), "markers");
    }

    List<?> lines() {
        return (List<?>) get(get(m, "mMap"), "lines");
    }

    static Object get(Object o, String name) {
        // Walks up the class chain because a field can be declared in a superclass; each miss is
        // ignored, and if no class has it the AssertionError names the field.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
            }
        throw new AssertionError(name);
    }
}
