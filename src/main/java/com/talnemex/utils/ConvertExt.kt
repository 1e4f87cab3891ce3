/*
 * Serializes any value to JSON, building a default Gson on every call.
 */
package com.talnemex.utils

import com.google.gson.GsonBuilder

fun Any?.toJsonString(): String = GsonBuilder().create().toJson(this)
