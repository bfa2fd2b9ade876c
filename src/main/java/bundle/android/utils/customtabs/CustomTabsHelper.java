/*
 * Checks whether Chrome's Custom Tabs service is installed and, if so, opens a URL in a custom
 * tab. The tab uses the app's primary colour, slide animations, a back-arrow close icon and a
 * share button. isCustomTabsSupported caches its answer in a static field for the life of the
 * process, and openCustomTab checks it first. openCustomTab returns false when tabs are
 * unsupported or when no activity accepts the launch, and true otherwise.
 */
package bundle.android.utils.customtabs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;

import bundle.android.PublicStuffApplication;

import com.publicstuff.pueblo_west_metro_co.R;

import java.util.List;

/**
 * Opens URLs in Chrome Custom Tabs when the service is available.
 */

public class CustomTabsHelper {
    private static final String tag = CustomTabsHelper.class.getSimpleName();

    /**
     * Null until the first check. After that the cached value is returned, even if Chrome is later
     * installed or removed.
     */
    private static Boolean supportsCustomTabs;

    public static boolean isCustomTabsSupported(Context context) {
        if (supportsCustomTabs != null) {
            return supportsCustomTabs;
        }

        // Devices below API 15 are counted as unsupported without querying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Intent activityIntent = new Intent("android.support.customtabs.action.CustomTabsService");

            activityIntent.setPackage("com.android.chrome");
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(activityIntent, 0);

            // Supported only when some service in the Chrome package answers the Custom Tabs
            // action.
            supportsCustomTabs = (resolveInfos != null && !resolveInfos.isEmpty());
        } else {
            supportsCustomTabs = Boolean.FALSE;
        }
        return supportsCustomTabs;
    }

    public static boolean openCustomTab(Activity context, String url) {
        if (!isCustomTabsSupported(context)) {
            return false;
        }

        // toolbar colour
        int primaryColor = Color.parseColor(((PublicStuffApplication) context.getApplication()).getPrimaryColor());

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(primaryColor);
        // show title
        builder.setShowTitle(true);

        // entering and exiting animations
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // close button
        Bitmap buttonIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_arrow_back_white_24dp);
        builder.setCloseButtonIcon(buttonIcon);

        // share
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_white_24dp);
        String description = context.getString(R.string.shareURL);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the URL extra set by the previous call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The final false keeps the share icon from being tinted.
        builder.setActionButton(icon, description, pendingIntent, false);

        CustomTabsIntent intentCustomTab = builder.build();
        // Only ActivityNotFoundException is caught, and it gives false; any other exception from
        // the launch still propagates.
        try {
            intentCustomTab.launchUrl(context, Uri.parse(url));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
