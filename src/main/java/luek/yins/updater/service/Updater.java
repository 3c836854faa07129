/*
 * Contract implemented by UpdaterService: binding to the download service, queuing folder
 * downloads under a numeric type key, checking completion, and stopping or failing pending work.
 */
package luek.yins.updater.service;

import android.os.IBinder;

import luek.yins.updater.model.PathEntry;

public interface Updater {
    void restartCheck();

    void failPending(int dlType);

    void stopService(int dlType);

    void onBoundService(IBinder service, String baseUrl);

    boolean isBoundService();

    boolean isDownloadingDone();

    void disableContentUpdateProgressDialog();

    boolean isNextFolderSane(PathEntry nextDir);

    /** queue up next folder for download. */
    void queueTaskInfoDownloads(long dlType, String menuPath, int depth);
}
