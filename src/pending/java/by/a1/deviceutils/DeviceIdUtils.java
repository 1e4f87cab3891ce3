package by.a1.deviceutils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import by.a1.commonUtils.FileUtil;
import by.a1.commonUtils.JavaUtils;
import by.a1.commonUtils.PermissionUtil;
import by.a1.common.R;

import com.talnemex.utils.LogTv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceIdUtils {

	private static final String PREF_DEVICE_ID_V_2 = "pref_device_id_v2";

	/**
	 * Returns the device id in the version selected by R.integer.device_id_version.
	 * The v2 id is an md5 hash of android_id, serial number and the wlan0/eth0 MAC addresses,
	 * cached in the default shared preferences.
	 *  @param context Context to get android_id and preferences
	 * @return resulting device_id
     */
	public static String getDeviceId(Context context) {
		if (context.getResources().getInteger(R.integer.device_id_version) == 1) {
			return getDeviceIdV1(context);
		} else {
			return getDeviceIdV2(context);
		}
	}

	private static String getDeviceIdV2(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceId = sp.getString(PREF_DEVICE_ID_V_2, VALUE_EMPTY);
		if(deviceId.equals(VALUE_EMPTY)) {
			String serialNumber = getSerialNumber();
			deviceId = JavaUtils.md5Hex(getAndroidId(context) + serialNumber + getMACAddress(DEFAULT_WLAN) + getMACAddress(DEFAULT_ETH));
			sp.edit().putString(PREF_DEVICE_ID_V_2, deviceId).apply();
		}
		return deviceId;
	}

	public static String getAvailableMacAddress() {
		String macAddress = getMACAddress(DEFAULT_ETH);
		if(isEmptyMacAddress(macAddress))
			macAddress = getMACAddress(DEFAULT_WLAN);
		return isEmptyMacAddress(macAddress) ? null : macAddress;
	}

	private static boolean isEmptyMacAddress(String macAddress) {
		return TextUtils.isEmpty(macAddress) || VALUE_EMPTY.equals(macAddress);
	}

	private static final String DEVICE_ID = "device_id";
	private static final String IMEI = "imei";
	private static final String VALUE_EMPTY = "empty";
	private static final String DEFAULT_WLAN = "wlan0";
	private static final String DEFAULT_ETH = "eth0";

	private static String getDeviceIdV1(Context context) {
		String rst;
		rst = getFirstPartLegacyDeviceId(context) + getImeiHash(context);
		LogTv.d("rst: " + rst);
		return rst;
	}

	public static String getFirstPartLegacyDeviceId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String rst = sp.getString(DEVICE_ID,VALUE_EMPTY);

		if (rst.equals(VALUE_EMPTY)) {
			rst = getAndroidId(context);
			if (TextUtils.isEmpty(rst)) {
				rst = VALUE_EMPTY;
			}
			LogTv.d("aid: " + rst);
		}

		if (rst.equals(VALUE_EMPTY)) {
			rst = getWiFiMac(context);
			if(TextUtils.isEmpty(rst)) {
				rst = VALUE_EMPTY;
			}
			LogTv.d("wfm: " + rst);
		}

		if (rst.equals(VALUE_EMPTY)) {
			rst = getSerialNumber();
			if(TextUtils.isEmpty(rst))
				rst = VALUE_EMPTY;
		}

		sp.edit().putString(DEVICE_ID, rst).commit();

		if (rst.equals(VALUE_EMPTY))
			return "emulator_";

		return String.valueOf(Math.abs(rst.hashCode())) + "_";
	}

	public static String getSerialNumber() {
		String serialNumber = VALUE_EMPTY;
		Process gtpr = null;
		BufferedReader buffer = null;
		try {
			gtpr = Runtime.getRuntime().exec("getprop ro.serialno");
			buffer = new BufferedReader(new InputStreamReader(gtpr.getInputStream()));
			String rst = buffer.readLine();
			if(rst != null)
				serialNumber = rst;
			LogTv.d("gtpr: " + serialNumber);
		} catch (IOException ignored) {
		} finally {
			FileUtil.closeQuietly(buffer);
			if (gtpr != null)
				gtpr.destroy();
		}
		return serialNumber;
	}

	private static String getWiFiMac(Context context) {
		Context _context = context.getApplicationContext();
		WifiManager wifiManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return VALUE_EMPTY;
		}
		WifiInfo winfo = wifiManager.getConnectionInfo();
		if (winfo == null) {
			return VALUE_EMPTY;
		}
		return winfo.getMacAddress();
	}

	public static String urlEncode(String some) {
		try {
			return URLEncoder.encode(some.replace(' ', '_'), "UTF-8");
		} catch (Throwable ex) {
			LogTv.e(DeviceIdUtils.class.getName(), ex);
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMACAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) return "";
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		} catch (Exception ignored) {
		}
		return VALUE_EMPTY;
	}

	public static String getDevice(int width, int height) {
		return urlEncode(android.os.Build.MODEL) + "_" + width + "x" + height;
	}

	public static String getDevice(DisplayMetrics metrics) {
		return getDevice(metrics.widthPixels, metrics.heightPixels);
	}

	public static String getDevice(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return getDevice(dm);
	}

	private static String getImeiHash(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String imei = sp.getString(IMEI, VALUE_EMPTY);
		if (VALUE_EMPTY.equals(imei)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			try {
				if (telephonyManager != null && PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
					imei = telephonyManager.getDeviceId();
					if (imei != null && !imei.isEmpty()) {
						sp.edit().putString(IMEI, imei).commit();
					}
				}
			} catch (Throwable e) {
				LogTv.e("DeviceIdUtils", e);
			}
		}
		if (imei == null || VALUE_EMPTY.equals(imei)) {
			return null;
		} else {
			return String.valueOf(Math.abs(imei.hashCode()));
		}
	}

	@Deprecated
	public static String getConnectionType(Context context) {
		switch (getActiveConnectionType(context)) {
			case M2:
			case M3:
			case M4:
				return "m";
			case WIFI:
			case ETHERNET:
			case WIMAX:
				return "w";
			default:
				return "o";
		}
	}

	@Deprecated
	public static String getConnectionTypeEx(Context context) {
		switch (getActiveConnectionType(context)) {
			case M2:
				return "2G";
			case M3:
				return "3G";
			case M4:
				return "4G";
			case WIFI:
				return "WiFi";
			case WIMAX:
				return "WiMax";
			case ETHERNET:
				return "Eth";
			default:
				return "unknown";
		}
	}

	public static GsmCellLocation getGcmLocationInfo(Context context){
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 if(manager != null && manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
				 && (PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				 || PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))){
			 return  (GsmCellLocation )manager.getCellLocation();
		 }
		return null;
	}

    public static void listenPhoneState(Context context, PhoneStateListener listener , int  events){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(manager != null){
            manager.listen(listener,events);
        }
    }

	public static ConnectionType getActiveConnectionType(Context context) {
		int networkType;
		int networkSubtype;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (null != info && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
				networkType = info.getType();
				networkSubtype = info.getSubtype();

				if (networkType == ConnectivityManager.TYPE_WIFI) {
					return ConnectionType.WIFI;
				}

				if (networkType == ConnectivityManager.TYPE_WIMAX) {
					return ConnectionType.WIMAX;
				}

				if (networkType == ConnectivityManager.TYPE_ETHERNET) {
					return ConnectionType.ETHERNET;
				}

				if (networkType != ConnectivityManager.TYPE_MOBILE
						&& networkType != ConnectivityManager.TYPE_MOBILE_DUN
						&& networkType != ConnectivityManager.TYPE_MOBILE_SUPL
						&& networkType != ConnectivityManager.TYPE_MOBILE_HIPRI
						&& networkType != ConnectivityManager.TYPE_MOBILE_MMS) {
					return ConnectionType.UNKNOWN;
				}

				if (networkSubtype == TelephonyManager.NETWORK_TYPE_GPRS
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_EDGE
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_CDMA
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_0) {
					return ConnectionType.M2;
				}

				if (networkSubtype == TelephonyManager.NETWORK_TYPE_UMTS
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_HSDPA
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_HSUPA
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_HSPA
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_HSPAP
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| networkSubtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					return ConnectionType.M3;
				}

				if (networkSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
					return ConnectionType.M4;
				}
			}
		}
		return ConnectionType.UNKNOWN;
	}

	public static String getDeviceBrand() {
		String deviceBrand = Build.BRAND;
		String deviceBrandByUserOnSetupWizard = SystemProperties.getProperty("sys.wildred.brand", "");
		if(TextUtils.isEmpty(deviceBrandByUserOnSetupWizard))
			return deviceBrand;
		return String.format("wildred.%s", deviceBrandByUserOnSetupWizard);
	}

	public static String getFirmwareBuildDate() {
			String firmwareBuildDate = SystemProperties.getProperty("ro.build.version.time", "");
		if(TextUtils.isEmpty(firmwareBuildDate)) {
			String buildDateShortText = SystemProperties.getProperty("ro.bootimage.build.date", "");
			SimpleDateFormat sdfShort = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			SimpleDateFormat sdfRequired = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
			try {
				return(sdfRequired.format(sdfShort.parse(buildDateShortText)));
			}catch (Throwable e){

			}
			return "";
		}
		return firmwareBuildDate;
	}

	public enum ConnectionType {
		UNKNOWN,
		M2,
		M3,
		M4,
		WIFI,
		WIMAX,
		ETHERNET
	}
}
