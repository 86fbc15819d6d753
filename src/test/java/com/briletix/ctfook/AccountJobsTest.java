/*
 * Drives the account screens from end to end under Robolectric. Each test starts logged out,
 * builds the activities an earlier step would have started, types into the forms, clicks, and
 * checks the toast, alert or next intent that follows. The helpers hide the waiting: tap clicks
 * and then waits for the last progress dialog to close and for the main looper to drain, and turn
 * moves the clock past the flip animation. Answers come from the Host test server, which some
 * tests swap for a failing one and always restore in a finally block.
 */
package com.briletix.ctfook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.host.Host;
import com.briletix.host.ShopApplication;
import com.briletix.xml.BookResolutionServiceXML;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log-in, registration, find-password and the shake tab's log-in button, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Returns the activity now shown inside an ActivityGroup; nesting two calls reaches two group
     * levels down from the root.
     */
    static Activity child(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Same as tap, but finds the view by id first.
     */
    static void tapAndWait(Activity a, int id) throws Exception {
        tap(a.findViewById(id));
    }

    /** Clicks a view that starts a progress dialog, and lets the work behind it finish. */
    static void tap(View v) throws Exception {
        v.performClick();
        waitWork();
    }

    /** Waits for the last progress dialog shown to close, and for the work done on its closing. */
    static void waitWork() throws Exception {
        // Waits only on the most recent ProgressDialog among all the dialogs shown so far, so the
        // click before it must have shown one.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            last = d instanceof ProgressDialog ? d : last;
        final Dialog progress = last;
        Host.waitFor(() -> !progress.isShowing());
        // Idling after the dialog closes runs the work posted to the main thread when it closed,
        // such as the alert or the activity start the tests then read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alert() throws Exception {
        return shadowOf(Host.alert()).getMessage().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the login screen's 3-D turn to the register or find-password form and back. */
    static void turn(Activity login, int id) {
        login.findViewById(id).performClick();
        // The 1100 ms of clock lets the flip out and back in finish; before that the new form is
        // not yet shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The front page's member button, logged out: the login screen it opens. */
    static LoginActivity loginFromFrontPage(int button) throws Exception {
        // setup runs create, start and resume, and Host.settle lets the launcher's start-up work
        // finish before the test reaches into its children.
        ChowTaiFookActivity root = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        Host.settle();
        Activity book = child(child(root));
        book.findViewById(button).performClick();
        // Robolectric records started activities instead of launching them, so the login screen is
        // built from the recorded intent.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
    }

    /** Logs the demo user in from the front page's button; the shop tabs it then opens. */
    static BookMainGroup logInFrom(int button) throws Exception {
        LoginActivity login = loginFromFrontPage(button);
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "demo123");
        tapAndWait(login, R.id.login_btn_login);
        // A successful login finishes the login screen, and the intent it started opens the shop
        // tabs.
        assertTrue(login.isFinishing());
        BookMainGroup main = Robolectric.buildActivity(BookMainGroup.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitWork();
        return main;
    }

    @Before
    public void loggedOut() {
        // The session, the group flags and the login code are static state shared by all tests, so
        // each test resets them first.
        CTFConfig.setSessionID(null);
        GroupUtil.isFromBookclass = false;
        GroupUtil.isFromLogin = false;
        GroupUtil.loginCode = 0;
    }

    @Test
    public void logInFromTheFrontPageOpensTheMemberCentre() throws Exception {
        LoginActivity login = loginFromFrontPage(R.id.book_member);
        type(login, R.id.login_username, "demo@shop.example");
        login.findViewById(R.id.login_btn_login).performClick();
        // An empty password is caught before any request, with a toast and no progress dialog, so
        // a plain click is enough here.
        assertEquals(login.getString(R.string.dlg_username_pwd_is_null), toast());
        type(login, R.id.login_password, "demo124");
        tapAndWait(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.dlg_pwd_err), alert());
        type(login, R.id.login_username, "nobody@shop.example");
        tapAndWait(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.dlg_not_exist_username), alert());
        // Neither failed attempt stored a session.
        assertNull(CTFConfig.getSessionID());

        // After those mistakes the right password still leads to the member centre that was asked for.
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "demo123");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        tapAndWait(login, R.id.login_btn_login);
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BookMainGroup.class.getName(), next.getComponent().getClassName());
        BookMainGroup main = Robolectric.buildActivity(BookMainGroup.class, next).setup().get();
        waitWork();
        // After the login, the tabs open on the member tab that the front-page button asked for.
        assertEquals("TAG_MEMBER", main.getTabHost().getCurrentTabTag());
        Activity member = child(child(main));
        assertTrue(Host.texts(member.getWindow().getDecorView()).contains("demo@shop.example"));

        // Remembered: the next login screen is filled in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo123", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void logInFromTheShopTabsOrAProductGoesBackThere() throws Exception {
        ChowTaiFookActivity root = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        Host.settle();
        Activity book = child(child(root));
        book.findViewById(R.id.book_classfy).performClick();
        ActivityController<BookMainGroup> tabs = Robolectric.buildActivity(BookMainGroup.class, shadowOf(book).getNextStartedActivity()).setup();
        Host.settle();
        // While logged out, radio3 starts the login screen with area 3 instead of switching tabs.
        tabs.get().findViewById(R.id.radio3).performClick();
        Host.settle();
        Intent asked = shadowOf((Activity) tabs.get()).getNextStartedActivity();
        assertEquals(3, asked.getIntExtra("area", 0));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "demo123");
        tapAndWait(login, R.id.login_btn_login);
        assertTrue(login.isFinishing());
        // Pausing and resuming lets the tabs act on the finished login, and the half-second idle
        // gives the switch to the collection tab time to run.
        tabs.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("TAG_COLLECTION", tabs.get().getTabHost().getCurrentTabTag());
        waitWork();

        // A login started with is_detail set succeeds here with only the password typed, and it
        // sets DetailActivity.isLogin.
        LoginActivity fromProduct = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("is_detail", true)).setup().get();
        type(fromProduct, R.id.login_password, "demo123");
        tapAndWait(fromProduct, R.id.login_btn_login);
        assertTrue(DetailActivity.isLogin);
    }

    @Test
    public void registerChecksTheFormThenLogsIn() throws Exception {
        LoginActivity login = loginFromFrontPage(R.id.book_member);
        turn(login, R.id.login_btn_register);
        assertTrue(login.findViewById(R.id.register_layout).isShown());
        // Each row holds the email, password, repeated password, name, VIP card, birthday and the
        // toast expected. These checks run on the device, so a plain click and the latest toast
        // are enough.
        String[][] mistakes = {
                { "new@shop", "secret1", "secret1", "李雷", "", "", login.getString(R.string.dlg_email_err) },
                { "new@shop.example", "12345", "12345", "李雷", "", "", login.getString(R.string.dlg_pwd_is_simple) },
                { "new@shop.example", "secret1", "secret2", "李雷", "", "", login.getString(R.string.dlg_pwd_is_dif) },
                { "new@shop.example", "secret1", "secret1", "", "", "", login.getString(R.string.dlg_name_not_be_null) },
                { "new@shop.example", "secret1", "secret1", "李雷", "VIP0002", "", login.getString(R.string.dlg_vip_be_null) } };
        // The field order matches the first six columns of each mistake row.
        int[] fields = { R.id.register_emal, R.id.register_pw, R.id.register_rpw, R.id.register_name, R.id.register_vip_card,
                R.id.register_vip_birthday };
        for (String[] m : mistakes) {
            for (int i = 0; i < fields.length; i++)
                type(login, fields[i], m[i]);
            login.findViewById(R.id.register_btn_register).performClick();
            assertEquals(m[6], toast());
        }
        // These rows pass the checks on the device but the server refuses them: an existing user,
        // and a card whose birthday the server rejects, while the birthday typed after the loop is
        // accepted.
        String[][] refused = {
                { "demo@shop.example", "", login.getString(R.string.dlg_regist_exist_username) },
                { "new@shop.example", "1990-02-02", login.getString(R.string.dlg_regist_vcard_err02) } };
        for (String[] m : refused) {
            type(login, R.id.register_emal, m[0]);
            // The card field is filled only for the row that has a birthday.
            type(login, R.id.register_vip_card, m[1].equals("") ? "" : "VIP0002");
            type(login, R.id.register_vip_birthday, m[1]);
            tapAndWait(login, R.id.register_btn_register);
            assertEquals(m[2], alert());
        }
        type(login, R.id.register_vip_birthday, "1990-01-01");
        tapAndWait(login, R.id.register_btn_register);
        // Registration goes on to log in after its own answer, so the login screen finishes some
        // time later and the test has to wait for that.
        Host.waitFor(() -> login.isFinishing());
        assertEquals("new@shop.example", CTFConfig.getUsername());
        // The registration with a card ends with the member marked as VIP.
        assertEquals("True", CTFConfig.IsVip);
        assertEquals(BookMainGroup.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findPasswordMailsOnlyAKnownAddress() throws Exception {
        LoginActivity login = loginFromFrontPage(R.id.book_member);
        turn(login, R.id.login_btn_findpwd);
        assertTrue(login.findViewById(R.id.findpwd_layout).isShown());
        type(login, R.id.email_txt, "demo@shop");
        login.findViewById(R.id.login_btn_submit).performClick();
        // A malformed address is refused with a toast before any request is made.
        assertEquals(login.getString(R.string.dlg_email_err), toast());
        type(login, R.id.email_txt, "nobody@shop.example");
        tapAndWait(login, R.id.login_btn_submit);
        assertEquals(login.getString(R.string.find_pwd_err01), alert());
        type(login, R.id.email_txt, "demo@shop.example");
        tapAndWait(login, R.id.login_btn_submit);
        assertEquals(login.getString(R.string.find_pwd_success), alert());
        // Cancel flips back to the login form.
        turn(login, R.id.find_pwd_cancel);
        assertTrue(login.findViewById(R.id.login_layout).isShown());
    }

    @Test
    public void shakeTabLogsInAndOut() throws Exception {
        ActivityController<ChowTaiFookActivity> root = Robolectric.buildActivity(ChowTaiFookActivity.class).setup();
        Host.settle();
        // radio1 opens the shake tab, which child reaches two ActivityGroup levels down.
        root.get().findViewById(R.id.radio1).performClick();
        Host.settle();
        YaoYao shake = (YaoYao) child(child(root.get()));
        Button button = (Button) shake.findViewById(R.id.login_btn);
        assertEquals(shake.getString(R.string.dlg_login), button.getText().toString());
        button.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(shake).getNextStartedActivity()).setup().get();
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "demo123");
        tapAndWait(login, R.id.login_btn_login);
        assertTrue(login.isFinishing());
        // Resuming the root lets the shake screen see the new session and relabel its button.
        root.pause().resume();
        assertEquals(shake.getString(R.string.dlg_logout), button.getText().toString());
        // While logged in, a click logs out behind a progress dialog and clears the session.
        tapAndWait(shake, R.id.login_btn);
        assertEquals(shake.getString(R.string.dlg_logout_success), toast());
        assertNull(CTFConfig.getSessionID());
        assertEquals(shake.getString(R.string.dlg_login), button.getText().toString());
    }

    @Test
    public void serverErrorIsToastedAndARegistrationJudgedByItsOwnAnswer() throws Exception {
        // Until restore is called, Host.failing answers with status 200 and a SystemStatus of 1;
        // the finally block puts the normal host back even if the wait throws.
        HttpServer busy = Host.failing(200, "<r><SystemStatus>1</SystemStatus></r>");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "demo123");
        try {
            tapAndWait(login, R.id.login_btn_login);
        } finally {
            Host.restore(busy);
        }
        assertEquals(login.getString(R.string.dlg_update_err_service), toast());

        // The busy answer of that log-in has no say over the registration that follows.
        turn(login, R.id.login_btn_register);
        type(login, R.id.register_emal, "second@shop.example");
        type(login, R.id.register_pw, "secret1");
        type(login, R.id.register_rpw, "secret1");
        type(login, R.id.register_name, "韩梅梅");
        tapAndWait(login, R.id.register_btn_register);
        Host.waitFor(() -> login.isFinishing());
        assertEquals("second@shop.example", CTFConfig.getUsername());
    }

    @Test
    public void aFailedLogInShowsItsOwnOutcome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "wrong1");
        tapAndWait(login, R.id.login_btn_login);
        assertEquals(login.getString(R.string.dlg_pwd_err), alert());
        // A 500 with an empty body must give the general login-failed alert, which is different
        // from the wrong-password alert of the first try.
        HttpServer down = Host.failing(500, "");
        try {
            tapAndWait(login, R.id.login_btn_login);
        } finally {
            Host.restore(down);
        }
        assertEquals(login.getString(R.string.dlg_login_failed), alert());
    }

    @Test
    public void backDuringALogInWaitsForItsOutcome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "demo@shop.example");
        type(login, R.id.login_password, "wrong1");
        login.findViewById(R.id.login_btn_login).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Back must not close the progress dialog, and the login's outcome must still arrive
        // afterwards as its alert.
        progress.onBackPressed();
        assertTrue(progress.isShowing());
        waitWork();
        assertEquals(login.getString(R.string.dlg_pwd_err), alert());
    }

    @Test
    public void findPasswordTakesAnAddressWithAPlusSign() throws Exception {
        // Registers an account whose name contains a plus sign, sent percent-encoded, so the
        // find-password request below has to keep the plus sign as part of the address to find it.
        BookResolutionServiceXML.registApi("http://203.0.113.1/ctf/ctf-ws/user_UserRegister.action?username=a%2Bb%40shop.example&password=abc123&name=a&Source=2");
        LoginActivity login = loginFromFrontPage(R.id.book_member);
        turn(login, R.id.login_btn_findpwd);
        type(login, R.id.email_txt, "a+b@shop.example");
        tapAndWait(login, R.id.login_btn_submit);
        assertEquals(login.getString(R.string.find_pwd_success), alert());
    }
}
