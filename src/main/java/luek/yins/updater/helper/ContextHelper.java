/*
 * Wraps an ORMLite database helper, fetched per Context, to read and write three kinds of rows:
 * system settings keyed by name, path entries keyed by a sanitized relative path and also looked
 * up by md5, and task packages keyed by virtual path with locked and bought state. Each database
 * call catches SQLException, logs it and falls back to null, false or no change, so callers cannot
 * tell a missing row from a failed query. The online mode flag is one system setting;
 * setOnlineSwitch stores it and notifies a static listener list shared by every instance.
 * onDestroy must come last because it closes and clears the helper.
 */
package luek.yins.updater.helper;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luek.yins.updater.db.DatabaseHelper;
import luek.yins.updater.model.JsonInfo;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.model.SystemSetting;
import luek.yins.updater.model.TaskPackage;
import luek.yins.updater.support.Config;

public class ContextHelper {
    /**
     * Static, so a listener added through one instance is notified by setOnlineSwitch on any
     * instance, and it stays until removed.
     */
    private static List<OnlineSwitchListener> onlineSwitchListenerList = new ArrayList<>();
    private final static String TAG = "ContextHelper";
    private DatabaseHelper databaseHelper = null;

    public ContextHelper(Context ctx) {
        databaseHelper = DatabaseHelper.getHelper(ctx);
    }

    public Boolean getOnlineSwitch() {
        return getBooleanSystemSetting("onlineMode");
    }

    public void setOnlineSwitch(boolean b) {
        setSystemSetting("onlineMode", b);
        for (OnlineSwitchListener listener : onlineSwitchListenerList) {
            // Skips a listener equal to this helper; every other registered listener is called
            // after the value is stored.
            if (!listener.equals(this)) {
                listener.onlineSwitchChanged(b);
            }
        }
    }

    public void addOnlineSwitchListener(OnlineSwitchListener listener) {
        onlineSwitchListenerList.add(listener);
    }

    public void removeOnlineSwitchListener(OnlineSwitchListener listener) {
        // List.remove deletes only the first equal entry, so a listener added twice has to be
        // removed twice.
        if (onlineSwitchListenerList.contains(listener)) {
            onlineSwitchListenerList.remove(listener);
        }
    }

    public void onDestroy() {
        // After this, getDatabaseHelper returns null.
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    public void deletePathEntryByHashPath(PathEntry entry) {
        // Without a hash nothing is deleted. With a local path, only rows matching both fields are
        // deleted; without one, every row with that md5 is deleted.
        if (entry.getMd5() == null) {
            return;
        }
        try {
            Dao<PathEntry, String> pathEntryDao = getDatabaseHelper().getPathEntryDao();
            Map<String, Object> criterias = new HashMap<>();
            criterias.put("md5", entry.getMd5());
            if (entry.getLocalPath() != null) {
                criterias.put("localPath", entry.getLocalPath());
            }
            List<PathEntry> pathEntryList = pathEntryDao.queryForFieldValues(criterias);
            if (pathEntryList != null && pathEntryList.size() > 0) {
                for (PathEntry pathEntry : pathEntryList) {
                    pathEntryDao.delete(pathEntry);
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "Database exception", e);
        }
    }

    /**
     * Returns an existing row matching md5 and, when given, localPath; a null md5, no usable match
     * or a database error give null.
     */
    public PathEntry ensuredPathEntryByHashPath(String md5, String localPath) {
        if (md5 == null) {
            return null;
        }
        try {
            Dao<PathEntry, String> pathEntryDao = getDatabaseHelper().getPathEntryDao();
            Map<String, Object> criterias = new HashMap<>();
            criterias.put("md5", md5);
            if (localPath != null) {
                criterias.put("localPath", localPath);
            }
            List<PathEntry> pathEntryList = pathEntryDao.queryForFieldValues(criterias);
            if (pathEntryList != null && pathEntryList.size() > 0) {
                return pathEntryList.iterator().next();
            }
            // Without a local path there is no new row to create, so an md5 with no match ends in
            // null.
            if (localPath != null) {
                // no exact match: reuse the json info of an entry with the same hash
                criterias.remove("localPath");
                pathEntryList = pathEntryDao.queryForFieldValues(criterias);
                if (pathEntryList != null && pathEntryList.size() > 0) {
                    PathEntry pathEntry = pathEntryList.iterator().next();
                    // The new row is a FILE entry with recurse type ALL and 0 as the last
                    // constructor argument; only its json info is taken from the first row with
                    // the same hash.
                    PathEntry newEntry = new PathEntry(md5, localPath, PathEntry.PathEntryType.FILE, PathEntry.PathEntryRecurseType.ALL, 0);
                    newEntry.setJsonInfo(pathEntry.getJsonInfo());
                    // The path may still be stored under an older hash; that row is replaced.
                    pathEntryDao.createOrUpdate(newEntry);
                    Log.w(TAG, "duplicate hash created, new " + localPath + ", old " + pathEntry.getLocalPath());
                    return newEntry;
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "Database exception", e);
        }
        return null;
    }

    public String jsonForLocalPath(String path) {
        if (path == null) {
            return null;
        }
        // The sanitized path is the row id, so "/tasks/a/" and "tasks/a" read the same entry.
        path = sanitizePathEntryPath(path);
        try {
            PathEntry pathEntry = getDatabaseHelper().getPathEntryDao().queryForId(path);
            if (pathEntry != null) {
                return pathEntry.getJsonInfo();
            }
        } catch (SQLException e) {
            Log.e(TAG, "Database exception", e);
        }
        return null;
    }

    public String hashForLocalPath(String localPath) {
        PathEntry pathEntry = entryForLocalPath(localPath);
        if (pathEntry == null) {
            Log.e(TAG, "couldnt find PathEntry for path " + localPath);
            return null;
        }
        return pathEntry.getMd5();
    }

    /**
     * Removes at most one trailing and one leading slash, then collapses double slashes:
     * "/tasks//a/" becomes "tasks/a". replaceAll works left to right without overlap, so "a///b"
     * becomes "a//b". An empty string comes back unchanged; path must not be null.
     */
    public String sanitizePathEntryPath(String path) {
        if (path.length() > 0 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.length() > 0 && path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        path = path.replaceAll("//", "/");
        return path;
    }

    public PathEntry entryForLocalPath(String path) {
        if (path == null) {
            return null;
        }
        path = sanitizePathEntryPath(path);
        PathEntry pathEntry = null;
        try {
            pathEntry = getDatabaseHelper().getPathEntryDao().queryForId(path);
            if (pathEntry != null) {
                return pathEntry;
            }
        } catch (SQLException e) {
            Log.e(TAG, "Database exception", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException exception", e);
        }
        return null;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public SystemSetting getSystemSetting(String sysName) {
        try {
            Dao<SystemSetting, String> systemSettingDao = getDatabaseHelper().getDao(SystemSetting.class);
            SystemSetting systemSetting = systemSettingDao.queryForId(sysName);
            if (systemSetting != null) {
                return systemSetting;
            }
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    /**
     * Null means no row or a failed read; callers choose their own default, as shouldRunOnline
     * does with false.
     */
    public Boolean getBooleanSystemSetting(String sysName) {
        SystemSetting systemSetting = getSystemSetting(sysName);
        if (systemSetting != null) {
            return systemSetting.getValueBoolean();
        }
        return null;
    }

    public boolean shouldRunOnline(Context ctx) {
        Boolean onlineSetting = getBooleanSystemSetting("onlineMode");
        if (onlineSetting == null) {
            onlineSetting = false;
        }
        // Online needs both a live connection and the stored flag; a missing flag counts as false.
        return Config.hasInternetConnection(ctx) && onlineSetting;
    }

    public boolean hasInternetConnection(Context ctx) {
        return Config.hasInternetConnection(ctx);
    }

    public void setSystemSetting(String sysName, Object value) {
        try {
            Dao<SystemSetting, String> dao = getDatabaseHelper().getDao(SystemSetting.class);
            SystemSetting ss = dao.queryForId(sysName);
            if (ss != null) {
                // The three value columns of an existing row are cleared so that only the one set
                // below holds a value, even if the setting changes type.
                ss.setValueBoolean(null);
                ss.setValueLong(null);
                ss.setValueString(null);
            } else {
                ss = new SystemSetting();
                ss.setSysName(sysName);
            }
            if (value instanceof Boolean) {
                ss.setValueBoolean((Boolean) value);
            } else if (value instanceof Long) {
                ss.setValueLong((Long) value);
            } else {
                ss.setValueString(value.toString());
            }
            dao.createOrUpdate(ss);
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
    }

    public void setLocked(String virtualPath, boolean lock) {
        if (virtualPath.equals("free")) {
            return; //couldnt change locked state of freepackage
        }
        try {
            Dao<TaskPackage, String> dao = getDatabaseHelper().getDao(TaskPackage.class);
            TaskPackage pack = dao.queryForId(virtualPath);
            if (pack == null) {
                // A missing package row is created, so the flag can be stored for a path never
                // seen before.
                pack = new TaskPackage();
                pack.setVirtualPath(virtualPath);
            }
            pack.setLocked(lock);
            dao.createOrUpdate(pack);
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
    }

    public void setBought(String virtualPath, boolean bought) {
        if (virtualPath.equals("free")) {
            return; //couldnt change bought state of freepackage
        }
        try {
            Dao<TaskPackage, String> dao = getDatabaseHelper().getDao(TaskPackage.class);
            TaskPackage pack = dao.queryForId(virtualPath);
            if (pack == null) {
                pack = new TaskPackage();
                pack.setVirtualPath(virtualPath);
            }
            if (bought) {
                // Bought state is kept as the purchase time in milliseconds; false clears it to
                // null, which isBought reads as not bought.
                pack.setBoughtAt(new Date().getTime());
            } else {
                pack.setBoughtAt(null);
            }
            dao.createOrUpdate(pack);
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
    }

    public ArrayList<String> getSKUListForPath(String path) {
        // Looks up the hash recorded for tasks/<path>/info.json and reads the JsonInfo from the
        // file named by that hash under Config.STORAGE_ROOT.
        String infoPath = "tasks/" + path + "/info.json";
        String infoHash = hashForLocalPath(infoPath);
        JsonInfo info = new JsonInfo(Config.STORAGE_ROOT + infoHash);
        return info.getAndroidIdentifierList();
    }

    public boolean isBought(List<String> virtualPaths, boolean development) {
        // True as soon as any path counts as bought; an empty list gives false.
        for (String virtualPath : virtualPaths) {
            if(isBought(virtualPath,development)){
                return true;
            }
        }
        return false;
    }

    public boolean isLocked(List<String> virtualPaths) {
        for (String virtualPath : virtualPaths) {
            if(isLocked(virtualPath)){
                return true;
            }
        }
        return false;
    }

    public boolean isBought(String virtualPath, boolean development) {

        // The "free" package and development mode count as bought without a database read.
        if (virtualPath.equals("free")) {
            return true;
        }
        if (development) {
            return true;
        }
        try {
            Dao<TaskPackage, String> dao = getDatabaseHelper().getDao(TaskPackage.class);
            TaskPackage pack = dao.queryForId(virtualPath);
            if (pack != null && pack.getBoughtAt() != null) {
                return true;
            }
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
        return false;
    }

    public boolean isLocked(String virtualPath) {
        try {
            Dao<TaskPackage, String> dao = getDatabaseHelper().getDao(TaskPackage.class);
            TaskPackage pack = dao.queryForId(virtualPath);
            // No row, or a row with no stored flag, counts as unlocked.
            if (pack != null && pack.getLocked() != null) {
                return pack.getLocked();
            }
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
        return false;
    }

    /**
     * Callback for setOnlineSwitch, given the new value after it is stored.
     */
    public interface OnlineSwitchListener {

        public void onlineSwitchChanged(boolean b);
    }

}
