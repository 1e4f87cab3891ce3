/*
 * Maps each content type to a plural string resource for display.
 */
@file:JvmName("ContentTypeKt")

package by.a1.common.content

import androidx.annotation.StringRes
import by.a1.common.R

@StringRes
fun ContentType.getTextPluralRes(): Int =
    when (this) {
        ContentType.CHANNELS -> R.string.A
        ContentType.MOVIES -> R.string.K1
        ContentType.SERIES -> R.string.A3
        ContentType.SEASONS -> R.string.s3
        ContentType.EPISODES -> R.string.H0
        ContentType.AUDIOSHOWS,
        ContentType.AUDIOSHOW_PARTS,
        -> R.string.p

        ContentType.RADIO_STATIONS -> R.string.b3
        ContentType.PROGRAM_EVENTS -> R.string.T2
        ContentType.ACTORS -> R.string.c
        ContentType.NEWS -> R.string.O1
        ContentType.MATCH -> R.string.z1
        ContentType.HIGHLIGHT -> R.string.a1
        ContentType.TRAILER -> R.string.z4
        // Types without their own label share one fallback resource.
        ContentType.UNKNOWN,
        ContentType.PAGES,
        ContentType.SMALL_BANNER,
        ContentType.PEOPLE,
        -> R.string.J4
    }
