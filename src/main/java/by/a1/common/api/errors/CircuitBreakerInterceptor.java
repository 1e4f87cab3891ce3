/*
 * OkHttp interceptor that stops sending requests to an endpoint for a while after it fails.
 * Failures are kept in a concurrent map keyed by the request's encoded path, each with the time it
 * was recorded. While an entry is fresh, the request is not sent and the stored failure is
 * replayed instead. Entries expire lazily on the next lookup for that path: 30 seconds for stored
 * exceptions, 60 seconds for stored responses.
 */
package by.a1.common.api.errors;

import by.a1.common.api.offline.OfflineError;

import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keying on the encoded path means query strings are ignored and the same path on different hosts
 * shares one entry.
 */
public class CircuitBreakerInterceptor implements Interceptor {

    private static final int EXCEPTION_TIMEOUT_MILLIS = 30000;
    private static final int TIMEOUT_MILLIS = 60000;

    private final ConcurrentHashMap<String, ErrorResponse> mErrorResponses;

    public CircuitBreakerInterceptor() {
        mErrorResponses = new ConcurrentHashMap<>(16);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final String endpoint = request.url().encodedPath();
        // Looking up an entry also evicts it if it has expired, so an expired path falls through
        // to a real call.
        final ErrorResponse response = getAndLazyCheckErrorResponse(endpoint);
        if (response == null) {
            try {
                return chain.proceed(request);
            } catch (UnknownHostException | InterruptedIOException
                    | OfflineError | CanceledException ex) {
                // Missing host, interrupted or timed-out I/O, offline and cancelled calls are
                // rethrown without recording, so they never open the circuit.
                throw ex;
            } catch (ApiError ex) {
                // Only a 429 status is recorded; other API errors pass through and leave the
                // circuit closed.
                handleApiError(endpoint, ex);
                throw ex;
            } catch (IOException ex) {
                // Any other I/O failure opens the circuit for 30 seconds.
                handleExceptionResponse(endpoint, ex);
                throw ex;
            }
        } else {
            LogTv.debugObjectArgs(this, "Break circuit for ", endpoint);
            if (ErrorResponse.getException(response) != null) {
                // The same exception instance is thrown again on every blocked request until the
                // entry expires.
                throw ErrorResponse.getException(response);
            } else {
                return copyResponseWithEmptyBody(ErrorResponse.getResponse(response));
            }
        }
    }

    /**
     * A response body can be read only once, so a stored response is replayed with a fresh empty
     * text/plain body.
     */
    private Response copyResponseWithEmptyBody(Response response) {
        return response.newBuilder()
                .body(ResponseBody.create(MediaType.parse("text/plain"), ""))
                .build();
    }

    private ErrorResponse getAndLazyCheckErrorResponse(String endpoint) {
        final ErrorResponse response = mErrorResponses.get(endpoint);
        if (response != null) {
            // Example: an exception stored at t=1000 still blocks at t=31000, since 30000 is not
            // greater than 30000, and is removed at t=31001.
            int timeout = ErrorResponse.getException(response) == null
                    ? TIMEOUT_MILLIS : EXCEPTION_TIMEOUT_MILLIS;
            if ((System.currentTimeMillis() - ErrorResponse.getTimestamp(response)) > timeout) {
                mErrorResponses.remove(endpoint);
                return null;
            }
        }
        return response;
    }

    private void handleApiError(String endpoint, ApiError ex) {
        final int code = ex.getStatus();
        if (code == ApiErrors.STATUS_TOO_MANY_REQUESTS) {
            LogTv.debugObjectArgs(this, "Add to Circuit breaker. Error Code ", code,
                    ". Endpoint ", endpoint);
            mErrorResponses.put(endpoint, new ErrorResponse(ex, System.currentTimeMillis()));
        }
    }

    private void handleExceptionResponse(String endpoint, IOException ex) {
        LogTv.debugObjectArgs(this, "Add to Circuit breaker. IO exception ", ex,
                ". Endpoint ", endpoint);
        mErrorResponses.put(endpoint, new ErrorResponse(ex, System.currentTimeMillis()));
    }

    /**
     * Holds either an exception or a response, never both, with the time it was recorded.
     */
    public static class ErrorResponse {

        private final long timestamp;
        private final IOException exception;
        private final Response response;

        public ErrorResponse(IOException exception, long timestamp) {
            this.exception = exception;
            this.timestamp = timestamp;
            this.response = null;
        }

        public ErrorResponse(Response response, long timestamp) {
            this.response = response;
            this.timestamp = timestamp;
            this.exception = null;
        }

        public static long getTimestamp(ErrorResponse ex) {
            return ex.timestamp;
        }

        public static IOException getException(ErrorResponse ex) {
            return ex.exception;
        }

        public static Response getResponse(ErrorResponse ex) {
            return ex.response;
        }

    }

}
