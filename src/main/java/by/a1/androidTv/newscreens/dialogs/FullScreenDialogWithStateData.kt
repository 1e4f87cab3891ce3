package by.a1.androidTv.newscreens.dialogs

import androidx.annotation.DrawableRes

/**
 * Pairs a non-null state value with a dialog's optional texts, optional drawable resources and its
 * buttons.
 */
data class FullScreenDialogWithStateData<State : Any>(
    val state: State,
    val title: String?,
    val description: String?,
    val buttons: List<FullScreenDialogButtonData>,
    @DrawableRes
    val imgResId: Int?,
    @DrawableRes
    val backgroundImgResId: Int?
)
