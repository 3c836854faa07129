package luek.yins.updater.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import luek.yins.updater.R;
import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.model.DownloadInfo;
import luek.yins.updater.model.FailedReasonInfo;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.support.Config;
import luek.yins.updater.support.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashDownloadService extends Service {

    private static final String TAG = "HashDownloadService";
    private static long ROOM_TO_BREATHE_INTERVAL = 100; //in ms
    private static long UPDATE_INTERVAL = 1000; //in ms
    String baseUrl;
    private final IBinder localBinder = new HashDownloadService.LocalBinder();
    private HashDownloadingRestAdapter restAdapter;
    private UpdateRunner updateRunner;

    /**
     * PathEntry items currently queued for download/check.
     */
    private HashMap<Long, LinkedList<PathEntry>> resourcesToCheck;

    /**
     * PathEntry items that have been completed
     */
    private HashMap<Long, LinkedList<PathEntry>> completedResources;

    /**
     * PathEntry items that have failed.
     */
    private HashMap<Long, LinkedList<PathEntry>> failedResources;
    protected ContextHelper helper;

    /**
     * Invoked when the service is created. (this is the android lifecycle event)
     */
    @Override
    public void onCreate() {
        helper = new ContextHelper(this);

        resourcesToCheck = new HashMap<Long, LinkedList<PathEntry>>();
        failedResources = new HashMap<Long, LinkedList<PathEntry>>();
        completedResources = new HashMap<Long, LinkedList<PathEntry>>();
        restAdapter = new HashDownloadingRestAdapter(this);
        updateRunner = new HashDownloadService.UpdateRunner();
        // The runner loops on a background-priority thread until close() is called.
        new Thread(new Runnable() {
            public void run() {
                // set new priority
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // run process
                updateRunner.run();
            }
        }).start();
        Log.i(TAG, "Service runner task started");
    }

    /**
     * The row is keyed by local path. A SQLException is logged and not passed on, so callers
     * cannot see it.
     */
    private void updatePathDb(PathEntry newEntry) {

        try {
            Dao<PathEntry, String> dao = helper.getDatabaseHelper().getPathEntryDao();
            PathEntry oldEntry = dao.queryForId(newEntry.getLocalPath());
            if (oldEntry != null && oldEntry.getMd5() != newEntry.getMd5()) {
                dao.delete(oldEntry);
            }
            dao.create(newEntry);
        } catch (SQLException e) {
            Log.e(TAG, "Database exception", e);

        }

    }

    /**
     * move from downloaded temp file into PathEntry's jsoninfo
     * traverse through indices (all of them recursively) and clean up:
     * delete File PathEntries that are also in index but index hash differs from tracked entry md5
     *
     * @param newEntry
     * @param downloadInfos
     */
    private boolean storeAndCleanupDownloadedIndexes(PathEntry newEntry, List<DownloadInfo> downloadInfos) {
        if (newEntry.getType().equals(PathEntry.PathEntryType.DIRINDEX)) {
            try {
                String insert = "";
                JSONArray newFiles;
                if (newEntry.getLocalPath().length() > 0) {
                    // Child paths are built as parent + "/" + name, e.g. "a" + "/" + "b.txt" gives
                    // "a/b.txt". The root has an empty path, so its children are just "b.txt".
                    insert = "/";
                }
                // track filehashes in existing PathEntry tree and if listed in currently downloaded, check fileHash
                String entry;

                HashMap<String, String> trackedEntries = new HashMap<>();

                // This maps local path to hash. It is seeded with the index itself and with the
                // file children ("f": "n" name, "m" hash) of the previously stored index.
                trackedEntries.put(newEntry.getLocalPath(), newEntry.getMd5());

                // get info of old hashed index file and retrieve entries
                PathEntry oldEntry = helper.entryForLocalPath(newEntry.getLocalPath());
                if (oldEntry != null) {
                    if (oldEntry.getJsonInfo() != null) {
                        JsonReader jsonReader = new JsonReader(oldEntry.getJsonInfo());
                        JSONObject oldIndex = jsonReader.getJson();
                        if (oldIndex != null) {
                            JSONArray oldFiles = oldIndex.getJSONArray("f");
                            for (int i = 0; i < oldFiles.length(); i++) {
                                JSONObject fileObject = oldFiles.getJSONObject(i);
                                entry = newEntry.getLocalPath() + insert + fileObject.getString("n");
                                trackedEntries.put(entry, fileObject.getString("m"));
                            }
                        }
                    }
                }

                // move downloaded info into the path entry
                moveDownloadedInfoToPe(newEntry);

                // clean up and delete entries (Files only) in trackedEntries that are in current index but have differing md5
                boolean foundIt = false;
                // The json now comes from the freshly downloaded file. moveDownloadedInfoToPe has
                // already removed that file from disk.
                JsonReader jsonReader = new JsonReader(newEntry.getJsonInfo());
                JSONObject newIndex = jsonReader.getJson();
                if (newIndex != null) {
                    newFiles = newIndex.getJSONArray("f");
                    for (int i = 0; i < newFiles.length(); i++) {
                        JSONObject fileObject = newFiles.getJSONObject(i);
                        entry = newEntry.getLocalPath() + insert + fileObject.getString("n");
                        // A child keeps its old entry only if both path and hash match. What is
                        // left over is stale: old children whose hash changed or that vanished.
                        // The index's own path is never removed here, so its old row is deleted
                        // below and written again at the end.
                        if (trackedEntries.containsKey(entry) && trackedEntries.get(entry).equals(fileObject.getString("m"))) {
                            // hash in tracked index matches an entry - leave correct entrie(s) alone
                            trackedEntries.remove(entry);
                        }

                        foundIt = false;
                        DownloadInfo downloadInfo = null;
                        // A FILE row is written only for children fetched in this download. They
                        // are matched by info id equal to the child hash, and get one less depth
                        // than the index.
                        for (int i2 = 0, len2 = downloadInfos.size(); i2 < len2; i2++) {
                            if (downloadInfos.get(i2).id.equals(fileObject.getString("m"))) {
                                // we found the corresponding downloadinfo
                                downloadInfo = downloadInfos.get(i2);
                                foundIt = true;
                                break;
                            }
                        }

                        if (foundIt) {
                            // store the additionally downloaded file as its own FILE entry
                            PathEntry trackedPe = new PathEntry(
                                    fileObject.getString("m"),
                                    newEntry.getLocalPath() + insert + fileObject.getString("n"),
                                    PathEntry.PathEntryType.FILE,
                                    newEntry.getRecurseType(), (newEntry.getDepth() - 1));
                            newEntry.setFailedReasons(downloadInfo.getFailedReasonInfos());
                            try {
                                updatePathDb(trackedPe);
                                Log.w(TAG, "additional FILE hash processed " + trackedPe.getMd5() + " for" + trackedPe.getLocalPath());
                            } catch (NullPointerException e) {
                                // null values in db stuff
                                updatePathDb(trackedPe);
                                Log.wtf(TAG, "additional FILE hash could not be processed, db access failed " + trackedPe.getMd5() + " for" + trackedPe.getLocalPath());
                            }
                        }
                    }
                }
                // clean up db and disk for all entries still left in trackedEntries
                for (String track : trackedEntries.keySet()) {
                    // check if we have something for this hash in db assigned in trackedEntries
                    PathEntry hmPathEntry = helper.ensuredPathEntryByHashPath(trackedEntries.get(track), track);
                    if (hmPathEntry != null) {
                        // delete hmEntry from db as well, since we're cleaning up
                        helper.deletePathEntryByHashPath(hmPathEntry);
                        Log.w(TAG, "deleting old FILE hash entry " + hmPathEntry.getMd5() + ", " + hmPathEntry.getLocalPath());
                    }

                    // Files on disk are named by hash. The lookup is repeated without a path, and
                    // the hashed file is deleted only when that returns null.
                    if (helper.ensuredPathEntryByHashPath(trackedEntries.get(track), null) == null) {
                        // this fileentry is not listed in the newly downloaded index and also it has no entry in pathEntry - clean it from disk
                        Log.w(TAG, "deleting old FILE hash on disk " + track + " - " + trackedEntries.get(track));
                        deleteDownloadedHash(trackedEntries.get(track));
                    }

                }

            } catch (IOException io) {
                // IO and JSON errors are only logged. The entry is still saved below.
                Log.w(TAG, io.getMessage(), io);

            } catch (JSONException e) {
                Log.w(TAG, e.getMessage(), e);

            }
        } // end is index file clause
        // A SQLException is logged inside updatePathDb and still yields true.
        try {
            updatePathDb(newEntry);

        } catch (NullPointerException e) {
            return false;
        }

        return true;
    }

    private void deleteDownloadedHash(String hashedPath) throws IOException {
        File downloadedTempFile = new File(Config.STORAGE_ROOT + hashedPath);
        if (downloadedTempFile.exists()) {
            downloadedTempFile.delete();
        }
    }

    private void moveDownloadedInfoToPe(PathEntry newEntry) throws IOException {
        File downloadedTempFile = new File(Config.STORAGE_ROOT + newEntry.getMd5());
        FileInputStream is = new FileInputStream(downloadedTempFile);
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = r.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined without them. For JSON this
                // changes nothing, as long as no string holds a raw line break.
                sb.append(line);
            }
        } finally {
            r.close();
        }
        newEntry.setJsonInfo(sb.toString());
        // The temp file is gone after this. The content survives only in jsonInfo, until the entry
        // is saved.
        downloadedTempFile.delete();
    }

    /**
     * Invoked when the service is being destroyed.  This gives your service
     * a chance to deallocate any resources which need to be cleaned up.
     * (this is the android lifecycle event)
     */
    @Override
    public void onDestroy() {
        // This only sets the stop flag. The thread ends after its current item or its pause of up
        // to 1 s.
        this.updateRunner.close();

        this.helper.onDestroy();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    /**
     * An unknown key counts as 0.
     */
    public Long getCountFailed(long dlType) {
        if (!failedResources.containsKey(dlType)) {
            return 0L;
        }
        return (long) failedResources.get(dlType).size();
    }


    public HashMap<Long, LinkedList<PathEntry>> getFailedPathEntries() {
        return this.failedResources;
    }

    public Long getCountPending(long dlType) {
        if (!resourcesToCheck.containsKey(dlType)) {
            return 0L;
        }
        return (long) resourcesToCheck.get(dlType).size();
    }

    public Long getCountDone(long dlType) {
        if (!completedResources.containsKey(dlType)) {
            return 0L;
        }
        return (long) completedResources.get(dlType).size();
    }

    /**
     * Failed entries are not part of the total.
     */
    public Long getCountTotal(long dlType) {
        return getCountDone(dlType) + getCountPending(dlType);
    }

    /**
     * Pending, done and failed are all reset for the key. The key itself stays in the maps.
     */
    public void stopAll(long dlType) {
        updateRunner.clearPending(dlType);
        updateRunner.clearDone(dlType);
    }

    /**
     * Add item to be checked and downloaded if necessary.
     * This method is asynchronous.
     *
     * @param localPath
     * @param md5
     * @param type
     */
    public synchronized void addResourceToCheck(long dlType, String localPath, String md5, PathEntry.PathEntryType type, PathEntry.PathEntryRecurseType recurseType, int recurseDepth) {
        PathEntry pe = new PathEntry(md5, localPath, type, recurseType, recurseDepth);
        updateRunner.addResourceToCheck(pe, dlType);

    }

    /**
     * process sub resources of PathEntries index having JSON from server
     * note that this might yield PathEntries having no JSON yet.
     *
     * @param peIn
     * @return
     */
    public List<PathEntry> processSubFoldersForNonSane(PathEntry peIn) {
        return processSubFoldersForNonSane(peIn, true);
    }

    public List<PathEntry> processSubFoldersForNonSane(final PathEntry peIn, final boolean refresh) {
        final List<PathEntry> erroneousList = new ArrayList<PathEntry>();
        String state = Environment.getExternalStorageState();
        // The "shared" state is let through along with mounted. Returning the input entry lets
        // callers queue it again.
        if (Config.isUsingExternalStorage && !Environment.MEDIA_MOUNTED.equals(state) && !("shared".equals(state))) {
            Log.wtf(TAG, "sd not mounted or writeable in downloadPackage");
            erroneousList.add(peIn);
            return erroneousList;
        }
        try {
            Dao<PathEntry, String> peDao = helper.getDatabaseHelper().getPathEntryDao();
            // The recursive scan runs as one DAO batch. Nested levels call back through here. Any
            // exception yields only the input entry.
            return (List<PathEntry>) peDao.callBatchTasks(new Callable<Object>() {
                public Object call() throws Exception {

                    return _processSubFoldersForNonSane(peIn, refresh);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "processSubFoldersForNonSane batch exception " + e.toString());
            erroneousList.add(peIn);
            return erroneousList;
        }


    }

    private List<PathEntry> _processSubFoldersForNonSane(PathEntry pe, boolean refresh) {
        List<PathEntry> erroneousList = new ArrayList<PathEntry>();
        String insert = "";
        // At depth 0 or below, nothing is checked and the list is empty.
        if (pe.getDepth() > 0) {
            if (pe.getMd5() == null) {
                Log.wtf(TAG, "hash empty, NOT SANE, SHOULD NOT HAPPEN");
                erroneousList.add(pe);
                return erroneousList;
            }
            PathEntry pathEntry = helper.ensuredPathEntryByHashPath(pe.getMd5(), pe.getLocalPath());
            if (pathEntry == null) {
                Log.wtf(TAG, "PathEntry not avail in isDownloadFolderSane " + pe.getLocalPath() + ", hash " + pe.getMd5());
                erroneousList.add(pe);
                return erroneousList;
            }

            if (refresh) {
                pathEntry.setMd5(pathEntry.getMd5());
                updatePathDb(pathEntry);
            }

            String jsonInfoString = pathEntry.getJsonInfo();
            if (jsonInfoString == null) {
                Log.wtf(TAG, "PathEntry's info json empty in isDownloadFolderSane " + pe.getLocalPath() + ", hash " + pe.getMd5());
                erroneousList.add(pe);
                return erroneousList;
            }
            JsonReader jsonReader = new JsonReader(jsonInfoString);
            JSONObject jsonObject = jsonReader.getJson();
            if (jsonObject == null) {
                Log.wtf(TAG, "info json broken in isDownloadFolderSane " + pe.getLocalPath() + ", hash " + pe.getMd5());
                erroneousList.add(pe);
                return erroneousList;
            }

            try {
                JSONArray f = jsonObject.getJSONArray("f");
                JSONArray d = jsonObject.getJSONArray("d");
                String entryHash;

                // non-root folder case
                if (pe.getLocalPath().length() > 0) {
                    insert = "/";
                }

                // check if maybe deep/all is set and on upper level(s) something is wrong (deeper isn't reached)
                if (pe.getDepth() > 1
                        && pe.getRecurseType().equals(PathEntry.PathEntryRecurseType.ALL) ||
                        pe.getDepth() > 0
                        && pe.getRecurseType().equals(PathEntry.PathEntryRecurseType.DIRINDEX_AND_SUBFILES)) {
                    // Because && binds tighter than ||, files are checked for ALL when depth is
                    // above 1, and for DIRINDEX_AND_SUBFILES when depth is above 0.
                    for (int i = 0; i < f.length(); i++) {
                        JSONObject fileObject = f.getJSONObject(i);
                        entryHash = helper.hashForLocalPath(pe.getLocalPath() + insert + fileObject.getString("n"));
                        // A file is queued when no hash is stored for its path or the stored hash
                        // differs.
                        if (entryHash == null || !(entryHash.equals(fileObject.getString("m")))) {
                            // deep has set, subfile exists but is different
                            Log.i(TAG, "filehash empty, NOT SANE " + pe.getLocalPath() + insert + fileObject.getString("n"));
                            PathEntry newPe = new PathEntry(fileObject.getString("m"),
                                    pe.getLocalPath() + insert + fileObject.getString("n"),
                                    PathEntry.PathEntryType.FILE,
                                    pe.getRecurseType(), (pe.getDepth() - 1));
                            erroneousList.add(newPe);
                        }
                        // Without refresh, the scan stops at the first problem, since such callers
                        // only need to know the subtree is not sane.
                        if (!refresh && !erroneousList.isEmpty()) {
                            break; // leave f and go d!
                        }
                    }
                }

                // Take ALL at depth 3: the files of this index and of its depth-2 subdirectories
                // are checked. The depth-1 sub-subdirectories are only checked for a db row with
                // readable json.
                if (pe.getDepth() > 1) {
                    for (int i = 0; i < d.length(); i++) {
                        JSONObject dirObject = d.getJSONObject(i);
                        PathEntry newPe = new PathEntry(dirObject.getString("m"),
                                pe.getLocalPath() + insert + dirObject.getString("n"),
                                PathEntry.PathEntryType.DIRINDEX,
                                pe.getRecurseType(), (pe.getDepth() - 1));
                        // A child directory with no db row comes back as itself, so it gets queued
                        // as a DIRINDEX.
                        erroneousList.addAll(processSubFoldersForNonSane(newPe, refresh));
                        if (!refresh && !erroneousList.isEmpty()) {
                            break; // leave d for good!
                        }
                    }
                }
            } catch (Exception e) {
                Log.wtf(TAG, "info json processing failed in isDownloadFolderSane " + pe.getLocalPath() + ", hash " + pe.getMd5());
                erroneousList.add(pe);
                return erroneousList;
            }
        }

        return erroneousList;
    }

    /**
     * The result is an empty string when the key is unknown or nothing is done yet.
     */
    public String getLastDone(long dlType) {
        if (completedResources != null && completedResources.containsKey(dlType)) {
            PathEntry done = completedResources.get(dlType).peekLast();
            if (done == null) {
                return "";
            }
            return done.getLocalPath();
        }
        return "";
    }

    public void failPending(int dlType) {
        updateRunner.failPending(dlType);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Small Binder that allows binding the service.
     */
    public class LocalBinder extends Binder {
        /**
         * Return this service.
         *
         * @return The service.
         */
        public HashDownloadService getService() {
            return HashDownloadService.this;
        }
    }

    /**
     * Thread for doing work in the background.
     */
    public class UpdateRunner implements Runnable {

        /**
         * Should the update runner be stopping.
         */
        protected boolean shouldStop = false;

        /**
         * Body of the thread.
         */
        @Override
        public void run() {
            Log.i(TAG, "Service runner...");
            while (!this.isClosing()) {
                List<Long> pendingkeyList = new ArrayList<Long>();
                // The keys are copied under the runner lock, so resources can be added while the
                // keys are worked through.
                synchronized (this) {
                    Iterator<Long> iter;
                    iter = resourcesToCheck.keySet().iterator();
                    while (iter.hasNext()) {
                        Long key = iter.next();
                        pendingkeyList.add(key);
                    }
                }
                Long key;
                int counter = 0;
                for (Iterator<Long> iterator = pendingkeyList.iterator(); iterator.hasNext(); ) {
                    key = iterator.next();

                    // The shown code never removes a key from these maps; clearing only replaces
                    // the lists. So a copied key always resolves.
                    while (!this.isClosing() && resourcesToCheck.get(key).size() > 0) {
                        counter++;
                        try {
                            // The loop pauses 100 ms after every 16th item, e.g. 160 items add
                            // about 1 s.
                            if (counter % 16 == 0) {
                                Thread.sleep(ROOM_TO_BREATHE_INTERVAL);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        downloadAndProcessNextPending(key);
                    }
                }

                // sleep some
                try {
                    if (!this.isClosing()) {
                        Thread.sleep(UPDATE_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Take the next resource and process it.
         */
        private void downloadAndProcessNextPending(long dlType) {
            PathEntry nextPending;
            if (resourcesToCheck.get(dlType).isEmpty()) {
                Log.i(TAG, "queue empty, nothing to do, key: " + dlType);
                return;
            } else {
                // get info for next object in queue
                synchronized (this) {
                    // The entry is only peeked here. It stays at the head of the queue until a
                    // branch below decides its outcome and polls it.
                    nextPending = resourcesToCheck.get(dlType).peekFirst();
                }
            }


            // first DIR (pe.getMd5 = null)
            if (nextPending.getMd5() == null && nextPending.getLocalPath().equals("")) {
                // The root directory is queued with an empty path and no hash, so it gets this
                // fixed marker value. Later checks recognise the root by it: the root never counts
                // as deep, and a stored root index is only reused without download while offline.
                nextPending.setMd5("0018154711890l8c0841d74522945347");
            }

            if (nextPending.getMd5() == null) {

                // check if there is a (non-empty)dir on disk not having an entry in db yet; if not, add to failed resources
                PathEntry indexEntry = helper.entryForLocalPath(nextPending.getLocalPath());
                if (indexEntry == null) {
                    // there is no entry we could get the md5 from
                    synchronized (this) {

                        resourcesToCheck.get(dlType).pollFirst();
                        // add to failed, queue next resource (wait for percolated ones to get them, too)
                        if (failedResources.get(dlType).isEmpty()) {
                            resourcesToCheck.get(dlType).addLast(nextPending);
                        } else {
                            Log.wtf(TAG, "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because (1)");
                            failedResources.get(dlType).addLast(nextPending);
                            nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.MD5_IS_NULL), "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because (1)"));
                        }
                        return;
                    }
                } else {
                    // we have an entry. check if newer than anticipated one. if so, add to failed; resets
                    if (indexEntry.getHashTime() < nextPending.getHashTime()) {
                        synchronized (this) {
                            // newer anticipated entry. this may happen as the same dir might end up twice in download queue
                            resourcesToCheck.get(dlType).pollFirst();
                            // add to failed, queue next resource (wait for percolated ones to get them, too)
                            if (failedResources.get(dlType).isEmpty()) {
                                resourcesToCheck.get(dlType).addLast(nextPending);
                            } else {
                                Log.wtf(TAG, "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because (2)");
                                failedResources.get(dlType).addLast(nextPending);
                                nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.MD5_IS_NULL), "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because (2)"));
                            }
                            return;
                        }
                    } else {
                        // anticipated entry might be preliminary in case a folder that already has an entry in db is to be refreshed (by being an sub entry of another)
                        nextPending.setMd5(indexEntry.getMd5());
                    }

                }
            }

            // check if this is already in db: hash associated with localPath of this PE calculated is same as provided
            PathEntry pathEntry = helper.ensuredPathEntryByHashPath(nextPending.getMd5(), nextPending.getLocalPath());

            boolean pathEntryExists = (pathEntry != null);

            if (pathEntryExists) {
                // set latest jsonInfo
                nextPending.setJsonInfo(pathEntry.getJsonInfo());
            }

            // download deep for a non-root directory index with depth that is not yet in db
            boolean deep = false;

            // Deep is set only for a non-root DIRINDEX with depth above 1 that has no db row for
            // its hash and path. It is passed to downloadHashedFile.
            if (!nextPending.getMd5().equals("0018154711890l8c0841d74522945347")
                    && nextPending.getType().equals(PathEntry.PathEntryType.DIRINDEX) && nextPending.getDepth() > 1 && !pathEntryExists) {
                deep = true;
            }


            // don't update anything when single index
            if (!deep && nextPending.getMd5() != null && nextPending.getJsonInfo() != null
                    && (!(nextPending.getMd5().equals("0018154711890l8c0841d74522945347")) || !(helper.shouldRunOnline(HashDownloadService.this)))
                    && nextPending.getType().equals(PathEntry.PathEntryType.DIRINDEX)
                    && pathEntryExists) {
                // check for subs in index
                List<PathEntry> newEntries = processSubFoldersForNonSane(nextPending);
                // This branch is reached only for a DIRINDEX with a db row and stored json, not
                // deep, and either not the root or offline. The stored index is reused without
                // download; only children that fail the sanity scan are queued.
                if (newEntries.size() > 0) {
                    Log.i(TAG, "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " exists already in db, no download, but recursion because subtree not sane");
                    for (Iterator<PathEntry> iterator = newEntries.iterator(); iterator.hasNext(); ) {
                        PathEntry pathEntry1 = iterator.next();
                        addResourceToCheck(pathEntry1, dlType);
                    }
                    synchronized (this) {
                        // add to done, queue next resource
                        resourcesToCheck.get(dlType).pollFirst();
                        // The index goes to done before its queued children are processed, so done
                        // can list a directory ahead of its files.
                        completedResources.get(dlType).addLast(nextPending);
                        return;
                    }
                } else {
                    // this is a dir index file and exists already in db, no download or recursion needed
                    Log.i(TAG, "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " exists already in db, no download, no recursion, subtree sane");
                    synchronized (this) {
                        // add to done, queue next resource
                        resourcesToCheck.get(dlType).pollFirst();
                        completedResources.get(dlType).addLast(nextPending);
                        return;
                    }
                }

            }

            // don't update anything, plain file
            if (nextPending.getMd5() != null && !(nextPending.getType().equals(PathEntry.PathEntryType.DIRINDEX)) && pathEntryExists) {
                // this is a FILE file and exists already in db, no download, no recursion, no nada
                Log.i(TAG, "regular file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " exists already in db, no further checks , no download, no recursion");
                synchronized (this) {
                    // add to done, queue next resource
                    resourcesToCheck.get(dlType).pollFirst();
                    completedResources.get(dlType).addLast(nextPending);
                    return;
                }
            }

            // check if internet connection is online/ffline, added to fail list if not
            if (helper.shouldRunOnline(HashDownloadService.this) == false) {
                // The failure reason is chosen in order: no connection at all, then the onlineMode
                // setting being true, otherwise downloads being off.
                synchronized (this) {
                    // add to failed, queue next resource
                    resourcesToCheck.get(dlType).pollFirst();
                    Log.wtf(TAG, "file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because we are considered to be offline, config setting is " + helper.getBooleanSystemSetting("onlineMode"));
                    failedResources.get(dlType).addLast(nextPending);
                    if(helper.hasInternetConnection(HashDownloadService.this) == false) {
                        nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.INTERNETCONNECTION_NOT_EXIST), ""));
                    }
                    else if (helper.getBooleanSystemSetting("onlineMode")) {
                        nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.DEVICE_WENT_OFFLINE), "file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because app updates are disabled"));

                    }
                    else {
                        nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.DOWNLOAD_DISABLED), "file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because device went offline"));
                    }
                    return;
                }
            } else {
                Log.i(TAG, "trying to download resource for key " + dlType + ":" + nextPending.getMd5() + " - " + nextPending.getLocalPath());

                // Index 0 of the result holds the downloaded infos and index 1 the failed ones.
                List<List<DownloadInfo>> downloadedInfosList = restAdapter.downloadHashedFile(nextPending, deep, baseUrl);
                List<DownloadInfo> downloadedInfos = downloadedInfosList.get(0);
                List<DownloadInfo> failedInfos = downloadedInfosList.get(1);
                // A single failed info fails the whole entry, even if other files were downloaded.
                // The failure reasons of every failed info are copied onto it.
                if (!failedInfos.isEmpty()) {
                    Log.wtf(TAG, "file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because no file could be downloaded");
                    synchronized (this) {
                        resourcesToCheck.get(dlType).pollFirst();
                        failedResources.get(dlType).addLast(nextPending);
                    }
                    for (Iterator iterator = failedInfos.iterator(); iterator.hasNext(); ) {
                        DownloadInfo tmpDownloadEntry = (DownloadInfo) iterator.next();
                        synchronized (this) {
                            for (Iterator iterator1 = tmpDownloadEntry.getFailedReasonInfos().iterator(); iterator1.hasNext(); ) {
                                FailedReasonInfo failedReasonsInfo = (FailedReasonInfo) iterator1.next();
                                nextPending.addFailedReasons(failedReasonsInfo);
                            }
                        }
                    }
                    return;
                } else if (!downloadedInfos.isEmpty()) {
                    // if we have entries in the db, check for stray hashedfiles AKA is for that path change md5 or is path deleted/nolonger existing within this resourcetree
                    if (!storeAndCleanupDownloadedIndexes(nextPending, downloadedInfos)) {
                        synchronized (this) {
                            // add to failed, queue next resource
                            resourcesToCheck.get(dlType).pollFirst();
                            Log.wtf(TAG, "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because (5)");
                            failedResources.get(dlType).addLast(nextPending);
                            nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.STORE_CLEANUP_FAILED), "index file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because (5)"));
                            return;
                        }
                    }
                    if (nextPending.getType().equals(PathEntry.PathEntryType.DIRINDEX)) {
                        // The entry is now stored with fresh json. Its children whose stored hash
                        // is missing or differs are queued under the same key.
                        List<PathEntry> newEntries = processSubFoldersForNonSane(nextPending);
                        // process newEntries Files   and  Directories in pendings
                        for (Iterator<PathEntry> i = newEntries.iterator(); i.hasNext(); ) {
                            PathEntry pathEntry1 = i.next();
                            addResourceToCheck(pathEntry1, dlType);
                        }
                    }
                    synchronized (this) {
                        // add to done, queue next resource
                        resourcesToCheck.get(dlType).pollFirst();
                        completedResources.get(dlType).addLast(nextPending);
                        return;
                    }

                } else {
                    // Neither downloaded nor failed infos came back.
                    synchronized (this) {
                        // add to failed, queue next resource
                        resourcesToCheck.get(dlType).pollFirst();
                        Log.wtf(TAG, "file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because no file could be downloaded");
                        failedResources.get(dlType).addLast(nextPending);
                        nextPending.addFailedReasons(new FailedReasonInfo(getString(R.string.FILE_NOT_DOWNLOADED), "file " + nextPending.getMd5() + " - " + nextPending.getLocalPath() + " to be added to failed because no file could be downloaded"));
                        return;
                    }

                }

            }

        }

        /**
         * Add an resource to check for availability in for store.
         * This method is syncronized to prevent collisions with the
         * check threads.
         *
         * @param pe
         */
        public synchronized void addResourceToCheck(PathEntry pe, long dlType) {

            if (!resourcesToCheck.containsKey(dlType)) {
                resourcesToCheck.put(dlType, new LinkedList<PathEntry>());
            }
            if (!completedResources.containsKey(dlType)) {
                completedResources.put(dlType, new LinkedList<PathEntry>());
            }
            if (!failedResources.containsKey(dlType)) {
                failedResources.put(dlType, new LinkedList<PathEntry>());
            }

            // Adding again removes an equal entry from done and failed, as PathEntry equality
            // defines it. The entry is then not counted twice.
            if (completedResources.get(dlType).contains(pe)) {
                completedResources.get(dlType).remove(pe);
            }
            if (failedResources.get(dlType).contains(pe)) {
                failedResources.get(dlType).remove(pe);
            }
            resourcesToCheck.get(dlType).addLast(pe);

            Log.i(TAG, "adding resource " + pe.getLocalPath() + " key " + dlType);
        }


        /**
         * move pending stuff to failed
         */
        public synchronized void failPending(long dlType) {
            if (!failedResources.containsKey(dlType)) {
                failedResources.put(dlType, new LinkedList<PathEntry>());
            }
            if (!resourcesToCheck.containsKey(dlType)) {
                resourcesToCheck.put(dlType, new LinkedList<PathEntry>());
            }
            // All pending entries move to failed in queue order. Missing lists are created first.
            failedResources.get(dlType).addAll(resourcesToCheck.get(dlType));
            resourcesToCheck.get(dlType).clear();
        }

        /**
         * Clear and reset the completed items.
         */
        public synchronized void clearDone(long dlType) {
            // Failed entries are reset as well. Lists are replaced only for keys already known.
            if (failedResources.containsKey(dlType)) {
                failedResources.put(dlType, new LinkedList<PathEntry>());
            }
            if (completedResources.containsKey(dlType)) {
                completedResources.put(dlType, new LinkedList<PathEntry>());
            }
        }

        /**
         * Clean and reset the pending items.
         */
        public synchronized void clearPending(long dlType) {
            if (resourcesToCheck.containsKey(dlType)) {
                resourcesToCheck.put(dlType, new LinkedList<PathEntry>());
            }
        }

        public synchronized void close() {
            this.shouldStop = true;
        }

        protected synchronized boolean isClosing() {
            return shouldStop;
        }
    }
}
