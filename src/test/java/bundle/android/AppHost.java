package bundle.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import bundle.android.model.vo.Model;
import bundle.android.model.vo.UserNotificationsVO;
import bundle.android.model.vo.UserVO;

import java.lang.reflect.Field;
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
    private static StubServer server;

    /** The activities the host runs, the one on top last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Prints each screen the app opens, for the start command. */
    public boolean print;

    /** Starts the stand-in server once for this JVM and points the app at it. */
    public static StubServer server() {
        if (server == null) {
            server = new StubServer("stubs/server/seed.json");
            String base = "http://127.0.0.1:" + server.start(0);
            System.setProperty("legacy.api.url", base + "/api/2.1/");
            System.setProperty("mobile.api.url", base + "/mobile/");
            System.setProperty("places.api.url", base + "/places/autocomplete/json");
        }
        return server;
    }

    public AppHost() {
        server();
        resetStatics();
        // The Facebook SDK binds to Play services' advertising-id service, which no device here has.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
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
                setStatic(Class.forName(cls), "mInstance", null);
            }
            setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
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
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(controller);
        controller.setup();
        if (print) System.out.println(screen());
        settle();
        return controller.get();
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
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 400) {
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
            while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
                busy = true;
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            }
            if (busy) quietSince = System.currentTimeMillis();
            else sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        if (intent.getComponent() == null) return; // another app's service: nothing to run here
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        if (intent.getComponent() == null) return; // a chooser or another app's screen: nothing to run here
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.setup();
            if (print) System.out.println(screen());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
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
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("-- dialog\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    /** The visible texts under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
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
            Thread.currentThread().interrupt();
        }
    }
}
