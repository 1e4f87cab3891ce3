/*
 * Persists the app's local data in SQLite: countries, ad impressions, persisted tasks, local
 * history, notifications, reports, watch history, the request log and offline files. It is exposed
 * as two lazily built singletons, one per database file, both using the same schema. Every query
 * or change goes through doReadOperations or doModifyOperations, which open the database, run a
 * callback, close cursors, end transactions and pass any failure to handleSQLiteException. Writes
 * are mostly queued on one background thread and run in the order they were submitted. Reads run
 * on the caller's thread, so a read made right after a queued write may not see it yet.
 */
package ru.valvonex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.logging.L;
import ru.valvonex.logging.applog.ExceptionManager;
import ru.valvonex.logging.applog.ILogDatabase;
import ru.valvonex.mapping.Jsoner;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.models.AppLog;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.IOfflineFilesDatabase;
import ru.valvonex.models.IviAppLog;
import ru.valvonex.models.IviWatchHistory;
import ru.valvonex.models.NotificationData;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.PreviousData;
import ru.valvonex.models.WatchHistory;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.Country;
import ru.valvonex.models.content.UserlistContent;
import ru.valvonex.models.report.BaseReport;
import ru.valvonex.models.report.DatabaseReport;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.tools.persisttask.PersistTask;
import ru.valvonex.tools.persisttask.PersistTaskStorage;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DiskUtils;
import ru.valvonex.utils.GZIPUtils;
import ru.valvonex.utils.StringUtils;

/**
 * One helper class serves several storage interfaces over the same schema. Any version change
 * drops and rebuilds every table, so stored data does not survive a schema bump.
 */
public class Database extends SQLiteOpenHelper
        implements IDatabase, IAdvDatabase, ILogDatabase, PersistTaskStorage, IOfflineFilesDatabase {
	private static final String TAG = "DB";

	private static final String TASKS_SELECT = "SELECT * FROM tasks";

	private static final int DATABASE_VERSION = 78; //if db changed, should change the version
	private static final String DATABASE_NAME = "ivi_db";

	private static final String OFFLINE_DATABASE_NAME = "ivi_offline_db";
	private static final int OFFLINE_DATABASE_VERSION = 5;

	private static final String TABLE_VK_AVATARS = "vk_avatars";
	private static final String TABLE_LOCAL_HISTORY = "local_history";
	private static final String TABLE_TASKS = "tasks";
	private static final String TABLE_OFFLINE_FILES = "offline_files";

	private static final String COLUMN_VK_AVATARS_UID = "uid";
	private static final String COLUMN_VK_AVATARS_URL = "url";

	private static final String COLUMN_LOCAL_HISTORY_URL = "url";
	private static final String COLUMN_LOCAL_HISTORY_DATA = "data";
	private static final String COLUMN_LOCAL_HISTORY_TIME = "time";

	private static final String COLUMN_TASKS_KEY = "key";
	private static final String COLUMN_TASKS_DATA = "data";

	private static final String COLUMN_OFFLINE_FILE_KEY = "offline_file_key";
	private static final String COLUMN_OFFLINE_FILE_OBJECT_TYPE = "offline_file_object_type";
	private static final String COLUMN_OFFLINE_FILE_IS_FOR_VERIMATRIX_USER = "offline_file_is_for_verimatrix_user";
	private static final String COLUMN_OFFLINE_FILE = "offline_file";

	private static final String SQL_CREATE_VK_AVATARS = "CREATE TABLE " + TABLE_VK_AVATARS
			+ " (" + COLUMN_VK_AVATARS_UID + " TEXT,"
			+ COLUMN_VK_AVATARS_URL + " TEXT"
			+ ");";

	private static final String SQL_CREATE_LOCAL_HISTORY = "CREATE TABLE " + TABLE_LOCAL_HISTORY
			+ " (" + COLUMN_LOCAL_HISTORY_URL + " TEXT,"
			+ COLUMN_LOCAL_HISTORY_DATA + " BLOB,"
			+ COLUMN_LOCAL_HISTORY_TIME + " INTEGER"
			+ ");";

	/**
	 * The UNIQUE key lets savePersistTask treat an ignored insert as "row already exists" and
	 * switch to an update.
	 */
	private static final String SQL_CREATE_TASKS = "CREATE TABLE " + TABLE_TASKS
			+ " (" + COLUMN_TASKS_KEY + " TEXT UNIQUE,"
			+ COLUMN_TASKS_DATA + " BLOB"
			+ " );";

	/**
	 * As with tasks, the UNIQUE key is what makes the insert-or-ignore in putOrUpdateOfflineFile
	 * fail over to an update for an existing key.
	 */
	private static final String SQL_CREATE_OFFLINE_FILES = "CREATE TABLE " + TABLE_OFFLINE_FILES
			+ " (" + COLUMN_OFFLINE_FILE_KEY + " TEXT UNIQUE,"
			+ COLUMN_OFFLINE_FILE_OBJECT_TYPE + " TEXT,"
			+ COLUMN_OFFLINE_FILE_IS_FOR_VERIMATRIX_USER + " INTEGER,"
			+ COLUMN_OFFLINE_FILE + " TEXT"
			+ ");";

	private static final String ORDER_BY_DESC = " DESC";
	private static final String DB_ERROR_STRING_AVAILABLE_SPACE = "Available space: ";
	private static final String DB_ERROR_STRING_KB_DB_PATH = " KB; DB path: ";
	private static final String DB_ERROR_STRING_IS_DB_EXIST = "; is DB exist: ";
	private static final String DB_ERROR_STRING_DB_SIZE = "; DB size: ";
	private static final String DB_ERROR_STRING_KB = " KB";
	private static final int KILO_BYTES = 1024;

	/**
	 * This is a non-null marker. doModifyOperations commits only when the callback result is
	 * non-null, so SimpleModifyOperations returns this value to commit.
	 */
	private static final Boolean TRANSACTION_SUCCESSFUL = true;
	/**
	 * This is the non-null value SimpleReadOperations hands back through doReadOperations; callers
	 * of that path use side effects, not this value.
	 */
	private static final Boolean READ_SUCCESSFUL = true;

	/**
	 * This is the contract for doReadOperations. read is called only when query returned a
	 * non-empty cursor, already moved to its first row, so implementations can read with a
	 * do-while loop without checking for empty.
	 */
	interface ReadOperations<T> {
		/**
		 * @return cursor or {@code null}
		 * @throws Exception if error occurs.
		 */
		Cursor query(SQLiteDatabase database) throws Exception;

		/**
		 * @param cursor is positioned on the first element.
		 * @return instance or {@code null}
		 */
		T read(Cursor cursor) throws Exception;
	}

	/**
	 * The callback runs inside an open transaction. A null result leaves the transaction unmarked,
	 * so it rolls back when it ends; a non-null result commits.
	 */
	private interface ModifyOperations<T> {
		T modify(SQLiteDatabase database) throws Exception;
	}

	/**
	 * This single worker thread runs all queued writes one after another. Two queued writes
	 * therefore never overlap and take effect in the order they were submitted.
	 */
	private static final ExecutorService DB_EXECUTOR =
			Executors.newSingleThreadExecutor(
					new NamedThreadFactory("db executor")
							.slow());

	/**
	 * This is thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
	 */
	public static final long MONTH = 30L * 24 * 60 * 60 * 1000;

	/**
	 * This holds the context passed to the first constructor call. handleSQLiteException uses it
	 * to find the database file for the error report.
	 */
	private Context mContext;

	/**
	 * The field is volatile so that double-checked locking in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private static volatile Database sInstance = null;
	private static final Object sInstanceLock = new Object();

	private static volatile Database sOfflineInstance = null;
	private static final Object sOfflineInstanceLock = new Object();

	/**
	 * This overload takes the context from the EventBus singleton, so that singleton must already
	 * be set up before the first call.
	 */
	public static Database getInstance() {
		return Database.getInstance(EventBus.getInst().getApplicationContext());
	}

	/**
	 * Only the context from the first successful call is kept. Later calls return the same
	 * instance and ignore their argument.
	 */
	public static Database getInstance(final Context context) {
		// double check locking
		if (sInstance == null) {
			synchronized (sInstanceLock) {
				if (sInstance == null) {
					sInstance = new Database(context, DATABASE_NAME, DATABASE_VERSION);
				}
			}
		}
		return sInstance;
	}

	/**
	 * This builds a second, separate helper over its own database file and version. It shares the
	 * schema and every method with the main instance.
	 */
	public static Database getOfflineInstance(final Context context) {
		// double check locking
		if (sOfflineInstance == null) {
			synchronized (sOfflineInstanceLock) {
				if (sOfflineInstance == null) {
					sOfflineInstance = new Database(context, OFFLINE_DATABASE_NAME, OFFLINE_DATABASE_VERSION);
				}
			}
		}
		return sOfflineInstance;
	}

	/**
	 * This closes the helper and clears the reference, so the next getInstance call builds a new
	 * one against the current context.
	 */
	public static void deInitialize() {
		if (sInstance != null) {
			sInstance.close();
			sInstance.mContext = null;
			sInstance = null;
		}
	}

	public static void deInitializeOffline() {
		if (sOfflineInstance != null) {
			sOfflineInstance.mContext = null;
			sOfflineInstance = null;
		}
	}

	/**
	 * This value is held in memory only. It is never written to any table here.
	 */
	private String mCountryName;

	private Database(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
		mContext = context;
	}

	public void setCountryName(final String countryName) {
		mCountryName = countryName;
	}

	public String getCountryName() {
		return mCountryName;
	}

	/**
	 * The method opens a readable database, runs the query and passes the first-row cursor to
	 * read. It returns null in three cases: the query gave no cursor, the query gave zero rows, or
	 * any step threw. That is why many callers map null to an empty array. The cursor is always
	 * closed in finally, including when read throws.
	 */
	private <T> T doReadOperations(final ReadOperations<T> operation) {
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			if (db != null) {
				cursor = operation.query(db);
				// An empty result skips read entirely. Callbacks can therefore assume at least one
				// row.
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						return operation.read(cursor);
					}
				}
			}
		} catch (final Exception e) {
			handleSQLiteException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The callback runs inside a transaction. An exception skips setTransactionSuccessful, so
	 * endTransaction in finally rolls back and the method returns null after reporting the error.
	 * A failure in endTransaction itself is also routed to the same handler.
	 */
	private <T> T doModifyOperations(final ModifyOperations<T> operation) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			if (db != null) {
				db.beginTransaction();
				final T result = operation.modify(db);
				// The commit depends only on the result being non-null, not on its value. For
				// example, a Long of -1 still commits.
				if (result != null) {
					db.setTransactionSuccessful();
				}
				return result;
			}
		} catch (final Exception e) {
			handleSQLiteException(e);
		} finally {
			if (db != null) {
				try {
					db.endTransaction();
				} catch (final Exception e) {
					handleSQLiteException(e);
				}
			}
		}
		return null;
	}

	/**
	 * The insert is queued, not immediate. Once the table passes 300 rows, the trigger created in
	 * onCreate trims the rows with the oldest request_date.
	 */
	public void insertAppLog(final AppLog log) {
		DB_EXECUTOR.execute(() -> {
			doModifyOperations(db -> db.insert("table_app_log", null, log.getContentValues()));
		});
	}

	/**
	 * First it looks up an ad row matching both id and type, and the lookup yields that row's id
	 * column. If no row matches, nothing is written. The update then sets the new time on every ad
	 * row with that id, whatever its type.
	 */
	@Override
	public void saveLastAdvBlockTime(final Adv adv, final long time) {
		DB_EXECUTOR.execute(() -> {
			// The check runs on the worker thread. A null ad, an id of zero or a missing type
			// makes the queued task a no-op.
			if (adv == null || adv.id == 0 || adv.type == null) return;
			final Integer insertId = doReadOperations(new ReadOperations<Integer>() {
				@Override
				public Cursor query(final SQLiteDatabase db) {
					final String sequel = String.format("SELECT * FROM %1$2s WHERE %2$2s = %3$2s AND %4$2s = ?",
							"avd", "id", adv.id, "type");
					return db.rawQuery(sequel, new String[]{adv.type});
				}

				@Override
				public Integer read(final Cursor cursor) {
					final int index = cursor.getColumnIndex("id");
					if (index >= 0) {
						return cursor.getInt(index);
					}
					return null;
				}
			});
			if (insertId != null) {
				doModifyOperations(new SimpleModifyOperations() {
					@Override
					public void doModifyOperations(final SQLiteDatabase db) {
						db.update("avd", Adv.getContentValues(time), String.format("%1$2s =?", "id"),
								new String[]{String.valueOf(insertId)});
					}
				});
			}
		});
	}

	/**
	 * This returns every logged request, newest insert first by _id. It returns null, not an empty
	 * array, when the table is empty or the read fails.
	 */
	@Override
	public AppLog[] getAppLog() {
		return doReadOperations(new ReadOperations<AppLog[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("table_app_log", null, null, null, null, null, "_id" + ORDER_BY_DESC);
			}

			@Override
			public AppLog[] read(final Cursor cursor) {
				final List<AppLog> appLogs = new ArrayList<>(cursor.getCount());
				do {
					appLogs.add(new IviAppLog(cursor));
				} while (cursor.moveToNext());
				return appLogs.toArray(new AppLog[appLogs.size()]);
			}
		});
	}

	/**
	 * Rows must have request_date strictly greater than startDate in milliseconds, so an entry
	 * stamped exactly at startDate is excluded. It returns null on no rows.
	 */
	@Override
	public AppLog[] getAppLogFromDate(final Date startDate) {
		return doReadOperations(new ReadOperations<AppLog[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("table_app_log", null, "request_date> ?",
						new String[]{String.valueOf(startDate.getTime())}, null, null, "_id" + ORDER_BY_DESC);
			}

			@Override
			public AppLog[] read(final Cursor cursor) {
				final List<AppLog> appLogs = new ArrayList<>(cursor.getCount());
				do {
					appLogs.add(new IviAppLog(cursor));
				} while (cursor.moveToNext());
				return appLogs.toArray(new AppLog[appLogs.size()]);
			}
		});
	}

	/**
	 * A null content object is ignored before anything is queued. Otherwise the object is
	 * serialized to a blob and stored under a hashed key with the current time.
	 */
	public void saveLocalHistory(final UserlistContent content) {
		if (content != null) {
			DB_EXECUTOR.execute(() -> {
				final Boolean result = doModifyOperations(new SimpleModifyOperations() {
					@Override
					public void doModifyOperations(final SQLiteDatabase db) throws Exception {
						// The key text is the negated compilation flag followed by the id. For a
						// standalone video with id 42 it is "true42", and for an episode of a
						// compilation with id 42 it is "false42", so the two never collide.
						final String key = hashKey("" + !content.isVideoFromCompilation() + content.id);
						// Deleting before inserting keeps at most one row per key. Saving the same
						// content again refreshes its time and moves it to the front of
						// getLocalHistory.
						db.delete(TABLE_LOCAL_HISTORY, COLUMN_LOCAL_HISTORY_URL + "='" + key + '\'', null);
						final ContentValues values = new ContentValues();
						values.put(COLUMN_LOCAL_HISTORY_URL, key);
						values.put(COLUMN_LOCAL_HISTORY_DATA, Serializer.toBytes(content, UserlistContent.class));
						values.put(COLUMN_LOCAL_HISTORY_TIME, System.currentTimeMillis());
						db.insert(TABLE_LOCAL_HISTORY, null, values);
					}
				});
			});
		}
	}

	/**
	 * This deserializes every stored entry, most recently saved first, and logs how long the read
	 * took. It never returns null; a failed or empty read gives an empty array.
	 */
	public UserlistContent[] getLocalHistory() {
		final long before = System.currentTimeMillis();
		UserlistContent[] localHistory = doReadOperations(new ReadOperations<UserlistContent[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query(TABLE_LOCAL_HISTORY, null, null, null, null, null, COLUMN_LOCAL_HISTORY_TIME + ORDER_BY_DESC);
			}

			@Override
			public UserlistContent[] read(final Cursor cursor) throws Exception {
				final Collection<UserlistContent> localHistory = new ArrayList<>();
				do {
					final byte[] blob = cursor.getBlob(cursor.getColumnIndex(COLUMN_LOCAL_HISTORY_DATA));
					if (blob != null && blob.length > 0) {
						try {
							final UserlistContent fromBytest = Serializer.read(blob, UserlistContent.class);
							localHistory.add(fromBytest);
						} catch (final Serializer.VersionChangedException e) {
							e.printStackTrace();
						}
					}
				} while (cursor.moveToNext());
				return localHistory.toArray(new UserlistContent[localHistory.size()]);
			}
		});
		L.ee("getLocalHistoryTime:" + (System.currentTimeMillis() - before));
		return localHistory == null ? new UserlistContent[0] : localHistory;
	}

	/**
	 * This reads the whole country table in storage order. An empty table or a failed read gives
	 * an empty array.
	 */
	public Country[] getCountries() {
		Country[] countries = doReadOperations(new ReadOperations<Country[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("country", null, null, null, null, null, null);
			}

			@Override
			public Country[] read(final Cursor cursor) {
				final Collection<Country> countries = new ArrayList<>(cursor.getCount());
				do {
					countries.add(new Country(cursor));
				} while (cursor.moveToNext());
				return countries.toArray(new Country[countries.size()]);
			}
		});
		return countries == null ? new Country[0] : countries;
	}

	/**
	 * Ads with id 0 are dropped before queuing. Other ads get one new row per call, stamped with
	 * the current time, so repeated calls add separate impression rows.
	 */
	@Override
	public void addAdv(final Adv adv, final String watchedId, final String site) {
		if (adv.id != 0) {
			L.d("AdvBlockType id:", adv.id, ", type:", adv.type);
			DB_EXECUTOR.execute(() -> {
				final Boolean result = doModifyOperations(new SimpleModifyOperations() {
					@Override
					public void doModifyOperations(final SQLiteDatabase db) throws Exception {
						db.insert("avd", null, adv.getContentValues(watchedId, System.currentTimeMillis(), site, adv.type));
					}
				});
			});
		}
	}

	/**
	 * This is the latest last_adv_block_linux_time across all ad rows. MAX without GROUP BY always
	 * yields one row, so the 0 fallback applies only when the read itself fails.
	 */
	@Override
	public long lastAdv() {
		final Long lastAdvLinuxTime = doReadOperations(new ReadOperations<Long>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("avd", new String[]{"max(last_adv_block_linux_time)"},
						null, null, null, null, null);
			}

			@Override
			public Long read(final Cursor cursor) {
				return cursor.getLong(0);
			}
		});
		return lastAdvLinuxTime != null ? lastAdvLinuxTime : 0;
	}

	/**
	 * This is the same as the overload above but restricted to rows whose type equals advType. A
	 * null advType is passed as the text "null".
	 */
	@Override
	public long lastAdv(final String advType) {
		final Long lastAdvLinuxTime = doReadOperations(new ReadOperations<Long>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				final String sequel = String.format("SELECT MAX(%1$2s) FROM %2$2s WHERE %3$2s = ?",
						"last_adv_block_linux_time", "avd", "type");
				return db.rawQuery(sequel, new String[]{String.valueOf(advType)});
			}

			@Override
			public Long read(final Cursor cursor) {
				return cursor.getLong(0);
			}
		});
		return lastAdvLinuxTime != null ? lastAdvLinuxTime : 0;
	}

	/**
	 * The method counts ad rows per value of the given column over windows that each end now: one
	 * hour (3,600,000 ms), one day, one week and 30 to 180 days in 30-day steps. Each window runs
	 * its own query, so this makes nine reads.
	 */
	@Override
	public PreviousData getPrevious(final String watchedId) {
		final long now = System.currentTimeMillis();
		final PreviousData previousData = new PreviousData();
		previousData.hour = getMap(now - 60L * 60 * 1000, watchedId);
		previousData.day = getMap(now - 24L * 60 * 60 * 1000, watchedId);
		previousData.week = getMap(now - 7L * 24 * 60 * 60 * 1000, watchedId);
		previousData.month = getMap(now - 30L * 24 * 60 * 60 * 1000, watchedId);
		previousData.month2 = getMap(now - 60L * 24 * 60 * 60 * 1000, watchedId);
		previousData.month3 = getMap(now - 90L * 24 * 60 * 60 * 1000, watchedId);
		previousData.month4 = getMap(now - 120L * 24 * 60 * 60 * 1000, watchedId);
		previousData.month5 = getMap(now - 150L * 24 * 60 * 60 * 1000, watchedId);
		previousData.month6 = getMap(now - 180L * 24 * 60 * 60 * 1000, watchedId);
		return previousData;
	}

	/**
	 * The method returns a map from each distinct value of the watchedId column to the number of
	 * rows with linux_time after border. If the column is missing from the result, or the read
	 * fails or finds no rows, the map stays empty.
	 */
	private Map<String, Integer> getMap(final long border, final String watchedId) {
		final Map<String, Integer> map = new HashMap<>();
		doReadOperations(new SimpleReadOperations() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				// watchedId is used as a column name both in the select list and as the GROUP BY
				// column. It is not used as a value to match.
				return db.query("avd", new String[]{"count(id)", watchedId}, "linux_time>" + border,
						null, watchedId, null, null);
			}

			@Override
			public void doReadOperations(final Cursor cursor) {
				final int indexId = cursor.getColumnIndex(watchedId);
				final int indexCount = cursor.getColumnIndex("count(id)");
				if (indexId >= 0 && indexCount >= 0) {
					do {
						map.put(cursor.getString(indexId), cursor.getInt(indexCount));
					} while (cursor.moveToNext());
				}
			}
		});
		return map;
	}

	/**
	 * This reads the column named by watched from ad rows whose watched_id equals watchedIds,
	 * oldest first by linux_time. A missing column, no rows or a failure gives an empty array.
	 */
	@Override
	public int[] getIds(final String watchedIds, final String watched) {
		final int[] ids = doReadOperations(new ReadOperations<int[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("avd", new String[]{watched},
						"watched_id=?", new String[]{String.valueOf(watchedIds)}, null, null,
						"linux_time ASC");
			}

			@Override
			public int[] read(final Cursor cursor) {
				final int index = cursor.getColumnIndex(watched);
				if (index >= 0) {
					final List<Integer> list = new ArrayList<>();
					do {
						list.add(cursor.getInt(index));
					} while (cursor.moveToNext());
					return ArrayUtils.toPrimitive(list);
				}
				return null;
			}
		});
		return ids == null ? new int[0] : ids;
	}

	/**
	 * Deleting and reinserting happen in one queued transaction. An exception midway rolls back to
	 * the previous list instead of leaving it half-written.
	 */
	public void saveCountries(final Country[] countries) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					db.delete("country", null, null);
					for (Country country : countries) {
						db.insert("country", null, country.getContentValues());
					}
				}
			});
		});
	}

	/**
	 * The method returns the first country whose _id matches. It returns null when none matches or
	 * the read fails.
	 */
	public Country getCountryById(final long id) {
		return doReadOperations(new ReadOperations<Country>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("country", null, "_id='" + id + '\'',
						null, null, null, null);
			}

			@Override
			public Country read(final Cursor cursor) {
				return new Country(cursor);
			}
		});
	}

	/**
	 * The count is obtained by selecting every row and asking the cursor for its size. An empty
	 * table reaches read never, so it comes back as null and is reported as 0.
	 */
	public int getCountTable(final String table) {
		final Integer countTable = doReadOperations(new ReadOperations<Integer>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query(table, null, null, null, null, null, null);
			}

			@Override
			public Integer read(final Cursor cursor) {
				return cursor.getCount();
			}
		});
		return countTable != null ? countTable : 0;
	}

	/**
	 * The insert is queued. notification_data.timestamp is UNIQUE, so a second notification with
	 * the same timestamp is not stored.
	 */
	public void addNotification(final NotificationData data) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					db.insert("notification_data", null, data.getContentValues());
				}
			});
		});
	}

	/**
	 * The row is matched by its timestamp, which the schema keeps unique, so at most one row is
	 * removed.
	 */
	public void removeNotification(final NotificationData data) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					db.delete("notification_data", "timestamp = ? ",
							new String[]{String.valueOf(data.mTimestamp)});
				}
			});
		});
	}

	/**
	 * This returns notifications in ascending timestamp order, oldest first. It returns null when
	 * there are none.
	 */
	public NotificationData[] getNotifications() {
		return doReadOperations(new ReadOperations<NotificationData[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				final String query = "SELECT * FROM notification_data ORDER BY timestamp";
				return db.rawQuery(query, null);
			}

			@Override
			public NotificationData[] read(final Cursor cursor) {
				final Collection<NotificationData> notifications = new ArrayList<>(cursor.getCount());
				do {
					notifications.add(new NotificationData(cursor));
				} while (cursor.moveToNext());
				return notifications.toArray(new NotificationData[notifications.size()]);
			}
		});
	}

	/**
	 * Unlike most writes this runs synchronously on the caller's thread and returns the new row
	 * id. It returns -1 when the insert fails or an exception is handled.
	 */
	public long addReport(final BaseReport report) {
		final Long id = doModifyOperations(new ModifyOperations<Long>() {
			@Override
			public Long modify(final SQLiteDatabase db) throws Exception {
				return db.insert("report", null, DatabaseReport.getContentValues(report));
			}
		});
		return id != null ? id : -1;
	}

	/**
	 * This returns every stored report in storage order. An empty table or a failure gives an
	 * empty array.
	 */
	public DatabaseReport[] getReports() {
		DatabaseReport[] reports = doReadOperations(new ReadOperations<DatabaseReport[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				final String query = "SELECT * FROM report";
				return db.rawQuery(query, null);
			}

			@Override
			public DatabaseReport[] read(final Cursor cursor) {
				final Collection<DatabaseReport> reports = new ArrayList<>(cursor.getCount());
				do {
					reports.add(new DatabaseReport(cursor));
				} while (cursor.moveToNext());
				return reports.toArray(new DatabaseReport[reports.size()]);
			}
		});

		return reports == null ? new DatabaseReport[0] : reports;
	}

	/**
	 * The delete is queued and matches on the report's id column.
	 */
	public void deleteReport(final DatabaseReport report) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					db.delete("report", "id = ? ",
							new String[]{String.valueOf(report.id)});
				}
			});
		});
	}

	/**
	 * Each row's blob is gunzipped, decoded as text and parsed with Jsoner. Parsed objects that
	 * are not PersistTask are dropped. An exception partway through makes the whole call return
	 * null, as does an empty table.
	 */
	@Override
	public Collection<PersistTask> loadPersistTasks() {
		return doReadOperations(new ReadOperations<Collection<PersistTask>>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.rawQuery(TASKS_SELECT, null);
			}

			@Override
			public Collection<PersistTask> read(final Cursor cursor) throws Exception {
				final Collection<PersistTask> tasks = new ArrayList<>(cursor.getCount());
				do {
					final int index = cursor.getColumnIndex(COLUMN_TASKS_DATA);
					if (index >= 0) {
						byte[] taskData = cursor.getBlob(index);
						if (taskData != null) {
							// This reverses savePersistTask, which gzips the Jsoner text. Both
							// directions use the platform's default charset for the String and
							// byte conversion.
							final Object o = Jsoner.read(new String(GZIPUtils.decompressBytes(taskData)));
							if (o instanceof PersistTask) {
								tasks.add((PersistTask) o);
							}
						}
					}
				} while (cursor.moveToNext());
				return tasks;
			}
		});
	}

	/**
	 * The method stores the task as gzipped Jsoner text under its key. If a row with the same key
	 * already exists, the insert is ignored and the row is updated instead, so each key holds only
	 * the latest state.
	 */
	@Override
	public void savePersistTask(final PersistTask task) {
		DB_EXECUTOR.execute(() -> {
			final Long id = doModifyOperations(db -> {
				final ContentValues values = new ContentValues();
				final String key = task.getKey();
				values.put(COLUMN_TASKS_KEY, key);
				values.put(COLUMN_TASKS_DATA, GZIPUtils.compressBytes(Jsoner.toString(task).getBytes()));
				long taskId = db.insertWithOnConflict(TABLE_TASKS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				// insertWithOnConflict with CONFLICT_IGNORE returns -1 when the UNIQUE key already
				// exists, which triggers the update branch.
				if (taskId == -1) {
					//Already exists, update
					L.e("Task updated, key=", key);
					db.update(TABLE_TASKS, values, COLUMN_TASKS_KEY + "=?", new String[]{key});
				}
				// On update this returns -1L. That value is non-null, so doModifyOperations still
				// commits the update.
				return taskId;
			});
		});
	}

	/**
	 * The delete matches on the task key. Finding no row is logged but still commits, since the
	 * callback returns normally.
	 */
	@Override
	public void deletePersistTask(final PersistTask task) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					int affectedRows = db.delete(TABLE_TASKS, COLUMN_TASKS_KEY + "=?",
							new String[]{task.getKey()});
					if (affectedRows <= 0) {
						L.e("failed to remove task from database");
					}
				}
			});
		});
	}

	/**
	 * This returns every watch-history row with no filter and no ordering. An empty table gives an
	 * empty array.
	 */
	@Override
	public IviWatchHistory[] getWatchHistories() {
		return getWatchHistories(null, null, null);
	}

	/**
	 * The method filters on compilation_id and orders by newest watch_date first.
	 */
	public IviWatchHistory[] getCompilationWatchHistories(final int compilationId) {
		return getWatchHistories(String.format("%1$2s = ?", "compilation_id"),
				new String[]{String.valueOf(compilationId)}, "watch_date" + ORDER_BY_DESC);

	}

	/**
	 * whereClause and whereArgs are passed straight to the query, so null for both counts all
	 * rows. The count comes from the cursor size, and 0 covers both no rows and failure.
	 */
	public int getWatchHistoryCount(final String whereClause, final String[] whereArgs) {
		final Integer count = doReadOperations(new ReadOperations<Integer>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("watch_history", new String[]{"_ID"},
						whereClause, whereArgs, null, null, null);
			}

			@Override
			public Integer read(final Cursor cursor) {
				return cursor.getCount();
			}
		});

		return count != null ? count : 0;
	}

	/**
	 * This is the shared reader behind the public watch-history getters. Nulls for the clause,
	 * arguments or order mean "no filter" or "no ordering", and the result is never null.
	 */
	private IviWatchHistory[] getWatchHistories(final String whereClause, final String[] whereArgs, final String orderBy) {
		IviWatchHistory[] histories = doReadOperations(new ReadOperations<IviWatchHistory[]>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query("watch_history", null, whereClause, whereArgs, null, null, orderBy);
			}

			@Override
			public IviWatchHistory[] read(final Cursor cursor) {
				final Collection<IviWatchHistory> histories = new ArrayList<>(cursor.getCount());
				do {
					histories.add(new IviWatchHistory(cursor));
				} while (cursor.moveToNext());
				return histories.toArray(new IviWatchHistory[histories.size()]);
			}
		});
		return histories == null ? new IviWatchHistory[0] : histories;
	}

	/**
	 * All rows are inserted in one queued transaction, so an exception on any row discards the
	 * whole batch.
	 */
	@Override
	public void addWatchHistories(final WatchHistory[] histories) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					for (WatchHistory watchHistory : histories) {
						db.insert("watch_history", null, watchHistory.getContentValues());
					}
				}
			});
		});
	}

	/**
	 * The update targets rows whose _ID equals watchHistory.id and replaces their columns with the
	 * object's current values.
	 */
	@Override
	public void updateWatchHistory(final WatchHistory watchHistory) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					db.update("watch_history", watchHistory.getContentValues(),
							"_ID=?", new String[]{String.valueOf(watchHistory.id)});
				}
			});
		});
	}

	/**
	 * The delete is queued and empties watch_history in a single statement.
	 */
	@Override
	public void clearWatchHistory() {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					db.execSQL("DELETE FROM watch_history");
					L.d("clear table");
				}
			});
		});
	}

	/**
	 * The method returns the first watch_history row whose _ID equals contentId, or null if there
	 * is none.
	 */
	@Override
	public IviWatchHistory getWatchHistory(final int contentId) {
		return doReadOperations(new ReadOperations<IviWatchHistory>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				final String select = String.format("SELECT * FROM %1$2s WHERE %2$2s = %3$2s", "watch_history", "_ID",
						contentId);
				return db.rawQuery(select, null);
			}

			@Override
			public IviWatchHistory read(final Cursor cursor) {
				return new IviWatchHistory(cursor);
			}
		});
	}

	/**
	 * This builds the full schema. Both database files, main and offline, get every table.
	 * recreateTables calls it again after dropping everything.
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		L.d();

		db.execSQL("CREATE TABLE country (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,priority INTEGER);");

		db.execSQL("CREATE TABLE avd (id INTEGER,campaign_id INTEGER,order_id INTEGER,watched_id TEXT,site TEXT,"
				+ "linux_time TIME,last_adv_block_linux_time TIME,type TEXT);");

		db.execSQL(SQL_CREATE_TASKS);
		db.execSQL(SQL_CREATE_LOCAL_HISTORY);
		db.execSQL(SQL_CREATE_VK_AVATARS);

		db.execSQL("CREATE TABLE notification_data (id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp INTEGER UNIQUE,"
				+ " content_id INTEGER, type INTEGER, attempt INTEGER, delivery_id TEXT, g_campaign TEXT );");

		db.execSQL("CREATE TABLE report (id INTEGER PRIMARY KEY AUTOINCREMENT,app_version INTEGER,name TEXT,"
				+ "email TEXT,subject TEXT,body TEXT,uid TEXT);");

		db.execSQL("CREATE TABLE Payment (product_id TEXT, inapp_signed_data TEXT, inapp_signature TEXT, date_time INTEGER, delivery INTEGER );");

		db.execSQL("CREATE TABLE watch_history (_ID INTEGER, compilation_id INTEGER, season INTEGER, episode INTEGER,"
				+ " watch_time INTEGER, duration INTEGER,watch_date INTEGER, watch_duration INTEGER);");

		db.execSQL("CREATE TABLE table_app_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, request_date INTEGER,"
				+ " request_type TEXT, http_method TEXT, request_url TEXT, request_params TEXT, response_code INTEGER,"
				+ " response_message TEXT, response_date INTEGER);");

		// After each insert, if the log has more than 300 rows, every row outside the 300 newest
		// by request_date is deleted. For example, the 301st insert removes the single oldest
		// entry.
		db.execSQL("CREATE TRIGGER trigger_limit AFTER INSERT ON table_app_log"
				+ " WHEN (SELECT COUNT(*) FROM table_app_log)>300"
				+ " BEGIN DELETE FROM table_app_log"
				+ " WHERE _id NOT IN ("
				+ "SELECT _id FROM table_app_log ORDER BY request_date" + ORDER_BY_DESC
				+ " LIMIT 300); END;");

		db.execSQL(SQL_CREATE_OFFLINE_FILES);
	}

	/**
	 * The method ignores the version numbers and rebuilds every table from scratch, discarding all
	 * stored rows on any version change.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		L.d("New version: ", newVersion, " VERSION: ", DATABASE_VERSION, " Old version: ", oldVersion);
		recreateTables(db);
	}

	/**
	 * The trigger is dropped before onCreate runs again so that CREATE TRIGGER does not fail on an
	 * existing name. Every table that onCreate creates is listed here.
	 */
	private void recreateTables(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS country");
		db.execSQL("DROP TABLE IF EXISTS avd");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VK_AVATARS);
		db.execSQL("DROP TABLE IF EXISTS notification_data");
		db.execSQL("DROP TABLE IF EXISTS report");
		db.execSQL("DROP TABLE IF EXISTS Payment");
		db.execSQL("DROP TABLE IF EXISTS watch_history");
		db.execSQL("DROP TABLE IF EXISTS table_app_log");
		db.execSQL("DROP TRIGGER IF EXISTS trigger_limit");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_FILES);
		onCreate(db);
	}

	/**
	 * A downgrade is handled exactly like an upgrade: full drop and recreate.
	 */
	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * The VACUUM runs synchronously on the caller's thread through the shared transaction wrapper.
	 * Any error is routed to handleSQLiteException.
	 */
	public void compressDb() {
		doModifyOperations(new SimpleModifyOperations() {
			@Override
			public void doModifyOperations(final SQLiteDatabase db) throws Exception {
				db.execSQL("VACUUM");
			}
		});
	}

	/**
	 * There are two paths. If the known free space from DiskUtils is in the range 0 to 4999, or
	 * the error says a table is missing, every table is dropped and rebuilt; if that rebuild also
	 * fails, a view message is posted. Otherwise the error is reported with free space, file path,
	 * existence and size attached.
	 */
	private void handleSQLiteException(final Throwable t) {
		final EventBus eventBus = EventBus.getInst();
		long cacheSize = -1;
		try {
			final Context context = eventBus != null ? eventBus.getApplicationContext() : null;
			cacheSize = context != null ? DiskUtils.getDbAvailableSpace(context) : -1;
		} catch (final Exception e) {
			L.e(TAG, e);
		}
		// -1 means the space could not be measured. The 0 <= check keeps an unknown value from
		// triggering a rebuild on its own.
		if ((0 <= cacheSize && cacheSize < 5000)
				|| (t.getMessage() != null && t.getMessage().contains("no such table"))) {
			try {
				final SQLiteDatabase db = getWritableDatabase();
				recreateTables(db);
			} catch (final Exception e) {
				L.e(e);
				if (eventBus != null) {
					eventBus.sendViewMessage(2150);
				}
			}
		} else {
			L.e(TAG, t);
			// The file size is reported in whole kilobytes using integer division. For example,
			// 2,097,152 bytes is reported as 2048.
			final File database = mContext.getDatabasePath(DATABASE_NAME);
			ExceptionManager.getInstance().handleException(
					new Exception(DB_ERROR_STRING_AVAILABLE_SPACE + cacheSize
							+ DB_ERROR_STRING_KB_DB_PATH + database.getAbsolutePath()
							+ DB_ERROR_STRING_IS_DB_EXIST + database.exists()
							+ DB_ERROR_STRING_DB_SIZE + (database.length() / KILO_BYTES) + DB_ERROR_STRING_KB,
							t),
					AppConfiguration.getBaseAppVersion(),
					AppConfiguration.getActualOrBaseSubsite(), "SQLiteException");
		}
	}

	/**
	 * This is package-visible and delegates to StringUtils.getMd5Hash. saveLocalHistory uses it to
	 * turn its composite text into a fixed row key.
	 */
	static String hashKey(final String key) {
		return StringUtils.getMd5Hash(key);
	}

	/**
	 * The write is queued. It inserts a row keyed by the file's key and falls back to an update
	 * when the key already exists. Any exception thrown inside the callback, including from the
	 * Assert checks, rolls the transaction back.
	 */
	@Override
	public void putOrUpdateOfflineFile(final OfflineFile offlineFile) {
		DB_EXECUTOR.execute(() -> {
			final Boolean result = doModifyOperations(new SimpleModifyOperations() {
				@Override
				public void doModifyOperations(final SQLiteDatabase db) throws Exception {
					final ContentValues values = new ContentValues();

					Assert.assertNotNull(offlineFile);
					final String key = offlineFile.getKey();
					Assert.assertNotNull(key);
					values.put(COLUMN_OFFLINE_FILE_KEY, key);

					final String objectPurchaseType = offlineFile.getPurchaseType();
					Assert.assertNotNull(objectPurchaseType);
					values.put(COLUMN_OFFLINE_FILE_OBJECT_TYPE, objectPurchaseType);

					values.put(COLUMN_OFFLINE_FILE_IS_FOR_VERIMATRIX_USER, offlineFile.isVerimatrixUser ? 1 : 0);

					final String string = Jsoner.toString(offlineFile);
					Assert.assertNotNull(string);
					values.put(COLUMN_OFFLINE_FILE, string);

					// CONFLICT_IGNORE returns -1 on a duplicate key, and the update below then
					// overwrites that row's columns.
					final long id = db.insertWithOnConflict(TABLE_OFFLINE_FILES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
					if (id == -1) {
						final int newRows = db.update(TABLE_OFFLINE_FILES, values, COLUMN_OFFLINE_FILE_KEY + "=?", new String[]{key});
						Assert.assertTrue(newRows >= 0);
					}
				}
			});
		});
	}

	/**
	 * Empty or null keys are dropped before queuing. Otherwise the row with that exact key is
	 * deleted.
	 */
	@Override
	public void removeOfflineFile(final String key) {
		if (!TextUtils.isEmpty(key)) {
			DB_EXECUTOR.execute(() -> {
				final Boolean result = doModifyOperations(new SimpleModifyOperations() {
					@Override
					public void doModifyOperations(final SQLiteDatabase db) throws Exception {
						db.delete(TABLE_OFFLINE_FILES, COLUMN_OFFLINE_FILE_KEY + "=?", new String[]{key});
					}
				});
			});
		}
	}

	/**
	 * Each row's JSON text is parsed back with Jsoner. Returns null, not an empty list, when the
	 * table has no rows or the query fails.
	 */
	@Override
	public List<OfflineFile> getAllOfflineFiles() {
		final List<OfflineFile> offlineFiles = doReadOperations(new ReadOperations<List<OfflineFile>>() {
			@Override
			public Cursor query(final SQLiteDatabase db) {
				return db.query(TABLE_OFFLINE_FILES, null, null, null, null, null, null);
			}

			@Override
			public List<OfflineFile> read(final Cursor cursor) {
				final List<OfflineFile> list = new ArrayList<>(cursor.getCount());
				do {
					final String blob = cursor.getString(cursor.getColumnIndex(COLUMN_OFFLINE_FILE));
					try {
						final OfflineFile offlineFile = (OfflineFile) Jsoner.read(blob);
						list.add(offlineFile);
					} catch (final Exception e) {
						Assert.assertTrue(e.getMessage(), false);
					}
				} while (cursor.moveToNext());
				return list;
			}
		});
		return offlineFiles;
	}

	/**
	 * This adapter lets void callbacks work with doModifyOperations by always returning a non-null
	 * true. A callback that finishes without throwing is therefore committed.
	 */
	abstract static class SimpleModifyOperations implements ModifyOperations<Boolean> {
		@Override
		public Boolean modify(final SQLiteDatabase db) throws Exception {
			doModifyOperations(db);
			return TRANSACTION_SUCCESSFUL;
		}

		/**
		 * @throws Exception - in case of any error.
		 */
		public abstract void doModifyOperations(final SQLiteDatabase db) throws Exception;
	}

	/**
	 * This adapter lets read callbacks work through side effects, as getMap does by filling its
	 * map. The returned true is ignored by callers.
	 */
	private abstract static class SimpleReadOperations implements ReadOperations<Boolean> {
		@Override
		public Boolean read(final Cursor cursor) throws Exception {
			doReadOperations(cursor);
			return READ_SUCCESSFUL;
		}

		/**
		 * @throws Exception - in case of any error.
		 */
		public abstract void doReadOperations(final Cursor cursor) throws Exception;
	}
}
