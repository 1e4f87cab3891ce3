/*
 * Tries to parse a single-item response from a string, but returns null for every input.
 */
package by.a1.common.cleanarchitecture.data.model.api.general;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ResultSupport;
import unnamed.TextChecks;

public final class OneItemResponseKt {

    public static final <T> OneItemResponse<T> parseOneItemResponse(String str) {
        // Null or blank input skips the attempt. Otherwise whatever is thrown is caught and passed
        // to ResultSupport.failureOf, and the method still returns null.
        if (str != null && !TextChecks.isBlank(str)) {
            try {
                // Тип T известен только при inline-вызове, здесь разбор всегда завершается ошибкой
                Intrinsics.throwUndefinedForReified();
                throw null;
            } catch (Throwable e) {
                ResultSupport.failureOf(e);
            }
        }
        return null;
    }
}
