/*
 * Turns a BaseServerResponse into a Result. Success carries the mapped data and the pagination;
 * Failure carries a status code and an exception built from the response's error text. When meta
 * is absent it uses a default instance, the same way BaseServerResponse does.
 */
package by.a1.common.cleanarchitecture.data.model.api.general;

import by.a1.common.cleanarchitecture.data.model.api.error.ApiErrorResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import by.a1.common.cleanarchitecture.network.result.Result.Failure;
import by.a1.common.cleanarchitecture.network.result.Result;
import by.a1.common.cleanarchitecture.network.result.Result.Success;
import unnamed.UnaryFunction;

public final class BaseServerResponseKt {

    /**
     * Превращает ответ сервера в Success через mapper, либо в Failure
     * с кодом статуса (999, если его нет) и первой найденной ошибкой.
     */
    public static final <TResponse extends BaseServerResponse, R> Result
    toResult(TResponse response, UnaryFunction mapper) {
        Intrinsics.checkNotNullParameter(response, "<this>");
        Intrinsics.checkNotNullParameter(mapper, "mapper");

        MetaResponse meta = response.getMeta();
        if (meta == null) {
            meta = new MetaResponse(null, null, 0, 7, null);
        }

        // A status of zero or below counts as missing and becomes 999 in a Failure. For example,
        // status 0 gives 999 and status 503 gives 503.
        int status = meta.getStatus();

        Integer validStatus = status;
        if (status <= 0) {
            validStatus = null;
        }

        int errorCode = validStatus != null ? validStatus.intValue() : 999;

        // Success needs both an empty error set and a status below 400. So a status of 0 with no
        // errors succeeds, while 404 with no errors fails with code 404. The mapper runs only on
        // this path.
        if (!response.hasErrors() && meta.getStatus() < 400) {
            Object data = mapper.invoke(response);
            Pagination pagination = meta.getPagination();

            return new Success(data, pagination);
        }

        String errorFromResponse;

        /* Берём одну ошибку по приоритету:
           - errorDescription,
           - если нет, error,
           - если нет, title первой из errors,
           - если нет, общее сообщение */
        String errorDescription = response.getErrorDescription();
        if (errorDescription == null) {
            String error = response.getError();
            if (error == null) {
                ApiErrorResponse response1 = CollectionsKt.firstOrNull(response.getErrorsList());

                String title = response1 != null ? response1.getTitle() : null;
                errorFromResponse = title != null ? title : "\u0427\u0442\u043e-\u0442\u043e \u043f\u043e\u0448\u043b\u043e \u043d\u0435 \u0442\u0430\u043a.\n\u041f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u043f\u043e\u0437\u0436\u0435.";
            } else {
                errorFromResponse = error;
            }
        } else {
            errorFromResponse = errorDescription;
        }

        // The exception message is the chosen error text, or the fixed fallback message when none
        // is found; the third argument is always null here.
        return new Failure(
                errorCode,
                new Exception(errorFromResponse),
                null
        );
    }
}
