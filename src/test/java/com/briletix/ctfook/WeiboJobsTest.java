/*
 * Exercises the app's Sina and QQ paths end to end: logging in with a Weibo and binding it to a
 * shop account, the bind screen's refusal dialogs, sharing a product with picked @-mentions,
 * revoked tokens, and the settings switches. The helpers play the user's part. started() builds
 * the next window the app asked for from its own intent. signInSina() does the WebView's network
 * step by hand and reports the resulting URL back to the activity. Pause and resume on a
 * controller stand for that window being covered and uncovered.
 */
package com.briletix.ctfook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.briletix.MyApplication;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.host.Host;
import com.briletix.xml.BookResolutionServiceXML;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {

    /**
     * Set by tab(); kept as a controller so a test can pause and resume the launcher around a
     * sign-in window.
     */
    ActivityController<ChowTaiFookActivity> root;

    /**
     * Picked followers and the QQ flag are static, so without this a test would start with an
     * earlier test's picks or sign-in state.
     */
    @Before
    public void reset() {
        CTFConfig.setSessionID(null);
        GroupUtil.addFansList.clear();
        GroupUtil.isQQAuth = false;
    }

    static Activity child(Activity group) {
        return ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    /** The launcher, switched to a bottom tab: the screen that tab's group shows. */
    Activity tab(int radio) throws Exception {
        // Every call builds a new launcher and replaces root, so later uses of root refer to the
        // latest tab() call.
        root = Robolectric.buildActivity(ChowTaiFookActivity.class).setup();
        Host.settle();
        ((RadioButton) root.get().findViewById(radio)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return child(child(root.get()));
    }

    /** The window the app starts next (waiting for it), built from the app's own intent. */
    static <T extends Activity> ActivityController<T> started(Class<T> cls) throws Exception {
        // peek leaves the intent queued and get then removes it; the wait covers starts that come
        // only after background work.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the app opened some other window, instead of later on a missing view.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** Plays the WebView's part on the stand-in's Sina sign-in page: sends the form, follows its answer. */
    static void signInSina(String account) throws Exception {
        final SinaOAuthActivity oauth = started(SinaOAuthActivity.class).get();
        WebView web = (WebView) oauth.findViewById(R.id.webview);
        // The account string begins with "&", so it extends the query of the form URL the screen
        // loaded; the request goes out on the first header read.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + account).openConnection();
        // Redirects are off so that a successful sign-in's redirect stays readable in its Location
        // header instead of being followed.
        c.setInstanceFollowRedirects(false);
        String next = c.getHeaderField("Location");
        // With "\\A" as delimiter next() returns the whole body as one token; the greedy leading
        // ".*" backtracks to the last link, so of two links the second one's href is taken. An
        // empty body makes next() throw.
        if (next == null) // the form again (a wrong password): the user leaves by its cancel link
            next = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().replaceAll("(?s).*<a href=\"([^\"]+)\".*", "$1");
        // Reports the URL to the activity's WebViewClient as if the WebView had begun loading it;
        // the wait then holds until the sign-in screen closes itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        Host.waitFor(() -> oauth.isFinishing());
    }

    /**
     * Appended to the sign-in form's URL, with "@" already percent-encoded as %40.
     */
    static final String SINA_ACCOUNT = "&userId=fan%40weibo.example&passwd=weibo123";

    /**
     * After the click the main looper is idled so the click handler and the dialog's dismissal
     * have run before the caller checks.
     */
    static void click(DialogInterface d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sinaLogInBindsTheWeiboToAnAccountThenLogsStraightIn() throws Exception {
        tab(R.id.radio1).findViewById(R.id.login_btn).performClick();
        ActivityController<LoginActivity> login = started(LoginActivity.class);
        login.get().findViewById(R.id.sina_union).performClick();
        // The login screen is paused while the Sina window is in front and resumed after it
        // closes, as it would be when covered.
        login.pause();
        signInSina(SINA_ACCOUNT);
        login.resume();
        // not bound yet: the bind screen, which checks its form before it asks the server
        final UnionLoginActivity union = started(UnionLoginActivity.class).get();
        union.findViewById(R.id.sure_btn).performClick();
        assertEquals(union.getString(R.string.dlg_msg_not_finish), ShadowToast.getTextOfLatestToast());
        ((EditText) union.findViewById(R.id.username_txt)).setText("demo@shop.example");
        ((EditText) union.findViewById(R.id.pwd_txt)).setText("demo123");
        union.findViewById(R.id.sure_btn).performClick();
        Host.waitFor(() -> union.isFinishing());
        // One more pause and resume after the bind screen closes lets the login screen see the
        // session and finish.
        login.pause().resume();
        assertTrue(login.get().isFinishing());
        assertNotNull(CTFConfig.getSessionID());

        // the next Sina log-in of the same Weibo needs no binding
        CTFConfig.setSessionID(null);
        final ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
        again.get().findViewById(R.id.sina_union).performClick();
        again.pause();
        signInSina(SINA_ACCOUNT);
        again.resume();
        Host.waitFor(() -> again.get().isFinishing());
        assertNotNull(CTFConfig.getSessionID());
    }

    /** The bind screen as LoginActivity opens it for a Weibo id; a tab's form filled in and confirmed. */
    static UnionLoginActivity bind(String uid, String tab, String... fields) {
        UnionLoginActivity u = Robolectric.buildActivity(UnionLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionLoginActivity.class).putExtra("uid", uid)).setup().get();
        ((TabHost) u.findViewById(R.id.service_tabhost)).setCurrentTabByTag(tab);
        // The left tab has address and password boxes, the other also a repeated password; fields
        // needs at least that many values or indexing throws.
        int[] ids = tab.equals("tab_left") ? new int[] { R.id.username_txt, R.id.pwd_txt }
                : new int[] { R.id.username_txt_n, R.id.pwd_txt_n, R.id.re_pwd_txt_n };
        for (int i = 0; i < ids.length; i++)
            ((EditText) u.findViewById(ids[i])).setText(fields[i]);
        // Returned while its request may still be running; callers wait for a dialog or for it to
        // finish.
        u.findViewById(R.id.sure_btn).performClick();
        return u;
    }

    /** Waits for the dialog the app shows with this message. */
    static void answered(final int text) throws Exception {
        final String want = RuntimeEnvironment.getApplication().getString(text);
        // The null check covers the time before any dialog exists; the dialog must also be
        // showing, so a dismissed one with the same message does not count.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && want.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void bindScreenShowsTheServersRefusalsByTheirMeaning() throws Exception {
        bind("2000000001", "tab_left", "demo@shop.example", "wrong99");
        answered(R.string.union_err01);
        bind("2000000001", "tab_left", "nobody@shop.example", "demo123");
        answered(R.string.union_err02);
        // Differing passwords are caught on the device with a toast; no server dialog appears.
        bind("2000000001", "tab_right", "new@shop.example", "abc123", "abc124");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlg_pwd_is_dif), ShadowToast.getTextOfLatestToast());
        bind("2000000001", "tab_right", "demo@shop.example", "abc123", "abc123");
        answered(R.string.union_err11);
        // The correct pair binds the first id and closes the screen; the same account offered for
        // a second id is then refused.
        final UnionLoginActivity bound = bind("2000000001", "tab_left", "demo@shop.example", "demo123");
        Host.waitFor(() -> bound.isFinishing());
        bind("2000000002", "tab_left", "demo@shop.example", "demo123");
        answered(R.string.union_err05);
        // Registering a new account for the second id succeeds and marks the application as logged
        // in through a Weibo.
        final UnionLoginActivity registered = bind("2000000002", "tab_right", "new@shop.example", "abc123", "abc123");
        Host.waitFor(() -> registered.isFinishing());
        assertTrue(MyApplication.getInstance().isUnionLogin);
    }

    /** The first product's page as a shopper reaches it: home, categories, all products, the first one. */
    static DetailActivity productPage() throws Exception {
        // Each step waits until the next screen is in place and its dialog is gone, since every
        // screen loads from the server first.
        Activity launcher = Robolectric.buildActivity(ChowTaiFookActivity.class).setup().get();
        child(child(launcher)).findViewById(R.id.book_classfy).performClick();
        final TabActivity shop = Robolectric.buildActivity(BookMainGroup.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Host.waitFor(() -> child(child(shop)) instanceof BookClassfyFront && !ShadowDialog.getLatestDialog().isShowing());
        child(child(shop)).findViewById(R.id.look_all_btn).performClick();
        Host.waitFor(() -> child(child(shop)) instanceof ResultActivity && !ShadowDialog.getLatestDialog().isShowing());
        ((AdapterView<?>) child(child(shop)).findViewById(R.id.result_grid)).performItemClick(null, 0, 0);
        Host.waitFor(() -> child(child(shop)) instanceof DetailActivity && child(child(shop)).findViewById(R.id.share_btn).isEnabled());
        return (DetailActivity) child(child(shop));
    }

    /** The product page's share menu, one of its buttons, and the window that opens. */
    static ActivityController<WeiboShareContentActivity> share(DetailActivity product, int button) throws Exception {
        // The share button shows a popup of targets; the chosen one starts the share window,
        // returned as a controller so tests can pause and resume it.
        product.findViewById(R.id.share_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        return started(WeiboShareContentActivity.class);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shareAProductToSinaWithFollowersPickedPageByPage() throws Exception {
        ActivityController<WeiboShareContentActivity> share = share(productPage(), R.id.sina_btn);
        final WeiboShareContentActivity s = share.get();
        String words = s.getString(R.string.weibo_sina_share_default_words) + "足金福字戒指";
        assertEquals(words, text(s, R.id.content_edit));
        // The counter shows what is left of 140 characters: a 30-character text, say, shows 110.
        assertEquals(String.valueOf(140 - words.length()), text(s, R.id.txt_num));
        // not signed in to Sina yet: sending asks to sign in first
        s.findViewById(R.id.send_btn).performClick();
        // Sending while signed out asks first, and the positive button starts the Sina sign-in
        // window.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        share.pause();
        signInSina(SINA_ACCOUNT);
        share.resume();

        s.findViewById(R.id.add_logo).performClick();
        share.pause();
        WeiboListActivity pick = started(WeiboListActivity.class).get();
        ((TabHost) pick.findViewById(R.id.service_tabhost)).setCurrentTabByTag("tab_right");
        final ListView right = (ListView) pick.findViewById(R.id.list_right);
        // 31 rows are 30 followers plus the load-more row; selecting row 30, that last row,
        // fetches the next page and the count grows to 32.
        Host.waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() == 31); // 30 and the "more" row
        right.setSelection(30);
        Host.waitFor(() -> right.getAdapter().getCount() == 32);
        right.performItemClick(null, 1, 0);
        ((AutoCompleteTextView) pick.findViewById(R.id.book_search)).setText("幸运");
        pick.findViewById(R.id.search_btn).performClick();
        assertEquals(1, right.getAdapter().getCount());
        right.performItemClick(null, 0, 0);
        pick.findViewById(R.id.cancel).performClick();
        // After the share window resumes, the picks are appended in the order they were picked,
        // each as " @" and a name.
        pick.findViewById(R.id.sure_btn).performClick();
        assertTrue(pick.isFinishing());
        share.resume();
        assertEquals(words + " @钻石恒久远 @幸运草", text(s, R.id.content_edit));

        // the picks are the recent ones next time
        s.findViewById(R.id.add_logo).performClick();
        share.pause();
        // The second pick sits at row 1 of the recent list.
        ListView left = (ListView) started(WeiboListActivity.class).get().findViewById(R.id.list_left);
        assertEquals("幸运草", ((com.briletix.entity.FansEntity) left.getAdapter().getItem(1)).screen_name);
        share.resume();

        s.findViewById(R.id.send_btn).performClick();
        Host.waitFor(() -> s.isFinishing());
        assertEquals(s.getString(R.string.weibo_send_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAProductToQQSignsInThenMentionsIdols() throws Exception {
        ActivityController<WeiboShareContentActivity> share = share(productPage(), R.id.qq_btn);
        final WeiboShareContentActivity s = share.get();
        assertEquals(s.getString(R.string.weibo_qq_share_title), text(s, R.id.txt_title));
        // QQ also asks before signing in and then opens the Tencent authorization window; the wait
        // holds until a QQ access is stored.
        s.findViewById(R.id.send_btn).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        started(com.tencent.tauth.TAuthView.class);
        Host.waitFor(() -> GroupUtil.isAccessQQ(s));

        // a token the service no longer knows: the idol list asks, and the share screen signs in again
        GroupUtil.saveQQAccess(s, "revoked&x&" + (System.currentTimeMillis() + 3600000));
        // The value saved above has three "&"-joined parts, the last an expiry one hour ahead in
        // milliseconds, so only the server rejects it.
        s.findViewById(R.id.add_logo).performClick();
        share.pause();
        final WeiboListActivity refused = started(WeiboListActivity.class).get();
        answered(R.string.dlg_token_expired);
        // Confirming closes the idol list, and the resumed share window starts a new QQ sign-in.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(refused.isFinishing());
        share.resume();
        started(com.tencent.tauth.TAuthView.class);
        Host.waitFor(() -> GroupUtil.isAccessQQ(s));

        s.findViewById(R.id.add_logo).performClick();
        share.pause();
        WeiboListActivity pick = started(WeiboListActivity.class).get();
        final ListView right = (ListView) pick.findViewById(R.id.list_right);
        Host.waitFor(() -> right.getAdapter() != null);
        // The list holds three rows; rows 0 and 2 are picked and appended in that order.
        assertEquals(3, right.getAdapter().getCount());
        right.performItemClick(null, 0, 0);
        right.performItemClick(null, 2, 0);
        pick.findViewById(R.id.sure_btn).performClick();
        share.resume();
        assertTrue(text(s, R.id.content_edit).endsWith("足金福字戒指 @gold_club @diamond_love"));
        s.findViewById(R.id.send_btn).performClick();
        Host.waitFor(() -> s.isFinishing());
        assertEquals(s.getString(R.string.weibo_send_success), ShadowToast.getTextOfLatestToast());
    }

    static void sendAndWait(final WeiboShareContentActivity s, String content, final int toast) throws Exception {
        ((EditText) s.findViewById(R.id.content_edit)).setText(content);
        // Clearing toasts first keeps an earlier identical toast from ending the wait at once.
        ShadowToast.reset();
        s.findViewById(R.id.send_btn).performClick();
        Host.waitFor(() -> s.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareRefusesLongEmptyAndRepeatedPostsAndAsksToSignInAgainWhenTheTokenIsRevoked() throws Exception {
        DetailActivity product = productPage();
        ActivityController<WeiboShareContentActivity> share = share(product, R.id.sina_btn);
        WeiboShareContentActivity s = share.get();
        // new char[141] holds 141 NUL characters, each replaced: one over the 140 limit, refused
        // before any sign-in is asked for.
        sendAndWait(s, new String(new char[141]).replace('\0', '金'), R.string.dialog_textnumber_too_more);
        ((EditText) s.findViewById(R.id.content_edit)).setText(" ");
        // A blank text is not stopped here; it reaches the sign-in prompt, and after sign-in ends
        // in the send-failed toast.
        s.findViewById(R.id.send_btn).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        share.pause();
        signInSina(SINA_ACCOUNT);
        share.resume();
        sendAndWait(s, " ", R.string.weibo_send_failed);
        sendAndWait(s, "好看", R.string.weibo_send_success);
        s = share(product, R.id.sina_btn).get();
        // A new share window posting the same text again is refused as repeated content.
        sendAndWait(s, "好看", R.string.weibo_send_repeat_content);

        // a token the service no longer knows: the post and the friends list each drop it and ask to sign in again
        String revoked = "revoked&1900000001&" + (System.currentTimeMillis() + 3600000);
        // The post is refused and the token is already deleted while the dialog shows; confirming
        // opens the sign-in window.
        GroupUtil.saveSinaToken(s, revoked);
        s.findViewById(R.id.send_btn).performClick();
        answered(R.string.dlg_token_expired);
        assertNull(GroupUtil.getSinaToken(s));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        started(SinaOAuthActivity.class);
        // Saved again because the refusal deleted it; the friends list then refuses the same way
        // and closes itself.
        GroupUtil.saveSinaToken(s, revoked);
        s.findViewById(R.id.add_logo).performClick();
        WeiboListActivity pick = started(WeiboListActivity.class).get();
        answered(R.string.dlg_token_expired);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(pick.isFinishing());
        started(SinaOAuthActivity.class);
    }

    @Test
    public void weiboSettingsBindAndUnbindSinaAndQQ() throws Exception {
        tab(R.id.radio4).findViewById(R.id.share).performClick();
        final WeiboSettings settings = (WeiboSettings) child(child(root.get()));
        assertEquals(settings.getString(R.string.weibo_sina_off), text(settings, R.id.sina_txt));
        settings.findViewById(R.id.slip_sina).performClick();
        // A wrong password leaves the form on screen, so signInSina follows its cancel link; the
        // app reports failure and stores no token.
        signInSina("&userId=fan%40weibo.example&passwd=wrong");
        assertEquals(settings.getString(R.string.dlg_token_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(GroupUtil.isAcceesSina(settings));
        settings.findViewById(R.id.slip_sina).performClick();
        // Wrapped in a pause and resume of the launcher so the settings label is read after the
        // Sina window closes.
        root.pause();
        signInSina(SINA_ACCOUNT);
        root.resume();
        assertEquals(settings.getString(R.string.weibo_sina_on), text(settings, R.id.sina_txt));
        settings.findViewById(R.id.slip_qq).performClick();
        started(com.tencent.tauth.TAuthView.class);
        Host.waitFor(() -> text(settings, R.id.qq_txt).equals(settings.getString(R.string.weibo_qq_on)));

        // unbinding asks first
        settings.findViewById(R.id.slip_sina).performClick();
        // The negative button keeps the token; the positive one below removes it and turns the
        // label off.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(GroupUtil.isAcceesSina(settings));
        settings.findViewById(R.id.slip_sina).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.weibo_sina_off), text(settings, R.id.sina_txt));
        assertNull(GroupUtil.getSinaToken(settings));
        settings.findViewById(R.id.slip_qq).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.weibo_qq_off), text(settings, R.id.qq_txt));
        assertNull(GroupUtil.getQQAccess(settings));

        // a Tencent sign-in that answers with an error says so
        settings.sendBroadcast(new Intent("com.tencent.auth.BROWSER").putExtra("error", "100").putExtra("error_description", "denied"));
        // An auth broadcast carrying an error ends in a toast whose text ends with the error
        // description.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("denied"));
    }

    @Test
    public void bindScreenSendsSignsInTheAddressAndPasswordAsTyped() throws Exception {
        // The address and password contain "+", "@", "&" and "=", which change meaning in a query
        // string if sent raw.
        final UnionLoginActivity registered = bind("2000000003", "tab_right", "new+1@shop.example", "a+b&c=1", "a+b&c=1");
        Host.waitFor(() -> registered.isFinishing());
        // The log-in call percent-encodes each one (+ as %2B, @ as %40, & as %26, = as %3D) and
        // expects 0, so the account must hold the values exactly as typed.
        assertEquals(0, BookResolutionServiceXML.loginApi("http://203.0.113.1/ctf/ctf-ws/user_userLogin.action?username=new%2B1%40shop.example&password=a%2Bb%26c%3D1"));
    }
}
