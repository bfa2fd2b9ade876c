/*
 * Hosts the registration and login fragment and reports its outcome to the caller. The SHOW_CANCEL
 * extra decides whether a cancel item appears in the menu. Cancel returns RESULT_CANCELED with
 * SHOULD_FINISH, while returnResultToCaller returns RESULT_OK. The back key posts a
 * BackToRegistrationEvent while the fragment shows login instead of leaving the screen.
 */
package bundle.android.views.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import bundle.android.model.events.BackToRegistrationEvent;
import bundle.android.views.activities.fragments.FragmentRegistrationAndLogin;

import com.publicstuff.pueblo_west_metro_co.R;

import org.greenrobot.eventbus.EventBus;

public class RegistrationLauncherV3 extends BaseActivity {

    private boolean showCancel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3registration_launcher);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null && getIntent().hasExtra("SHOW_CANCEL")) {
            showCancel = getIntent().getBooleanExtra("SHOW_CANCEL", false);
        }

        // Add account creation fragment; on recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            FragmentRegistrationAndLogin registrationAndLoginFragment = new FragmentRegistrationAndLogin();
            // The fragment receives all of the launching intent's extras as its arguments.
            registrationAndLoginFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.create_account_frameview, registrationAndLoginFragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cancel_menu, menu);

        MenuItem cancelOption = menu.findItem(R.id.action_cancel);
        cancelOption.setVisible(showCancel);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_cancel:
                // Tell the caller that it should finish as well
                Intent intent = new Intent().putExtra("SHOULD_FINISH", true);
                setResult(RESULT_CANCELED, intent);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Returns a successful result and finishes when this activity was started for a result.
     */
    public final void returnResultToCaller() {
        // When the activity was not started for a result there is no caller, so the call does
        // nothing and the screen stays open.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.create_account_frameview);

        // Back steps from login to registration through the event instead of leaving; any other
        // state uses the default back handling.
        if (fragment instanceof FragmentRegistrationAndLogin && ((FragmentRegistrationAndLogin) fragment).loginShown) {
            EventBus.getDefault().post(new BackToRegistrationEvent());
        }

        else super.onBackPressed();
    }

}
