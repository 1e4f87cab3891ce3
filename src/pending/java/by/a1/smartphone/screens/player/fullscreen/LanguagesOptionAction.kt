/*
 * Returns onLanguagesOptionSelected bound to this controller, for use as a callback.
 */
package by.a1.smartphone.screens.player.fullscreen

import by.a1.smartphone.features.player.ControlsModeController

fun ControlsModeController.languagesOptionAction() = this::onLanguagesOptionSelected
