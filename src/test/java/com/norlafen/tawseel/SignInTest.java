/*
 * Drives the sign-in screens under Robolectric, each test against a fresh StubServer that
 * Stage.serve starts in up and down stops. serve also points the app's URLs at the server and
 * resets the static user, client, temp and trip fields. Each test launches one screen, feeds it
 * through type and tap, advances the main looper with idle or until, then checks the screen
 * started next with Stage.next, plus the static fields and server tables the flow changed. Server
 * replies come from worker threads, so checks that depend on them poll with until or go instead of
 * a single idle.
 */
package com.norlafen.tawseel;

import static com.norlafen.tawseel.Stage.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.norlafen.tawseel.UI.countrypicker.Country;
import com.norlafen.tawseel.acts.help.help;
import com.norlafen.tawseel.acts.help.more;
import com.norlafen.tawseel.acts.home.main;
import com.norlafen.tawseel.acts.user.*;
import com.norlafen.tawseel.classes.force;
import com.norlafen.tawseel.classes.temp;
import com.norlafen.tawseel.classes.user;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * phoneLogin types 912345678 after the 249 dial code and expects exactly this string in
     * user.mobile and in the SMS outbox, so the two must stay in step.
     */
    static final String RIDER = "249912345678"; // seed user 1, pass 12345678
    StubServer server;

    @Before
    public void up() {
        // Must run before any launch: serve sets user.baseUrl, mapsUrl and smsUrl to this server's
        // port, so a screen built earlier would call the wrong address.
        server = serve();
    }

    @After
    public void down() {
        // Each test gets its own server from serve, so rows a test adds, such as the user signUp
        // creates, do not carry into the next test.
        server.stop();
    }

    /** Waits for the next activity a starts. */
    static Class<?> go(Activity a) {
        // The one-element array lets the lambda keep the class it found, since a lambda cannot
        // assign a local variable; until fails with an AssertionError after 10 s.
        Class<?>[] c = {null};
        // getNextStartedActivity removes the intent it returns, so the class must be kept from the
        // call that saw it; a second next would give null or a later start.
        until(() -> (c[0] = next(a)) != null);
        return c[0];
    }

    /**
     * codeCheck relies on the screen reacting to the text change alone, with no button, when it
     * types into pinGroup; the cast fails if id is not an EditText.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void tap(Activity a, int id) {
        // performClick runs the listener at once on the test thread; anything it posts or sends to
        // the server still needs idle or until.
        a.findViewById(id).performClick();
    }

    /**
     * The path is relative to the working directory; a missing key throws JSONException and fails
     * the test.
     */
    static String seedText(String k) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"))
                .getJSONObject("texts").getString(k);
    }

    // not logged in goes to splash after 1 s; a stored user goes home
    @Test
    public void start() {
        MainActivity a = launch(MainActivity.class);
        // 900 ms with no start, then 200 ms more (1100 ms in all) with splash started: the delay
        // must lie between the two.
        idle(900);
        assertNull(next(a));
        idle(200);
        assertEquals(splash.class, next(a));

        // Saving id 1 and then clearing loggedin means only data read back by the second launch
        // can make loggedin true again.
        user.id = 1;
        force.saveUserData(a);
        user.loggedin = false;
        MainActivity b = launch(MainActivity.class);
        idle(1100);
        assertTrue(user.loggedin);
        assertFalse(user.regid.isEmpty());
        assertEquals(main.class, next(b));
    }

    // logo animated, permissions asked (300) and asked again at a blocked tap, login only once storage and location are granted
    @Test
    public void splashScreen() {
        ShadowChoreographer.setPaused(true); // frames follow the clock
        splash a = launch(splash.class);
        View logo = a.findViewById(R.id.logo_white);
        // 70 steps of 10 ms is 700 ms: the logo must be mid-turn, not at rest at 0 nor finished at
        // 360.
        for (int t = 0; t < 70; t++) idle(10); // idleFor runs a frame only at its end
        assertTrue(logo.getRotationY() > 0 && logo.getRotationY() < 360);
        // 2.2 s more, 2.9 s in all, and the fade must have begun.
        for (int t = 0; t < 220; t++) idle(10);
        assertTrue(logo.getAlpha() < 1);
        String[] perms = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(300, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(java.util.Arrays.asList(perms).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Kept so assertNotSame can show that the blocked tap made a new request, not only the
        // Arabic message.
        Object asked = shadowOf(a).getLastRequestedPermission();
        tap(a, R.id.btnLogin);
        assertTrue(shows(a, "لابد من الموافقة"));
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        // Results are indexed like perms, 0 granted and -1 denied: one denial in either of these
        // two positions must still keep login from starting.
        a.onRequestPermissionsResult(300, perms, new int[]{0, -1, 0});
        tap(a, R.id.btnLogin);
        assertNull(next(a));
        a.onRequestPermissionsResult(300, perms, new int[]{-1, 0, 0});
        tap(a, R.id.btnLogin);
        assertNull(next(a));

        // The application's granted permissions are set as well as the all-granted result, so the
        // device state matches the result the screen gets.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        a.onRequestPermissionsResult(300, perms, new int[]{0, 0, 0});
        tap(a, R.id.btnLogin);
        assertEquals(login.class, next(a));
    }

    // country picker sets dial code and flag; PIN by the SMS gateway; "OK" → code_verify, else wrong number
    @Test
    public void phoneLogin() {
        login a = launch(login.class);
        ImageView flag = a.findViewById(R.id.imgFlag);
        // Cleared first so the flag checked below can only come from the picker choice.
        flag.setImageDrawable(null);
        tap(a, R.id.num);
        // Lets the dialog's fragment transaction commit so findFragmentByTag finds it.
        idle(10);
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView lv = picker.getDialog().findViewById(R.id.country_list);
        int i = 0;
        while (!((Country) lv.getItemAtPosition(i)).code.equals("SD")) i++;
        // The adapter builds row i's view because performItemClick needs one; position and id are
        // both i.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        idle(10);
        assertFalse(picker.isAdded());
        assertEquals("249", text(a, R.id.lblnum));
        assertEquals(R.drawable.flag, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // 912345678 with the 249 picked above gives RIDER; go waits because the send goes through
        // the server.
        type(a, R.id.txtphone, "912345678");
        tap(a, R.id.btnlogin);
        assertEquals(code_verify.class, go(a));
        assertTrue(temp.pin.matches("\\d{4}"));
        // The first outbox entry holds the recipient and the PIN, in that order.
        assertArrayEquals(new String[]{RIDER, temp.pin}, server.smsOutbox().get(0));
        assertEquals(a.getString(R.string.code_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(RIDER, user.mobile);

        // Too short a number brings the wrong_nums message, and the outbox stays at the one
        // earlier message.
        type(a, R.id.txtphone, "12");
        tap(a, R.id.btnlogin);
        until(() -> shows(a, a.getString(R.string.wrong_nums)));
        assertEquals(1, server.smsOutbox().size());
        assertNull(next(a));
    }

    // code check for a known or a new user, and a wrong PIN
    @Test
    public void codeCheck() {
        // Set before launch so the PIN is fixed at 4821 and typed codes can be compared with it.
        user.mobile = RIDER;
        temp.pin = "4821";
        code_verify a = launch(code_verify.class);
        View withPass = a.findViewById(R.id.btn_login_with_pass), err = a.findViewById(R.id.lblerror);
        // The button appears only after the server answers that the mobile exists.
        until(() -> withPass.getVisibility() == View.VISIBLE);
        assertTrue(user.exist);
        tap(a, R.id.btn_login_with_pass);
        assertEquals(password.class, next(a));

        // A wrong full code shows the error; a three-digit entry hides it again, so the check only
        // runs on four digits.
        type(a, R.id.pinGroup, "1111");
        assertEquals(View.VISIBLE, err.getVisibility());
        assertNull(next(a));
        type(a, R.id.pinGroup, "111");
        assertNotEquals(View.VISIBLE, err.getVisibility());
        type(a, R.id.pinGroup, "4821");
        assertEquals(main.class, next(a));
        assertTrue(user.loggedin);
        // The correct code signs in and stores id 1 under "id" in the "tawseel" preferences.
        assertEquals(1, a.getSharedPreferences("tawseel", Context.MODE_PRIVATE).getInt("id", 0));
        tap(a, R.id.btn_modify_num);
        assertTrue(a.isFinishing());

        user.mobile = "249900000001";
        user.loggedin = false;
        code_verify b = launch(code_verify.class);
        // serve set force.dialog to null, so this relies on the screen showing a dialog during its
        // server check.
        until(() -> !force.dialog.isShowing());
        assertFalse(user.exist);
        assertNotEquals(View.VISIBLE, b.findViewById(R.id.btn_login_with_pass).getVisibility());
        type(b, R.id.pinGroup, "4821");
        // A new mobile continues to email and stays signed out.
        assertEquals(email.class, next(b));
        assertFalse(user.loggedin);
    }

    // a valid email goes to password, an invalid one gets the message
    @Test
    public void emailScreen() {
        email a = launch(email.class);
        // An address without a dot after the @ is refused.
        type(a, R.id.txtemail, "new@example");
        tap(a, R.id.btnGo);
        assertTrue(shows(a, a.getString(R.string.valid_email)));
        assertNull(next(a));
        type(a, R.id.txtemail, "new@example.com");
        tap(a, R.id.btnGo);
        assertEquals(password.class, next(a));
        assertEquals("new@example.com", user.email);
    }

    // known user logs in or is refused; new user needs 8 characters, a shorter password is refused
    @Test
    public void passwordScreen() {
        user.exist = true;
        user.mobile = RIDER;
        password a = launch(password.class);
        EditText pass = a.findViewById(R.id.txtpass);
        // The eye icon toggles the mask on and off.
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(a, R.id.imgPass);
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(a, R.id.imgPass);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Empty and seven characters fail locally before any request; eight wrong characters reach
        // the server, hence until for its Arabic refusal.
        tap(a, R.id.btnGo);
        assertTrue(shows(a, a.getString(R.string.enter_pass)));
        type(a, R.id.txtpass, "1234567");
        tap(a, R.id.btnGo);
        assertTrue(shows(a, a.getString(R.string.pass_less_error)));
        type(a, R.id.txtpass, "87654321");
        tap(a, R.id.btnGo);
        until(() -> shows(a, "تسجيل دخول خاطئ"));
        assertNull(next(a));
        type(a, R.id.txtpass, "12345678");
        tap(a, R.id.btnGo);
        assertEquals(main.class, go(a));
        assertEquals(1, user.id);
        assertTrue(user.loggedin);

        user.exist = false;
        password b = launch(password.class);
        // With exist false the screen creates a password: seven characters are refused, eight are
        // kept in user.pass and lead to name.
        assertEquals(b.getString(R.string.create_pass), text(b, R.id.lbl_title));
        type(b, R.id.txtpass, "abc1234");
        tap(b, R.id.btnGo);
        assertTrue(shows(b, b.getString(R.string.pass_less_error)));
        assertNull(next(b));
        type(b, R.id.txtpass, "abcd1234");
        tap(b, R.id.btnGo);
        assertEquals(name.class, next(b));
        assertEquals("abcd1234", user.pass);
    }

    // sign-up by name; "true" goes home, a known mobile gets "exist"; empty name refused; terms open help
    @Test
    public void signUp() {
        user.mobile = "249900000002";
        user.pass = "abcd1234";
        user.email = "n@example.com";
        name a = launch(name.class);
        // An empty name shows name3 and starts nothing.
        tap(a, R.id.btnGo);
        assertTrue(shows(a, a.getString(R.string.name3)));
        type(a, R.id.txtname, "Ali");
        tap(a, R.id.btnGo);
        assertEquals(main.class, go(a));
        // Index 2 is the third row, so the seed must hold two users before this insert.
        JSONObject row = server.table("users").get(2);
        assertEquals("249900000002 abcd1234 Ali n@example.com", row.optString("mobile") + " "
                + row.optString("pass") + " " + row.optString("name") + " " + row.optString("email"));

        // RIDER is already registered, so the same sign-up is refused with the Arabic message.
        user.mobile = RIDER;
        name b = launch(name.class);
        type(b, R.id.txtname, "Ali");
        tap(b, R.id.btnGo);
        until(() -> shows(b, "هذا الحساب مسجل من قبل"));
        assertNull(next(b));
        tap(b, R.id.btnConds);
        assertEquals("conds", temp.method);
        assertEquals(help.class, next(b));
    }

    // help shows the server's help text, or the terms when temp.method is "conds"
    @Test
    public void helpAndTerms() throws Exception {
        // serve left temp.method empty, so help shows the help text; until waits for the server's
        // reply.
        help a = launch(help.class);
        assertEquals(a.getString(R.string.help), text(a, R.id.lblheader));
        until(() -> !text(a, R.id.lbldesc).isEmpty());
        assertEquals(seedText("help"), text(a, R.id.lbldesc));

        temp.method = "conds";
        help b = launch(help.class);
        assertEquals(b.getString(R.string.conds), text(b, R.id.lblheader));
        until(() -> !text(b, R.id.lbldesc).isEmpty());
        assertEquals(seedText("conds"), text(b, R.id.lbldesc));
    }

    // the more screen shows the server's "more" text
    @Test
    public void moreScreen() throws Exception {
        // The header is local and at once; the body text comes from the server.
        more a = launch(more.class);
        assertEquals(a.getString(R.string.more), text(a, R.id.lblheader));
        until(() -> !text(a, R.id.lbldesc).isEmpty());
        assertEquals(seedText("more"), text(a, R.id.lbldesc));
    }
}
