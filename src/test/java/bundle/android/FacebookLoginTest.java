/*
 * Runs the Facebook sign-in path that starts at Follow on RequestDetailsActivityV3 and goes
 * through RegistrationLauncherV3, then checks how the app exchanges the returned token at the
 * fb_login endpoint. The helpers run in a fixed order: openSignIn, then tapLoginButton, then
 * receiveResult with a loginResult built from that same captured request. A success stores a user
 * token, finishes the launcher with RESULT_OK and leaves the details screen on top; a cancel or a
 * refused exchange shows the generic error and keeps the user signed out on the launcher.
 */
package bundle.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import bundle.android.views.activity.base.RegistrationLauncherV3;
import bundle.android.views.activity.base.RequestDetailsActivityV3;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.publicstuff.pueblo_west_metro_co.R;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook login from the sign-in screen that a request's Follow opens. The SDK's hand-off to
 * the Facebook app or site can't run here: the test takes out the SDK's login screen that the button
 * starts for a result, and hands back the result that screen gives, which reaches the callback the
 * fragment registered on the button.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private final AppHost host = new AppHost();
    private final PublicStuffApplication app = (PublicStuffApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aFacebookLoginIsExchangedForASessionAndReturnsToTheCaller() throws Exception {
        Activity launcher = openSignIn();
        ShadowActivity.IntentForResult login = tapLoginButton();
        // The login asks for the email permission only.
        assertEquals(Collections.singleton("email"), call(request(login), "getPermissions"));

        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK, loginResult(login, "fb-token-new"));
        host.settle();

        // The token from the result is posted unchanged as access_token.
        assertEquals("access_token=fb-token-new", AppHost.server().lastBody("/mobile/sessions/fb_login"));
        assertFalse(app.getUserToken().isEmpty());
        // The launcher finishes with RESULT_OK, and the details screen is on top again.
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
        assertTrue(host.top() instanceof RequestDetailsActivityV3);
    }

    @Test
    public void aCancelledLoginOrARefusedSessionSaysSoAndStaysSignedOut() throws Exception {
        Activity launcher = openSignIn();
        // A cancelled result carries no data.
        shadowOf(launcher).receiveResult(tapLoginButton().intent, Activity.RESULT_CANCELED, null);
        host.settle();
        // A cancel produces the generic error message.
        assertEquals(app.getString(R.string.an_error_occured), AppHost.answer(null));

        // The second try reuses the same launcher; the server refuses the exchange, so no token is
        // stored and the sign-in screen stays.
        AppHost.server().failNext("/mobile/sessions/fb_login");
        ShadowActivity.IntentForResult login = tapLoginButton();
        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK, loginResult(login, "fb-token-refused"));
        host.settle();
        assertEquals(app.getString(R.string.an_error_occured), AppHost.answer(null));
        assertEquals("", app.getUserToken());
        assertTrue(host.top() instanceof RegistrationLauncherV3);
    }

    /** Signed out, Follow on a request opens the sign-in screen. */
    private Activity openSignIn() {
        app.setClientId(1001);
        host.launch(RequestDetailsActivityV3.class, new Intent(app, RequestDetailsActivityV3.class).putExtra("request_id", 3));
        host.tap(R.id.followBtn);
        assertTrue(host.top() instanceof RegistrationLauncherV3);
        return host.top();
    }

    /** Taps the login button and takes out the SDK's login screen it starts for a result. */
    private ShadowActivity.IntentForResult tapLoginButton() {
        host.top().findViewById(R.id.fbLoginButton).performClick();
        // The activity queued on the application is taken and dropped; only the one the top
        // activity started for a result is returned.
        shadowOf(app).getNextStartedActivity();
        return shadowOf(host.top()).getNextStartedActivityForResult();
    }

    /** The SDK's login request that the login screen was started with. */
    private static Object request(ShadowActivity.IntentForResult login) {
        // The login request sits in a bundle extra under the SDK's key.
        return login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
    }

    /** What the SDK's login screen hands back for a login with this token. */
    private static Intent loginResult(ShadowActivity.IntentForResult login, String token) throws Exception {
        // A token for the SDK's configured app id that grants email and is marked as coming from
        // the Facebook app or web.
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-1",
                Collections.singleton("email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        Object request = request(login);
        // createTokenResult is reached by reflection with setAccessible, and its result is
        // parceled under the key the SDK's login screen uses for results.
        Method created = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        created.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) created.invoke(null, request, accessToken));
    }

    /**
     * Calls a no-argument method declared on the target's own class, whatever its access.
     */
    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }
}
