/*
 * Mixes two ints and a nullable object's hash by multiplying by 31; null counts as zero.
 */
package by.a1.common.api.auth.config.license;

import java.util.Objects;

public abstract class HashCodeHelper {
    public static int hash(int l, int h1, Object field) {
        int h2 = l * 31 + h1;
        h2 = h2 * 31 + Objects.hashCode(field);
        return h2;
    }
}
