/*
 * Shows one language row: a display name and a check mark that is visible only when the language
 * is active. The check mark drawable is built and tinted once per holder in init, and bind fills
 * only the text and the check mark's visibility.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import java.util.Locale

class PlayerLanguageViewHolder(
    itemView: View,
    onItemClick: (PlayerLanguage) -> Unit
) : TypedViewHolder<PlayerLanguage>(itemView, onItemClick) {

    private val name = itemView.findViewById(R.id.name) as TextView
    private val checkedIcon = itemView.findViewById(R.id.icon) as ImageView

    init {
        val defaultColor = ContextCompat.getColorStateList(name.context, R.color.menu_page_text_color)
        // The drawable is wrapped so it can be tinted; the tint uses the same colour state list as
        // the row's text.
        val icon = ContextCompat.getDrawable(name.context, R.drawable.check_mark)?.let { DrawableCompat.wrap(it) }

        // If either resource lookup returns null, no tint is applied, and the icon may be null.
        if (icon != null && defaultColor != null) {
            DrawableCompat.setTintList(icon, defaultColor)
        }
        checkedIcon.setImageDrawable(icon)
    }

    override fun bind(item: PlayerLanguage) {
        name.text = item.getLanguageName()
        checkedIcon.setVisible(item.active)
    }

    private fun PlayerLanguage.getLanguageName() = when {
        isUndetermined -> getUndeterminedLanguageTitle()
        else -> getDeterminedLanguageTitle()
    }

    /**
     * Tries the code's display language first, then the part of trackName before the first dash
     * (for example "en-US" gives "en"), then the raw trackName. Blank names are skipped, and the
     * result can be null.
     */
    private fun PlayerLanguage.getDeterminedLanguageTitle(): String? {
        return (code?.let { Locale(it).displayLanguage }?.takeIf { it.isNotBlank() })
            ?: trackName?.split("-")?.firstOrNull()?.let { Locale(it).displayLanguage }?.takeIf { it.isNotBlank() }
            ?: trackName
    }

    /**
     * A SUBTITLES track gets the disable_cc string, and every other type gets default_lang.
     */
    private fun PlayerLanguage.getUndeterminedLanguageTitle() =
        resources.getString(if (type == PlayerLanguage.Type.SUBTITLES) R.string.disable_cc else R.string.default_lang)

}
