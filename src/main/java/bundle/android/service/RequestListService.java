/*
 * Checks each load extra on its own, so one intent can start several loads into different Model
 * lists; the service stops as soon as the calls are made.
 */
package bundle.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bundle.android.PublicStuffApplication;
import bundle.android.model.events.UserEvent;
import bundle.android.model.vo.Model;
import bundle.android.network.legacy.models.RequestsListItem;
import bundle.android.network.legacy.services.RequestService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads pages of requests into the Model lists, as the extras say: LOAD_PAGE_KEY (with LOAD_RESET
 * and the optional LOAD_FILTERED_KEY map) the nearby list; LOAD_PAGE_SUBMITTED_KEY,
 * LOAD_PAGE_COMMENTED_KEY and LOAD_PAGE_SUPPORTED_KEY a further page of one of the user's lists;
 * LOAD_ALL_USER_REQUESTS_KEY the first page of all three. Each answer arrives as a UserEvent.
 */
public class RequestListService extends Service {

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        PublicStuffApplication app = (PublicStuffApplication) getApplication();
        if (intent.hasExtra("LOAD_PAGE_KEY")) {
            // The extra must be a HashMap, since any other Serializable fails this cast with a
            // ClassCastException.
            Map<String, String> filters = (HashMap<String, String>) intent.getSerializableExtra("LOAD_FILTERED_KEY");
            // Without filters the list shows the requests near the app's location
            if (filters == null) {
                filters = new HashMap<>();
                filters.put(RequestService.NEARBY_FILTER_KEY, "1");
                // Coordinates go as text through String.valueOf, e.g. 52.37 becomes 52.37 as a
                // string.
                filters.put(RequestService.LAT_FILTER_KEY, String.valueOf(app.getLatitude()));
                filters.put(RequestService.LON_FILTER_KEY, String.valueOf(app.getLongitude()));
            }
            // Page defaults to 0 and the reset flag to false when those extras are missing.
            RequestService.getRequestsList(app, filters, Model.requestsList, UserEvent.UserStatus.USER_NEARBY_REQUESTS,
                    intent.getIntExtra("LOAD_PAGE_KEY", 0), intent.getBooleanExtra("LOAD_RESET", false), true);
        }
        // Each of these three extras loads the page it names with the reset flag false.
        if (intent.hasExtra("LOAD_PAGE_SUBMITTED_KEY")) {
            loadUserRequests(app, RequestService.USER_FILTER_KEY, Model.userRequestsList,
                    UserEvent.UserStatus.USER_SUBMITTED_REQUESTS, intent.getIntExtra("LOAD_PAGE_SUBMITTED_KEY", 0), false);
        }
        if (intent.hasExtra("LOAD_PAGE_COMMENTED_KEY")) {
            loadUserRequests(app, RequestService.COMMENTED_FILTER_KEY, Model.commentedRequestsList,
                    UserEvent.UserStatus.USER_COMMENTED_REQUESTS, intent.getIntExtra("LOAD_PAGE_COMMENTED_KEY", 0), false);
        }
        if (intent.hasExtra("LOAD_PAGE_SUPPORTED_KEY")) {
            loadUserRequests(app, RequestService.FOLLOWED_FILTER_KEY, Model.followedRequestsList,
                    UserEvent.UserStatus.USER_FOLLOWED_REQUESTS, intent.getIntExtra("LOAD_PAGE_SUPPORTED_KEY", 0), false);
        }
        // Checked by value, not presence, so false in the extra loads nothing; all three lists
        // start again from page 0 with the reset flag true.
        if (intent.getBooleanExtra("LOAD_ALL_USER_REQUESTS_KEY", false)) {
            loadUserRequests(app, RequestService.USER_FILTER_KEY, Model.userRequestsList,
                    UserEvent.UserStatus.USER_SUBMITTED_REQUESTS, 0, true);
            loadUserRequests(app, RequestService.COMMENTED_FILTER_KEY, Model.commentedRequestsList,
                    UserEvent.UserStatus.USER_COMMENTED_REQUESTS, 0, true);
            loadUserRequests(app, RequestService.FOLLOWED_FILTER_KEY, Model.followedRequestsList,
                    UserEvent.UserStatus.USER_FOLLOWED_REQUESTS, 0, true);
        }
        // stopSelf(startId) stops only if no newer start arrived since this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The last argument of getRequestsList sends the app's client_id along.
     */
    private static void loadUserRequests(PublicStuffApplication app, String filterKey, List<RequestsListItem> requests,
                                         UserEvent.UserStatus status, int page, boolean firstPage) {
        // A fresh map each time, holding only the one filter set to 1, e.g. USER_FILTER_KEY=1 for
        // submitted requests.
        Map<String, String> filters = new HashMap<>();
        filters.put(filterKey, "1");
        // firstPage is passed in the same slot as LOAD_RESET above.
        RequestService.getRequestsList(app, filters, requests, status, page, firstPage, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is started, not bound.
        return null;
    }
}
