/*
 * Draws one match competitor as a column in the enclosing row: a 40 dp flag image on top and, if
 * present, the centred name beneath it.
 */
package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import by.a1.common.content.sport.items.MatchCompetitorItem
import com.talnemex.common.ui.content.PreviewImage
import com.talnemex.common.utils.primaryTextColor
import resources.AppIcons

@Composable
internal fun RowScope.Competitor(competitor: MatchCompetitorItem) {
    // Weight is relative to siblings: two competitors at 0.5 each split the row's free width in
    // half.
    Column(
        Modifier.weight(0.5f).wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier.size(40.dp)
        ) {
            // Fit scales the flag to lie wholly within the 40 dp square without cropping it.
            PreviewImage(
                url = competitor.flag,
                aspectRatio = 1f,
                contentScale = ContentScale.Fit,
                placeholder = AppIcons.flagPlaceholder
            )
        }
        // A name that is blank after trimming draws no text, leaving only the flag; otherwise the
        // trimmed name is shown.
        competitor.name.trim().takeIf { it.isNotBlank() }?.let { name ->
            Text(
                text = name,
                modifier = Modifier.wrapContentSize(),
                color = MaterialTheme.colors.primaryTextColor(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}
