/*
 * Lets the user edit a map of string filters for a request list and hands it back to the caller as
 * the "filters" result extra. The map comes from the launching intent, or else starts as a nearby
 * search at the app's current location. Three spinners and two date fields each write their own
 * keys into it as the user changes them, and saved values preselect those controls on start.
 * Request types come from the shared model; when that is empty they are fetched first behind a
 * progress dialog, and the spinner is filled when the matching user event arrives. Done checks the
 * date range before returning the map.
 */
package bundle.android.views.activity.base;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bundle.android.adapters.AdapterNearbyRequestsFilters;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.request_type.RequestType;
import bundle.android.network.legacy.models.request_type.RequestTypeNode;
import bundle.android.network.legacy.services.RequestTypeService;
import bundle.android.views.dialogs.CustomAlertDialog;
import bundle.android.views.dialogs.CustomProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.publicstuff.pueblo_west_metro_co.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterActivityV3 extends BaseActivity {

    @BindView(R.id.statusSpinner)
    Spinner mStatusSpinner;
    @BindView(R.id.filterSpinner)
    Spinner mFilterSpinner;
    @BindView(R.id.requestTypeSpinner)
    Spinner mRequestTypeSpinner;
    @BindView(R.id.startDateEditText)
    EditText mStartDateEditText;
    @BindView(R.id.endDateEditText)
    EditText mEndDateEditText;
    @BindView(R.id.reset)
    TextView mReset;
    @BindView(R.id.filterTitle)
    TextView mFilterTitle;
    /**
     * Labels in spinner order; each listener maps a selected position back to a filter value by
     * comparing its label with the same localized strings.
     */
    List<String> statusLabels;
    List<String> filterLabels;
    /**
     * Request type ids kept parallel to the request type spinner's names, so position i holds the
     * id for name i; position 0 holds 0, meaning every type.
     */
    private List<Integer> requestTypeIds;
    private CustomProgressDialog progressDialog;
    /**
     * Filter keys to string values that are passed back to the caller; every control writes into
     * this map, and reset replaces it with a fresh one.
     */
    HashMap<String, String> filters;
    /**
     * Bounds of the date range; the picker changes these Date objects in place, and it recognises
     * the end date by reference identity.
     */
    Date startDate;
    Date endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v3requestfilter);
        ButterKnife.bind(this);

        getSupportActionBar().setTitle(getResources().getString(R.string.filter));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("filters")) {
            // The caller's map is used as given, so keys it already holds, such as status or
            // timestamps, decide the initial selections below.
            filters = (HashMap<String, String>) extras.getSerializable("filters");
        } else {
            // Default search when no map is passed: nearby requests around the app's current
            // latitude and longitude.
            filters = new HashMap<>();
            filters.put("nearby", "1");
            filters.put("lat", String.valueOf(app.getLatitude()));
            filters.put("lon", String.valueOf(app.getLongitude()));
        }

        mReset.setOnClickListener(this);

        // Statuses
        statusLabels = new ArrayList<>();
        statusLabels.add(getString(R.string.statusAll));
        statusLabels.add(getString(R.string.statusOpen));
        statusLabels.add(getString(R.string.statusClosed));
        setupSpinner(mStatusSpinner, statusLabels);
        mStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((AdapterNearbyRequestsFilters) mStatusSpinner.getAdapter()).selectedPosition = position;
                // The label, not the position, picks the value; e.g. position 1 holds the open
                // label and stores status=open.
                String label = statusLabels.get(position);
                if (label.equals(getString(R.string.statusAll))) {
                    filters.put("status", "all");
                } else if (label.equals(getString(R.string.statusOpen))) {
                    filters.put("status", "open");
                } else if (label.equals(getString(R.string.statusClosed))) {
                    filters.put("status", "closed");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the saved status; an unknown value makes no selection here.
        if (filters != null && filters.containsKey("status")) {
            String status = filters.get("status");
            if (status.equals("all")) {
                mStatusSpinner.setSelection(statusLabels.indexOf(getString(R.string.statusAll)));
            } else if (status.equals("open")) {
                mStatusSpinner.setSelection(statusLabels.indexOf(getString(R.string.statusOpen)));
            } else if (status.equals("closed")) {
                mStatusSpinner.setSelection(statusLabels.indexOf(getString(R.string.statusClosed)));
            }
        }

        // Filters
        String userToken = app.getUserToken();
        // User-based modes are offered only when the app has a non-empty user token.
        if (!TextUtils.isEmpty(userToken)) {
            filterLabels = new ArrayList<>();
            filterLabels.add(getString(R.string.filterNearby));
            filterLabels.add(getString(R.string.filterMyRequests));
            filterLabels.add(getString(R.string.filterFollowedRequests));
            filterLabels.add(getString(R.string.filterCommentedRequests));
            filterLabels.add(getString(R.string.filterVotedRequests));
            setupSpinner(mFilterSpinner, filterLabels);
            mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((AdapterNearbyRequestsFilters) mFilterSpinner.getAdapter()).selectedPosition = position;

                    // All five mode keys are removed first, so after each selection only the
                    // chosen mode's key is set.
                    filters.remove("nearby");
                    filters.remove("user_requests");
                    filters.remove("followed_requests");
                    filters.remove("commented_requests");
                    filters.remove("voted_requests");

                    String label = filterLabels.get(position);
                    if (label.equals(getString(R.string.filterNearby))) {
                        filters.put("nearby", "1");
                    } else if (label.equals(getString(R.string.filterMyRequests))) {
                        // Every mode other than nearby also sets nearby to 0 explicitly, instead
                        // of leaving the key absent.
                        filters.put("user_requests", "1");
                        filters.put("nearby", "0");
                    } else if (label.equals(getString(R.string.filterFollowedRequests))) {
                        filters.put("followed_requests", "1");
                        filters.put("nearby", "0");
                    } else if (label.equals(getString(R.string.filterCommentedRequests))) {
                        filters.put("commented_requests", "1");
                        filters.put("nearby", "0");
                    } else if (label.equals(getString(R.string.filterVotedRequests))) {
                        filters.put("voted_requests", "1");
                        filters.put("nearby", "0");
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The checks run in this order, so a map with nearby=1 selects nearby even if another
            // mode key is also 1.
            if (filters != null && !filters.isEmpty()) {
                if (filters.containsKey("nearby") && filters.get("nearby").equals("1")) {
                    mFilterSpinner.setSelection(filterLabels.indexOf(getString(R.string.filterNearby)));
                } else if (filters.containsKey("user_requests") && filters.get("user_requests").equals("1")) {
                    mFilterSpinner.setSelection(filterLabels.indexOf(getString(R.string.filterMyRequests)));
                } else if (filters.containsKey("followed_requests") && filters.get("followed_requests").equals("1")) {
                    mFilterSpinner.setSelection(filterLabels.indexOf(getString(R.string.filterFollowedRequests)));
                } else if (filters.containsKey("commented_requests") && filters.get("commented_requests").equals("1")) {
                    mFilterSpinner.setSelection(filterLabels.indexOf(getString(R.string.filterCommentedRequests)));
                } else if (filters.containsKey("voted_requests") && filters.get("voted_requests").equals("1")) {
                    mFilterSpinner.setSelection(filterLabels.indexOf(getString(R.string.filterVotedRequests)));
                }
            }
        } else {
            // Without a user token there are no user-based modes, so the mode spinner and its title
            // are hidden and no mode listener is installed.
            mFilterTitle.setVisibility(View.GONE);
            mFilterSpinner.setVisibility(View.GONE);
        }

        // Dates
        Calendar calendar = Calendar.getInstance();
        // The default start is midnight on January 1 of the current year; the default end is now.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        startDate = calendar.getTime();
        endDate = new Date();
        // Not focusable, so a tap opens the date picker instead of the keyboard.
        mStartDateEditText.setFocusable(false);
        mStartDateEditText.setClickable(true);
        mEndDateEditText.setFocusable(false);
        mEndDateEditText.setClickable(true);
        mStartDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's own Date object is passed, so the picker updates startDate in place
                // and stores it under after_timestamp.
                showPickDate(startDate, mStartDateEditText, "after_timestamp");
            }
        });
        mEndDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickDate(endDate, mEndDateEditText, "before_timestamp");
            }
        });
        // Stored timestamps are Unix seconds; multiplying by 1000 gives the milliseconds Date
        // expects, e.g. "60" becomes 60000 ms.
        if (filters != null && filters.containsKey("after_timestamp")) {
            startDate = new Date(Long.valueOf(filters.get("after_timestamp")) * 1000);
        }
        if (filters != null && filters.containsKey("before_timestamp")) {
            endDate = new Date(Long.valueOf(filters.get("before_timestamp")) * 1000);
        }
        mStartDateEditText.setText(DateFormat.getDateInstance().format(startDate));
        mEndDateEditText.setText(DateFormat.getDateInstance().format(endDate));

        // Request Types
        if (Model.requestTypes != null && !Model.requestTypes.isEmpty()) {
            populateRequestTypes();
        } else {
            progressDialog = new CustomProgressDialog(this, getString(R.string.requestTypes));
            progressDialog.show();
            RequestTypeService.getRequestTypeList(app, app.getClientId());
        }
    }

    /**
     * Runs on the main thread; only the request-types event is handled, by dismissing the loading
     * dialog and building the spinner from Model.requestTypes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        if (event.status == UserEvent.UserStatus.USER_REQUEST_TYPES) {
            // The dialog is null when cached types were used, and it is not dismissed once the
            // activity is finishing.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            populateRequestTypes();
        }
    }

    /**
     * Flattens the grouped request types from the model into the spinner, with an all-types entry
     * first.
     */
    private void populateRequestTypes() {
        requestTypeIds = new ArrayList<>();
        List<String> names = new ArrayList<>();

        requestTypeIds.add(0);
        names.add(getString(R.string.allRequestTypes));

        if (Model.requestTypes != null && !Model.requestTypes.isEmpty()) {
            Collection<List<RequestTypeNode>> requestTypes = Model.requestTypes.values();
            for (List<RequestTypeNode> requestTypeNodes : requestTypes) {
                for (RequestTypeNode requestTypeNode : requestTypeNodes) {
                    RequestType requestType = requestTypeNode.getRequestType();
                    // Categories are skipped, and an id already added from an earlier group is not
                    // added again, so ids and names stay aligned one to one; e.g. groups [A(3),
                    // B(5)] and [A(3), C(7)] give ids [0, 3, 5, 7].
                    if (!requestType.isCategory() && !requestTypeIds.contains(requestType.getId())) {
                        requestTypeIds.add(requestType.getId());
                        names.add(requestType.getName());
                    }
                }
            }
        }

        setupSpinner(mRequestTypeSpinner, names);

        mRequestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((AdapterNearbyRequestsFilters) mRequestTypeSpinner.getAdapter()).selectedPosition = position;
                int id_default = 0;
                int id_selected = requestTypeIds.get(position);
                // Id 0 is the all-types entry; choosing it removes request_type_id so that no type
                // filter is returned.
                if (id_selected != id_default) {
                    filters.put("request_type_id", String.valueOf(id_selected));
                } else {
                    if (filters.containsKey("request_type_id")) {
                        filters.remove("request_type_id");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (filters != null && filters.containsKey("request_type_id")) {
            // The saved id's position in requestTypeIds matches its position in the spinner,
            // because both lists were built together.
            mRequestTypeSpinner.setSelection(requestTypeIds.indexOf(Integer.parseInt(filters.get("request_type_id"))));
        }
    }

    private void setupSpinner(Spinner spinner, List<String> items) {
        spinner.setAdapter(new AdapterNearbyRequestsFilters(this, items));
    }

    /**
     * Opens a date picker set to the given date; on confirm it shows the picked day in the field,
     * changes that same Date object and stores the value in seconds under filterKey.
     */
    private void showPickDate(final Date date, final EditText editText, final String filterKey) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // The reference comparison below works because the end field's click passes the
                // endDate object itself.
                Calendar picked = Calendar.getInstance();
                // The end date covers the whole picked day
                if (date == endDate) {
                    picked.set(year, month, dayOfMonth, 23, 59, 59);
                } else {
                    picked.set(year, month, dayOfMonth, 0, 0, 0);
                }
                editText.setText(DateFormat.getDateInstance().format(picked.getTime()));
                date.setTime(picked.getTime().getTime());
                // Milliseconds are divided by 1000 to match the Unix seconds read in onCreate;
                // e.g. 60000 ms is stored as "60".
                filters.put(filterKey, String.valueOf(picked.getTime().getTime() / 1000L));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The picker bounds use DatePicker methods that need Honeycomb or later; the latest day
        // that can be picked is today.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getDatePicker().setMaxDate(new Date().getTime());
            Calendar minDate = Calendar.getInstance();
            minDate.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
            dialog.getDatePicker().setMinDate(minDate.getTime().getTime());
        }
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v3menufilters, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch(item.getItemId()) {

            case R.id.action_done:
                // The range is checked only here; a start after the end shows an error and keeps
                // the activity open.
                if (startDate.after(endDate)) {
                    final CustomAlertDialog endDateErrorDialog = new CustomAlertDialog(
                            this,
                            getString(R.string.ErrorPastTense),
                            getString(R.string.endDateError),
                            getString(R.string.OkButton),
                            null);
                    endDateErrorDialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch(v.getId()) {
                                case R.id.alertConfirm:
                                    endDateErrorDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    endDateErrorDialog.show();
                } else {
                    // Returns the whole map, including any keys the caller supplied, as the
                    // filters extra.
                    Intent intent = new Intent();
                    intent.putExtra("filters", filters);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                // Items other than done are passed to the base class.
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            // Reset restores the defaults used when no map is passed: the first item on each
            // spinner, this year's range up to now, and a new nearby map at the current location.
            case R.id.reset:
                mStatusSpinner.setSelection(0);
                mFilterSpinner.setSelection(0);
                mRequestTypeSpinner.setSelection(0);
                Calendar calendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                startDate = calendar.getTime();
                endDate = new Date();
                mStartDateEditText.setText(DateFormat.getDateInstance().format(startDate));
                mEndDateEditText.setText(DateFormat.getDateInstance().format(endDate));
                filters = new HashMap<>();
                filters.put("nearby", "1");
                filters.put("lat", String.valueOf(app.getLatitude()));
                filters.put("lon", String.valueOf(app.getLongitude()));
                break;
            default:
                break;
        }
    }

}
