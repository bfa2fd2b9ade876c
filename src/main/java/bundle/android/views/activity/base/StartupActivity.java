/*
 * Takes the app from launch to its main screen. On each resume with a connection, it makes sure
 * the terms were accepted, showing them in a dialog when a terms string exists. continueStartup
 * then either looks up the clients for this package or loads the city directly. The ClientEvent
 * handler picks the single client or sends the user to a city list, and the CityViewEvent handler
 * opens BaseFragmentActivity on success. Either failure offers a retry dialog.
 */
package bundle.android.views.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import bundle.android.model.events.CityViewEvent;
import bundle.android.network.mobileapi.models.Client;
import bundle.android.network.mobileapi.models.events.ClientEvent;
import bundle.android.network.mobileapi.services.ClientService;
import bundle.android.service.CityServiceV3;
import bundle.android.utils.AppUtils;
import bundle.android.views.dialogs.CustomScrollDialog;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

import org.parceler.Parcels;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles certain tasks that must be completed before BaseFragmentActivity can be started, such as
 * prompting the user to accept or decline terms and conditions.
 */
public class StartupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the decor and content view exist, so this comes
        // before super.onCreate.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume. The stored flag keeps an accepted user from being asked
        // again, while continueStartup runs again each time.
        AppUtils.showNoConnectionDialog(this, new Runnable() {
            @Override
            public void run() {
                // The Runnable checks the connection itself and does nothing when offline.
                if (!AppUtils.isNetworkConnected(StartupActivity.this))
                    return;

                if (prefs.getBoolean("userAcceptedTerms", false)) {
                    continueStartup();
                    return;
                }

                // getIdentifier returns 0 when no string named terms_and_conditions exists. msg is
                // then null, and the else branch below records acceptance without showing a
                // dialog.
                int terms = getResources().getIdentifier("terms_and_conditions", "string", getPackageName());
                final String msg = (terms != 0) ? getString(terms) : null;

                if (!TextUtils.isEmpty(msg)) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setText(msg);
                    tv.setTextColor(getResources().getColor(R.color.ps_grey));
                    tv.setTextSize(16f);
                    tv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    final CustomScrollDialog dialog = new CustomScrollDialog(StartupActivity.this.context, getString(R.string.termsAndConditions), getString(R.string.accept), getString(R.string.decline));
                    dialog.setOnButtonClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Every button closes the dialog first. Decline closes the activity;
                            // accept stores the flag, so later launches skip this dialog.
                            switch (v.getId()) {
                                case R.id.alertCancel:
                                    StartupActivity.this.finish();
                                    break;

                                case R.id.alertConfirm:
                                    prefs.putBoolean("userAcceptedTerms", true);
                                    continueStartup();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });

                    ((FrameLayout) dialog.findViewById(R.id.alertInsideScrollLayout)).addView(tv);
                    dialog.findViewById(R.id.alertScrollView).setVisibility(View.VISIBLE);
                    dialog.show();
                }

                //no terms and conditions available, so make sure to set this so we don't keep checking
                else {
                    prefs.putBoolean("userAcceptedTerms", true);
                    continueStartup();
                }
            }
        }, null, true);
    }

    final void continueStartup() {
        // Marks the app initialized before any client or city lookup.
        app.getAppState().setInitialized(true);
        if (!TextUtils.isEmpty(app.getFcmToken())) {
            StringBuilder builder = new StringBuilder();
            builder.append("FCM InstanceID token = ").append(app.getFcmToken());
        }

        //no client id yet, so look up the clients for this app's package
        if (app.getClientId() == 0) ClientService.getClientsByBundleId(app, getPackageName());
        else startService(new Intent(this, CityServiceV3.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClientEvent event) {
        // A single client with an id above 0 starts the city load. Two or more clients go to
        // CitiesListActivity as a parceled list, and this activity finishes. A null, failed or
        // empty result, or a single client that is null or has an id of 0 or below, falls through
        // to the retry dialog.
        if (!isFinishing()) {
            if (event != null && event.isSuccessful()) {
                List<Client> clientList = event.getModels();
                if (clientList != null && !clientList.isEmpty()) {
                    //a single client matches this app, so move forward with loading its city
                    if (clientList.size() == 1) {
                        app.setMultipleClients(false);
                        Client client = clientList.get(0);
                        if (client != null && client.getId() > 0) {
                            app.setClientId(client.getId());
                            startService(new Intent(this, CityServiceV3.class));
                            return;
                        }
                    }
                    //user will choose from this list manually
                    else {
                        app.setMultipleClients(true);

                        Intent intent = new Intent(StartupActivity.this, CitiesListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("CLIENTS_PARCEL_KEY", Parcels.wrap(clientList));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
            }
            //if we've gotten this far, we've failed, so offer to try again
            AppUtils.showRetryDialog(this, null, new Runnable() {
                @Override
                public void run() {
                    ClientService.getClientsByBundleId(app, getPackageName());

                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityViewEvent event) {
        if (!isFinishing() && event != null) {
            // Success opens BaseFragmentActivity and finishes this one, so Back does not return
            // here. Statuses other than success and failure are ignored.
            if (event.status == CityViewEvent.Status.CITY_VIEW_SUCCESS) {
                startActivity(new Intent(this, BaseFragmentActivity.class));
                finish();
            } else if (event.status == CityViewEvent.Status.CITY_VIEW_FAILED) {
                //the city could not be loaded, so let the user retry or quit

                AppUtils.showRetryDialog(this, null, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StartupActivity.this, CityServiceV3.class);
                        startService(intent);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }
}
