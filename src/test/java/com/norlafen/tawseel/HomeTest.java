/*
 * Robolectric tests of the home map screen, main, each run against a stub server that up() starts
 * and down() stops. open() signs in a rider with location granted, builds the activity and waits
 * for the car-group list; click, drag, panel and vis then drive the map, the sliding panel and the
 * views. Results are read from the screen, from the static user, trip and temp fields and from the
 * server's tables. Those statics outlive each activity, so down() stops main's polling and clears
 * main.place_is_presented before the next test. polyline needs no screen and checks the route
 * parser directly.
 */
package com.norlafen.tawseel;

import static com.norlafen.tawseel.Stage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norlafen.tawseel.UI.ResideMenu.ResideMenu;
import com.norlafen.tawseel.acts.home.aim_location.payment;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.acts.home.places;
import com.norlafen.tawseel.acts.util.DirectionsJSONParser;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.trip;
import com.norlafen.tawseel.classes.user;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A fresh stub backend per test; assertions read its tables back, as opening does with the
     * tokens row.
     */
    StubServer server;
    /**
     * Kept so placeSearch can pause and resume the same activity that open built.
     */
    ActivityController<main> ctl;
    /**
     * The screen under test; JUnit makes a new instance per test, so it stays null in polyline.
     */
    main m;

    @Before
    public void up() {
        server = serve();
    }

    @After
    public void down() throws Exception {
        // Skipped when m is null, as in polyline, which never opens the screen.
        if (m != null) stopPolling(m);
        // A static on main outlives the activity and would otherwise carry into the next test.
        main.place_is_presented = false;
        server.stop();
    }

    // home as rider uid (location granted); rider 1 then gets a fix at the Arabic market and presses my location
    void open(int uid) {
        // Set before the activity is built, so main starts with this rider signed in.
        user.id = uid;
        user.loggedin = true;
        // Granted before setup so main goes straight to the map; locationPermission leaves them
        // out to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ctl = Robolectric.buildActivity(main.class).setup();
        m = ctl.get();
        ListView list = m.findViewById(R.id.list);
        // Waits for the car groups to load and for force.dialog to close, so later clicks don't
        // race the startup requests.
        until(() -> list.getCount() > 0 && !force.dialog.isShowing());
        // Rider 2 has an unfinished order that sets pickup and destination itself, so no position
        // is fed in.
        if (uid == 2) return;
        // Fed in before the click, so my location has a position to move to.
        locate(15.5990, 32.5310);
        click(R.id.btnMyLocation);
        // Both the address title and the ETA label must be filled, since each comes from its own
        // request.
        until(() -> !text(m, R.id.lbl_loc_title).isEmpty() && !text(m, R.id.etaMinLabel).isEmpty());
    }

    void click(int id) {
        m.findViewById(id).performClick();
        // 500 ms of idle time lets the click's requests and animations finish before the caller
        // asserts.
        idle(500);
    }

    // a finger drags the map to lat,lng and lifts
    void drag(double lat, double lng) {
        ((MapFragment) m.getFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(g -> g.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 19)));
        // Lets the getMapAsync callback run, so the camera already sits at the new point before
        // the touch.
        idle(1);
        View w = m.findViewById(R.id.map);
        // The up event at 9 ms, away from the down point, is the lift; myLocationAndDrag then sees
        // user.lat follow the camera.
        w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 90, 90, 0));
    }

    // the panel's slide settles on display frames, which Robolectric doesn't draw: play them
    PanelState panel() {
        SlidingUpPanelLayout p = m.findViewById(R.id.sliding_layout);
        // 60 frames at 16 ms each give the slide about 960 ms to settle.
        for (int i = 0; i < 60; i++) {
            p.computeScroll();
            idle(16);
        }
        return p.getPanelState();
    }

    int vis(int id) {
        // One of View.VISIBLE, INVISIBLE or GONE.
        return m.findViewById(id).getVisibility();
    }

    // map ready, side menu attached, token sent, groups listed, rider 2's unfinished order 4 restored
    @Test
    public void opening() {
        open(2);
        ViewGroup decor = (ViewGroup) m.getWindow().getDecorView();
        // The side menu is added as the decor view's last child.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ResideMenu);
        JSONObject tok = server.table("tokens").get(0);
        // The id is stored as a string; the regid must match this device's Firebase token.
        assertEquals("2", tok.optString("id"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), tok.optString("regid"));
        // Three car groups in the stub data.
        assertEquals(3, ((ListView) m.findViewById(R.id.list)).getCount());
        assertEquals("4", trip.order_id);
        assertEquals(m.str(R.string.cancel_trip), text(m, R.id.btnCancel));
        assertEquals("Khartoum Airport", text(m, R.id.lbl_loc_title));
        assertEquals("Al Souq Al Arabi", text(m, R.id.lbl_dest_title));
        // One marker each for the restored pickup and destination.
        assertEquals(2, temp.markers.size());
    }

    // a drag moves the pickup to a real point; my location brings it back with the nearest driver's ETA
    @Test
    public void myLocationAndDrag() {
        open(1);
        drag(15.6040, 32.5370);
        // The title comes from reverse geocoding the dragged point; a hidden loading indicator
        // means that lookup is done.
        until(() -> text(m, R.id.lbl_loc_title).equals("جامعة الخرطوم") && vis(R.id.loadingIndicator) != View.VISIBLE);
        // Tolerance 0.001, since the position is read back from the camera after the drag.
        assertEquals(15.604, user.lat, 0.001);
        assertEquals(32.537, user.lng, 0.001);
        // driver 1 leaves: driver 2, 2 km away, is the nearest (4 min at the stand-in's 30 km/h)
        server.moveDriver(1, 15.70, 32.60);
        // 0.018 degrees of latitude north of the rider's position, at the same longitude.
        server.moveDriver(2, 15.6170, 32.5310);
        click(R.id.btnMyLocation);
        until(() -> text(m, R.id.lblMin).equals("4 mins"));
        // The number alone goes to etaValue and the unit to etaMinLabel.
        assertEquals("4", text(m, R.id.etaValue));
        assertEquals(m.str(R.string.min), text(m, R.id.etaMinLabel));
        assertEquals("السوق العربي", text(m, R.id.lbl_loc_title));
        assertTrue(text(m, R.id.lbl_loc_desc).contains("الخرطوم"));
        // Delta 0: my location restores the exact position locate gave, not a camera reading.
        assertEquals(15.599, user.lat, 0);
    }

    // without location permission home asks for it; the grant brings the rider's fix
    @Test
    public void locationPermission() {
        user.id = 1;
        // No permission is granted here, so creating main asks for it.
        m = launch(main.class);
        ShadowActivity.PermissionsRequest r = shadowOf(m).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, r.requestedPermissions[0]);
        // The position is fed in before the grant, so the result handler has one to show.
        locate(15.5990, 32.5310);
        // Result 0 is PackageManager.PERMISSION_GRANTED.
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        until(() -> text(m, R.id.lbl_loc_title).equals("السوق العربي"));
    }

    // places lists matches of the typed text; a choice finishes it and main puts the point and name
    @Test
    public void placeSearch() {
        open(1);
        click(R.id.vsrc);
        // next(m) names the class of the activity m started; Robolectric doesn't start it, so the
        // test launches places itself.
        assertEquals(places.class, next(m));
        places p = launch(places.class);
        ((EditText) p.findViewById(R.id.txtsearch)).setText("مطار");
        ListView lv = p.findViewById(R.id.lstv);
        // Results arrive asynchronously after the text changes; exactly one stored place matches
        // "مطار".
        until(() -> lv.getCount() > 0);
        assertEquals(1, lv.getCount());
        // Clicks row 0 through a view from the adapter, as a tap would.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(p.isFinishing());
        // The choice is written to the shared trip before places finishes.
        assertEquals("pl3", trip.place_id);
        // Pausing and resuming main replays the return from places, where main reads the chosen
        // place.
        ctl.pause().resume();
        until(() -> text(m, R.id.lbl_loc_title).equals("مطار الخرطوم"));
        // Exact values, since they come from the stored place rather than the camera.
        assertEquals(15.59, user.lat, 0);
        assertEquals(32.553, user.lng, 0);
    }

    // carType toggles the car panel; a row sets the car and hides it
    @Test
    public void carType() {
        open(1);
        click(R.id.carType);
        // The first press opens the panel with the car list showing and the payment choices gone.
        assertNotEquals(PanelState.HIDDEN, panel());
        assertEquals(View.VISIBLE, vis(R.id.list));
        assertEquals(View.GONE, vis(R.id.payment_method));
        click(R.id.carType);
        // A second press hides it again, so the button toggles.
        assertEquals(PanelState.HIDDEN, panel());
        click(R.id.carType);
        assertNotEquals(PanelState.HIDDEN, panel());
        ListView list = m.findViewById(R.id.list);
        // Row 2 is the third group, id 3.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle(500);
        assertEquals(PanelState.HIDDEN, panel());
        assertEquals("فاخر", text(m, R.id.lblCarName));
        assertEquals("3", trip.car_id);
        // The chosen group's fares are copied into trip: 25 a km, 80 minimum, 30 base.
        assertEquals(25, trip.car_price_km, 0);
        assertEquals(80, trip.car_price_min_cost, 0);
        assertEquals(30, trip.car_price_base_fare, 0);
        // No driver belongs to group 3, so the ETA line shows NO_DRIVERS.
        until(() -> text(m, R.id.lblMin).equals(m.str(R.string.NO_DRIVERS)));
    }

    // pay_me shows the payment panel; wallet and cash set the type and hide it; visa opens payment
    @Test
    public void paymentPanel() {
        open(1);
        click(R.id.pay_me);
        assertNotEquals(PanelState.HIDDEN, panel());
        // The same panel serves payment, swapping which of the two views is shown.
        assertEquals(View.VISIBLE, vis(R.id.payment_method));
        assertEquals(View.GONE, vis(R.id.list));
        click(R.id.wallet);
        assertEquals(m.str(R.string.Wallet), text(m, R.id.lblPaymentType));
        assertEquals(PanelState.HIDDEN, panel());
        // Each choice hides the panel, so it is reopened before the next one.
        click(R.id.pay_me);
        click(R.id.cash);
        assertEquals(m.str(R.string.cash), text(m, R.id.lblPaymentType));
        assertEquals(PanelState.HIDDEN, panel());
        click(R.id.pay_me);
        click(R.id.visa);
        // Visa starts the payment screen instead of setting a type.
        assertEquals(payment.class, next(m));
    }

    // pickup and destination markers, the price in lblCost, back steps back, skip leaves no cost
    @Test
    public void pickupDestination() {
        open(1);
        // Confirm pins the pickup at the rider's position and turns Cancel into Back.
        click(R.id.btnConfirm);
        assertEquals(1, temp.markers.size());
        assertEquals(new LatLng(15.599, 32.531), temp.markers.get(0).getPosition());
        assertEquals(m.str(R.string.back), text(m, R.id.btnCancel));
        // Moves the map to the destination point before it is set.
        drag(15.5900, 32.5530);
        click(R.id.btn_locate_dest);
        assertEquals(2, temp.markers.size());
        LatLng d = temp.markers.get(1).getPosition();
        assertEquals(15.59, d.latitude, 0.001);
        // Location.distanceBetween gives metres; here the points are about 0.009 degrees of
        // latitude and 0.022 of longitude apart, roughly 2.6 km, for a price near 41.
        float[] r = new float[1];
        Location.distanceBetween(15.599, 32.531, d.latitude, d.longitude, r);
        double price = r[0] / 1000.0f * 10.0 + 15; // group 1: 10 a km + 15, above its 30 minimum
        // At 30 or below the group minimum would set the price instead of the formula.
        assertTrue(price > 30);
        // Rounded to one decimal and followed by the currency string.
        assertEquals(force.round(price, 1) + " " + m.str(R.string.sar), text(m, R.id.lblCost));
        // The first Back removes the destination marker and shows the destination picker again.
        click(R.id.btnCancel);
        assertEquals(1, temp.markers.size());
        assertEquals(View.VISIBLE, vis(R.id.vlocate_dest));
        // The second Back clears the pickup too, hides Cancel and brings back the centre pin.
        click(R.id.btnCancel);
        assertTrue(temp.markers.isEmpty());
        assertEquals(View.GONE, vis(R.id.btnCancel));
        assertEquals(View.VISIBLE, vis(R.id.pin));
        click(R.id.btnConfirm);
        // Skipping the destination leaves the cost unspecified and offers get_driver.
        click(R.id.btnSkip);
        assertEquals(m.str(R.string.cost_not_spe), text(m, R.id.lblCost));
        assertEquals(m.str(R.string.get_driver), text(m, R.id.btn_get_driver));
        assertEquals(View.VISIBLE, vis(R.id.btn_get_driver));
    }

    // btnSecdual's date picker confirms the pickup; the order button then books for later
    @Test
    public void scheduled() {
        open(1);
        click(R.id.btnSecdual);
        // btnSecdual opens a date picker; its positive button confirms the pickup as btnConfirm
        // does.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(1, temp.markers.size());
        click(R.id.btn_locate_dest);
        // A dated trip gives the order button the date_trip text instead of get_driver.
        assertEquals(m.str(R.string.date_trip), text(m, R.id.btn_get_driver));
    }

    // the promo dialog: a stored code passes quietly, a wrong one shows code_incorrect
    @Test
    public void promo() {
        open(1);
        click(R.id.lblOffer);
        EditText code = m.findViewById(R.id.txtCode);
        // RIDE10 is a code the stub server holds.
        code.setText("RIDE10");
        m.findViewById(R.id.btnSend).performClick();
        // The request is done once force.dialog closes; no error message may appear then.
        until(() -> !force.dialog.isShowing());
        assertFalse(shows(m, m.str(R.string.code_incorrect)));
        code.setText("WRONG1");
        m.findViewById(R.id.btnSend).performClick();
        until(() -> shows(m, m.str(R.string.code_incorrect)));
    }

    // a short trip's price is raised to min_trip_cost (group 1: 150 m gives 16.5, raised to 30)
    @Test
    public void priceMinimum() {
        open(1);
        click(R.id.btnConfirm);
        // The destination is written straight into trip, 0.001 degrees from the pickup each way,
        // without dragging the map.
        trip.dlat = 15.6000;
        trip.dlng = 32.5320;
        click(R.id.btn_locate_dest);
        assertEquals(30, trip.price, 0);
        // The price is a double, so 30 prints as "30.0".
        assertEquals("30.0 " + m.str(R.string.sar), text(m, R.id.lblCost));
    }

    // format_address splits title/description on "," before "،"; null is the unknown place
    @Test
    public void formatAddress() {
        open(1);
        // Split at the first ",": title before it, description after it with its leading space
        // kept.
        m.format_address("Olaya St, Riyadh");
        assertEquals("Olaya St", text(m, R.id.lbl_loc_title));
        assertEquals(" Riyadh", text(m, R.id.lbl_loc_desc));
        // user.place keeps the whole string.
        assertEquals("Olaya St, Riyadh", user.place);
        // With no "," the Arabic comma "،" splits it.
        m.format_address("أ، ب، ج");
        assertEquals("أ", text(m, R.id.lbl_loc_title));
        assertEquals(" ب، ج", text(m, R.id.lbl_loc_desc));
        // A "," takes precedence: the split falls there even though "،" comes first.
        m.format_address("أ، ب, ج");
        assertEquals("أ، ب", text(m, R.id.lbl_loc_title));
        // With no separator the whole text becomes the description.
        m.format_address("Khartoum");
        assertEquals("Khartoum", text(m, R.id.lbl_loc_desc));
        // null gives the unknown-place title and an empty description.
        m.format_address(null);
        assertEquals(m.str(R.string.unkown_place), text(m, R.id.lbl_loc_title));
        assertEquals("", text(m, R.id.lbl_loc_desc));
    }

    // the route's encoded polyline decodes to Google's documented sample points
    @Test
    public void polyline() throws Exception {
        // parse returns one list per route; get(0) takes the first route's points.
        List<HashMap<String, String>> p = new DirectionsJSONParser().parse(new JSONObject(
                "{routes:[{legs:[{steps:[{polyline:{points:'_p~iF~ps|U_ulLnnqC_mqNvxq`@'}}]}]}]}")).get(0);
        double[] want = {38.5, -120.2, 40.7, -120.95, 43.252, -126.453};
        // One step yields three points.
        assertEquals(3, p.size());
        for (int i = 0; i < 3; i++) {
            // Each point stores lat and lng as strings, compared here within 1e-9.
            assertEquals(want[2 * i], Double.parseDouble(p.get(i).get("lat")), 1e-9);
            assertEquals(want[2 * i + 1], Double.parseDouble(p.get(i).get("lng")), 1e-9);
        }
    }
}
