/*
 * Runs a startup content check behind a modal progress dialog. The constructor binds
 * HashDownloadService and shows the dialog, and onBoundService then receives the binder, picks a
 * status message and starts a polling loop that ticks every 250 ms. The loop reads the service
 * counters for currentKey. When nothing is pending it hands the key to onDownloadExecuted, which
 * reports failures, offers a retry through restartCheck, or forwards through the Updatable.
 * currentKey is the state the loop and these methods share, and the loop's Handlers bind to the
 * calling thread's Looper, so setup must run on a thread that has one.
 */
package luek.yins.updater.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.view.ContextThemeWrapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import luek.yins.updater.R;
import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.model.FailedReasonInfo;
import luek.yins.updater.model.JsonInfo;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.support.YF;

public class UpdaterServiceMain implements Updater
{
    private static final String TAG = "DownloadShop";
    private Handler         barHandler;
    /**
     * The activity being updated; it is cast to both Activity and Context below, so the object
     * passed in must be both.
     */
    private final Updatable context;
    /**
     * Key whose counters the loop reads: -2 makes the loop idle and repost, 0 or above makes it
     * poll that key, and any other value, such as the -1 set in stopService, ends the loop without
     * reposting.
     */
    private long            currentKey;
    private ContextHelper   contextHelper;
    private int             theme;
    /**
     * Null until onBoundService runs and again after stopService; queueTaskInfoDownloads,
     * restartCheck and isNextFolderSane call it without a check, so they need a bound service.
     */
    private HashDownloadService     boundService;

    protected JsonInfo              jsonInfo                         = null;

    private ProgressDialog          contentUpdateProgressDialog;
    /**
     * The binder and baseUrl are kept so restartCheck can call onBoundService again with the same
     * values.
     */
    private IBinder                 iBinder;
    private String                  menuPath;
    private String                  baseUrl;

    private boolean                 downloadingDone                  = false;

    public UpdaterServiceMain(final Updatable context, final ServiceConnection serviceConnection, final ContextHelper contextHelper, final int theme)
    {
        this.context = context;
        this.contextHelper = contextHelper;
        this.theme = theme;

        // Binding is asynchronous, so boundService stays null until onBoundService is called with
        // the binder.
        context.bindService(new Intent((Activity) context, HashDownloadService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

        contentUpdateProgressDialog = new ProgressDialog(new ContextThemeWrapper((Context) context, theme));
        contentUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        contentUpdateProgressDialog.setMessage("");
        contentUpdateProgressDialog.setCancelable(false);
        // Not cancelable, so the user cannot close it while the check runs; only the paths below
        // hide or dismiss it.
        contentUpdateProgressDialog.show();

    }

    @Override
    public void onBoundService(final IBinder iBinder, final String baseUrl)
    {
        this.baseUrl = baseUrl;
        this.iBinder = iBinder;
        boundService = ((HashDownloadService.LocalBinder) iBinder).getService();
        boundService.setBaseUrl(baseUrl);

        // The loop stays idle at -2 during setup, and the assignment to 0 at the end is what
        // starts polling key 0, also after a restart.
        currentKey = -2;
        this.setupBarRunnable();
        this.setupContentDeletionRunnable();
        // Offline text is the default, and no connection wins: without a network shouldRunOnline
        // is not even asked and noConnection is shown.
        int message = R.string.loadingDataOffline;
        if (!contextHelper.hasInternetConnection((Activity) context))
        {
            message = R.string.noConnection;
        }
        else if (contextHelper.shouldRunOnline((Activity) context))
        {
            message = R.string.loadingDataOnline;
        }
        contentUpdateProgressDialog.setMessage(context.getText(message));
        currentKey = 0;

    }

    private void setupContentDeletionRunnable()
    {
        Runnable contentDeletionRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                context.cleanupOldContent();
            }
        };
        // Handler() binds to the calling thread's Looper, so cleanupOldContent runs on that thread
        // about one second after binding.
        Handler handler = new Handler();
        handler.postDelayed(contentDeletionRunnable, 1000);
    }

    @Override
    public void queueTaskInfoDownloads(final long dlType, final String remotePath, final int depth)
    {
        // Entries are queued under key 0, the key the progress loop polls; dlType is not passed
        // on.
        boundService.addResourceToCheck(0, remotePath, null, PathEntry.PathEntryType.DIRINDEX,
                PathEntry.PathEntryRecurseType.DIRINDEX_AND_SUBFILES, depth);
    }

    private void setupBarRunnable()
    {
        Runnable mUpdateResults = new Runnable()
        {

            @Override
            public void run()
            {
                // -2 means the check is not started yet or already evaluated
                if (currentKey == -2)
                {
                    barHandler
                            .postDelayed(this, 250);
                    return;
                }

                // Negative values other than -2 skip this block and the repost, which ends the
                // loop.
                if (currentKey >= 0)
                {
                    final long currentPendingDownloads = boundService.getCountPending(currentKey);
                    // The bar is rebuilt from the service counters on each tick, e.g. a total of
                    // 40 with 10 done shows 10 of 40.
                    contentUpdateProgressDialog.setMax(boundService.getCountTotal(currentKey).intValue());
                    contentUpdateProgressDialog.setProgress(boundService.getCountDone(currentKey).intValue());

                    if (currentPendingDownloads == 0)
                    {
                        // The key is copied and currentKey set to -2 before the callback, so later
                        // ticks idle instead of evaluating the same finished key again.
                        final long tmp = currentKey;
                        currentKey = -2;
                        onDownloadExecuted(tmp);
                    }

                    barHandler
                            .postDelayed(this, 250);
                }
            }
        };
        barHandler = new Handler();
        barHandler.postDelayed(mUpdateResults, 250);
    }

    /**
     * Failures are handled first, then the in-app inventory restore result. dlType is only used for
     * the failed count; the failure details come from every key.
     */
    public void onDownloadExecuted(final long dlType)
    {
        if (boundService != null)
        {
            // Only dlType's failed count decides whether to report; if it is zero, failures stored
            // under other keys are not shown.
            if (boundService.getCountFailed(dlType) > 0)
            {
                final StringBuilder errorMessage = new StringBuilder();
                String firstErrorMessage = "";
                // Reasons are gathered from all keys, not only dlType, so the report can include
                // failures from other checks.
                final HashMap<Long, LinkedList<PathEntry>> allFailedEntries = boundService.getFailedPathEntries();
                for (final long key : allFailedEntries.keySet())
                {
                    final LinkedList<PathEntry> failedEntries = allFailedEntries.get(key);
                    for (final PathEntry failedEntry : failedEntries)
                    {
                        for (final FailedReasonInfo failedReason : failedEntry.getFailedReasons())
                        {
                            // The first non-empty reason becomes the dialog text, while every
                            // reason goes into the report as one line of reason - md5 - info.
                            if (firstErrorMessage.isEmpty())
                            {
                                firstErrorMessage = failedReason.failedReason;
                            }
                            errorMessage.append(failedReason.failedReason + " - " + failedEntry.getMd5() + " - "
                                    + failedReason.getInfo()
                                    + "\n");
                        }
                    }
                }
                // With the online switch off the user is offered a retry: forward turns the switch
                // on and restarts the check through restartCheck.
                if (!contextHelper.getOnlineSwitch())
                {
                    contentUpdateProgressDialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper((Context) context, theme));
                    builder.setCancelable(false);
                    builder.setTitle("Download erforderlich");
                    builder.setMessage(firstErrorMessage);
                    builder.setPositiveButton(context.getString(R.string.forward), new OnClickListener()
                    {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            contextHelper.setOnlineSwitch(true);
                            restartCheck();
                        }
                    });
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.show();
                    // The report is written to a file and, when baseUrl is not null, also posted
                    // to the server.
                    YF.sendOrPostError(errorMessage.toString(), baseUrl);
                }
                else if (!context.forwardIfExpired())
                {
                    // Reached only when forwardIfExpired returns false; when it returns true this
                    // method shows nothing and sends no report.
                    contentUpdateProgressDialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper((Context) context, theme));
                    builder.setCancelable(false);
                    builder.setTitle(context.getString(R.string.error));
                    builder.setMessage(firstErrorMessage);
                    builder.setNegativeButton(context.getString(R.string.exit), new OnClickListener()
                    {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            context.finish();
                        }
                    });
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.show();
                    YF.sendOrPostError(errorMessage.toString(), baseUrl);
                }
            }
            else if (context.isInAppInventoryRestored())
            {
                // The check succeeded and the inventory was restored, so the next activity is
                // opened before the progress dialog is closed.
                context.forwardToNextActivityIfPossible();
                contentUpdateProgressDialog.dismiss();
            }
            else
            {
                // There were no failures but the inventory was not restored: the user is told, and
                // forward still continues to the next activity.
                contentUpdateProgressDialog.dismiss();
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper((Context) context, theme));
                builder.setCancelable(false);
                builder.setTitle(context.getString(R.string.iab_restore_failure_title));
                builder.setMessage(context.getString(R.string.iab_restore_failure));
                builder.setPositiveButton(context.getString(R.string.forward), new OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        context.forwardToNextActivityIfPossible();
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        }
    }

    @Override
    public void restartCheck()
    {
        // The dialog is hidden rather than dismissed, and stopAll(0) stops the key-0 work before
        // onBoundService sets up a new loop and cleanup task and sets currentKey back to 0.
        contentUpdateProgressDialog.hide();
        boundService.stopAll(0);
        onBoundService(iBinder, baseUrl);
    }

    @Override
    public void failPending(final int dlType)
    {
        if (boundService != null)
        {
            boundService.failPending(dlType);
        }
    }

    @Override
    public void stopService(final int dlType)
    {
        // With -1 the progress loop stops reposting on its next tick.
        currentKey = -1;
        if (boundService != null)
        {
            boundService.stopAll(dlType);
            boundService = null;
        }
        // Dismisses a showing or hidden dialog, so its window goes with the activity.
        contentUpdateProgressDialog.dismiss();
    }

    @Override
    public boolean isDownloadingDone()
    {
        return downloadingDone;
    }

    @Override
    public boolean isBoundService()
    {
        return boundService != null;
    }

    @Override
    public boolean isNextFolderSane(final PathEntry nextDir)
    {
        // A folder counts as sane only when the service reports no differing subfolders for it.
        final List<PathEntry> pathEntryDiffs = boundService.processSubFoldersForNonSane(nextDir, false);
        if (!pathEntryDiffs.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public void disableContentUpdateProgressDialog()
    {
        // hide keeps the dialog, so it can still be updated and is dismissed later in stopService
        // or onDownloadExecuted.
        contentUpdateProgressDialog.hide();

    }
}
