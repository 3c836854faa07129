package luek.yins.updater.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import luek.yins.updater.model.PathEntry;
import luek.yins.updater.model.SystemSetting;
import luek.yins.updater.model.TaskPackage;

/**
 * The updater's database: the hashed paths, the system settings and the package states. One
 * helper is shared by every holder of the application; it is closed when its last holder closes
 * it, and a new one is made on the next request.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "updater.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper helper;
    private int holders;
    private final Context application;

    private DatabaseHelper(Context application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
        this.application = application;
    }

    /** A null context gets the helper that exists already. */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null || (context != null && context.getApplicationContext() != helper.application)) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        helper.holders++;
        return helper;
    }

    @Override
    public void close() {
        synchronized (DatabaseHelper.class) {
            if (--holders > 0) {
                return;
            }
            if (helper == this) {
                helper = null;
            }
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PathEntry.class);
            TableUtils.createTable(connectionSource, SystemSetting.class);
            TableUtils.createTable(connectionSource, TaskPackage.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<PathEntry, String> getPathEntryDao() throws SQLException {
        return getDao(PathEntry.class);
    }
}
