package ru.valvonex.mapping.enums;

/**
 * An enum whose constants stand in JSON as their tokens; a token that matches none reads as the default.
 */
public interface JsonTokenEnum<T extends Enum<T>> {
    String getToken();

    T getDefault();
}
