/*
 * Editable row for the player type: the dialog edits the numeric id from getPlayerType, and the
 * row shows getPlayerName.
 */
package com.talnemex.tools.dev.menu.options;

import by.a1.commonUtils.JavaUtils;
import by.a1.libTvDebugTools.R;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

public final class PlayerTypeOption extends EditableTextOption {
    public PlayerTypeOption() {
        super(R.string.dev_menu_player_type);
    }

    @Override
    public String getText() {
        return PlayerUtils.getPlayerName();
    }

    @Override
    public void setValue(final String value) {
        final int playerId = JavaUtils.parseInt(value, 0);
        // Reporting is requested only for ids above zero, so 0 or a negative id passes false.
        PlayerUtils.needReport(playerId > 0);
        PlayerUtils.setPlayerType(playerId);
        // The same id is written both as the player type and as the DRM player type.
        PlayerUtils.setDRMPlayerType(playerId);
    }

    @Override
    public String getValue() {
        return String.valueOf(PlayerUtils.getPlayerType());
    }
}
