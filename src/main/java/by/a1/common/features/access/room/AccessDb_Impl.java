/*
 * Room database implementation backing AccessDb, with one table, access_info, holding per-user
 * allowed/reason records for linked items. createOpenHelper wires in a version-3 delegate that
 * creates, validates and drops that table and forwards lifecycle events to registered callbacks.
 * onOpen stores the open database and starts the invalidation tracker, which watches access_info.
 * clearAllTables empties the table off the main thread, and getAccessDao lazily creates one DAO
 * shared by all callers.
 */
package by.a1.common.features.access.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import by.a1.common.features.access.room.dao.AccessDao;
import by.a1.common.features.access.room.dao.AccessDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccessDb_Impl extends AccessDb {
    /**
     * Volatile so that the unsynchronized null check in getAccessDao sees a fully published DAO
     * written inside the lock.
     */
    public volatile AccessDao accessDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 3. The first hash passed below equals the one createAllTables stores in
        // room_master_table, and Room compares them on open to detect a stored schema that no
        // longer matches.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `access_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT NOT NULL, `linkedToItemId` TEXT NOT NULL, `allowed` INTEGER NOT NULL, `reason` TEXT NOT NULL, `expiresAt` INTEGER)");
                // The unique index allows at most one row per (userId, linkedToItemId) pair, so a
                // second row for the same pair conflicts instead of being added as a duplicate.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_access_info_userId_linkedToItemId` ON `access_info` (`userId`, `linkedToItemId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 records the schema identity hash that later opens compare against.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db2104fc79cc9e5a19a347d23614a63e')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `access_info`");
                // After the table is dropped, each registered callback is told of the destructive
                // migration; a null callback list skips the loop.
                if (AccessDb_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < AccessDb_Impl.this.mCallbacks.size(); _i++) {
                        RoomDatabase.Callback _callback = (RoomDatabase.Callback) AccessDb_Impl.this.mCallbacks.get(_i);
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AccessDb_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < AccessDb_Impl.this.mCallbacks.size(); _i++) {
                        RoomDatabase.Callback _callback = (RoomDatabase.Callback) AccessDb_Impl.this.mCallbacks.get(_i);
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference and invalidation tracker are set up before user callbacks
                // run, so an onOpen callback can already query and observe tables.
                AccessDb_Impl.this.mDatabase = _db;
                AccessDb_Impl.this.internalInitInvalidationTracker(_db);
                if (AccessDb_Impl.this.mCallbacks != null) {
                    for (int _i = 0; _i < AccessDb_Impl.this.mCallbacks.size(); _i++) {
                        RoomDatabase.Callback _callback = (RoomDatabase.Callback) AccessDb_Impl.this.mCallbacks.get(_i);
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Full-text-search sync triggers are removed before migrations run, although this
                // schema declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsAccessInfo = new HashMap<>(6);
                // In the expected column shape, id is the sole primary-key column (position 1) and
                // is nullable as declared. Every other column except expiresAt is NOT NULL.
                _columnsAccessInfo.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsAccessInfo.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsAccessInfo.put("linkedToItemId", new TableInfo.Column("linkedToItemId", "TEXT", true, 0, null, 1));
                _columnsAccessInfo.put("allowed", new TableInfo.Column("allowed", "INTEGER", true, 0, null, 1));
                _columnsAccessInfo.put("reason", new TableInfo.Column("reason", "TEXT", true, 0, null, 1));
                _columnsAccessInfo.put("expiresAt", new TableInfo.Column("expiresAt", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysAccessInfo = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesAccessInfo = new HashSet<>(1);
                _indicesAccessInfo.add(new TableInfo.Index("index_access_info_userId_linkedToItemId", true, Arrays.asList("userId", "linkedToItemId"), Arrays.asList("ASC", "ASC")));
                TableInfo _infoAccessInfo = new TableInfo("access_info", _columnsAccessInfo, _foreignKeysAccessInfo, _indicesAccessInfo);
                TableInfo _existingAccessInfo = TableInfo.read(_db, "access_info");
                // Validation passes only if the columns, foreign keys (none) and indices read from
                // the live database all equal the expected table info.
                if (_infoAccessInfo.equals(_existingAccessInfo)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A mismatch returns a failure carrying both the expected and found descriptions,
                // so the difference can be read from the error text.
                return new RoomOpenHelper.ValidationResult(false, "access_info(by.a1.common.features.access.room.entities.AccessEntity).\n Expected:\n" + _infoAccessInfo + "\n Found:\n" + _existingAccessInfo);
            }
        }, "db2104fc79cc9e5a19a347d23614a63e", "0e9b777a17c7e8431ef43789db6be5f4");
        // The open helper becomes the SQLite callback, so schema creation, migration and
        // validation all run when the factory's helper opens the database.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only access_info is observed; with no shadow tables or views, both maps stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "access_info");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Refuses calls on the main thread unless the database allows them, because the delete,
        // checkpoint and VACUUM all block.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `access_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs after the transaction ends, even on failure, and the checkpoint flushes
            // the write-ahead log. VACUUM is issued only outside a transaction, since SQLite
            // rejects it inside one, and it reclaims the space freed by the delete.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public Map getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // Lists the type converters the DAO needs, so Room can check that they were supplied when
        // the database is built.
        _typeConvertersMap.put(AccessDao.class, AccessDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migrations are declared, so both the spec set and the migration list are returned
     * empty.
     */
    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map autoMigrationSpecs) {
        List<Migration> _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override // by.a1.common.features.access.room.AccessDb
    public AccessDao getAccessDao() {
        AccessDao accessDao;
        // Double-checked locking: the fast path returns an existing DAO without locking. The
        // second check inside the lock keeps concurrent first calls from creating two instances.
        if (this.accessDao != null) {
            return this.accessDao;
        }
        synchronized (this) {
            if (this.accessDao == null) {
                this.accessDao = new AccessDao_Impl(this);
            }
            accessDao = this.accessDao;
        }
        return accessDao;
    }
}
