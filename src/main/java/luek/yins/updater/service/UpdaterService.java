/*
 * Drives task-content updates for a screen. It binds HashDownloadService, queues a folder index
 * with its sub-files under a numeric key, and polls the service every 250 ms to mirror progress in
 * a TextProgressBar. The shared field currentKey steers the poller: -2 means idle but keep
 * polling, a non-negative value is the key being tracked, and -1, set by stopService, ends
 * polling. onBoundService must run before queueTaskInfoDownloads, restartCheck or
 * isNextFolderSane, because those use boundService without a null check. When key 9 finishes,
 * success shows the task list and moves on, while failure shows the first reason and reports all
 * of them.
 */
package luek.yins.updater.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import luek.yins.updater.R;
import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.model.FailedReasonInfo;
import luek.yins.updater.model.JsonInfo;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.support.Config;
import luek.yins.updater.support.JsonReader;
import luek.yins.updater.support.YF;
import luek.yins.updater.view.TextProgressBar;

import org.json.JSONException;

public class UpdaterService implements Updater{


    private static final String TAG = "DownloadShop";
    private Updatable context;
    private HashDownloadService boundService;
    private long currentKey;
    private Handler barHandler;
    ContextHelper helper;
    protected JsonInfo jsonInfo = null;
    private IBinder iBinder;
    private boolean downloadingDone = false;
    private TextView downloadInfoText = null;
    String baseUrl;
    private String menuPath;
    boolean deletion;

    public UpdaterService(Updatable context, ServiceConnection conn,
                          ContextHelper helper) {
        this.context = context;
        this.helper = helper;

       // The cast requires the Updatable to be an Activity. The ServiceConnection passed in
       // receives the binding callbacks.
       context.bindService(new Intent((Activity) context, HashDownloadService.class), conn,
                     Context.BIND_AUTO_CREATE);

        downloadInfoText = (TextView) context.findViewById(R.id.storeDownloadHint);
    }

    /**
     * Resets currentKey to idle and starts a poller on a Handler tied to the calling thread's
     * looper.
     */
    public void onBoundService(IBinder binder, String baseUrl) {
        this.baseUrl = baseUrl;
        this.iBinder = binder;
        currentKey = -2L;
        boundService = ((HashDownloadService.LocalBinder) binder).getService();
        boundService.setBaseUrl(baseUrl);
        Runnable barRunner = new Runnable() {
            @Override
            public void run() {
                // Keeps waiting until queueTaskInfoDownloads sets a key. Any other negative value
                // skips the repost, so polling ends.
                if (currentKey == -2L) {
                    barHandler.postDelayed(this, 250L);
                } else if (currentKey >= 0) {
                    final Long cp = boundService.getCountPending(
                            currentKey);

                    final TextProgressBar tpb = (TextProgressBar) context.findViewById(R.id.progressBarShop);
                    tpb.setMax(boundService.getCountTotal(currentKey).intValue());
                    tpb.setProgress(boundService
                            .getCountDone(currentKey).intValue());
                    tpb.setText(boundService.getLastDone(currentKey));
                    tpb.setTextSize(18f);
    
                    // The key is reset to idle before onDownloadExecuted, so later ticks do not
                    // handle the same completion a second time.
                    if (cp == 0L) {
    
                        final long current = currentKey;
                        currentKey = -2L;

                        onDownloadExecuted(current);
                    }
                    barHandler.postDelayed(this, 250L);
                }
            }
        };
        barHandler = new Handler();
        barHandler.postDelayed(barRunner, 250L);
    }
    
    public void queueTaskInfoDownloads(long dlType, String menuPath, int depth) {

        this.menuPath = menuPath;
        // Drops the last character, so menuPath is expected to end in a separator. For example,
        // math/ gives the resource tasks/math, while the hash is looked up for tasks/math/. An
        // empty menuPath throws here.
        String menuPathM = menuPath.substring(0, menuPath.length() - 1);
        boundService.addResourceToCheck(dlType, "tasks/" + menuPathM, helper
                        .hashForLocalPath("tasks/" + menuPath), PathEntry.PathEntryType.DIRINDEX,
                PathEntry.PathEntryRecurseType.DIRINDEX_AND_SUBFILES, depth);

        // Set after queuing, so the poller tracks this key from its next tick.
        currentKey = dlType;
    }

    private void onDownloadExecuted(final long key) {
        // Only key 9 gets completion handling; other keys finish silently.
        if (key == 9L) {
            if (boundService != null
                    && boundService.getCountFailed(key).equals(0L)) {
                    TextView ctl = (TextView) context.findViewById(R.id.storeTaskList);
                    ctl.setText(getTaskDescriptions());

                    downloadingDone = true;
                    context.forwardToNextActivityIfPossible();
            } else {
                // downloads failed
                StringBuilder errorMessage = new StringBuilder();

                String firstErrorMessage = "";
                // Failures are gathered from every key the service tracks, not only key 9. The
                // first reason becomes the on-screen hint, and the full text, one line per reason,
                // goes to YF.sendOrPostError.
                HashMap<Long, LinkedList<PathEntry>> allFailedEntries = boundService.getFailedPathEntries();
                Iterator keyIterator = allFailedEntries.keySet().iterator();
                while (keyIterator.hasNext()) {
                    LinkedList<PathEntry> failedEntries = allFailedEntries.get(keyIterator.next());
                    for (PathEntry pathEntry : failedEntries) {
                        for (FailedReasonInfo failedReasonInfo : pathEntry.getFailedReasons()) {
                            if (firstErrorMessage.isEmpty()) {
                                firstErrorMessage = failedReasonInfo.failedReason + " - " + pathEntry.getMd5();
                            }
                            errorMessage.append(failedReasonInfo.failedReason + " - " + pathEntry.getMd5() + " - " + failedReasonInfo.getInfo() + "\n");
                        }
                    }
                }

                downloadInfoText.setTextColor(context.getResources().getColor(R.color.redish));
                downloadInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                downloadInfoText.setVisibility(View.VISIBLE);
                downloadInfoText.setText(firstErrorMessage);

                YF.sendOrPostError(errorMessage.toString(), baseUrl);
            }
        }
    }

    /**
     * Reads the d array from the menu's JSON index and sorts it. For each child, it finds
     * info.json by its hashed path and adds a numbered title line. Example: d = [b, a] gives 1.
     * title of a, then 2. title of b. On JSONException the text built so far is returned. jsonInfo
     * ends up holding the last child's info.
     */
    private String getTaskDescriptions() {
        String desc = "";
        // build numbered list of task titles
        try {
            JsonReader jr = new JsonReader(this.helper.jsonForLocalPath("tasks/" + menuPath));
            String[] projLinks = jr.getStringArray("d");
            Arrays.sort(projLinks);
            int j = 1;
            for (String c : projLinks) {
                jsonInfo = new JsonInfo(Config.STORAGE_ROOT + this.helper.hashForLocalPath("tasks/" + menuPath + c + "/info.json"));
                desc += "" + j + ". " + jsonInfo.getTitle() + "\n";
                j++;
            }


        } catch (JSONException e) {
            Log.wtf(TAG, e.getMessage(), e);
        }
        return desc;
    }

    public void restartCheck() {
        TextProgressBar tpb = ((TextProgressBar) context.findViewById(R.id.progressBarShop));
        downloadInfoText.setTextColor(context.getResources().getColor(R.color.blackish));
        downloadInfoText.setVisibility(View.GONE);
        tpb.setVisibility(View.VISIBLE);

        // Stops the key 9 downloads, then reruns onBoundService to reset currentKey to idle and
        // poll again.
        boundService.stopAll(9L);
        this.onBoundService(iBinder, baseUrl);
    }

    public void failPending(int dlType) {
        if (boundService != null) {
            boundService.failPending(dlType);
        }
    }

    public void stopService(int dlType) {
        // -1 makes the poller stop at its next tick. Clearing boundService makes isBoundService
        // return false afterwards.
        currentKey = -1l;
        if (boundService != null) {
            boundService.stopAll(dlType);
            boundService = null;
        }
    }

    public boolean isDownloadingDone() {
        return downloadingDone;
    }

    public boolean isBoundService() {
        return boundService != null;
    }



    @Override
    public void disableContentUpdateProgressDialog() {
    }

    @Override
    public boolean isNextFolderSane(PathEntry nextDir) {
        // A folder counts as sane when the service reports no non-sane subfolders for it.
        return (boundService.processSubFoldersForNonSane(nextDir, false).isEmpty());
    }

}
