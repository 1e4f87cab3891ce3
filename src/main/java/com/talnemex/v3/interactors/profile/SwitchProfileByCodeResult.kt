/*
 * Holds the profile current after a switch-by-code attempt and whether a switch happened.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.v3.items.ProfileItem

class SwitchProfileByCodeResult(val currentProfile: ProfileItem?, val profileSwitched: Boolean)
