/*
 * Drives the app in Robolectric tests as a device would. server() starts one StubServer per JVM
 * and sets the base-URL system properties to it; the constructor resets that server and the app's
 * statics; launch, tap and signIn act as a user. After each action, settle loops: it drains the
 * main looper, runs started services and activities, closes finished screens and waits for network
 * threads. The stack list mirrors the back stack and is the state that launch, settle,
 * startActivity and clearTop all edit. screen and texts dump what is visible, for assertions or
 * printing.
 */
package bundle.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.UserNotificationsVO;
import bundle.android.model.vo.UserVO;
import bundle.android.network.legacy.services.UserService;

import com.publicstuff.pueblo_west_metro_co.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run of the app under Robolectric: starts the stand-in server and points the
 * app's base-URL settings at it, launches activities, and runs the services and activities that the
 * app starts (Robolectric only records them), as a device would.
 */
public class AppHost {
    /**
     * Shared by every AppHost in the JVM; it is created lazily and never stopped or replaced.
     */
    private static StubServer server;

    /** The activities the host runs, the one on top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Prints each screen the app opens, for the start command. */
    public boolean print;

    /** Starts the stand-in server once for this JVM and points the app at it. */
    public static StubServer server() {
        if (server == null) {
            server = new StubServer("stubs/server/seed.json");
            // The properties are set only with the first server, so every later host in the JVM
            // points at the same port.
            String base = "http://127.0.0.1:" + server.start(0);
            System.setProperty("legacy.api.url", base + "/api/2.1/");
            System.setProperty("mobile.api.url", base + "/mobile/");
            System.setProperty("places.api.url", base + "/places/autocomplete/json");
        }
        return server;
    }

    public AppHost() {
        // A test starts from the seed's data, whatever the tests before it changed on the server.
        server().reset();
        resetStatics();
        // The Facebook SDK binds to Play services' advertising-id service, which no device here has.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A device grants the manifest's install-time permissions; Robolectric grants none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // A phone used by touch (out of touch mode the new request's map screen loops).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * One JVM runs many tests, and the app keeps process-wide state in statics that a device would
     * lose with its process: each host starts like a new process.
     */
    private static void resetStatics() {
        try {
            for (String cls : new String[] {"bundle.android.network.legacy.services.utils.RestClient",
                    "bundle.android.network.mobileapi.services.utils.RestClient",
                    "bundle.android.network.arcgis.services.utils.ArcGISRestClient",
                    "bundle.android.network.google.services.utils.GooglePlacesAPIRestClient"}) {
                // Nulling each client's mInstance means no instance kept from an earlier test
                // carries into this one.
                setStatic(Class.forName(cls), "mInstance", null);
            }
            setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            // Whether the device offers custom tabs, looked up once per process.
            setStatic(bundle.android.utils.customtabs.CustomTabsHelper.class, "supportsCustomTabs", null);
            // The Facebook SDK's signed-in token, which a new process reads back from its (reset) storage.
            setStatic(Class.forName("com.facebook.AccessTokenManager"), "instance", null);
            // The Model lists and settings are replaced with new empty objects rather than
            // cleared, so a list that a previous test still holds is left untouched.
            Model.widgets = new ArrayList<>();
            Model.requestsList = new ArrayList<>();
            Model.requestTypes = new HashMap<>();
            Model.userInfo = new UserVO();
            Model.userEmailSettings = new UserNotificationsVO();
            Model.userPushSettings = new UserNotificationsVO();
            Model.userRequestsList = new ArrayList<>();
            Model.followedRequestsList = new ArrayList<>();
            Model.commentedRequestsList = new ArrayList<>();
            Model.gotProfile = false;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing class or field fails the test here at once, rather than leaving
            // old state behind.
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts an activity as the launcher or another app would, then lets the app run until it waits. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, parceled(intent));
        // The previous top is paused and stopped before the new screen is set up, matching the
        // lifecycle order when one screen covers another.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(controller);
        // setup runs create, start, post-create, resume and visible, so the activity is on screen
        // before settle runs its queued work.
        controller.setup();
        if (print) System.out.println(screen());
        settle();
        return controller.get();
    }

    /**
     * A user's tap on a view, a while after the last one (BaseActivity ignores a tap within a second
     * of the previous one, and the clock starts near 0), then lets the app run until it waits.
     */
    public void tap(View view) {
        press(view);
        settle();
    }

    /** A tap, a while after the last one, with no wait for what it starts (which a test may hold back). */
    public void press(View view) {
        // idleFor also runs every main-thread task that falls due in those 2 seconds, so the app's
        // delayed posts fire before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    /**
     * Runs what is queued on the main thread until the app's call to this path reaches the server,
     * for a test that holds the server's answers back (and so can't settle).
     */
    public void awaitCall(String path) {
        // Polls at most 500 times, 10 ms apart, then returns without failing; the caller must
        // check the server itself.
        for (int i = 0; i < 500 && server().lastBody(path) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** A user's tap on the view with this id on the top screen. */
    public void tap(int viewId) {
        tap(top().findViewById(viewId));
    }

    /** Signs a user in through the app's own login call, as its login form does, and lets the app run. */
    public PublicStuffApplication signIn(String email, String password) {
        PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();
        UserService.userLogin(app, email, password);
        settle();
        return app;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs what is queued on the main thread, the services and activities the app started, and
     * waits for the app's network calls, until nothing is left to do.
     */
    public void settle() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The loop ends only after 400 ms in which nothing happened. Every busy pass, and every
        // pass during the first 30 seconds while calls are in flight, moves quietSince forward.
        // For example, a call lasting 2 s keeps the loop going until about 2.4 s, but a call still
        // running at 30 s no longer holds it.
        long start = System.currentTimeMillis(), quietSince = start;
        while (System.currentTimeMillis() - quietSince < 400) {
            // Read before idling, so a pass that found queued work counts as busy even though idle
            // empties the queue.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = app.getNextStartedService();
            if (service != null) {
                busy = true;
                runService(service);
            }
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                busy = true;
                startActivity(next);
            }
            // Finished screens are popped from the top one at a time, and the screen below each is
            // restarted and resumed; a chain of finishing screens unwinds in one pass.
            while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
                busy = true;
                Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
                // When the last screen finishes there is no caller to resume, and the loop
                // condition then ends the loop.
                if (stack.isEmpty()) continue;
                // A screen started for a result hands it back to its caller before the caller resumes.
                if (done.getCallingActivity() != null) {
                    Intent result = shadowOf(done).getResultIntent();
                    shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), result == null ? null : parceled(result));
                }
                stack.get(stack.size() - 1).restart().resume();
            }
            // A screen that finished under the one it opened (the launcher, the city list) goes too.
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
            }
            // By operator precedence this reads busy || (calling() && under 30 s).
            if (busy || calling() && System.currentTimeMillis() - start < 30000) quietSince = System.currentTimeMillis();
            // Sleeping only on quiet passes gives background threads time to progress without
            // slowing a loop that still has work.
            if (!busy) sleep(20);
        }
    }

    /**
     * Whether a network call of the app or a lookup of the host's geocoder is under way: Retrofit
     * names its thread after the call while it runs.
     */
    private static boolean calling() {
        if (HostGeocoder.running.get() > 0) return true;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle")) return true;
            // Before Retrofit names its thread, the call starts on an io thread and an idle-named one; idle, both wait parked.
            boolean running = thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED;
            // The state check drops parked threads, so only threads actually running or waiting on
            // a lock count.
            if (running && (thread.getName().startsWith("Retrofit-") || thread.getName().startsWith("RxIoScheduler-"))) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        if (intent.getComponent() == null) return; // another app's service: nothing to run here
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // startCommand(0, 1) passes flags 0 and start id 1; a new service is created for each
            // recorded start and never destroyed.
            Robolectric.buildService(cls, parceled(intent)).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        if (intent.getComponent() == null) return; // a chooser or another app's screen: nothing to run here
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // There are three outcomes. True means an existing singleTop screen took the intent
            // and nothing new is built. False means the screens down to and including the match
            // were closed, old top included. Null means a normal start, which must stop the
            // current top.
            Boolean cleared = clearTop(cls, intent);
            if (Boolean.TRUE.equals(cleared)) return;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, parceled(intent));
            if (!stack.isEmpty()) {
                // Started for a result (a request code of 0 or more): the new screen knows its caller.
                ShadowActivity caller = shadowOf(top());
                ShadowActivity.IntentForResult started = caller.peekNextStartedActivityForResult();
                // The identity comparison ties the recorded for-result start to this very intent,
                // so an unrelated pending entry stays in the queue.
                if (started != null && started.intent == intent) {
                    caller.getNextStartedActivityForResult();
                    // A request code below 0 marks a plain start: the new screen then has no
                    // calling activity, and settle hands back no result when it finishes.
                    if (started.requestCode >= 0) shadowOf(controller.get()).setCallingActivity(top().getComponentName());
                }
                // When clearTop returned false it already stopped the old top; stopping again
                // would act on a screen that is already stopped beneath.
                if (cleared == null) stack.get(stack.size() - 1).pause().stop();
            }
            // A new task that clears the old one (a city chosen from Settings) leaves no earlier screen.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) stack.remove(stack.size() - 1).destroy();
            }
            stack.add(controller);
            controller.setup();
            if (print) System.out.println(screen());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with a screen of that class in the stack: the screens above it close;
     * a singleTop one then gets the intent through onNewIntent (true), any other closes too and is
     * made anew (false). Null when the flag or such a screen is missing.
     */
    private Boolean clearTop(Class<? extends Activity> cls, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) return null;
        int at = stack.size() - 1;
        while (at >= 0 && stack.get(at).get().getClass() != cls) at--;
        if (at < 0) return null;
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        try {
            singleTop |= RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int last = stack.size() - 1;
        // Example: with stack [A, B, C] and a CLEAR_TOP intent for A, C is paused, stopped and
        // destroyed, and B is only destroyed because it was already stopped. If the intent is
        // singleTop, A then gets onNewIntent and is restarted. Otherwise A is destroyed too and
        // rebuilt by startActivity.
        for (int i = last; i >= at; i--) {
            if (i == at && singleTop) break;
            ActivityController<? extends Activity> closed = stack.remove(i);
            if (i == last) closed.pause().stop(); // the one on top was running
            closed.destroy();
        }
        if (!singleTop) return false;
        stack.get(at).newIntent(parceled(intent));
        // When the match was already on top nothing was stopped, so it is not restarted.
        if (at < last) stack.get(at).restart().resume();
        return true;
    }

    /**
     * The intent as the receiver gets it on a device: it crosses to the system and back, so its
     * extras are copies of the sender's.
     */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** What the top screen shows: its activity, title, visible texts and any dialog that is up. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top != null) {
            out.append("== ").append(top.getClass().getSimpleName()).append(": ").append(top.getTitle()).append('\n');
            texts(top.getWindow().getDecorView(), out);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts only dialogs that are showing and belong to the top activity, so a dialog
            // left open by a screen below is not printed.
            if (dialog.isShowing() && dialog.getWindow() != null && activityOf(dialog.getContext()) == top) {
                out.append("-- dialog\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    /** The activity a dialog was made for, under the wrappers of its context. */
    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The message of the app's alert shown since the dialog before ("" for none), which is then closed. */
    public static String answer(Dialog before) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be the same one shown before; in that case, or when it is already
        // closed, there is no new alert.
        if (dialog == before || !dialog.isShowing()) return "";
        // Works only for dialogs whose layout has alertMessage and alertConfirm.
        String message = ((TextView) dialog.findViewById(R.id.alertMessage)).getText().toString();
        dialog.findViewById(R.id.alertConfirm).performClick();
        return message;
    }

    /** The visible texts under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so the walk stops here; texts come
        // out in depth-first layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling loops' thread still shows the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
