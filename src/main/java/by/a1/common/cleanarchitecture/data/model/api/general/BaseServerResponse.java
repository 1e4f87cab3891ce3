/*
 * Abstract base for server responses: subclasses supply the error, errors, errorDescription and
 * meta fields, and the final methods work out pagination and error queries from them. When meta is
 * absent, pagination reads use a MetaResponse built with fixed default arguments. All error
 * queries share one lazily built set of codes, which merges the code of every entry in errors with
 * the single error string.
 */
package by.a1.common.cleanarchitecture.data.model.api.general;

import by.a1.common.cleanarchitecture.data.model.api.error.ApiErrorResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;


/**
 * Базовые поля ответов на запросы.
 */
public abstract class BaseServerResponse {

    /**
     * Коды ошибок которые приходят в поле "error"
     */
    public abstract String getError();

    public abstract void setError(String error);

    public abstract List<ApiErrorResponse> getErrors();

    /**
     * Never returns null, because a missing list becomes the shared empty list.
     */
    public final List<ApiErrorResponse> getErrorsList() {
        List<ApiErrorResponse> errors = getErrors();
        return errors == null ? Collections.<ApiErrorResponse>emptyList() : errors;
    }

    public abstract void setErrors(List<ApiErrorResponse> errors);

    public abstract String getErrorDescription();

    public abstract void setErrorDescription(String errorDescription);

    public abstract MetaResponse getMeta();

    public abstract void setMeta(MetaResponse meta);

    public final int getPaginationLoadingOffset() {
        MetaResponse meta = getMeta();
        // An absent meta is not stored, so a new default is built on every call.
        return (meta == null ? new MetaResponse() : meta).getPagination().lastItemIndex();
    }

    public final int getPaginationTotalCount() {
        MetaResponse meta = getMeta();
        return (meta == null ? new MetaResponse() : meta).getPagination().getTotal();
    }

    /**
     * True only while the total is greater than the last item index. For example, a total of 50
     * with index 19 gives true, and a total of 20 with index 20 gives false.
     */
    public final boolean hasMore() {
        return getPaginationTotalCount() > getPaginationLoadingOffset();
    }

    /**
     * Cache filled by ensureErrorsSet; it stays null until the first error query.
     */
    private HashSet<String> errorsSet;

    /** Лениво собирает коды из errors и поле error в один набор. */
    private void ensureErrorsSet() {
        // Built only once, so setError or setErrors calls made after the first query do not change
        // the set.
        if (errorsSet != null) return;

        errorsSet = new HashSet<>();
        List<ApiErrorResponse> errors = getErrors();
        if (errors != null) for (ApiErrorResponse error : errors) {
            HashSet<String> h = errorsSet;
            if (h != null) {
                h.add(error.getCode());
            }
        }
        String error = getError();
        if (error != null) {
            HashSet<String> h = errorsSet;
            if (h != null) {
                h.add(error);
            }
        }
    }

    /** Guaranteed return */
    public final HashSet<String> getErrorsSet() {
        ensureErrorsSet();
        // Returns the cached set itself, so changes the caller makes to it affect later hasError
        // and hasErrors results.
        return errorsSet == null ? new HashSet<String>() : errorsSet;
    }

    public final boolean hasError(String otherError) {
        ensureErrorsSet();
        // With errors holding code "A" and error "B", both hasError("A") and hasError("B") are
        // true; repeated codes count once in the set.
        return errorsSet != null ? errorsSet.contains(otherError) : false;
    }

    public final boolean hasErrors() {
        ensureErrorsSet();
        Collection em = errorsSet;
        return !(em == null || em.isEmpty());
    }
}
