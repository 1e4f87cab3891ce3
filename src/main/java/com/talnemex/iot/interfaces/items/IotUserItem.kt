/*
 * Holds user login credentials as a name and a password.
 */
package com.talnemex.iot.interfaces.items

class IotUserItem(
    val name: String,
    val password: String

) {
    companion object {
        /**
         * Strips every "+" for the name but keeps the raw input as password: "+12" gives "12" and
         * "+12".
         */
        fun fromSimpleName(name: String) = IotUserItem(name.replace("+", ""), name)
    }
}
