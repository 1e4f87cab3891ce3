package by.a1.smartphone.screens.persons

import android.os.Bundle
import androidx.navigation.NavArgs

data class PersonFragmentArgs(
    val id: String,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("id", this@PersonFragmentArgs.id)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PersonFragmentArgs {
            bundle.classLoader = PersonFragmentArgs::class.java.classLoader
            val __id : String? = if (bundle.containsKey("id")) bundle.getString("id") else null
            requireNotNull(__id) { "Required argument \"id\" is missing or null" }
            return PersonFragmentArgs(id = __id)
        }
    }
}
