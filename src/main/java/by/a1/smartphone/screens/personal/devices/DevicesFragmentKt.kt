package by.a1.smartphone.screens.personal.devices

import androidx.compose.ui.graphics.Color

// Black at 70% opacity
internal val COLOR_BACKGROUND_LOADING = Color(0xB3000000)
