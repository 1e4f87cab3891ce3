/*
 * Editable row for the renderer code stored by PlayerUtils: the dialog edits the raw number from
 * getValue, while the row shows its name from getText.
 */
package com.talnemex.tools.dev.menu.options;

import by.a1.commonUtils.JavaUtils;
import by.a1.libTvDebugTools.R;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

public final class PlayerRenderOption extends EditableTextOption {

    public PlayerRenderOption() {
        super(R.string.dev_menu_player_renderer);
    }

    @Override
    public void setValue(final String value) {
        // The typed text is converted with JavaUtils.parseInt, with 0 as its second argument, and
        // the result is stored as the renderer code.
        PlayerUtils.setPlayerRender(JavaUtils.parseInt(value, 0));
    }

    @Override
    public String getText() {
        final int playerRender = PlayerUtils.getPlayerRender();
        // Only codes 0 and 1 have names. Any other stored code, such as 2, is shown as unknown,
        // while the dialog still offers "2".
        switch (playerRender) {
            case 0:
                return "surface";

            case 1:
                return "texture";

            default:
                return "unknown";
        }
    }

    @Override
    public String getValue() {
        return String.valueOf(PlayerUtils.getPlayerRender());
    }
}
