/*
 * Builds and sends telemetry for forced logouts. forceTokenLogout and forceSessionLogout both go
 * through forceLogout, which drops repeats of the same kind within a time window and then builds
 * the event with buildLogoutEvent. It launches the sending on the injected coroutine scope.
 * buildLogoutEvent combines the stored sign-in preferences, the stored account, session presence
 * and the failed request's error chain into one LogoutEvent of string parameters and numeric ages.
 * iptvNetwork is held in memory only and set through setIptvNetwork. differsFromSessionToken
 * separately compares a request token with the current session token.
 */
package by.a1.common.auth.telemetry;

import android.os.SystemClock;

import by.a1.common.api.errors.ApiError;
import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository;
import by.a1.common.cleanarchitecture.domain.model.user.account.AccountItem;
import by.a1.common.cleanarchitecture.domain.usecase.user.account.AccountStorage;
import by.a1.common.cleanarchitecture.network.interceptors.NoRefreshTokenException;
import by.a1.datastore.data.AuthSignInMeta;
import by.a1.datastore.repository.AppPreferences;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.HttpException;

import toothpick.InjectConstructor;

import unnamed.TelemetryParam;
import unnamed.TelemetryParams;
import unnamed.LogoutEvent;
import unnamed.LogoutReason;
import unnamed.LogoutTelemetryAction;
import unnamed.AppDispatchers;
import unnamed.AuthErrorClassifier;
import unnamed.AuthToken;
import unnamed.CollectionExt;
import unnamed.CoroutineScope;
import unnamed.CoroutineUtils;
import unnamed.MapsKt;
import unnamed.PrefValue;
import unnamed.ScopeKt;
import unnamed.SignInMethod;
import unnamed.SignInPreferences;
import unnamed.StringUtils;
import unnamed.TelemetryEvent;
import unnamed.ThrottleState;

@InjectConstructor
public final class AuthTelemetry {

    /**
     * A second forced logout of the same kind less than 30,000 ms after the last recorded one is
     * not reported. For example, with a record at 100,000 ms, a call at 129,999 is suppressed and
     * a call at 130,000 replaces the record.
     */
    private static final long FORCE_LOGOUT_DEDUP_WINDOW_MS = 30_000L;

    public final SessionRepository sessionRepository;
    public final AccountStorage accountStorage;
    public final AppPreferences appPreferences;
    public final AppDispatchers dispatchers;
    public final CoroutineScope scope;

    /**
     * Guards tokenLogoutRecord and sessionLogoutRecord, which forceLogout reads and replaces only
     * inside synchronized (lock).
     */
    public final Object lock = new Object();
    /**
     * Last recorded token logout (loggedOut false); null until the first one, so the first call is
     * never suppressed.
     */
    public ThrottleState tokenLogoutRecord;
    /**
     * Last recorded session logout (loggedOut true); it is throttled independently of the token
     * record.
     */
    public ThrottleState sessionLogoutRecord;

    /** Current IPTV network state; kept in memory only. */
    public volatile Boolean iptvNetwork;

    /**
     * Each null check throws before any field is assigned.
     */
    public AuthTelemetry(
            SessionRepository sessionRepository,
            AccountStorage accountStorage,
            AppPreferences appPreferences,
            AppDispatchers dispatchers,
            CoroutineScope scope) {
        ScopeKt.checkNotNullParameter("sessionRepository", sessionRepository);
        ScopeKt.checkNotNullParameter("accountStorage", accountStorage);
        ScopeKt.checkNotNullParameter("appPreferences", appPreferences);
        ScopeKt.checkNotNullParameter("dispatchers", dispatchers);
        ScopeKt.checkNotNullParameter("scope", scope);
        this.sessionRepository = sessionRepository;
        this.accountStorage = accountStorage;
        this.appPreferences = appPreferences;
        this.dispatchers = dispatchers;
        this.scope = scope;
    }

    public void setIptvNetwork(boolean value) {
        iptvNetwork = value;
    }

    public void forceTokenLogout(TelemetryEvent event) {
        forceLogout(event, false);
    }

    public void forceSessionLogout(TelemetryEvent event) {
        forceLogout(event, true);
    }

    /**
     * loggedOut selects which throttle record applies and is copied into the event's logged_out
     * parameter.
     */
    public void forceLogout(TelemetryEvent event, boolean loggedOut) {
        try {
            // elapsedRealtime is monotonic, so changing the wall clock cannot shorten or stretch
            // the dedup window.
            long nowMs = SystemClock.elapsedRealtime();
            ThrottleState record;
            synchronized (lock) {
                ThrottleState last = loggedOut ? sessionLogoutRecord : tokenLogoutRecord;
                if (last != null && nowMs - last.timestampMs < FORCE_LOGOUT_DEDUP_WINDOW_MS) {
                    // Suppressed repeats are counted only while the record's sent flag is false;
                    // after that they are dropped without being counted.
                    if (!last.sent) last.suppressedCount++;
                    return;
                }
                // The new record is stored before the event is built, so a concurrent caller is
                // already deduplicated against it even if building later throws.
                record = new ThrottleState(nowMs);
                if (loggedOut) sessionLogoutRecord = record;
                else tokenLogoutRecord = record;
            }

            // Runs on the caller's thread, outside the lock; any exception it throws is swallowed
            // by the catch below.
            LogoutEvent logout = buildLogoutEvent(event, loggedOut);
            CoroutineUtils.launch(
                    scope,
                    dispatchers,
                    "AuthTelemetry.forcedLogout",
                    new LogoutTelemetryAction(this, logout, record, null, 3));
        } catch (Exception ex) {
            // telemetry failures are ignored
        }
    }

    /** Builds the forced-logout event from the failed request, the stored sign-in data and the current state. */
    public LogoutEvent buildLogoutEvent(TelemetryEvent event, boolean loggedOut) {
        // Wall-clock milliseconds are used because signedInAt and tokenIssuedAt are compared as
        // epoch times, unlike the elapsedRealtime used for throttling.
        long nowMs = System.currentTimeMillis();
        SignInPreferences prefs = appPreferences.signInPreferences;
        // The casts assume the stored preference types; a mismatch throws ClassCastException.
        AuthSignInMeta signIn = new AuthSignInMeta(
                (String) ((PrefValue) prefs.method).source.state.getValue(),
                ((Number) ((PrefValue) prefs.signedInAt).source.state.getValue()).longValue(),
                (String) ((PrefValue) prefs.iptvNetwork).source.state.getValue());
        AccountItem account = accountStorage.getAccount();
        boolean wasAuthorized = sessionRepository.hasSession();
        Throwable error = event.error;

        // The loop keeps the first ApiError and the first HttpException in the cause list and ORs
        // the remaining type flags across all causes.
        List<Throwable> causes = error != null ? AuthErrorClassifier.causes(error) : null;
        ApiError apiError = null;
        HttpException httpException = null;
        boolean noRefreshToken = false;
        boolean parseFailed = false;
        boolean illegalState = false;
        boolean ioFailed = false;
        if (causes != null) {
            for (Throwable cause : causes) {
                if (apiError == null && cause instanceof ApiError) apiError = (ApiError) cause;
                if (httpException == null && cause instanceof HttpException) httpException = (HttpException) cause;
                noRefreshToken |= cause instanceof NoRefreshTokenException;
                parseFailed |= cause instanceof JsonParseException;
                illegalState |= cause instanceof IllegalStateException;
                ioFailed |= cause instanceof IOException;
            }
        }

        LogoutReason kind;
        // Branch order sets precedence. An error chain holding both an ApiError and an IOException
        // is classified by the ApiError, and the IO flag is ignored.
        int triggerOrdinal = event.trigger.ordinal();
        if (triggerOrdinal == 4 || triggerOrdinal == 5) {
            // triggers at ordinals 4 and 5 map straight to RETRY_REJECTED
            kind = LogoutReason.RETRY_REJECTED;
        } else if (error == null) {
            kind = LogoutReason.NONE;
        } else if (noRefreshToken) {
            kind = LogoutReason.NO_REFRESH_TOKEN;
        } else if (apiError != null) {
            boolean oauthRejected = false;
            Set<String> codes = apiError.getErrors();
            if (codes != null) {
                for (String code : codes) {
                    if (AuthErrorClassifier.oauthRejectedCodes.contains(code)) {
                        oauthRejected = true;
                        break;
                    }
                }
            }
            // Any code listed in oauthRejectedCodes overrides the status-based reason.
            kind = oauthRejected
                    ? LogoutReason.OAUTH_REJECTED
                    : AuthErrorClassifier.reasonForStatus(apiError.getStatus());
        } else if (httpException != null) {
            kind = AuthErrorClassifier.reasonForStatus(httpException.code());
        } else if (parseFailed) {
            kind = LogoutReason.PARSE;
        } else if (illegalState) {
            kind = LogoutReason.EMPTY_ACCESS_TOKEN;
        } else if (ioFailed) {
            kind = LogoutReason.NETWORK_IO;
        } else {
            kind = LogoutReason.UNKNOWN;
        }

        // A non-positive sign-in time counts as absent, so both the session age and its bucket get
        // null.
        Long signedInAt = signIn.getSignedInAt() > 0 ? signIn.getSignedInAt() : null;

        Long tokenIssuedAt = (Long) ((PrefValue) prefs.tokenIssuedAt).source.state.getValue();
        // For example, 1_700_000_000 becomes 1_700_000_000_000 ms, while 1_700_000_000_000 is
        // above the limit and is kept as is.
        if (tokenIssuedAt != null && tokenIssuedAt > 0) {
            // values up to 10^12 are seconds, larger ones already milliseconds
            tokenIssuedAt = (tokenIssuedAt <= 1_000_000_000_000L ? tokenIssuedAt * 1000L : tokenIssuedAt);
        } else {
            tokenIssuedAt = null;
        }
        Object expiresInValue = ((PrefValue) prefs.expiresIn).source.state.getValue();
        // Non-positive TTLs become null. The cast also requires the stored value to be an Integer.
        Integer expiresIn = ((Number) expiresInValue).intValue() <= 0 ? null : (Integer) expiresInValue;

        Number sessionAgeMsN = AuthErrorClassifier.ageMs(nowMs, signedInAt);
        Long tokenAgeMsN = AuthErrorClassifier.ageMs(nowMs, tokenIssuedAt);

        // When both are present the ApiError status wins over the HttpException code, matching the
        // classification order above.
        String httpStatus;
        if (apiError != null) {
            httpStatus = String.valueOf(apiError.getStatus());
        } else if (httpException != null) {
            httpStatus = String.valueOf(httpException.code());
        } else {
            httpStatus = "none";
        }

        Set<String> apiErrorCodes = apiError != null ? apiError.getErrors() : null;
        String apiErrorCode = null;
        if (apiErrorCodes != null && !apiErrorCodes.isEmpty()) {
            // known codes win in their listed order, then the first code the pattern accepts
            for (String code : AuthErrorClassifier.knownErrorCodes) {
                if (apiErrorCodes.contains(code)) {
                    apiErrorCode = code;
                    break;
                }
            }
            if (apiErrorCode == null) {
                // Sorting gives a repeatable pick, because the Set's iteration order is not
                // defined.
                for (String code : CollectionExt.sorted(apiErrorCodes)) {
                    if (AuthErrorClassifier.mapper.matches(code)) {
                        apiErrorCode = code;
                        break;
                    }
                }
            }
            // "other" means codes exist but none is known or accepted by the pattern; "none" means
            // there is no ApiError or its code set is empty.
            if (apiErrorCode == null) apiErrorCode = "other";
        } else {
            apiErrorCode = "none";
        }

        String apiErrorUrl = apiError != null ? apiError.getUrl() : null;
        String endpoint = apiErrorUrl != null ? AuthErrorClassifier.normalizeEndpoint(apiErrorUrl) : null;
        // Normalized from the failing request's URL even when there is no ApiError, unlike
        // endpoint.
        String requestEndpoint = AuthErrorClassifier.normalizeEndpoint(event.requestUrl);

        String method = signIn.getMethod();
        String signInMethod = "unknown";
        // Only known SignInMethod values are reported. A null or unrecognized stored method stays
        // "unknown", since equals(null) is false.
        for (SignInMethod candidate : SignInMethod.ENTRIES) {
            if (candidate.value.equals(method)) {
                signInMethod = candidate.value;
                break;
            }
        }

        String signInIptvNetwork = signIn.getIptvNetwork();
        // Only the literal strings "true" and "false" survive; anything else is reported as
        // "unknown".
        if (!ScopeKt.areEqual(signInIptvNetwork, "true") && !ScopeKt.areEqual(signInIptvNetwork, "false")) {
            signInIptvNetwork = null;
        }

        // The volatile field is read once, so the reported value cannot change partway through
        // building.
        Boolean iptvNetworkNow = iptvNetwork;

        String isMerged;
        if (account != null) {
            String primaryLogin = account.getPrimaryLogin();
            String linkedLogin;
            // Merged only when both logins are non-null and non-blank; the linked login is read
            // only if the primary one passes.
            boolean merged = primaryLogin != null && !StringUtils.isBlank(primaryLogin)
                    && (linkedLogin = account.getLinkedLogin()) != null && !StringUtils.isBlank(linkedLogin);
            isMerged = String.valueOf(merged);
        } else {
            isMerged = "unknown";
        }

        Boolean requestTokenStale = event.requestTokenStale;

        String tokenVsTtl;
        // Example with a 3600 s TTL: a token age of 3,000,000 ms gives a ratio of 0.83, so
        // before_expiry; 3,240,000 gives exactly 0.9, so near_expiry; 4,000,000 gives 1.11, so
        // after_expiry.
        if (expiresIn != null && expiresIn.intValue() > 0) {
            if (tokenAgeMsN == null) {
                tokenVsTtl = "unknown";
            } else {
                // The 1000L factor makes the multiplication long, so large TTLs cannot overflow
                // int.
                double ratio = (double) tokenAgeMsN / (expiresIn.intValue() * 1000L);
                tokenVsTtl = ratio < 0.9 ? "before_expiry" : ratio <= 1.1 ? "near_expiry" : "after_expiry";
            }
        } else {
            tokenVsTtl = "no_ttl";
        }

        // Every value is a string; absent values are replaced by "none" or "unknown", so no
        // parameter is null.
        Map<String, String> params = MapsKt.mapOf(
                new TelemetryParam("trigger", event.trigger.value),
                new TelemetryParam("logged_out", String.valueOf(loggedOut)),
                new TelemetryParam("error_kind", kind.value),
                new TelemetryParam("http_status", httpStatus),
                new TelemetryParam("api_error_code", apiErrorCode),
                new TelemetryParam("endpoint", endpoint != null ? endpoint : "none"),
                new TelemetryParam("request_endpoint", requestEndpoint != null ? requestEndpoint : "none"),
                new TelemetryParam("sign_in_method", signInMethod),
                new TelemetryParam("sign_in_iptv_network",
                        signInIptvNetwork != null ? signInIptvNetwork : "unknown"),
                new TelemetryParam("is_iptv_network_now",
                        iptvNetworkNow != null ? iptvNetworkNow.toString() : "unknown"),
                new TelemetryParam("is_merged", isMerged),
                new TelemetryParam("was_authorized", String.valueOf(wasAuthorized)),
                new TelemetryParam("request_token_stale",
                        requestTokenStale != null ? requestTokenStale.toString() : "unknown"),
                new TelemetryParam("session_age_bucket", AuthErrorClassifier.ageBucket(nowMs, signedInAt)),
                new TelemetryParam("token_age_bucket", AuthErrorClassifier.ageBucket(nowMs, tokenIssuedAt)),
                new TelemetryParam("token_vs_ttl", tokenVsTtl)
        );

        // Numeric fields are added only when known. Milliseconds become seconds by truncating
        // integer division, so 1,999 ms gives 1.
        TelemetryParams numbers = new TelemetryParams();
        if (sessionAgeMsN != null) {
            numbers.put("session_age_s", sessionAgeMsN.longValue() / 1000);
        }
        if (tokenAgeMsN != null) {
            numbers.put("token_age_s", tokenAgeMsN.longValue() / 1000);
        }
        if (expiresIn != null) {
            numbers.put("expires_in_s", expiresIn.intValue());
        }

        return new LogoutEvent(
                event.trigger, kind, wasAuthorized, loggedOut, params, numbers.build());
    }

    /**
     * Returns whether the request token differs from the current session token,
     * or null when either token is missing or blank.
     */
    public Boolean differsFromSessionToken(String requestToken) {
        // Any exception while reading the session yields null, the same result as a missing token.
        try {
            AuthToken session = sessionRepository.getSession();
            String sessionToken = session != null ? session.token : null;
            if (requestToken != null && !StringUtils.isBlank(requestToken)
                    && sessionToken != null && !StringUtils.isBlank(sessionToken)) {
                return !ScopeKt.areEqual(requestToken, sessionToken);
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
