/*
 * Groups pagination, a status code and a popup from a response. getPagination substitutes
 * Pagination.EMPTY for null, while getPopup may return null.
 */
package com.talnemex.data.meta;

import com.talnemex.data.meta.popup.Popup;

public class Meta {

    /**
     * This shared instance comes from the no-argument constructor, so its status is 0 and its
     * pagination reads as Pagination.EMPTY.
     */
    public static final Meta EMPTY = new Meta();

    private Pagination pagination;
    private int status;
    private Popup popup;

    public Meta() {
    }

    public Meta(Pagination pagination, int status, Popup popup) {
        this.pagination = pagination;
        this.status = status;
        this.popup = popup;
    }

    public Pagination getPagination() {
        return pagination == null ? Pagination.EMPTY : pagination;
    }

    public int getStatus() {
        return status;
    }

    public Popup getPopup() {
        return popup;
    }
}
