package by.a1.smartphone.screens.help.devmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import by.a1.smartphone.R

/**
 * Keeps the button lambda as one shared instance that every call site reuses.
 */
public object ComposableSingletonsDeveloperModeFragmentKt {
  // Content of the button shown while developer mode is enabled.
  internal val disableButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.dev_mode_disabled_button_text))
  }
}
