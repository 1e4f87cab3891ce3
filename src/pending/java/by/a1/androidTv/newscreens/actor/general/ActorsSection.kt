/*
 * Shows a titled horizontal row of actor cards that takes part in the TV focus system as one
 * section. The column and the row inside it are bound to the same focusScope and sectionKey, so
 * the section and its items register under one key, and the row reports the index of the focused
 * item through onFocused.
 */
package by.a1.androidTv.newscreens.actor.general

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import by.a1.common.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.focussystem.helper.TvFocusScope
import by.a1.androidTv.newscreens.focussystem.helper.focusableTvFocusSection
import by.a1.androidTv.newscreens.focussystem.ui.TvFocusableRow
import by.a1.common.cleanarchitecture.domain.model.person.PersonItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowI

@Composable
fun ActorsSection(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    focusScope: TvFocusScope,
    sectionKey: String,
    items: List<PersonItem>,
    horizontalPadding: Dp = NewDimens.dp48.dp,
    spacing: Dp = NewDimens.dp12.dp,
    itemKey: (Int, PersonItem) -> Any,
    onFocused: (Int) -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth().focusableTvFocusSection(focusScope, sectionKey),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionTitle(
            text = stringResource(R.string.actors_title),
            fontWeight = FontWeight.Medium,
            uppercase = false,
            color = paletteLowI
        )

        // itemKey receives each item's position as well as the item, so callers can build distinct
        // keys even for equal people; enabled is passed down to every card, and isFocused comes
        // from the row.
        TvFocusableRow(
            scopeTv = focusScope,
            sectionKey = sectionKey,
            items = items,
            itemKey = itemKey,
            contentPadding = PaddingValues(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            onFocused = onFocused
        ) { actor, _, isFocused ->
            actorItem(
                enabled = enabled,
                actor = actor,
                isFocused = isFocused
            )
        }
    }
}
