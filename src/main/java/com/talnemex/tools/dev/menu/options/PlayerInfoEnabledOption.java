/*
 * Switch row for the player-info setting in PlayerUtils: on writes PLAYER_INFO_ENABLE_SHOW, off
 * writes PLAYER_INFO_DISABLE, and the switch state is read back from hasPlayerInfo.
 */
package com.talnemex.tools.dev.menu.options;

import by.a1.libTvDebugTools.R;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

public final class PlayerInfoEnabledOption extends EditableBooleanOption {

    public PlayerInfoEnabledOption() {
        super(R.string.dev_menu_player_info_enabled);
    }

    @Override
    public boolean getValue() {
        return PlayerUtils.hasPlayerInfo();
    }

    @Override
    public void setValue(final boolean value) {
        PlayerUtils.setPlayerInfo(value ? PlayerUtils.PLAYER_INFO_ENABLE_SHOW : PlayerUtils.PLAYER_INFO_DISABLE);
    }
}
