package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * Written from its caller (v3 MainMenuView), which existed nowhere: the line between the main
 * menu's two groups of rows.
 */
class MenuSeparator : WithId {
    override val id = "MenuSeparator"
}
