/*
 * Concrete EventsDb that wires the he8 from the given o52 through an rb7 callback holding this
 * instance. It reports the intervals, events and images tables with no shadow tables or views,
 * declares no auto-migrations, and creates one EventsDao lazily for all callers.
 */
package by.a1.common.cleanarchitecture.data.db.events.room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.EventsDao;
import unnamed.OpenCallback;
import unnamed.fe8;
import unnamed.g94;
import unnamed.he8;
import unnamed.o52;
import unnamed.rb7;

@SuppressWarnings("unchecked")
public final class EventsDb_Impl extends EventsDb {
  /**
   * Volatile so the unlocked first read in eventsDao sees a completely constructed DAO; null until
   * first requested.
   */
  public volatile EventsDao _eventsDao;

  @Override
  public final he8 g(final o52 params) {
    final rb7 _openCallback = new rb7(params, new OpenCallback(this), "4b063ec71be9b6826cb66e99ff096bd5", "343f2082a741ca7deb1cfb1be1654e91");
    final fe8 _sqliteConfig = new fe8(params.a, params.b, _openCallback, false, false);
    return params.c.c(_sqliteConfig);
  }

  @Override
  public final g94 e() {
    final Map<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both maps are empty, so none of the three listed tables is recorded as having shadow tables
    // or as a view.
    return new g94(this, _shadowTablesMap, _viewTables, "intervals", "events", "images");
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
    _typeConvertersMap.put(EventsDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public final EventsDao eventsDao() {
    // Same double-checked pattern as the other database: the fast path skips the lock, and the
    // second null check under the lock allows only one construction.
    if (this._eventsDao != null) {
      return this._eventsDao;
    } else {
      synchronized(this) {
        if(this._eventsDao == null) {
          this._eventsDao = new EventsDao(this);
        }
        return this._eventsDao;
      }
    }
  }
}
