/*
 * Popup types mapped to JSON tokens; SLIDING, with token "sliding", is the only constant and also
 * the default value.
 */
package ru.valvonex.models;

import ru.valvonex.mapping.value.JsonTokenEnum;

public enum PopupType implements JsonTokenEnum<PopupType> {
    SLIDING("sliding");

    public final String Token;

    PopupType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    @Override
    public PopupType getDefaultValue() {
        return SLIDING;
    }
}
