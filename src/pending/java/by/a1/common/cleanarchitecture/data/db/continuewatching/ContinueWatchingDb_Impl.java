/*
 * Concrete ContinueWatchingDb: g turns the supplied o52 into an he8, e reports one table,
 * continue_watching, with no shadow tables or views, h and l report no auto-migrations, and n maps
 * the DAO class to an empty converter list. The DAO is created on first request and then shared by
 * every caller of this instance.
 */
package by.a1.common.cleanarchitecture.data.db.continuewatching;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ContinueWatchingDao;
import unnamed.OpenCallback;
import unnamed.fe8;
import unnamed.g94;
import unnamed.he8;
import unnamed.o52;
import unnamed.rb7;

@SuppressWarnings("unchecked")
public final class ContinueWatchingDb_Impl extends ContinueWatchingDb {
  /**
   * Volatile so the unlocked read in continueWatchingDao only ever sees a fully built DAO; it
   * stays null until the first request.
   */
  public volatile ContinueWatchingDao _continueWatchingDao;

  @Override
  public final he8 g(final o52 params) {
    final rb7 _openCallback = new rb7(params, new OpenCallback(this), "e27beba1fc99b5161c995aed0d8eac57", "217a53adffa7b7eb076c004dd581c08f");
    // params.a and params.b pass through unchanged beside the callback, which holds this instance;
    // both boolean flags are fixed at false.
    final fe8 _sqliteConfig = new fe8(params.a, params.b, _openCallback, false, false);
    return params.c.c(_sqliteConfig);
  }

  @Override
  public final g94 e() {
    final Map<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new g94(this, _shadowTablesMap, _viewTables, "continue_watching");
  }

  @Override
  public final List h(final LinkedHashMap autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public final Set l() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final Map n() {
    final Map _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(ContinueWatchingDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public final ContinueWatchingDao continueWatchingDao() {
    // Double-checked locking: once the field is set, the lock is skipped. The re-check inside the
    // lock stops two threads that both saw null from building two DAOs.
    if (this._continueWatchingDao != null) {
      return this._continueWatchingDao;
    } else {
      synchronized(this) {
        if(this._continueWatchingDao == null) {
          this._continueWatchingDao = new ContinueWatchingDao(this);
        }
        return this._continueWatchingDao;
      }
    }
  }
}
