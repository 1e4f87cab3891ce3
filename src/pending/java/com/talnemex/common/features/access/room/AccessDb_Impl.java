/*
 * Backs the AccessDb Room database with two tables, downloads_info and access_info, and hands out
 * one lazily created DAO for each. createOpenHelper builds the open callback that creates, drops,
 * validates and opens the schema, then passes it to the helper factory taken from the
 * configuration. onOpen stores the database and starts the invalidation tracker, which
 * createInvalidationTracker sets up for the same two tables. clearAllTables empties both tables in
 * one transaction and then compacts the file. The CREATE statements, the validation maps and the
 * tracked table names describe one schema and must change together.
 */
package com.talnemex.common.features.access.room;

import androidx.room.RoomDatabase;
import androidx.room.f_2;
import androidx.room.n_2;
import androidx.room.u_2;

import com.talnemex.common.features.access.room.dao.AccessDao;
import com.talnemex.common.features.access.room.dao.AccessDaoImpl;
import com.talnemex.common.features.access.room.dao.DownloadsDao;
import com.talnemex.common.features.access.room.dao.DownloadsDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r2.j_2;
import r2.k_2;

public final class AccessDb_Impl extends AccessDb {
  /**
   * Each DAO field stays null until its accessor first runs. It is volatile so that a DAO
   * published by one thread is seen fully built by the others.
   */
  private volatile DownloadsDao _downloadsDao;

  private volatile AccessDao _accessDao;

  @Override
  protected k_2 createOpenHelper(f_2 config) {
    final u_2 _openCallback = new u_2(config, new u_2.b_2(2) {
      @Override
      public void createAllTables(j_2 db) {
        // itemId is the primary key, so each item has at most one downloads row. progress,
        // watchedMs and type are the only NOT NULL columns besides it.
        db.t("CREATE TABLE IF NOT EXISTS `downloads_info` (`itemId` TEXT NOT NULL, `slug` TEXT, `state` TEXT, `errorType` TEXT, `path` TEXT, `progress` INTEGER NOT NULL, `size` INTEGER, `streamExpiresAt` INTEGER, `watchedMs` INTEGER NOT NULL, `videoWidth` INTEGER, `title` TEXT, `subtitle` TEXT, `image` TEXT, `parentId` TEXT, `parentTitle` TEXT, `seasonNumber` INTEGER, `episodeNumber` INTEGER, `type` INTEGER NOT NULL, `allowedDrms` TEXT, `drmType` TEXT, `protocol` TEXT, PRIMARY KEY(`itemId`))");
        db.t("CREATE TABLE IF NOT EXISTS `access_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT NOT NULL, `linkedToItemId` TEXT NOT NULL, `allowed` INTEGER NOT NULL, `reason` TEXT NOT NULL, `expiresAt` INTEGER)");
        // The unique index allows at most one access_info row per pair of userId and
        // linkedToItemId, while id autoincrements on its own.
        db.t("CREATE UNIQUE INDEX IF NOT EXISTS `index_access_info_userId_linkedToItemId` ON `access_info` (`userId`, `linkedToItemId`)");
        db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash literal written here is the same one passed as the first string argument after
        // the callback below, so any schema edit must update both.
        db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f20c8ce7cf2fe51b39904bc7f2e1b15')");
      }

      @Override
      public void dropAllTables(j_2 db) {
        // Both tables are dropped first, and only then is each registered callback notified
        // through b.
        db.t("DROP TABLE IF EXISTS `downloads_info`");
        db.t("DROP TABLE IF EXISTS `access_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(db);
          }
        }
      }

      @Override
      public void onCreate(j_2 db) {
        // onCreate only forwards to the callbacks through a, because table creation itself happens
        // in createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void onOpen(j_2 db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so
        // callbacks see an opened, tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(j_2 db) {
        p2.b_2.b(db);
      }

      @Override
      public void onPostMigrate(j_2 db) {
      }

      @Override
      public u_2.c_2 onValidateSchema(j_2 db) {
        // The expected downloads_info columns are listed here, 21 entries to match the CREATE
        // statement. The third argument is true exactly for the NOT NULL columns, and the fourth
        // is 1 only for the primary-key column itemId.
        final HashMap<String, p2.f_2.a_2> _columnsDownloadsInfo = new HashMap<String, p2.f_2.a_2>(21);
        _columnsDownloadsInfo.put("itemId", new p2.f_2.a_2("itemId", "TEXT", true, 1, null, 1));
        _columnsDownloadsInfo.put("slug", new p2.f_2.a_2("slug", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("state", new p2.f_2.a_2("state", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("errorType", new p2.f_2.a_2("errorType", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("path", new p2.f_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("progress", new p2.f_2.a_2("progress", "INTEGER", true, 0, null, 1));
        _columnsDownloadsInfo.put("size", new p2.f_2.a_2("size", "INTEGER", false, 0, null, 1));
        _columnsDownloadsInfo.put("streamExpiresAt", new p2.f_2.a_2("streamExpiresAt", "INTEGER", false, 0, null, 1));
        _columnsDownloadsInfo.put("watchedMs", new p2.f_2.a_2("watchedMs", "INTEGER", true, 0, null, 1));
        _columnsDownloadsInfo.put("videoWidth", new p2.f_2.a_2("videoWidth", "INTEGER", false, 0, null, 1));
        _columnsDownloadsInfo.put("title", new p2.f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("subtitle", new p2.f_2.a_2("subtitle", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("image", new p2.f_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("parentId", new p2.f_2.a_2("parentId", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("parentTitle", new p2.f_2.a_2("parentTitle", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("seasonNumber", new p2.f_2.a_2("seasonNumber", "INTEGER", false, 0, null, 1));
        _columnsDownloadsInfo.put("episodeNumber", new p2.f_2.a_2("episodeNumber", "INTEGER", false, 0, null, 1));
        _columnsDownloadsInfo.put("type", new p2.f_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsDownloadsInfo.put("allowedDrms", new p2.f_2.a_2("allowedDrms", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("drmType", new p2.f_2.a_2("drmType", "TEXT", false, 0, null, 1));
        _columnsDownloadsInfo.put("protocol", new p2.f_2.a_2("protocol", "TEXT", false, 0, null, 1));
        // downloads_info is described with empty foreign-key and index sets, matching its CREATE
        // statement, which declares neither.
        final HashSet<p2.f_2.c_2> _foreignKeysDownloadsInfo = new HashSet<p2.f_2.c_2>(0);
        final HashSet<p2.f_2.e_2> _indicesDownloadsInfo = new HashSet<p2.f_2.e_2>(0);
        final p2.f_2 _infoDownloadsInfo = new p2.f_2("downloads_info", _columnsDownloadsInfo, _foreignKeysDownloadsInfo, _indicesDownloadsInfo);
        final p2.f_2 _existingDownloadsInfo = p2.f_2.a(db, "downloads_info");
        // The expected description is compared with the one read from db. The first table that
        // differs ends validation with false and a message naming the table, its entity class, and
        // the expected and found descriptions, so access_info is checked only after downloads_info
        // passes.
        if (!_infoDownloadsInfo.equals(_existingDownloadsInfo)) {
          return new u_2.c_2(false, "downloads_info(com.talnemex.common.features.access.room.entities.DownloadsInfoEntity).\n"
                  + " Expected:\n" + _infoDownloadsInfo + "\n"
                  + " Found:\n" + _existingDownloadsInfo);
        }
        final HashMap<String, p2.f_2.a_2> _columnsAccessInfo = new HashMap<String, p2.f_2.a_2>(6);
        // id is the primary key with position 1 but has the not-null flag false, mirroring INTEGER
        // PRIMARY KEY AUTOINCREMENT with no NOT NULL clause.
        _columnsAccessInfo.put("id", new p2.f_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsAccessInfo.put("userId", new p2.f_2.a_2("userId", "TEXT", true, 0, null, 1));
        _columnsAccessInfo.put("linkedToItemId", new p2.f_2.a_2("linkedToItemId", "TEXT", true, 0, null, 1));
        _columnsAccessInfo.put("allowed", new p2.f_2.a_2("allowed", "INTEGER", true, 0, null, 1));
        _columnsAccessInfo.put("reason", new p2.f_2.a_2("reason", "TEXT", true, 0, null, 1));
        _columnsAccessInfo.put("expiresAt", new p2.f_2.a_2("expiresAt", "INTEGER", false, 0, null, 1));
        final HashSet<p2.f_2.c_2> _foreignKeysAccessInfo = new HashSet<p2.f_2.c_2>(0);
        final HashSet<p2.f_2.e_2> _indicesAccessInfo = new HashSet<p2.f_2.e_2>(1);
        // The index entry mirrors the CREATE UNIQUE INDEX statement: it is unique, on userId then
        // linkedToItemId, both ascending.
        _indicesAccessInfo.add(new p2.f_2.e_2("index_access_info_userId_linkedToItemId", true, Arrays.asList("userId", "linkedToItemId"), Arrays.asList("ASC", "ASC")));
        final p2.f_2 _infoAccessInfo = new p2.f_2("access_info", _columnsAccessInfo, _foreignKeysAccessInfo, _indicesAccessInfo);
        final p2.f_2 _existingAccessInfo = p2.f_2.a(db, "access_info");
        if (!_infoAccessInfo.equals(_existingAccessInfo)) {
          return new u_2.c_2(false, "access_info(com.talnemex.common.features.access.room.entities.AccessEntity).\n"
                  + " Expected:\n" + _infoAccessInfo + "\n"
                  + " Found:\n" + _existingAccessInfo);
        }
        // Success is reported only after both table descriptions have matched.
        return new u_2.c_2(true, null);
      }
    }, "3f20c8ce7cf2fe51b39904bc7f2e1b15", "2a5979552650d8143d250ee6abdd480d");
    // The open callback above is attached to the configuration built from config.a and config.b,
    // and config.c turns that configuration into the helper returned.
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final k_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected n_2 createInvalidationTracker() {
    // There are no shadow tables and no views, so invalidation is tracked directly on the two
    // named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n_2(this, _shadowTablesMap, _viewTables, "downloads_info","access_info");
  }

  @Override
  public void clearAllTables() {
    // Room's assertNotMainThread rejects a call from the main thread before any work starts.
    super.assertNotMainThread();
    final j_2 _db = super.getOpenHelper().K0();
    try {
      // Both deletes share one transaction, so a failure in either leaves both tables as they
      // were.
      super.beginTransaction();
      _db.t("DELETE FROM `downloads_info`");
      _db.t("DELETE FROM `access_info`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally even when a delete throws. The checkpoint and VACUUM come
      // after it because SQLite cannot run VACUUM inside an open transaction.
      super.endTransaction();
      _db.M0("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped whenever _db.W0() returns true.
      if (!_db.W0()) {
        _db.t("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface is mapped to the list of converter classes reported by its implementation
    // class.
    _typeConvertersMap.put(DownloadsDao.class, DownloadsDaoImpl.d0());
    _typeConvertersMap.put(AccessDao.class, AccessDaoImpl.p());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so an empty set is returned.
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<o2.a_2> getAutoMigrations(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto-migrations are declared, so the list is always empty.
    List<o2.a_2> _autoMigrations = new ArrayList<o2.a_2>();
    return _autoMigrations;
  }

  @Override
  public AccessDao accessDao() {
    // The fast path reads the volatile field without locking. Once it is set, callers never
    // contend for the lock.
    if (_accessDao != null) {
      return _accessDao;
    } else {
      synchronized(this) {
        // This check is repeated under synchronized(this), so two threads that both saw null still
        // create only one AccessDaoImpl.
        if(_accessDao == null) {
          _accessDao = new AccessDaoImpl(this);
        }
        return _accessDao;
      }
    }
  }

  @Override
  public DownloadsDao downloadsDao() {
    // This uses the same double-checked locking as accessDao, so at most one DownloadsDaoImpl is
    // created per database instance.
    if (_downloadsDao != null) {
      return _downloadsDao;
    } else {
      synchronized(this) {
        if(_downloadsDao == null) {
          _downloadsDao = new DownloadsDaoImpl(this);
        }
        return _downloadsDao;
      }
    }
  }
}
