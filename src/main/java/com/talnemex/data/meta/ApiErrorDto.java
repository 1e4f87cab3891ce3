/*
 * Holds an error payload's id, object, code, title and fallback message; every getter returns an
 * empty string in place of a null field, so callers need no null checks.
 */
package com.talnemex.data.meta;

public class ApiErrorDto {

    String id;

    String object;

    String code;

    String title;

    String fallback_message;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getObject() {
        return object == null ? "" : object;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getFallbackMessage() {
        return fallback_message == null ? "" : fallback_message;
    }
}
