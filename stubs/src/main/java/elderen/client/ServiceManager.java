/* Stand-in for the push-notification client's ServiceManager (its server sends to devices, not rebuilt):
 * the three calls MyApplication makes do nothing. */
package elderen.client;

import android.content.Context;

public class ServiceManager {

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
	}
}
