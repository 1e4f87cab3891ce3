/*
 * Starts a new sign-in after a forced session logout. requireSignIn logs the reason and picks
 * IPTV or MSISDN from its flag. It then refreshes the device token through a DeviceInfoUseCase
 * obtained from the provider, and cancels any earlier job. Finally it launches a SignInAction in
 * the injected scope with the IO dispatcher. The storages and session repository reach that action
 * through this manager, and signInJob always holds the most recently launched job.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import android.util.Log;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.api.auth.items.AccessToken;
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase;
import by.a1.common.users.profiles.AccountStorage;
import by.a1.common.users.profiles.ProfileStorage;
import by.a1.coroutines.AppDispatchers;

import java.util.concurrent.CancellationException;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import toothpick.InjectConstructor;

@InjectConstructor
public final class AuthStateManager {

    /**
     * get() is called each time requireSignIn runs, not in the constructor, so no
     * DeviceInfoUseCase is obtained until sign-in is required.
     */
    public final Provider<DeviceInfoUseCase> deviceInfoUseCaseProvider;
    public final AccountStorage accountStorage;
    public final ProfileStorage profileStorage;
    public final SessionRepository sessionRepository;
    public final AppDispatchers dispatchers;
    public final CoroutineScope scope;

    /**
     * Each time sign-in is asked for, the reason goes out here; one pending value is kept for a
     * slow collector.
     */
    public final MutableSharedFlow<AuthState> signInState;
    /**
     * This field is mutable: it is null until the first requireSignIn and is then overwritten on
     * every call.
     */
    public Job signInJob;

    public AuthStateManager(
            Provider<DeviceInfoUseCase> deviceInfoUseCaseProvider,
            AccountStorage accountStorage,
            ProfileStorage profileStorage,
            SessionRepository sessionRepository,
            AppDispatchers dispatchers,
            CoroutineScope scope) {

        this.deviceInfoUseCaseProvider = deviceInfoUseCaseProvider;
        this.accountStorage = accountStorage;
        this.profileStorage = profileStorage;
        this.sessionRepository = sessionRepository;
        this.dispatchers = dispatchers;
        this.scope = scope;

        this.signInState = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
    }

    public final void requireSignIn(LogoutReason reason, boolean useTv) {
        Log.d("AuthStateManager", "requireSignIn => " + useTv + ", reason " + reason);

        // For example, requireSignIn(reason, true) hands SignInMethod.IPTV to the action, and
        // false hands it MSISDN.
        SignInMethod method = useTv ? SignInMethod.IPTV : SignInMethod.MSISDN;

        DeviceInfoUseCase deviceUseCase = deviceInfoUseCaseProvider.get();
        deviceUseCase.refreshTokenAsync();

        // The old job is read into a local and cancelled before the field is replaced. On the
        // first call it is null and this step is skipped.
        synchronized (this) {
            Job currentJob = this.signInJob;
            if (currentJob != null) {
                currentJob.cancel((CancellationException) null);
            }

            // The IO dispatcher, under a supervisor job of its own, is the launch context.
            CoroutineContext signInContext = dispatchers.getIo().plus(SupervisorKt.SupervisorJob(null));

            // SignInAction receives this manager and the chosen method, so it can reach the storages
            // and session repository held in the fields. The returned job replaces the previous
            // reference.
            this.signInJob = new SignInAction(this, method).launch(this.scope, signInContext);
        }
    }

    /** A token refresh failed for good: the session ends and sign-in is asked for. */
    public final void onSessionExpired() {
        requireSignIn(LogoutReason.RETRY_REJECTED, false);
    }

    /** The server refused the session: it ends and sign-in by IPTV or MSISDN is asked for. */
    public final void onUnauthorized(boolean isIptvAuth) {
        requireSignIn(LogoutReason.OAUTH_REJECTED, isIptvAuth);
    }

    /** A guest asked for something that needs an account. */
    public final void requestLogin() {
        signInState.tryEmit(AuthState.LOGIN_REQUESTED);
    }

    public final SharedFlow<AuthState> getSignInRequired() {
        return signInState;
    }

    /** True while the session holds a token. */
    public final Flow<Boolean> getIsAuthorized() {
        return FlowKt.distinctUntilChanged(
                FlowKt.<AccessToken, Boolean>map(sessionRepository.getTokenFlow(), (token, continuation) -> token != null));
    }

    /** Why sign-in is asked for: the session ended (to be renewed by IPTV or MSISDN), or a guest's request. */
    public enum AuthState {
        SIGN_IN_IPTV,
        SIGN_IN_MSISDN,
        LOGIN_REQUESTED
    }
}
