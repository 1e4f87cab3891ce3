package ru.valvonex.models.format;

/** The qualities content is offered in. */
public enum ContentQuality {
}
