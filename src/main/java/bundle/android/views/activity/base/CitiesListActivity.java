/*
 * Lets the user pick a city, held as a Client, from a filterable list sorted by name, and switches
 * the app to it. The list comes from the CLIENTS_PARCEL_KEY extra when present; otherwise it is
 * requested from ClientService and arrives as a ClientEvent. Picking a different city starts
 * CityServiceV3, and its CITY_VIEW_SUCCESS event restarts BaseFragmentActivity in a fresh task
 * with new_city_refresh set.
 */
package bundle.android.views.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import bundle.android.adapters.CitiesListViewAdapter;
import bundle.android.model.events.CityViewEvent;
import bundle.android.network.mobileapi.models.Client;
import bundle.android.network.mobileapi.models.events.ClientEvent;
import bundle.android.network.mobileapi.services.ClientService;
import bundle.android.service.CityServiceV3;
import bundle.android.utils.AppUtils;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.parceler.Parcels;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CitiesListActivity extends BaseActivity {

    @BindView(R.id.editCity)
    EditText editCity;
    @BindView(R.id.cityListView)
    ListView cityListView;
    /**
     * Created only in showClients; null until the clients arrive, which is why the text watcher
     * checks it.
     */
    private CitiesListViewAdapter cityAdapter;
    /**
     * Used both for the initial load and for a city selection; each event handler dismisses
     * whichever dialog is showing.
     */
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citieslist);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(getResources().getString(R.string.findLocation));
        // Up is offered only when another activity sits below this one in the task.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Client selected = (Client) cityListView.getAdapter().getItem(position);

                // Ignores null rows, ids of 0 or less, and the city already in use.
                if (selected != null && selected.getId() > 0 && selected.getId() != app.getClientId()) {
                    progressDialog = new CustomProgressDialog(CitiesListActivity.this, getString(R.string.loadingDialog));
                    progressDialog.show();

                    // Load the selected city in the background
                    Intent service = new Intent(CitiesListActivity.this, CityServiceV3.class);
                    service.putExtra("client_id", selected.getId());
                    startService(service);
                }
            }
        });

        editCity.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cityAdapter != null) {
                    // Each change refilters the adapter with the whole current text.
                    cityAdapter.getFilter().filter(s);
                }
            }
        });

        if (getIntent() != null && getIntent().hasExtra("CLIENTS_PARCEL_KEY")) {
            // The extra holds a Parceler-wrapped list of clients.
            List<Client> clients = Parcels.unwrap(getIntent().getExtras().getParcelable("CLIENTS_PARCEL_KEY"));
            showClients(clients);
        } else {
            progressDialog = new CustomProgressDialog(this, getString(R.string.cityList));
            progressDialog.show();
            // Clients are looked up by this app's package name; the answer arrives in the
            // ClientEvent handler.
            ClientService.getClientsByBundleId(app, getPackageName());
        }
    }


    /**
     * Sorts the given list in place and puts a new adapter on it, so filter text typed earlier is
     * not reapplied; pairs where either name is null or empty compare as equal.
     */
    private void showClients(List<Client> clients) {
        // Sort clients by name
        Collections.sort(clients, new Comparator<Client>() {
            @Override
            public int compare(Client client, Client other) {
                if (client != null && other != null && !TextUtils.isEmpty(client.getName()) && !TextUtils.isEmpty(other.getName())) {
                    return client.getName().compareTo(other.getName());
                }
                return 0;
            }
        });
        cityAdapter = new CitiesListViewAdapter(this, clients);
        cityListView.setAdapter(cityAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CityViewEvent event) {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (event != null && event.status == CityViewEvent.Status.CITY_VIEW_SUCCESS) {
                Intent intent = new Intent(CitiesListActivity.this, BaseFragmentActivity.class);
                intent.putExtra("new_city_refresh", true);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // BaseFragmentActivity starts fresh and, seeing new_city_refresh, drops the old
                // city's cached data.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClientEvent event) {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (event != null && event.isSuccessful()) {
                List<Client> clients = event.getModels();
                if (clients != null && !clients.isEmpty()) {
                    showClients(clients);
                    return;
                }
            }
            
            // Reached for a null event, a failed request, or a null or empty client list.
            AppUtils.showSignUpError(this);
        }
    }

}
