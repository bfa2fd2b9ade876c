/*
 * Maps push notification type ids to resources and builds the intents that open the matching
 * screens. The icon and title lookups each switch over the same type ids, and any unlisted id
 * falls to the notifications icon and title. The three intent builders each return a new explicit
 * intent for one activity. As a Service it accepts no binding.
 */
package com.wassabi.psmobile;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import bundle.android.views.activity.base.RequestDetailsActivityV3;
import bundle.android.views.activity.base.RequestListActivityV3;
import bundle.android.views.activity.base.SettingsActivityV3;

import com.publicstuff.pueblo_west_metro_co.R;

/**
 * The push message service. Its statics turn a notification's type id and route URL into what the
 * app shows: the icon and heading of a notification, and the screen a tap opens. Type ids 1 and 2
 * point to a request (a comment and a status change), 5 to the user, 7 to the request feed; the
 * others are web links.
 */
public class MyGcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    /**
     * Returns a drawable resource id: for example, type 2 gives wrench_filled, and 3, 4, 6 or any
     * other unlisted value gives drawer_notifications.
     */
    public static int getNotificationIconRes(int typeId) {
        switch (typeId) {
            case 1:
                return R.drawable.requestdetails_comment;
            case 2:
                return R.drawable.wrench_filled;
            case 5:
                return R.drawable.drawer_profile;
            case 7:
                return R.drawable.drawer_nearby;
            default:
                return R.drawable.drawer_notifications;
        }
    }

    /**
     * A string resource id.
     */
    public static int getNotificationTitle(int typeId) {
        // Types 1 and 2 share one title although their icons differ.
        switch (typeId) {
            case 1:
            case 2:
                return R.string.requestDetails;
            case 5:
                return R.string.navDrawerProfile;
            case 7:
                return R.string.navDrawerNearbyRequests;
            default:
                return R.string.navDrawerNotifications;
        }
    }

    /**
     * Opens the request the route URL ends with, e.g. ".../requests/show/12345".
     */
    public static Intent getFeedItemIntent(Context context, String routeUrl) {
        Intent intent = new Intent(context, RequestDetailsActivityV3.class);
        // The route URL travels as the intent's data URI rather than as an extra.
        intent.setData(Uri.parse(routeUrl));
        return intent;
    }

    /**
     * Opens the user's own account screen.
     */
    public static Intent getUserIntent(Context context, String routeUrl) {
        return new Intent(context, SettingsActivityV3.class);
    }

    /**
     * Opens the list of requests.
     */
    public static Intent getFeedIntent(Context context, String routeUrl) {
        return new Intent(context, RequestListActivityV3.class);
    }
}
