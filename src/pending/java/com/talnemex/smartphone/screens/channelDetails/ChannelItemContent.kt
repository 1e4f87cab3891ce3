/*
 * Renders one full-width list item that shows a single localized message, centered horizontally,
 * with wide vertical spacing. It takes no parameters, so its text comes only from the string
 * resource and its look only from the current theme.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnemex.common.utils.contentTextColor
import yf.StringResources

/**
 * Declared on LazyItemScope, so it can only be called from within a lazy list's item content.
 */
@Composable
fun LazyItemScope.ChannelItemContent() {
    // The 100 dp vertical padding keeps the message well away from neighbouring items.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 100.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(StringResources.channel_list_message),
            modifier = Modifier
                .wrapContentWidth(),
            color = MaterialTheme.colors.contentTextColor(),
            style = MaterialTheme.typography.body1
        )
    }
}
