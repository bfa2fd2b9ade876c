/*
 * Common base for the app's activities. onCreate caches the application object, this activity as
 * context and the app's storage for subclasses, then colours the action bar and, from Lollipop on,
 * the status bar. Clicks reach subclasses through onClicked only after the one-second debounce in
 * onClick, and the Home item goes back. The activity stays registered with the default EventBus
 * from onStart to onStop, so subclass @Subscribe methods get events only while it is started.
 */
package bundle.android.views.activity.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import bundle.android.PublicStuffApplication;
import bundle.android.utils.AppStorage;
import bundle.android.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Simple name of the runtime subclass, not of BaseActivity; RequestTypeListActivityV3 uses it
     * as a fragment tag.
     */
    protected final String className = this.getClass().getSimpleName();

    protected PublicStuffApplication app;
    protected Context context;
    protected AppStorage prefs;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses read app, context and prefs, so they must call super.onCreate before using
        // them.
        app = (PublicStuffApplication) getApplication();
        context = this;
        prefs = app.appStorage;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(app.getHomeAsUpIndicator());
                // When the app reports the action bar as themed, its background is left to the
                // theme.
                if (!app.isActionBarThemed()) getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.getPrimaryColor())));
            }

            // The status bar colour is set only on Lollipop and later, and only when a support
            // action bar exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Uses the int stored under CITY_SECONDARY_COLOR, or a darkened primary colour
                // when none is stored.
                window.setStatusBarColor(app.appStorage.getInt("CITY_SECONDARY_COLOR", AppUtils.darkenColor(app.getPrimaryColor())));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                try {
                    onBackPressed();
                } catch (IllegalStateException e) {
                    // If back handling throws IllegalStateException, the activity is closed
                    // directly, running any exit transition.
                    ActivityCompat.finishAfterTransition(this);
                }
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Strictly more than 1000 ms must pass since the previous click. lastClickTime is updated
        // for ignored clicks too, so taps at 0, 600 and 1200 ms pass only the first, because each
        // gap is under a second.
        if (now - lastClickTime > 1000) {
            onClicked(v);
        }
        lastClickTime = now;
    }

    /**
     * Handles view clicks for subclasses, ignoring a click that follows the previous one within a second
     * so that accidental double taps don't launch things twice.
     * @param view the View that was clicked.
     */
    public void onClicked(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // register scans the runtime class, so subclass handlers are included; the empty
        // onEvent(Object) gives every activity at least one @Subscribe method, which EventBus
        // needs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Receives any posted event; subclasses subscribe to the specific events they handle.
     * @param event an EventBus event
     */
    @Subscribe
    public void onEvent(Object event){

    }

}
