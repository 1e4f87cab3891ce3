package com.talnemex.common.api.response;

import com.talnemex.common.api.meta.ApiErrorDto;
import com.talnemex.common.api.meta.Meta;
import com.talnemex.common.api.meta.Pagination;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for server responses
 */
public class BaseServerResponse {
    /**
     * The list of errors if occurred
     */
    private List<ApiErrorDto> errors;
    /**
     * Union of codes from both error formats. It is built on the first query and never rebuilt
     * afterwards.
     */
    private Set<String> errorsSet;
    /**
     * The single error code
     */
    private String error;
    /**
     * The description of the single error
     */
    private String error_description;

    /**
     * Information about response pagination
     */
    protected Meta meta;


    /**
     * Merges the list entries and the single error field. A code present in both appears once, and
     * with no errors at all the set is empty rather than null.
     */
    private void ensureErrorsSet() {
        if (errorsSet == null) {
            errorsSet = new HashSet<>();
            if (errors != null) {
                for (ApiErrorDto error : errors) {
                    errorsSet.add(error.getCode());
                }
            }
            if (error != null) {
                errorsSet.add(error);
            }
        }
    }

    public List<ApiErrorDto> getErrors() {
        return errors == null ? Collections.<ApiErrorDto>emptyList() : errors;
    }

    public Set<String> getErrorsSet() {
        ensureErrorsSet();
        return errorsSet;
    }


    public Meta getMeta() {
        // A missing meta gives a fresh Meta on each call instead of null, so the pagination
        // getters always have an object to read.
        return meta == null ? new Meta() : meta;
    }

    /**
     * The last element index from pagination data
     *
     * @return last element index from pagination data
     */
    public int getPaginationLoadingOffset() {
        return getMeta().getPagination().lastItemIndex();
    }

    /**
     * Total count of elements from pagination.
     *
     * @return total count of elements from pagination.
     */
    public int getPaginationTotalCount() {
        return getMeta().getPagination().getTotal();
    }

    /**
     * If this response has some specific error info
     *
     * @param error - error code
     * @return true if has
     */
    public boolean hasError(String error) {
        ensureErrorsSet();
        return errorsSet.contains(error);
    }

    /**
     * If this response has some error info
     *
     * @return true if has
     */
    public boolean hasErrors() {
        // True for either error format, because getErrorsSet merges both.
        return !getErrorsSet().isEmpty();
    }

    /**
     * After request with pagination list - you may check if more items present
     *
     * @return true if the total count is greater than the last element index
     */
    public Boolean hasMore() {
        // Example: total 50 and last index 20 gives true; total 20 and last index 20 gives false.
        Pagination pagination = getMeta().getPagination();
        return pagination.getTotal() > pagination.lastItemIndex();
    }
}
