/*
 * Passes Custom Tabs service connect and disconnect events on to a CustomTabsCallback. The
 * callback is held only through a weak reference, so this connection does not keep it reachable.
 * Once the callback has been collected, later events are dropped without notice.
 */
package bundle.android.utils.customtabs;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public final class CustomTabsConnection extends CustomTabsServiceConnection {

	private WeakReference<CustomTabsCallback> callbackRef;

	public CustomTabsConnection(CustomTabsCallback callback) {
		callbackRef = new WeakReference<>(callback);
	}

	@Override
	public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
		CustomTabsCallback callback = callbackRef.get();
		if (callback != null) {
			callback.onConnected(client);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		CustomTabsCallback callback = callbackRef.get();
		if (callback != null) {
			callback.onDisconnected();
		}
	}

}
