/*
 * Room DAO implementation over the `access_info` table, which holds per-user access entries (an
 * allowed flag, a reason and an expiry time). Every write runs through `CoroutinesRoom.execute`
 * with the transaction flag set, wrapped in an explicit begin, mark-successful and end sequence,
 * so a failure commits nothing. The read builds an IN clause sized to the id list at call time.
 * Reasons are stored as enum constant names through `__reasonToString` and `__stringToReason`, and
 * dates go through `Converters`. The adapters and the shared UPDATE are created once in the
 * constructor, and the static accessors expose them to callables outside this class, such as the
 * `expiresAt` updater.
 */
package by.a1.common.features.access.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import by.a1.common.content.base.AccessItem;
import by.a1.common.features.access.room.Converters;
import by.a1.common.features.access.room.entities.AccessEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccessDao_Impl implements AccessDao {
  // Single database handle used by every adapter, statement and query in this DAO.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<AccessEntity> __insertionAdapterOfAccessEntity;

  public final EntityDeletionOrUpdateAdapter<AccessEntity> __deletionAdapterOfAccessEntity;

  // Reusable compiled UPDATE for `expiresAt`. Users must pair `acquire()` with `release()`.
  public final SharedSQLiteStatement __preparedStmtOfUpdateExpiresAt;

  public AccessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccessEntity = new EntityInsertionAdapter<AccessEntity>(__db) {
      @Override
      public String createQuery() {
        // On a key conflict the existing row is replaced rather than the insert failing. Column
        // order here fixes bind indices 1 to 6 in `bind` below.
        return "INSERT OR REPLACE INTO `access_info` (`id`,`userId`,`linkedToItemId`,`allowed`,`reason`,`expiresAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getLinkedToItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLinkedToItemId());
        }
        // The boolean is stored as 1 or 0. The reader treats any nonzero value as true.
        final int _tmp = value.getAllowed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Reason is not null-checked: switching on a null enum in `__reasonToString` throws
        // `NullPointerException`.
        final String _tmp_1 = __reasonToString(value.getReason());
        stmt.bindString(5, _tmp_1);
        // A null converter result is written as SQL NULL.
        final Long _tmp_2 = Converters.INSTANCE.dateToLong(value.getExpiresAt());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfAccessEntity = new EntityDeletionOrUpdateAdapter<AccessEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by `id` alone, so the entity's other fields play no part in deletion.
        return "DELETE FROM `access_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateExpiresAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders bind as 1 = new `expiresAt`, 2 = item id, 3 = user id.
        final String _query = "UPDATE access_info SET expiresAt = ? WHERE linkedToItemId = ? AND userId = ?";
        return _query;
      }
    };
  }

  // Static accessors used by callables declared outside this class.
  public static RoomDatabase accessDb(AccessDao_Impl impl) {
    return impl.__db;
  }

  public static EntityDeletionOrUpdateAdapter<AccessEntity> accessDeletionAdapter(AccessDao_Impl impl) {
    return impl.__deletionAdapterOfAccessEntity;
  }

  public static EntityInsertionAdapter<AccessEntity> accessInsertionAdapter(AccessDao_Impl impl) {
    return impl.__insertionAdapterOfAccessEntity;
  }

  public static SharedSQLiteStatement accessUpdateStatement(AccessDao_Impl impl) {
    return impl.__preparedStmtOfUpdateExpiresAt;
  }

  public static String accessReasonToString(AccessDao_Impl impl, AccessItem.ReasonType type) {
    return impl.__reasonToString(type);
  }

  public static AccessItem.ReasonType accessStringToReason(AccessDao_Impl impl, String value) {
    return impl.__stringToReason(value);
  }

  // Returns an empty list, since `Converters` is called directly as a singleton instead of through
  // declared converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteAll(final List<AccessEntity> access,
      Continuation<? super Unit> $completion) {
    // `handleMultiple` runs the delete-by-id once per entity. The explicit transaction makes the
    // whole list succeed or fail together.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAccessEntity.handleMultiple(access);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Has the same effect as `replaceAll`: existing rows with a conflicting key are overwritten.
  @Override
  public Object insertAll(final List<AccessEntity> access, Continuation<? super Unit> $completion) {
    // The only insertion adapter of this database replaces a row on conflict.
    return replaceAll(access, $completion);
  }

  @Override
  public Object getAllForItem(final List<String> linkedToItemId, final String userId,
      Continuation<? super List<AccessEntity>> $completion) {
    // For ids `[a, b, c]` the SQL becomes `... linkedToItemId in (?,?,?) AND (? = userId)`, with
    // `_argCount` 4 and `userId` bound at index 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM access_info WHERE linkedToItemId in (");
    StringUtil.appendPlaceholders(_stringBuilder, linkedToItemId.size());
    _stringBuilder.append(") AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" = userId)");
    final String _sql = _stringBuilder.toString();
    final int _argCount = linkedToItemId.size() + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : linkedToItemId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Points at the placeholder after the last id, the same value the loop leaves behind.
    _argIndex = 1 + linkedToItemId.size();
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The cancellation signal lets cancelling the coroutine abort the running query. The `false`
    // flag runs the read without a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AccessEntity>>() {
      @Override
      public List<AccessEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. A missing column throws
          // here instead of producing wrong rows.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfLinkedToItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkedToItemId");
          final int _cursorIndexOfAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "allowed");
          final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
          final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAt");
          // Presized to the row count so the list does not grow while filling.
          final List<AccessEntity> _result = new ArrayList<AccessEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpLinkedToItemId;
            if (_cursor.isNull(_cursorIndexOfLinkedToItemId)) {
              _tmpLinkedToItemId = null;
            } else {
              _tmpLinkedToItemId = _cursor.getString(_cursorIndexOfLinkedToItemId);
            }
            final boolean _tmpAllowed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAllowed);
            _tmpAllowed = _tmp != 0;
            final AccessItem.ReasonType _tmpReason;
            final String _tmp_1;
            // Reason is read without a null check. A NULL column makes the `String` switch in
            // `__stringToReason` throw `NullPointerException`, and an unknown name throws
            // `IllegalArgumentException`, aborting the whole read.
            _tmp_1 = _cursor.getString(_cursorIndexOfReason);
            _tmpReason = __stringToReason(_tmp_1);
            final Date _tmpExpiresAt;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfExpiresAt);
            }
            // `expiresAt` stays nullable: a NULL column becomes a null `Long` before conversion.
            _tmpExpiresAt = Converters.INSTANCE.longToDate(_tmp_2);
            final AccessEntity _item = new AccessEntity(_tmpId, _tmpUserId, _tmpLinkedToItemId, _tmpAllowed, _tmpReason, _tmpExpiresAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Releasing returns the query object to Room's pool, so this `Callable` can run only
          // once.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllForItem(final List<String> linkedToItemId, final String userId,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built and compiled inside the callable on every call. For ids `[a, b]` it
        // reads `... IN (?,?) AND userId = ?`.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM access_info WHERE linkedToItemId IN (");
        StringUtil.appendPlaceholders(_stringBuilder, linkedToItemId.size());
        _stringBuilder.append(") AND userId = ?");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : linkedToItemId) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // After the loop `_argIndex` equals list size + 1, which is the trailing `userId`
        // placeholder.
        _stmt.bindString(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceAll(final List<AccessEntity> access, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts or replaces all entities in one transaction.
          __insertionAdapterOfAccessEntity.insert(access);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stores each reason as its constant name. It must stay in step with `__stringToReason`: a
  // constant with no case here throws, and renaming one leaves existing rows unreadable.
  public final String __reasonToString(final AccessItem.ReasonType _value) {
    switch (_value) {
      case SUBSCRIPTION_ON_HOLD: {
        return "SUBSCRIPTION_ON_HOLD";
      }
      case RESTRICTED_BY_GEO: {
        return "RESTRICTED_BY_GEO";
      }
      case NOT_AUTHORIZED: {
        return "NOT_AUTHORIZED";
      }
      case NOT_PURCHASED: {
        return "NOT_PURCHASED";
      }
      case SUBSCRIBED: {
        return "SUBSCRIBED";
      }
      case RENTED: {
        return "RENTED";
      }
      case UNKNOWN: {
        return "UNKNOWN";
      }
      default: {
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Inverse of `__reasonToString`. Any stored text outside these seven names throws instead of
  // mapping to `UNKNOWN`.
  public final AccessItem.ReasonType __stringToReason(final String _value) {
    switch (_value) {
      case "SUBSCRIPTION_ON_HOLD": {
        return AccessItem.ReasonType.SUBSCRIPTION_ON_HOLD;
      }
      case "RESTRICTED_BY_GEO": {
        return AccessItem.ReasonType.RESTRICTED_BY_GEO;
      }
      case "NOT_AUTHORIZED": {
        return AccessItem.ReasonType.NOT_AUTHORIZED;
      }
      case "NOT_PURCHASED": {
        return AccessItem.ReasonType.NOT_PURCHASED;
      }
      case "SUBSCRIBED": {
        return AccessItem.ReasonType.SUBSCRIBED;
      }
      case "RENTED": {
        return AccessItem.ReasonType.RENTED;
      }
      case "UNKNOWN": {
        return AccessItem.ReasonType.UNKNOWN;
      }
      default: {
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}
