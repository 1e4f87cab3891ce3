package ru.valvonex.mapping.value;

/**
 * An enum whose constants stand in JSON as their tokens; a token that matches none reads as the default value.
 */
public interface JsonTokenEnum<T extends Enum<T>> {
    String getToken();

    T getDefaultValue();
}
