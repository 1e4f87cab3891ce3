/*
 * Runs the shared UPDATE statement that sets `expiresAt` on the `access_info` rows matching one
 * item id and one user id, inside a database transaction. The fields `date`, `linkedToItemId`,
 * `userId` and `dao` must all be set before `call()` runs. The statement is borrowed from the DAO
 * and handed back in a `finally` block, so it is released even when the update throws.
 */
package by.a1.common.features.access.room.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import by.a1.common.features.access.room.Converters;

import java.util.Date;
import java.util.concurrent.Callable;

import kotlin.Unit;

class AccessDao_Impl$6 implements Callable<Unit> {
  public Date date;

  public String linkedToItemId;

  public String userId;

  public AccessDao_Impl dao;

  @Override
  public Unit call() throws Exception {
    final SupportSQLiteStatement _stmt = dao.__preparedStmtOfUpdateExpiresAt.acquire();
    final Long _tmp = Converters.INSTANCE.dateToLong(date);
    if (_tmp == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, _tmp);
    }
    // Indices 1 to 3 follow the placeholder order of the UPDATE: `expiresAt`, then
    // `linkedToItemId`, then `userId`. A NULL bound for either id matches no rows, because SQL `=
    // NULL` is never true.
    if (linkedToItemId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, linkedToItemId);
    }
    if (userId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, userId);
    }
    try {
      dao.__db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        dao.__db.setTransactionSuccessful();
        return Unit.INSTANCE;
      } finally {
        dao.__db.endTransaction();
      }
    } finally {
      dao.__preparedStmtOfUpdateExpiresAt.release(_stmt);
    }
  }
}
