/*
 * Lists three broadcast states, each paired with the lowercase token used for it in JSON.
 */
package ru.valvonex.models.broadcast;

import ru.valvonex.mapping.enums.JsonTokenEnum;

public enum BroadcastStatus implements JsonTokenEnum<BroadcastStatus> {
    APPROVED("approved"),
    RUNNING("running"),
    COMPLETED("completed");

    public final String Token;

    BroadcastStatus(String token) {
        Token = token;
    }


    @Override
    public String getToken() {
        return Token;
    }

    /**
     * Returns null instead of a constant, so a caller asking for a fallback gets none.
     */
    @Override
    public BroadcastStatus getDefault() {
        return null;
    }
}
