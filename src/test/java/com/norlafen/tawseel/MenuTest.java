/*
 * Robolectric tests of the side-menu screens (orders, notifications, profile, settings, payment)
 * and of the shared bases: BaseActivity's timed onUpdate, the request and input-check rules of the
 * act and frag bases, and the YouTube helpers in lbgFuncs. up() starts a fresh stub server and
 * signs in as rider 1; tests that need rider 2 switch user.id themselves. Screens are launched
 * through Stage and polled with until. Results are checked on screen, in statics such as lang.lang
 * and in the server's tables.
 */
package com.norlafen.tawseel;

import static com.norlafen.tawseel.Stage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norlafen.tawseel.UI.BaseActivity;
import com.norlafen.tawseel.acts.home.aim_location.payment;
import com.norlafen.tawseel.acts.menu.*;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.lang;
import com.norlafen.tawseel.classes.user;
import com.norlafen.tawseel.fragments.frag;
import com.norlafen.tawseel.fragments.orders.*;
import com.norlafen.tawseel.lbg.lbgFuncs;
import com.norlafen.tawseel.lbg.nota;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Started per test; profile reads its users table back to see what a save stored.
     */
    StubServer server;

    @Before
    public void up() {
        server = serve();
        // The default rider; notifications and rules switch to rider 2 mid-test.
        user.id = 1;
    }

    @After
    public void down() {
        server.stop();
    }

    static ListView list(frag f) {
        // Needs the fragment's view to exist, so the page must already be created.
        return f.getView().findViewById(R.id.lstOrders);
    }

    static frag page(my_orders a, Class<?> c) {
        // The pager's pages live in the activity's fragment manager; the first one of class c is
        // returned, or null if none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return (frag) f;
        return null;
    }

    // finished and scheduled tabs with their statuses; the tab strip switches the pager
    @Test
    public void orders() throws Exception {
        my_orders a = launch(my_orders.class);
        // Both tab lists exist at once because the pager keeps the neighbouring page created.
        ListView f = list(page(a, forders.class)), s = list(page(a, sorders.class));
        // Rider 1 has two finished orders and one scheduled.
        until(() -> rows(f) == 2 && rows(s) == 1);
        // Gives the rows time to draw before shows reads their text.
        idle(100);
        assertTrue(shows(f, "completed") && shows(f, "canceled") && !shows(f, "scheduled"));
        assertTrue(shows(s, "scheduled"));
        ViewGroup tabs = a.findViewById(R.id.tabs);
        ViewPager vp = a.findViewById(R.id.vp);
        // Tab strip child i selects pager page i.
        tabs.getChildAt(1).performClick();
        assertEquals(1, vp.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, vp.getCurrentItem());

        // two requests with progress at once leave no dialog up
        frag p = page(a, forders.class);
        // Each request appends the rider's two finished orders, so two of them take the list from
        // 2 rows to 6.
        p.postRequest(true, "forders", "id", "1");
        p.postRequest(true, "forders", "id", "1");
        until(() -> rows(f) == 6);
        // Both requests showed progress; none of the dialogs shown may still be up after they
        // finish.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        // a server that drops each connection gets the request and at most three resends
        ServerSocket dead = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        AtomicInteger calls = new AtomicInteger();
        new Thread(() -> {
            try {
                while (true) {
                    // Accepts and drops each connection, counting it; closing dead makes accept
                    // throw, which ends the thread.
                    dead.accept().close();
                    calls.incrementAndGet();
                }
            } catch (IOException e) {
            }
        }).start();
        // All later requests go to the dropping server.
        user.baseUrl = "http://127.0.0.1:" + dead.getLocalPort() + "/";
        p.postRequest(false, "forders", "id", "1");
        // 40 rounds of 10 ms looper time and 50 ms real sleep, about 2.4 s, give the retries time
        // on real sockets.
        for (int i = 0; i < 40; i++) {
            idle(10);
            Thread.sleep(50);
        }
        dead.close();
        // Four connections: the first try and three resends.
        assertEquals(4, calls.get());
    }

    // the rider's notifications (ADMIN: fixed name and logo), or the no-notifications message
    @Test
    public void notifications() throws Exception {
        // the sender row differs from what an ADMIN entry shows
        server.table("admins").get(0).put("name", "Admin").put("pic", "images/a.png");
        // Rider 1 has two notifications, the first from ADMIN.
        nots a = launch(nots.class);
        ListView l = a.findViewById(R.id.lstNots);
        // The adapter is set only once the response arrives.
        until(() -> l.getAdapter() != null);
        idle(100);
        assertEquals(2, l.getAdapter().getCount());
        nota admin = (nota) l.getAdapter().getItem(0);
        // An ADMIN entry shows the fixed logo path, not the admin row's picture.
        assertEquals("uploads/logo.png", admin.pic);
        // The fixed name shows instead of the row's "Admin"; the second entry shows its sender and
        // text.
        assertTrue(shows(l, "الإدارة") && !shows(l, "Admin") && shows(l, "عثمان محمد") && shows(l, "شكرا لركوبك معنا"));

        user.id = 2;
        nots b = launch(nots.class);
        // Rider 2 has no notifications.
        until(() -> shows(b, b.getString(R.string.no_nots)));
    }

    // load, save, "exist" refused, empty mobile refused, password dialog, picture pick
    @Test
    public void profile() {
        profile a = launch(profile.class);
        // Waits for rider 1's stored profile to fill the form.
        until(() -> text(a, R.id.mobile).equals("249912345678"));
        assertEquals("أحمد علي", text(a, R.id.name));
        assertEquals("ahmed@example.com", text(a, R.id.email));

        EditText email = a.findViewById(R.id.email), mobile = a.findViewById(R.id.mobile);
        // Saving writes the new email into rider 1's row, the first in users.
        email.setText("new@example.com");
        a.findViewById(R.id.btnSave).performClick();
        until(() -> shows(a, a.getString(R.string.modified)));
        assertEquals("new@example.com", server.table("users").get(0).optString("email"));
        // An email another user holds is answered with the reserved message and leaves the row
        // unchanged.
        email.setText("sara@example.com");
        a.findViewById(R.id.btnSave).performClick();
        until(() -> shows(a, "هذه البيانات محجوزة بالفعل"));
        assertEquals("new@example.com", server.table("users").get(0).optString("email"));
        mobile.setText("");
        a.findViewById(R.id.btnSave).performClick();
        // Checked without waiting: the empty mobile is refused before any request.
        assertTrue(shows(a, a.getString(R.string.mobile_number)));

        a.findViewById(R.id.btnChngPass).performClick();
        // Lets the password form open before its fields are filled.
        idle(100);
        ((EditText) a.findViewById(R.id.opass)).setText("wrong");
        ((EditText) a.findViewById(R.id.npass)).setText("newpass99");
        a.findViewById(R.id.btnsave).performClick();
        // A wrong old password is refused.
        until(() -> shows(a, "كلمة السر القديمة غير صحيحة"));
        ((EditText) a.findViewById(R.id.opass)).setText("12345678");
        a.findViewById(R.id.btnsave).performClick();
        until(() -> shows(a, "تم تغيير كلمة السر"));
        assertEquals("newpass99", server.table("users").get(0).optString("pass"));

        a.findViewById(R.id.profileImg).performClick();
        // Tapping the picture starts a content picker for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    // choosing English stores and applies it and restarts the app; the language in force doesn't
    @Test
    public void language() {
        // MainActivity applies the stored language when the app starts
        force.chnglang(RuntimeEnvironment.getApplication(), lang.lang);
        settings a = launch(settings.class);
        // Arabic is checked because lang.lang starts as "ar".
        assertTrue(((RadioButton) a.findViewById(R.id.rbAr)).isChecked());
        a.findViewById(R.id.btnGo).performClick();
        // Go with the language already in force starts nothing.
        assertNull(next(a));
        a.findViewById(R.id.rbEn).performClick();
        a.findViewById(R.id.btnGo).performClick();
        // English restarts the app from MainActivity.
        assertEquals(MainActivity.class, next(a));
        assertEquals("en", lang.lang);
        // Stored under "lang" in the "tawseel" preferences as well as in lang.lang.
        assertEquals("en", a.getSharedPreferences("tawseel", 0).getString("lang", ""));
        // The application's resources now resolve to English.
        assertEquals("Settings", a.getApplicationContext().getString(R.string.settings));
    }

    // the payment screen opens with its header and takes no card
    @Test
    public void payment() {
        payment a = launch(payment.class);
        assertEquals(a.getString(R.string.payment), text(a, R.id.lblheader));
        // The screen shows card_unavailable, so no card can be entered.
        assertTrue(shows(a, a.getString(R.string.card_unavailable)));
    }

    /**
     * Exposes BaseActivity's protected getRandomNumber and counts onUpdate calls.
     */
    public static class B extends BaseActivity {
        int n;

        @Override
        protected void onUpdate() {
            n++;
        }

        String rnd() {
            return getRandomNumber(3);
        }
    }

    // BaseActivity's onUpdate one second after each resume, getRandomNumber; YouTube helpers
    @Test
    public void publicCalls() {
        // not made visible: drawing the window would move the clock
        ActivityController<B> c = Robolectric.buildActivity(B.class).create().start().resume();
        B b = c.get();
        // Exactly one second after resume: 999 ms leave the count at 0, the next millisecond
        // brings the call.
        idle(999);
        assertEquals(0, b.n);
        idle(1);
        assertEquals(1, b.n);
        // A second resume brings one more call, again after a full second and none before it.
        c.pause().resume();
        idle(999);
        assertEquals(1, b.n);
        idle(1);
        assertEquals(2, b.n);
        for (int i = 0; i < 200; i++) {
            // 200 draws of getRandomNumber(3) all fall between 1000 and 8999.
            int r = Integer.parseInt(b.rnd());
            assertTrue(r >= 1000 && r <= 8999);
        }

        // The id follows youtu.be/, or is the v value up to "&", or follows embed/ up to "?";
        // other hosts give null.
        assertEquals("abc123", lbgFuncs.getYoutubeVideoIdFromUrl("https://youtu.be/abc123"));
        assertEquals("abc123", lbgFuncs.getYoutubeVideoIdFromUrl("https://www.youtube.com/watch?v=abc123&t=5"));
        assertEquals("xyz", lbgFuncs.getYoutubeVideoIdFromUrl("https://www.youtube.com/embed/xyz?rel=0"));
        assertNull(lbgFuncs.getYoutubeVideoIdFromUrl("https://example.com/v/1"));
        // The thumbnail address is built around the id taken from the short link.
        assertEquals("http://img.youtube.com/vi/abc/0.jpg", lbgFuncs.getYoutubeThumbnailUrlFromVideoUrl("https://youtu.be/abc"));
    }

    // rules: chkRes routing in act and frag ("on line" raw, "required" → fill-in message, else chkResponse); frag.chkLength
    @Test
    public void rules() {
        // Rider 2 has no notifications, so only request messages land on the screen.
        user.id = 2;
        nots a = launch(nots.class);
        until(() -> shows(a, a.getString(R.string.no_nots)));
        // The "on line" method's answer is shown as it is.
        a.postRequest(false, "on line");
        until(() -> shows(a, "unknown method 'on line'"));
        // get_nots without its id is answered "required", shown as the fill-in message.
        a.postRequest(false, "get_nots");
        until(() -> shows(a, "من فضلك حدد كافة البيانات المطلوبة"));

        user.id = 1;
        my_orders o = launch(my_orders.class);
        frag f = page(o, forders.class);
        until(() -> rows(list(f)) == 2);
        // frag routes answers the same way as act.
        f.postRequest(false, "on line");
        until(() -> shows(o, "unknown method 'on line'"));
        f.postRequest(false, "forders");
        until(() -> shows(o, "من فضلك حدد كافة البيانات المطلوبة"));
        // With the id the request succeeds and appends two rows.
        f.postRequest(false, "forders", "id", "1");
        until(() -> rows(list(f)) == 4);

        TextView t = new TextView(o);
        t.setId(R.id.name);
        t.setText(" abcd ");
        // Added to the fragment's rl layout so chkLength can find it by id.
        f.rl.addView(t);
        // chkLength trims first: " abcd " counts as 4, so "g" needs 4 > n, "l" needs 4 < n and "e"
        // needs 4 == n.
        assertTrue(f.chkLength(R.id.name, 3, "g") && !f.chkLength(R.id.name, 4, "g"));
        assertTrue(f.chkLength(R.id.name, 5, "l") && !f.chkLength(R.id.name, 4, "l"));
        assertTrue(f.chkLength(R.id.name, 4, "e") && !f.chkLength(R.id.name, 3, "e"));
        // Any other mode gives false.
        assertFalse(f.chkLength(R.id.name, 4, "x"));
    }
}
