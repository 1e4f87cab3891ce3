/*
 * Collects the query-string parameters for one API request in a single private map and copies them
 * into a caller's map through fill. Chainable methods write keys such as page[offset], sort,
 * fields[type], expand[name] and filter[name_predicate], and return the query so that calls can be
 * chained. The builders returned by fieldsOf, expand and filter write into the same map and then
 * hand the query back. The fields and expand keys add comma-separated values to what is already
 * stored, while sort, pagination, put and the filter predicates replace any existing value for
 * their key.
 */
package com.talnemex.common.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiQuery {
    /**
     * Keys are full parameter names, so each name holds one value, and a later write to the same
     * key replaces the earlier one.
     */
    private final HashMap<String, String> mFilters = new HashMap<>();

    public ApiQuery() {

    }

    /**
     * Copies the entries into this query's own map, so later puts on either query do not show up
     * in the other; a null source gives an empty query.
     */
    public ApiQuery(ApiQuery filters) {
        if (filters != null) {
            mFilters.putAll(filters.mFilters);
        }
    }

    private void setValue(String filterName, String value) {
        mFilters.put(filterName, value);
    }

    /**
     * For example, pagination(20, 10) stores page[offset]=20 and page[limit]=10.
     */
    public ApiQuery pagination(int offset, int limit) {
        mFilters.put("page[offset]", String.valueOf(offset));
        mFilters.put("page[limit]", String.valueOf(limit));
        return this;
    }

    /**
     * Copies every entry into the given map, replacing entries with the same keys, and returns
     * that same map; a null map throws as soon as there is an entry to copy.
     */
    public Map<String, String> fill(Map<String, String> map) {
        for (Map.Entry<String, String> entry : mFilters.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public ApiQuery sort(String values) {
        mFilters.put("sort", values);
        return this;
    }

    /**
     * Nothing is stored until one of the builder's predicate methods is called.
     */
    public AttributeBuilder filter(String name) {
        return new AttributeBuilder(name);
    }

    public ApiQuery put(String name, String value) {
        mFilters.put(name, value);
        return this;
    }

    /**
     * A null or empty list leaves any existing value for the name untouched; ["a", "b"] is stored
     * as "a,b".
     */
    public ApiQuery put(String name, List<String> values) {
        if (values != null && values.size() > 0) {
            mFilters.put(name, TextUtils.join(",", values));
        }
        return this;
    }

    /**
     * Writes filter[fieldName_in] only when there is at least one item.
     */
    private void applyFilter(List<String> items, String fieldName) {
        if (items != null && !items.isEmpty()) {
            filter(fieldName).in(items);
        }
    }

    /**
     * Writes up to three filter[..._in] keys, one for each non-empty list.
     */
    private void applyFilters(List<String> genres, List<String> languages, List<String> countries) {
        applyFilter(genres, "genres_id");
        applyFilter(languages, "language_iso2");
        applyFilter(countries, "countries_id");
    }

    ///// APPEND ELEMENT TO FILTER METHODS

    void appendValue(String filter, String value) {
        // A missing or empty old value is replaced; otherwise the new value is joined with a
        // comma, so "title" followed by "year" becomes "title,year".
        String oldValue = mFilters.get(filter);
        String newValue;
        if (!TextUtils.isEmpty(oldValue)) {
            newValue = oldValue + "," + value;
        } else {
            newValue = value;
        }
        mFilters.put(filter, newValue);
    }


    ///// BUILDER METHODS

    public FieldsBuilder fieldsOf(String type) {
        return new FieldsBuilder(type);
    }

    /**
     * Being an inner class, it writes straight into the query that created it.
     */
    public class FieldsBuilder {

        private final String fieldsOf;

        private FieldsBuilder(String type) {
            fieldsOf = type;
        }

        /**
         * fieldsOf("movie").are("title", "year") stores fields[movie]=title,year, and a later
         * are("id") on the same type makes it title,year,id.
         */
        public ApiQuery are(String... fields) {
            String value = "";
            if (fields == null || fields.length == 0) {
                value = "";
            } else if (fields.length == 1) {
                value = fields[0];
            } else {
                value = TextUtils.join(",", fields);
            }
            appendValue("fields[" + fieldsOf + "]", value);
            return ApiQuery.this;
        }


    }

    public ExpandBuilder expand(String whereExpand) {
        return new ExpandBuilder(this, whereExpand);
    }

    /**
     * Being static, it holds an explicit reference to the query it writes into.
     */
    public static class ExpandBuilder {

        private final ApiQuery mApiQuery;
        private final String mWhere;

        ExpandBuilder(ApiQuery apiQuery, String whereExpand) {
            mApiQuery = apiQuery;
            mWhere = whereExpand;
        }

        /**
         * expand("movie").with("genres") stores expand[movie]=genres, and repeated calls add to
         * that value.
         */
        public ApiQuery with(String... expand) {
            String value = "";
            if (expand == null || expand.length == 0) {
                value = "";
            } else if (expand.length == 1) {
                value = expand[0];
            } else {
                value = TextUtils.join(",", expand);
            }
            mApiQuery.appendValue("expand[" + mWhere + "]", value);
            return mApiQuery;
        }

    }

    /**
     * not() must be called before the predicate method, because each predicate method reads
     * isOpposite once when it chooses its suffix.
     */
    public class AttributeBuilder {

        private final String name;
        private String predicate;
        private boolean isOpposite;

        private AttributeBuilder(String fieldName) {
            name = fieldName;
        }

        public AttributeBuilder not() {
            isOpposite = true;
            return this;
        }


        /**
         * A null argument stores nothing. A String is stored as given, a List is joined with
         * commas and anything else goes through toString. For example,
         * filter("year").lessThan("2000") stores filter[year_lt]=2000.
         */
        private ApiQuery build(Object arg) {
            if (arg == null)
                return ApiQuery.this;

            String value = "";
            if (arg instanceof String) {
                value = (String) arg;
            } else if (arg instanceof List<?>) {
                value = TextUtils.join(",", (List) arg);
            } else {
                value = arg.toString();
            }

            String key = "filter[" + name + "_" + predicate + "]";
            setValue(key, value);
            return ApiQuery.this;
        }

        /**
         * With not(), the comparison flips, so lessThan writes the _gt suffix instead of _lt.
         */
        public ApiQuery lessThan(String value) {
            predicate = isOpposite ? "gt" : "lt";
            return build(value);
        }

        public ApiQuery lessOrEqual(String value) {
            predicate = isOpposite ? "gt" : "lteq";
            return build(value);
        }

        public ApiQuery greatThan(String value) {
            predicate = isOpposite ? "lt" : "gt";
            return build(value);
        }

        public ApiQuery greatOrEqual(String value) {
            predicate = isOpposite ? "lt" : "gteq";
            return build(value);
        }

        public ApiQuery eq(String arg) {
            predicate = isOpposite ? "not_eq" : "eq";
            return build(arg);
        }

        public ApiQuery matches(String regexp) {
            predicate = isOpposite ? "does_not_match" : "matches";
            return build(regexp);
        }

        /**
         * A List argument resolves to this overload, not to the varargs one, and build joins it
         * with commas.
         */
        public ApiQuery in(Object value) {
            predicate = isOpposite ? "not_in" : "in";
            return build(value);
        }

        /**
         * For example, in(1, 2, 3) is joined to "1,2,3" before build stores it.
         */
        public ApiQuery in(Object... items) {
            predicate = isOpposite ? "not_in" : "in";
            String res = TextUtils.join(",", items);
            return build(res);
        }

        /**
         * Values are joined in the set's iteration order.
         */
        public ApiQuery in(Set<?> items) {
            predicate = isOpposite ? "not_in" : "in";
            String res = TextUtils.join(",", items);
            return build(res);
        }

        /**
         * The flag becomes the suffix and the stored value is !isOpposite, so
         * filter("free").is(true) stores filter[free_true]=true, and with not() the value is
         * false. A null flag throws when it is unboxed.
         */
        public ApiQuery is(Boolean flag) {
            predicate = Boolean.toString(flag);
            return build(!isOpposite);
        }

    }

}
