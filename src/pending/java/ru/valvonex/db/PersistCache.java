/*
 * Two-level object cache keyed by string: an in-memory LruCache in front of files under "mapi" in
 * the app's files directory, each file named by StringUtils.getMd5Hash of the key. saveObject
 * updates memory immediately, then serializes on one single-thread executor and hands the bytes to
 * a second single-thread executor that writes them, so writes land in submission order but after
 * the call returns. getCachedObject and getCachedArray try memory first, then read and decode the
 * file and put the result back in memory. The constructor schedules pruning of the directory when
 * it holds too many files, and static helpers pass large objects through Bundles by storing only a
 * generated key.
 */
package ru.valvonex.db;

import android.content.Context;
import android.os.Bundle;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import ru.valvonex.logging.L;
import ru.valvonex.mapping.Serializer;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.ICache;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.IoUtils;
import ru.valvonex.utils.StringUtils;

public class PersistCache implements ICache {
    /**
     * Startup pruning threshold for the number of files in the cache directory.
     */
    private final static int MAX_FILES_COUNT = 2000;
    private final static String STRING_BYTES_CHARSET_UTF_8 = "utf-8";
    private static final String DIR_NAME = "mapi";
    private final static int LRU_CACHE_OBJECTS_COUNT_MAX = 1000;

    // Single-threaded so that saves are serialized and written to disk in the order they were made.
    private static final ExecutorService CACHE_SERIALIZER_POOL = Executors.newSingleThreadExecutor();
    /**
     * Also runs the constructor's pruning task, so pruning finishes before any write submitted
     * after it.
     */
    private static final ExecutorService CACHE_DISK_WRITER_POOL = Executors.newSingleThreadExecutor();
    /**
     * Starts at 0 in each process and makes writeToArgs keys unique within that process.
     */
    private static final AtomicLong COUNTER = new AtomicLong();

    private static class InstanceHolder {
        public static final PersistCache INSTANCE = new PersistCache();
    }

    public static ICache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * LruCache counts entries here, not bytes, so up to 1000 objects of any size are held.
     */
    private final LruCache<String, Object> mLruMemCache = new LruCache<>(LRU_CACHE_OBJECTS_COUNT_MAX);
    /**
     * volatile because the pruning task replaces it on the disk thread while other threads read
     * it.
     */
    private volatile File mCacheDir;

    public PersistCache() {
        mCacheDir = getCacheDirFile(PersistCache.DIR_NAME);

        // too many cached files: move the directory aside and clear it in the background
        CACHE_DISK_WRITER_POOL.submit(() -> {
            final File[] list = mCacheDir.listFiles();
            // listFiles returns null when the directory can't be listed, which skips pruning.
            if (list != null && list.length > MAX_FILES_COUNT) {
                final File deletedDir = getCacheDirFile("to_delete");
                if (deletedDir.isDirectory()) {
                    clearDir(deletedDir);
                } else {
                    deletedDir.mkdir();
                }
                // The old directory is moved aside, a fresh one is created by getCacheDirFile, and
                // the moved files are deleted afterwards, so new writes go to the empty directory.
                mCacheDir.renameTo(deletedDir);
                mCacheDir = getCacheDirFile(PersistCache.DIR_NAME);
                clearDir(deletedDir);
            }
        });
    }

    /**
     * Deletes only direct children, not nested directories; failures are ignored.
     */
    private static void clearDir(File dir) {
        final File[] files = dir.listFiles();
        if(files != null) {
            for (File v : files) {
                try {
                    v.delete();
                } catch (Exception ignore) {}
            }
        }
    }

    private static File getCacheDirFile(final String dirName) {
        final EventBus instance = EventBus.getInst();
        final Context context = (instance != null) ? instance.getApplicationContext() : null;
        final String path = context != null ? context.getFilesDir().getPath() : null;
        final File dir = new File(path + File.separator + dirName + File.separator);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    public static void writeToArgs(Object response, Bundle args, Class clazz, String key) {
        final ICache cache = PersistCache.getInstance();
        // Example: class a.Foo, key "resp" and counter reaching 7 give "a.Fooresp7".
        String arg = clazz.getName() + key + String.valueOf(COUNTER.incrementAndGet());
        Assert.assertNotNull(key);
        Assert.assertNotNull(arg);
        // Only the generated key goes into the Bundle; the object itself is stored through
        // saveObject, in memory at once and on disk later.
        args.putString(key, arg);
        cache.saveObject(arg, response, clazz);
    }

    public static <R> R readFromArgs(Bundle args, String key, Class<R> clazz) {
        final ICache cache = PersistCache.getInstance();
        String arg = args.getString(key);
        R response = null;
        if (arg == null) {
            return null;
        }
        // Memory is tried first, then the file, which may not exist yet if the async write hasn't
        // run.
        response = cache.getCachedObject(arg, clazz);
        return response;
    }

    public static <R> R[] readArrFromArgs(Bundle args, String key, Class<R> clazz) {
        final ICache cache = PersistCache.getInstance();
        String arg = args.getString(key);
        R[] response = null;
        if (arg == null) {
            return null;
        }
        response = (R[]) cache.getCachedArray(arg, clazz);
        return response;
    }

    public static void clearFromArgs(Bundle args, String key) {
        final ICache cache = PersistCache.getInstance();
        final String arg = args.getString(key);
        if (arg != null) {
            // Removes only the memory entry; the file stays, so a later readFromArgs can still
            // load it from disk.
            cache.saveObjectToMemCache(arg, null);
        }
    }

    @Override
    public void clearMemCache() {
        mLruMemCache.evictAll();
    }

    @Override
    public boolean hasMemCache(final String url) {
        return mLruMemCache.get(url) != null;
    }

    @Override
    public void saveObject(final String url, final Object obj, final Class<?> clazz) {
        // Memory is filled first so reads made right after this call hit it before the disk write
        // completes.
        saveObjectToMemCache(url, obj);

        CACHE_SERIALIZER_POOL.execute(() -> {
            try {
                // The runtime type picks the encoding, while getCachedObject decodes by the
                // requested class, so both must agree for a read to succeed.
                if (obj instanceof Bundle) {
                    byte[] buff = Serializer.bundleToBytes((Bundle) obj);
                    writeBytes(buff, fileName(url));
                } else if (obj instanceof String) {
                    byte[] buff = ((String) obj).getBytes(STRING_BYTES_CHARSET_UTF_8);
                    writeBytes(buff, fileName(url));
                } else if (obj instanceof Object[]) {
                    // Поддержка сохранения массивов объектов
                    Object[] arr = (Object[]) obj;
                    // Empty arrays are not written, so any file from an earlier save under the
                    // same key is left in place.
                    if (arr.length > 0) {
                        byte[] buff = Serializer.arrayToBytes(arr, clazz);
                        writeBytes(buff, fileName(url));
                    }
                } else if (obj != null) {
                    byte[] buff = Serializer.toBytes(obj, clazz);
                    writeBytes(buff, fileName(url));
                }
            } catch (UnsupportedEncodingException e) {
                L.e(e);
            } catch (Throwable t) {
                L.e(new Object[]{t});
                Assert.nonFatal(t);
            }
        });
    }

    @Override
    public void saveObjectToMemCache(final String url, final Object obj) {
        if (obj != null) {
            mLruMemCache.put(url, obj);
        } else {
            mLruMemCache.remove(url);
        }
    }

    @Override
    public <T> T getCachedObject(final String url, final Class<T> clazz) {
        T obj = getMemCachedObject(url, clazz);
        if (obj == null) {
            byte[] bytes = readBytesFromStorage(url);
            if (bytes != null) {
                // Decoding mirrors saveObject: Bundle and String have their own formats, and
                // everything else goes through Serializer.read.
                if (clazz == Bundle.class) {
                    try {
                        obj = (T) Serializer.bundleFromBytes(bytes);
                    } catch (Throwable t) {
                        L.e(new Object[]{t});
                        Assert.nonFatal(t);
                        return null;
                    }
                } else if (clazz == String.class) {
                    try {
                        obj = (T) new String(bytes, STRING_BYTES_CHARSET_UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        L.e(e);
                    }
                } else {
                    try {
                        obj = Serializer.read(bytes, clazz);
                    } catch (Serializer.VersionChangedException e) {
                        e.printStackTrace();
                        return null;
                    } catch (Throwable t) {
                        L.e(new Object[]{t});
                        Assert.nonFatal(t);
                        return null;
                    }
                }
                // Decoded values are put back in memory; a null result from failed String decoding
                // removes the key instead.
                saveObjectToMemCache(url, obj);
            }

            // A stored value of another type is discarded and reported as a miss.
            if (obj != null && !clazz.isAssignableFrom(obj.getClass())){
                mLruMemCache.remove(url);
                return null;
            }
        }
        return obj;
    }

    @Override
    public <T> T getMemCachedObject(final String url, final Class<T> clazz) {
        T obj = (T) mLruMemCache.get(url);
        if (obj != null && !clazz.isAssignableFrom(obj.getClass())) {
            mLruMemCache.remove(url);
            return null;
        }
        return obj;
    }

    @Override
    public <T> T[] getCachedArray(final String url, final Class<T> clazz) {
        // Arrays get no type check against clazz before being returned.
        T[] obj = getMemCachedArray(url);
        if (obj == null) {
            byte[] bytes = readBytesFromStorage(url);
            if (bytes != null) {
                try {
                    obj = Serializer.readArray(bytes, clazz);
                } catch (Serializer.VersionChangedException e) {
                    e.printStackTrace();
                } catch (Throwable t) {
                    L.e(new Object[]{t});
                    Assert.nonFatal(t);
                }
                // After a failed read obj is still null, so this clears the memory entry.
                saveObjectToMemCache(url, obj);
            }
        }
        return obj;
    }

    @Override
    public <T> T[] getMemCachedArray(final String url) {
        return (T[]) mLruMemCache.get(url);
    }

    // private stuff

    private void writeBytes(final byte[] bytes, final String fileName) {
        // Runs on the disk thread: any old file is deleted and recreated before the bytes are
        // written.
        CACHE_DISK_WRITER_POOL.submit(() -> {
            final File file = getFile(fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                IoUtils.writeBytes(bytes, new FileOutputStream(file), true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                L.e(new Object[]{t});
                Assert.nonFatal(t);
            }
        });
    }

    private File getFile(final String fileName) {
        // Falls back to the default directory if mCacheDir is null.
        if (mCacheDir == null) {
            mCacheDir = getCacheDirFile(PersistCache.DIR_NAME);
        }
        return new File(mCacheDir, fileName);
    }

    private byte[] readBytesFromStorage(final String url) {
        // Uses the same hashed name as saveObject, so reads find the file it wrote.
        final String hashedName = fileName(url);
        try {
            byte[] bytes = IoUtils.readByteStream(new FileInputStream(getFile(hashedName)), true).toByteArray();
            if (bytes != null) {
                return bytes;
            } else {
                L.d("Cache absent ", url);
            }
        } catch (FileNotFoundException e) {
            // A missing file is the ordinary miss and is only logged at debug level.
            L.d("Cache absent ", url);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            L.e(new Object[]{t});
            Assert.nonFatal(t);
        }
        return null;
    }

    private static String fileName(String url) {
        return StringUtils.getMd5Hash(url);
    }

}
