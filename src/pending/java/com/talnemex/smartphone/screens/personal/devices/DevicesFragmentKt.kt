/*
 * Holds the composable pieces the devices screen reuses: a snackbar in the app's colors, the
 * devices icon, the section label, and two button captions. The caption lambdas take a RowScope
 * receiver, so they fit a button's content slot. They are stored as values so each screen shares
 * the same instances.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import java.util.Locale

import uikit.AppColors
import uikit.AppIcons
import uikit.StringResources

/**
 * Keeps the message and action from the SnackbarData it is given and only replaces the colors.
 */
private val snackbarLambda = @Composable { snackbarData: SnackbarData ->
    Snackbar(
        snackbarData = snackbarData,
        backgroundColor = colorResource(id = AppColors.snackbar_background),
        contentColor = colorResource(id = AppColors.snackbar_content)
    )
}

private val iconLambda = @Composable {
    // Passing a null content description marks the icon as decorative for accessibility, leaving
    // the nearby label to describe it.
    Icon(
        painter = painterResource(AppIcons.devices_icon),
        contentDescription = null,
        tint = colorResource(AppColors.icon_tint)
    )
}

private val textLambda = @Composable {
    Text(text = stringResource(StringResources.devices_label))
}

/**
 * Uses Locale.ROOT so the uppercase caption does not change with the device language, such as
 * Turkish dotted-i rules.
 */
private val cancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(id = android.R.string.cancel).uppercase(Locale.ROOT),
        style = MaterialTheme.typography.button
    )
}

/**
 * Same caption style as cancel, but bold, to mark the confirming action as the primary one.
 */
private val boldButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(StringResources.confirm_action).uppercase(Locale.ROOT),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.button
    )
}
