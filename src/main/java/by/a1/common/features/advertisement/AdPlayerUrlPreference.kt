/*
 * Declares a single StringPreference object keyed by the string "ad_player_url".
 */
package by.a1.common.features.advertisement

import com.talnemex.tools.preferences.StringPreference

object AdPlayerUrlPreference : StringPreference("ad_player_url")
