/*
 * Boolean preference under key player_tutorial_shown, false until set.
 */
package by.a1.smartphone.features.player.tutorial

import com.talnemex.tools.preferences.BooleanPreference

object TutorialShownPreference : BooleanPreference(
    "player_tutorial_shown",
    false,
)
