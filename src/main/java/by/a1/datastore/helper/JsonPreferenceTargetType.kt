/*
 * Builds a Gson Type for T that keeps generic arguments such as List<X>.
 */
package by.a1.datastore.helper

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

inline fun <reified T> jsonPreferenceTargetType(): Type {
    return object : TypeToken<T>() {}.type
}
