/*
 * Classifies the device's current connection into a NetworkType whose fields carry a bitrate
 * ceiling, a metered flag and a label. getCurrentNetworkType reads the active network's
 * capabilities and maps its transport, and for cellular it asks TelephonyManager for the radio
 * generation. registerNetworkCallback installs a ConnectivityManager callback that keeps
 * currentNetworkType up to date and passes each new type to the caller; unregisterNetworkCallback
 * removes it. A missing permission or a SecurityException leads to UNKNOWN or MOBILE_UNKNOWN
 * rather than a thrown error.
 */
package by.a1.mediaplayer.player

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat

class NetworkTypeDetector(private val context: Context) {
    
    companion object {
        private const val TAG = "NetworkTypeDetector"
        private const val NETWORK_TYPE_NR = 20 // TelephonyManager.NETWORK_TYPE_NR
    }
    
    /**
     * Bitrate ceilings fall roughly with link speed, for example ETHERNET 25000, WIFI 15000 and
     * MOBILE_4G 4000; UNKNOWN gets 1000, below MOBILE_UNKNOWN's 2000, and is treated as metered.
     */
    enum class NetworkType(
        val maxBitrate: Int,
        val isMetered: Boolean,
        val description: String,
    ) {
        WIFI(15000, false, "WiFi"),
        ETHERNET(25000, false, "Ethernet"),
        MOBILE_5G(8000, true, "5G"),
        MOBILE_4G(4000, true, "4G/LTE"),
        MOBILE_3G(1500, true, "3G"),
        MOBILE_2G(500, true, "2G/EDGE"),
        MOBILE_UNKNOWN(2000, true, "Mobile"),
        UNKNOWN(1000, true, "Unknown");

        /**
         * Derived from the constant's name prefix, so the six MOBILE_ entries are true while
         * UNKNOWN is false even though it is metered; renaming a constant changes this result.
         */
        val isMobile: Boolean get() = name.startsWith("MOBILE")
    }
    
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    
    /**
     * Last type passed to the listener; onAvailable and onCapabilitiesChanged compare against it
     * to skip repeat notifications.
     */
    private var currentNetworkType: NetworkType = NetworkType.UNKNOWN
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    
    /**
     * Snapshot query that leaves currentNetworkType untouched; returns UNKNOWN when the permission
     * is missing, no network is active, or the network's capabilities cannot be read.
     */
    fun getCurrentNetworkType(): NetworkType {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) 
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "ACCESS_NETWORK_STATE permission not granted")
            return NetworkType.UNKNOWN
        }
        
        try {
            val network = connectivityManager.activeNetwork ?: return NetworkType.UNKNOWN
            val capabilities = connectivityManager.getNetworkCapabilities(network) 
                ?: return NetworkType.UNKNOWN
            
            return capabilities.toNetworkType(context)
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException accessing network state", e)
            return NetworkType.UNKNOWN
        }
    }

    /**
     * Maps the older NetworkInfo type constants the same way toNetworkType maps transports, and
     * counts a network that is not connected as UNKNOWN.
     */
    @Suppress("DEPRECATION")
    private fun legacyActiveNetworkType(): NetworkType {
        val info = connectivityManager.activeNetworkInfo ?: return NetworkType.UNKNOWN
        if (!info.isConnected) return NetworkType.UNKNOWN
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            ConnectivityManager.TYPE_MOBILE -> detectMobileNetworkType(context)
            ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
    }
    
    /**
     * Transports are checked in this order, so a network reporting both Wi-Fi and cellular
     * transport is classed as WIFI; only cellular reaches the telephony lookup.
     */
    private fun NetworkCapabilities.toNetworkType(context: Context): NetworkType = when {
        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> detectMobileNetworkType(context)
        else -> NetworkType.UNKNOWN
    }
    
    private fun detectMobileNetworkType(context: Context): NetworkType = try {
        // From API 34 the READ_BASIC_PHONE_STATE permission is checked, and earlier releases need
        // READ_PHONE_STATE; without it no generation is read and the result is MOBILE_UNKNOWN.
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_BASIC_PHONE_STATE,
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE,
            ) == PackageManager.PERMISSION_GRANTED
        }
        if (!hasPermission) {
            Log.w(TAG, "Phone state permission not granted, returning MOBILE_UNKNOWN")
            return NetworkType.MOBILE_UNKNOWN
        }

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return NetworkType.MOBILE_UNKNOWN

        // dataNetworkType, available from API 24, reports the radio carrying data; older releases
        // read the deprecated networkType instead.
        @Suppress("DEPRECATION")
        val dataNetworkType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                telephonyManager.dataNetworkType
            } else {
                telephonyManager.networkType
            }
        // Codes not listed here map to MOBILE_UNKNOWN; for example NETWORK_TYPE_UNKNOWN, which is
        // 0, falls through to the else branch.
        when (dataNetworkType) {
            // NR (5G)
            NETWORK_TYPE_NR -> NetworkType.MOBILE_5G
            
            TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.MOBILE_4G
            
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.MOBILE_3G

            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.MOBILE_2G

            else -> {
                NetworkType.MOBILE_UNKNOWN
            }
        }
    } catch (e: SecurityException) {
        Log.e(TAG, "SecurityException detecting mobile network type", e)
        NetworkType.MOBILE_UNKNOWN
    } catch (e: Exception) {
        Log.e(TAG, "Error detecting mobile network type", e)
        NetworkType.MOBILE_UNKNOWN
    }
    
    /**
     * Only one callback is held in networkCallback, so call unregisterNetworkCallback before
     * registering again, or the earlier callback can no longer be removed.
     */
    fun registerNetworkCallback(onNetworkChanged: (NetworkType) -> Unit) {
        
        try {
            networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    val capabilities = connectivityManager.getNetworkCapabilities(network)
                    val newType = capabilities?.toNetworkType(context) ?: NetworkType.UNKNOWN
                    if (newType != currentNetworkType) {
                        currentNetworkType = newType
                        onNetworkChanged(newType)
                    }
                }
                
                // Unlike the other two handlers, this one notifies without comparing, even when
                // the cached type is already UNKNOWN.
                override fun onLost(network: Network) {
                    val newType = NetworkType.UNKNOWN
                    currentNetworkType = newType
                    onNetworkChanged(newType)
                }
                
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    val newType = networkCapabilities.toNetworkType(context)
                    if (newType != currentNetworkType) {
                        currentNetworkType = newType
                        onNetworkChanged(newType)
                    }
                }
            }
            
            // From API 24 the callback follows the system default network; earlier releases track
            // any network with internet capability, so events may come from a network other than
            // the active one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback!!)
            } else {
                val networkRequest = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build()
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
            }
            
            // Seeds the cache after registration so that later events are compared against the
            // present state.
            currentNetworkType = getCurrentNetworkType()
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException registering network callback", e)
        }
    }
    
    /**
     * Does nothing to the system when no callback is held, and the field is cleared even if
     * unregistering throws.
     */
    fun unregisterNetworkCallback() {
        networkCallback?.let { callback ->
            try {
                connectivityManager.unregisterNetworkCallback(callback)
            } catch (e: Exception) {
                Log.e(TAG, "Error unregistering network callback", e)
            }
        }
        networkCallback = null
    }
}
