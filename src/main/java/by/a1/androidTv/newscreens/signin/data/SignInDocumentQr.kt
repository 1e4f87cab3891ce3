/*
 * Pairs a title with the drawable resource of a QR image.
 */
package by.a1.androidTv.newscreens.signin.data

import androidx.annotation.DrawableRes

data class SignInDocumentQr(
    val title: String,
    @DrawableRes
    val qrResId: Int,
)
