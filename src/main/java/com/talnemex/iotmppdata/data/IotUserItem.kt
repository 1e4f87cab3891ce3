/*
 * Holds login credentials; the email is the name itself when it contains '@'.
 */
package com.talnemex.iotmppdata.data

data class IotUserItem(val name: String, val password: String) {
    val email: String by lazy {
        if (name.contains('@'))
            name
        else
            "${name.replace("[^0-9]".toRegex(), "")}@mail.example"
    }
}
