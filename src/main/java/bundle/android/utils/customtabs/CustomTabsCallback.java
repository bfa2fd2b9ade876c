/*
 * Receives connect and disconnect events passed on from a Custom Tabs service connection.
 */
package bundle.android.utils.customtabs;

import android.support.customtabs.CustomTabsClient;

public interface CustomTabsCallback {

	void onConnected(CustomTabsClient client);

	void onDisconnected();
}
