/*
 * Holds the sign-in method, the sign-in time and the IPTV network.
 */
package by.a1.datastore.data

data class AuthSignInMeta(
    val method: String,
    val signedInAt: Long,
    val iptvNetwork: String
)
