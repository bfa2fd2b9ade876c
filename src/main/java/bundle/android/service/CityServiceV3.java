/*
 * Fires the city and widget loads for one client id, then stops itself at once.
 */
package bundle.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bundle.android.PublicStuffApplication;
import bundle.android.network.legacy.services.CityViewService;
import bundle.android.network.legacy.services.WidgetsListService;

/**
 * Loads the city of the client given as the optional extra client_id, or else of the app's
 * client, with its widgets. The outcome arrives as CityViewEvents.
 */
public class CityServiceV3 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PublicStuffApplication app = (PublicStuffApplication) getApplication();
        // An absent extra falls back to the app's client id, e.g. no extra and app client 12 loads
        // client 12.
        int clientId = intent.getIntExtra("client_id", app.getClientId());
        CityViewService.getCityView(app, clientId);
        WidgetsListService.getWidgetsList(app, clientId);
        // stopSelf(startId) only stops when no newer start has arrived, and START_NOT_STICKY keeps
        // Android from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
