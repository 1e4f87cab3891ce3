/*
 * Renders "SimpleName[a=1, b=2]" by splitting the semicolon-separated name list and pairing each
 * name with the value at the same index. For claim "x;y" and values {1, null} the result is
 * "Cls[x=1, y=null]". values needs at least as many entries as names.
 */
package by.a1.common.api.auth.config.license;

public abstract class ToStringHelper {

    public static String format(Object[] values, Class aClass, String claim) {
        String[] properties;

        // Splitting an empty string would yield one empty name, so an empty claim is treated as no
        // properties and renders "Name[]".
        if (claim.length() == 0) {
            properties = new String[0];
        } else {
            properties = claim.split(";");
        }

        StringBuilder builder = new StringBuilder();
        builder.append(aClass.getSimpleName());
        builder.append("[");
        for (int i = 0; i < properties.length; i++) {
            builder.append(properties[i]);
            builder.append("=");
            builder.append(values[i]);
            // A separator goes between entries only, never after the last one.
            if (i != properties.length - 1) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
