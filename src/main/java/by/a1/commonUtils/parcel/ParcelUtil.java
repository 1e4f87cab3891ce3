package by.a1.commonUtils.parcel;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import by.a1.commonUtils.FileUtil;
import by.a1.commonUtils.JavaUtils;

import com.talnemex.utils.LogTv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Implements parcels binary serialize/deserialize
 */
@Deprecated
public abstract class ParcelUtil {

	private static final String TAG = "ParcelUtil";
	private static final int PARCEL_CHUNK_SIZE = 65536;	// default chunk for loading from file
	private static final int ZIP_BUFFER = 4096;			// buffer size for compression and decompression

	public static String getCacheName(String src) {
		if (TextUtils.isEmpty(src) || src.length() < 8) {
			return null;
		}

        return JavaUtils.md5Hex(Uri.encode(src.substring(7)));
	}
	
	public static void save(Parcel data, File out) {
		// An empty parcel deletes the file instead of writing zero bytes, so a later load sees a
		// missing file and returns an empty parcel. The bytes are written uncompressed, so read
		// them with load, not unpack.
		if (data.dataSize() > 0) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(out);
				fos.write(data.marshall());
			} catch (Throwable e) {
				LogTv.d(TAG, e);
			} finally {
				FileUtil.closeQuietly(fos);
			}
		} else {
			out.delete();
		}
	}

	/**
	 * Loads parcel data from file
	 * @param in cached parcel file
     * @param chunkSize buffer size
	 * @return parcel object
	 */
	public static Parcel load(File in, int chunkSize) {
		// The returned parcel is never null. A null or missing file, or a read error, yields an
		// empty parcel.
		Parcel data = Parcel.obtain();
		if (in != null && in.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(in);
				load(data, fis, chunkSize);
			} catch (Throwable e) {
				LogTv.e(TAG, e);
			} finally {
				FileUtil.closeQuietly(fis);
			}
		}
		return data;
	}

	/**
	 * Packs parcel data to file
	 * @param data parcel object
	 * @param out cached parcel file
	 */
	public static void pack(Parcel data, File out) {
		if (data.dataSize() > 0) {
			FileOutputStream fos = null;
			DeflaterOutputStream gos = null;
			Deflater deflater = null;
			try {
				fos = new FileOutputStream(out);
				// nowrap=true writes raw deflate data with no zlib header or checksum. unpack must
				// use Inflater(true) to read it.
				deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
				gos = new DeflaterOutputStream(fos, deflater, ZIP_BUFFER);
				byte[] packedData = data.marshall();
				gos.write(packedData, 0, packedData.length);
				// finish flushes the remaining compressed output before the streams are closed,
				// deflater first and file second.
				gos.finish();
			} catch (Throwable e) {
				LogTv.e(TAG, e);
			} finally {
				FileUtil.closeQuietly(gos);
				FileUtil.closeQuietly(fos);
				if (deflater != null) {
					deflater.end();
				}
			}
		} else {
			out.delete();
		}
	}

	/**
	 * Packs parcelable object to file
	 * @param object parcelable object
	 * @param out cached parcel file
	 */
	public static void pack(Parcelable object, File out) {
		Parcel data = Parcel.obtain();
		object.writeToParcel(data, 0);
		pack(data, out);
		data.recycle();
		data = null;
	}

	/**
	 * Unpacks parcel data from zipped file
	 * @param in cached zipped parcel file
	 * @return parcel object
	 */
	public static Parcel unpack(File in, int chunkSize) {
		Parcel data = Parcel.obtain();
		// Unlike load, a null file is not handled here. A missing file yields an empty parcel.
		if (!in.exists()) {
			return data;
		}

		FileInputStream fis = null;
		InflaterInputStream gis = null;
		Inflater inflater = null;
		try {

			fis = new FileInputStream(in);
			inflater = new Inflater(true);
			gis = new InflaterInputStream(fis, inflater, ZIP_BUFFER);
			load(data, gis, chunkSize);
		} catch (Throwable e) {
			LogTv.e(TAG, e);
		} finally {
			FileUtil.closeQuietly(gis);
			FileUtil.closeQuietly(fis);
			if (inflater != null) {
				inflater.end();
			}
		}

		return data;
	}

	/**
	 * size must be positive. For example, size 65536 starts a 131072-byte buffer and grows it to
	 * 196608 once it fills. The loop ends only at end of stream.
	 */
	public static void load(Parcel parcel, InputStream stream, int size) throws IOException {
		int p = 0;
		int read;
		byte[] contents = new byte[size << 1];	// initial buffer of two chunks, grown by one chunk when full
		while ((read = stream.read(contents, p, contents.length - p)) >= 0) {
			p += read;
			if (p >= contents.length) {
				byte[] temp = new byte[contents.length + size];
				System.arraycopy(contents, 0, temp, 0, p);
				contents = temp;
				temp = null;
			}
		}
		parcel.unmarshall(contents, 0, p);
		// Rewinds the parcel so callers read from the first byte rather than from the end of the
		// unmarshalled data.
		parcel.setDataPosition(0);
	}

	/**
	 * Serialize bundle to file
	 * @param out file to write to
	 * @param in bundle to be serialized
	 */
	public static void serialize(File out, Bundle in) {
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(in);
		save(parcel, out);
		parcel.recycle();
		parcel = null;
	}
	
	/**
	 * Serialize array of bytes to file
	 * @param out file to write to
	 * @param in bytes to be serialized
	 */
	public static void serialize(File out, ByteBuffer in) {
		FileChannel channel = null;
		try {
			channel = new FileOutputStream(out).getChannel();
			channel.write(in);
		} catch (Throwable t) {
			LogTv.e(TAG, t.getMessage());
		} finally {
			FileUtil.closeQuietly(channel);
		}
	}
	
	/**
	 * Serialize serializable object to file
	 * @param out file to write to
	 * @param in serializable object to be serialized
	 */
	public static void serialize(File out, java.io.Serializable in) {
		Parcel parcel = Parcel.obtain();
		parcel.writeSerializable(in);
		save(parcel, out);
		parcel.recycle();
		parcel = null;
	}
	
	/**
	 * Serialize parcelable object to file
	 * @param out file to write to
	 * @param in parcelable object (would be store)
	 */
	public static void serialize(File out, Parcelable in) {
		Parcel parcel = Parcel.obtain();
		in.writeToParcel(parcel, 0);
		save(parcel, out);
		parcel.recycle();
		parcel = null;
	}
	
	/**
	 * Deserializing parcelable object from file
	 * @param in (store)
	 * @param creator exact creator for <Parcelable> object
	 * @return parcelable object
	 */
	public static <T extends Parcelable> T deserilaize(File in, Parcelable.Creator<T> creator, T def) {
		// A missing file or any failure while reading returns def.
		T store = null;
		try {
			if (in.exists()) {
				Parcel data = load(in, PARCEL_CHUNK_SIZE);
				store = creator.createFromParcel(data);
			} else {
				store = def;
			}
		} catch (Throwable t) {
			LogTv.e(TAG, t);
			store = def;
		}
		return store;
	}

	/**
	 * Deserializing serializable object from file
	 * @param in (store)
	 * @return serializable object
	 */
	@SuppressWarnings("unchecked")
	public static <T extends java.io.Serializable> T deserilaize(File in, T def) {
		T store = null;
		try {
			if (in.exists()) {
				Parcel data = load(in, PARCEL_CHUNK_SIZE);
				store = (T) data.readSerializable();
			} else {
				store = def;
			}
		} catch (Throwable t) {
			LogTv.e(TAG, t);
			store = def;
		}
		return store;
	}
	
	/**
	 * Deserialize bytes array from file
	 * @param storage file to read from
	 * @param out buffer to be filled
	 */
	public static void deserialize(File storage, ByteBuffer out) {
		if (!storage.exists()) {
			return;
		}
		
		FileChannel channel = null;
		try {
			// out is cleared first, through a Buffer cast so the call binds to Buffer.clear(). The
			// single read then fills out from position 0, up to its capacity.
			channel = new FileInputStream(storage).getChannel();
			((Buffer) out).clear();
			channel.read(out);
		} catch (Throwable t) {
			LogTv.e(TAG, t.getMessage());
		} finally {
			FileUtil.closeQuietly(channel);
		}
	}

	/**
	 * Deserialize bundle from file
	 * @param storage file to read from
	 * @return deserialized bundle
	 */
	public static Bundle deserialize(File storage) {
		// A missing file or any failure returns null.
		Bundle bundle = null;
		try {
			if (storage.exists()) {
				Parcel parcel = load(storage, PARCEL_CHUNK_SIZE);
				// Uses whatever loader setClassLoader last stored. That loader is null until
				// setClassLoader is called.
				bundle = parcel.readBundle(mBundleClassLoader);
			}
		} catch (Throwable t) {
			LogTv.e(TAG, t.getMessage());
		}
		return bundle;
	}
	
	public static void writeVersion(Parcel data, int version) {
		data.writeInt(version);
	}
	
	/**
	 * Must be called at the same position where writeVersion wrote the int. A mismatch throws, and
	 * a match returns the version.
	 */
	public static int checkVersion(Parcel data, int version) throws Exception {
		int check = data.readInt();
		if (check != version) {
			throw new Exception("Unsupported version");
		}
		return check;
	}
	
	public static void writeBoolean(Parcel data, boolean value) {
		data.writeByte((byte)(value ? 0x01 : 0x00));
	}
	
	public static boolean readBoolean(Parcel data) {
		// Any byte other than 0x01 reads as false.
		return data.readByte() == 0x01;
	}
	
	public static void writeDate(Parcel data, Date date) {
		// A null date is written as 0, so readDate returns a Date at epoch 0, never null.
		data.writeLong(date == null ? 0 : date.getTime());
	}
	
	public static Date readDate(Parcel data) {
		Date date = new Date();
		date.setTime(data.readLong());
		return date;
	}

	public static void clearFolderOnExit(File folder) {
		if (folder != null && folder.exists() && folder.isDirectory()) {
			File[] files = folder.listFiles();
			int folderSize = files.length - 1;
			for (int i = folderSize; i >= 0; i--) {
				files[i].deleteOnExit();
			}
		}
	}

	/**
	 * Classloader for field deserialization from bundle
	 */
	public static ClassLoader mBundleClassLoader = null;
	
	public final static void setClassLoader(ClassLoader classLoader) {
		mBundleClassLoader = classLoader;
	}

}
