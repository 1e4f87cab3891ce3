/*
 * Gives Gson the generic type List<Any> for parsing JSON arrays.
 */
package com.talnemex.utils

import com.google.gson.reflect.TypeToken

class JsonListTypeToken : TypeToken<List<Any>>()
