/*
 * Enumerates three purchase object kinds, each carrying the lowercase token JsonTokenEnum uses in
 * JSON.
 */
package ru.valvonex.models.billing;

import ru.valvonex.mapping.enums.JsonTokenEnum;

public enum UgcPurchaseObjectType implements JsonTokenEnum<UgcPurchaseObjectType> {
    VIDEO("video"),
    COMPILATION("compilation"),
    COLLECTION("collection");

    public final String Token;

    UgcPurchaseObjectType(String token) {
        Token = token;
    }

    @Override
    public String getToken() {
        return Token;
    }

    /**
     * VIDEO is returned as the fallback constant.
     */
    @Override
    public UgcPurchaseObjectType getDefault() {
        return VIDEO;
    }
}
