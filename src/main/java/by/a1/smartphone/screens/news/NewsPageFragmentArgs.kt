/*
 * Carries the news page's navigation arguments, a required `id` and an optional `autoplay`, and
 * converts them to and from a `Bundle` and a `SavedStateHandle`. All four conversions use the
 * literal keys "id" and "autoplay", so renaming one key means changing every method. Reading
 * either container throws IllegalArgumentException when `id` is missing or null, and a missing
 * `autoplay` becomes false.
 */
package by.a1.smartphone.screens.news

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class NewsPageFragmentArgs(
    val id: String,
    val autoplay: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("id", this@NewsPageFragmentArgs.id)
        putBoolean("autoplay", this@NewsPageFragmentArgs.autoplay)
    }

    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
        set("id", this@NewsPageFragmentArgs.id)
        set("autoplay", this@NewsPageFragmentArgs.autoplay)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewsPageFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read
            // from it.
            bundle.classLoader = NewsPageFragmentArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __autoplay : Boolean
            // `getBoolean` yields a primitive, so a present key cannot give null here and no null
            // check is needed, unlike in `fromSavedStateHandle`.
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            return NewsPageFragmentArgs(id = __id, autoplay = __autoplay)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewsPageFragmentArgs {
            val __id : String?
            if (savedStateHandle.contains("id")) {
                __id = savedStateHandle["id"]
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            // A `SavedStateHandle` can store an explicit null, so here a present but null
            // `autoplay` throws, whereas a missing key gives false; for example, a handle holding
            // only "id" = "n1" yields `NewsPageFragmentArgs("n1", false)`.
            val __autoplay : Boolean?
            if (savedStateHandle.contains("autoplay")) {
                __autoplay = savedStateHandle["autoplay"]
                if (__autoplay == null) {
                    throw IllegalArgumentException("Argument \"autoplay\" of type boolean does not support null values")
                }
            } else {
                __autoplay = false
            }
            return NewsPageFragmentArgs(id = __id, autoplay = __autoplay)
        }
    }
}
