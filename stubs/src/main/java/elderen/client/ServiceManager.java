/* Stand-in for the push-notification client's ServiceManager (its server sends to devices, not rebuilt):
 * it reads the client's settings (res/raw/elderen) as the client does; the calls MyApplication makes
 * then do nothing. */
package elderen.client;

import android.content.Context;

import java.util.Properties;

public class ServiceManager {

	private final Properties settings = new Properties();

	public ServiceManager(Context context) {
		int id = context.getResources().getIdentifier("elderen", "raw", context.getPackageName());
		try {
			settings.load(context.getResources().openRawResource(id));
		} catch (Exception e) {
			android.util.Log.e(LogUtil.makeLogTag(ServiceManager.class), "no push settings", e);
		}
	}

	public void setNotificationIcon(int iconId) {
	}

	public void startService() {
	}
}
