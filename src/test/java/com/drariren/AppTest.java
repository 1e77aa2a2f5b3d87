/*
 * Base for the app's Robolectric tests: before each test it starts a LoanBackend on a free port,
 * points Constants.API_ROOT at it and clears Constants.LOGIN_USER, and after each test it clears
 * the user again and stops the backend. Subclasses drive screens with launch, next or waitForNext,
 * type, tap and text, and set up server state with post, register and logIn. Replies from the
 * screens' background requests reach the views only when the main looper runs, so every wait goes
 * through waitFor, which idles that looper between polls. The static answer and scanned fields are
 * shared by Rows and the tests, and nothing here resets them.
 */
package com.drariren;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drariren.activity.LoginActivity;
import com.drariren.activity.MainActivity;
import com.drariren.utils.Constants;
import com.drariren.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.LoanBackend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own backend replacement on a free local port, with nobody logged
 * in, and gives the steps a user takes: start the launcher, open what a screen started, type,
 * tap, and wait for the replies that the screens' threads hand back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new backend per test, made in startBackend and stopped in stopBackend. Subclasses also use
     * it to read SMS codes and user ids and to move applications through review.
     */
    protected LoanBackend backend;

    /** What the test's content provider answers: the phone's contacts or the gallery's pictures. */
    protected static List<Object[]> answer = new ArrayList<Object[]>();
    /** The file the media provider last gave a content address to. */
    protected static String scanned;

    /** Stands for the phone's contacts and media providers: every query gets the answer above. */
    public static class Rows extends ContentProvider {
        /**
         * Returning true reports the provider as loaded. There is nothing to set up, because every
         * row comes from the static answer list.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the projection the caller asked for, so each row in
            // answer must have one value per projected column, in that order, or addRow throws.
            // The URI, selection, arguments and sort order are ignored, so every query returns the
            // same rows in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : answer) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /** The media provider's file scan: the file (kept in scanned) gets a content address. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is never checked, so any call records its argument here and gets the
            // same reply.
            scanned = arg;
            Bundle out = new Bundle();
            // Every call returns the same fixed content URI under Intent.EXTRA_STREAM, whatever
            // file was named.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The provider only answers reads: type, insert, delete and update report nothing and
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startBackend() throws Exception {
        // Port 0 leaves the choice of port open, so the API root is taken from the running backend
        // and not from a fixed address.
        backend = new LoanBackend(0);
        backend.start();
        // Constants.API_ROOT is static and is read by the app's HTTP calls and by post and page
        // here, so every request in the test goes to this backend.
        Constants.API_ROOT = backend.root();
        // Each test starts logged out. logIn is what sets this field.
        Constants.LOGIN_USER = null;
    }

    @After
    public void stopBackend() {
        // Cleared on the way out as well, so the static login never outlives the test that made
        // it.
        Constants.LOGIN_USER = null;
        backend.stop();
    }

    /** Runs the main looper until condition holds, for up to 15 s. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock because background threads make real HTTP requests,
        // which the looper's fake time does not cover.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs everything already posted to the main looper, such as handler
            // messages from the screens' threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after every idle, so one that already holds returns after a
            // single pass. An exception from the condition ends the wait at once.
            if (condition.call()) {
                return;
            }
            // The short sleep gives other threads time to answer and post their results before the
            // next idle.
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so the test ends here with the given description in the
        // message.
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a second, so that the replies to requests made before reach the screens. */
    protected void idleForASecond() throws Exception {
        // The deadline is fixed before waitFor starts and lies well inside its 15 s limit, so
        // waitFor keeps idling the main looper for the whole second and cannot time out.
        final long end = System.currentTimeMillis() + 1000;
        waitFor("a second", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Waits until a toast with this text was shown. */
    protected void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ShadowToast.showedToast searches every toast shown so far in the test, not only
                // the latest, so a toast shown before the wait began also satisfies it.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The launcher activity, set up as the launcher starts it. */
    protected MainActivity launch() {
        // The intent carries ACTION_MAIN and CATEGORY_LAUNCHER like a real launch, while setClass
        // names MainActivity directly instead of resolving it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() runs create, start, postCreate, resume and visible, so the tabs are built by the
        // time the activity is returned.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The tab's activity MainActivity shows now. */
    protected Activity currentTab(MainActivity main) {
        // The tabs run as child activities of MainActivity's LocalActivityManager, so the shown
        // tab's views must be looked up on this child and not on main.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The next activity the app started, checked to be of type and brought up with its intent. */
    protected <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the earliest queued start, so each call consumes exactly
        // one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // A start of any other activity fails the test and names both classes.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        // The new activity is built with the captured intent, so its extras are whatever the
        // starting screen put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next started activity, then brings it up. */
    protected <T extends Activity> T waitForNext(final Class<T> type) throws Exception {
        waitFor("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent in the queue, so next can then take it and check it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return next(type);
    }

    /**
     * The text is set directly on the view with no key events sent. The view must be a TextView,
     * which EditText is.
     */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void tap(Activity activity, int id) {
        // performClick runs the click listener at once on the calling thread. Any request the
        // listener starts still needs a waitFor for its reply.
        View view = activity.findViewById(id);
        assertNotNull("no view to tap", view);
        view.performClick();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Posts a form to the backend as the app does, for setting up a test's starting state. */
    protected String post(String path, String... keysAndValues) {
        // Arguments come as key, value, key, value. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later
        // value.
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // This is the same HttpUtils call the screens use, and the reply comes back as text for
        // the caller to parse.
        return HttpUtils.httpPostString(Constants.API_ROOT + path, params);
    }

    /** The page at url, fetched as the WebView fetches it. */
    protected static String page(String url) throws Exception {
        // URI.toASCIIString percent-encodes any non-ASCII characters in the address before URL
        // opens it, and the body is read as UTF-8.
        Scanner in = new Scanner(new URL(new URI(url).toASCIIString()).openStream(), "UTF-8");
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. An empty body makes next() throw NoSuchElementException.
        String html = in.useDelimiter("\\A").next();
        in.close();
        return html;
    }

    /** An account made through the backend's own registration, with its SMS code. */
    protected void register(String phone, String password) {
        // The code request sends Constants.SMS_CODE_TOKEN. The code the backend made for this
        // phone is then read back with smsCode to complete the registration.
        post("/user/registCode", "phone", phone, "token", Constants.SMS_CODE_TOKEN);
        post("/user/regist", "phone", phone, "code", backend.smsCode(phone), "password", password);
    }

    /** Logs in through the login screen, as a user does. */
    protected void logIn(String phone, String password) throws Exception {
        // A fresh LoginActivity is built directly rather than started from another screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_tel_num, phone);
        type(login, R.id.edittext_password, password);
        tap(login, R.id.button_login);
        // The login is done once Constants.LOGIN_USER is no longer null. startBackend cleared it,
        // so a non-null value comes from this login.
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constants.LOGIN_USER != null;
            }
        });
        // Any activity the login screen started is dropped, so the next start a test checks is one
        // its own steps caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
