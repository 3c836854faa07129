/*
 * Callbacks and Activity-style lookups the updater needs from its hosting screen: resources,
 * views, service binding, and navigation once content is current.
 */
package luek.yins.updater.service;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.view.View;

public interface Updatable {
	Resources getResources();
	String getString(int res_id);
	boolean forwardIfExpired();
	void upToDate();
	void cleanupOldContent();
	boolean bindService(Intent service, ServiceConnection conn, int flags);
	CharSequence getText(int id);
	View findViewById(int id);
	void finish();
	void forwardToNextActivityIfPossible();
	Boolean isInAppInventoryRestored();
}
