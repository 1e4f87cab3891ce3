/*
 * Enumerates two delivery methods, each carrying a lowercase token for JSON mapping. Every
 * constant reports SMS as the mapping's default value.
 */
package ru.valvonex.models.phone;

import ru.valvonex.mapping.value.JsonTokenEnum;

public enum DeliveryMethod
        implements JsonTokenEnum<DeliveryMethod>
{
    CALL("call"),
    SMS("sms");

    private final String mToken;

    DeliveryMethod(String token) {
        mToken = token;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public DeliveryMethod getDefaultValue() {
        return DeliveryMethod.SMS;
    }
}
