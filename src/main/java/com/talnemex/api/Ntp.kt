package com.talnemex.api

import android.content.Context
import java.util.Date

/**
 * The older generation's name of the trusted clock: each call hands on to by.a1's
 * [by.a1.common.helpers.time.Ntp], the one instance that the app keeps.
 */
class Ntp private constructor(private val ntp: by.a1.common.helpers.time.Ntp) {

    val currentTimeMillis: Long
        get() = ntp.currentTimeMillis

    val currentTime: Date
        get() = Date(currentTimeMillis)

    fun now(): Long = currentTimeMillis

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = Ntp(by.a1.common.helpers.time.Ntp.getOrCreate(context))

        @JvmStatic
        fun create(context: Context) = getInstance(context)
    }
}
