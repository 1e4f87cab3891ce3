package by.a1.common.cleanarchitecture.domain.model.person

import androidx.annotation.StringRes
import by.a1.common.R

/**
 * Role of a cast member by the API's role key, with its label; a lower priority sorts earlier
 * (director, writer, actor).
 */
enum class CastRole(val key: String, @StringRes val labelRes: Int, val priority: Int) {
    ACTOR("actor", R.string.w2, 2),
    WRITER("writer", R.string.y2, 1),
    DIRECTOR("director", R.string.x2, 0);

    companion object {
        /** Exact key match; an unknown or null key gives null. */
        @JvmStatic
        fun findByName(key: String?): CastRole? = entries.find { it.key == key }

        /** Priority of the role whose label this is; other labels sort last. */
        @JvmStatic
        fun priorityOf(@StringRes labelRes: Int): Int = entries.firstOrNull { it.labelRes == labelRes }?.priority ?: Int.MAX_VALUE
    }
}
