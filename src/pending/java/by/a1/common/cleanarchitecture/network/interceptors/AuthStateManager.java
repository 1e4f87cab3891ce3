/*
 * Starts a new sign-in after recording a forced session logout. requireSignIn reports the reason
 * to telemetry and picks IPTV or MSISDN from its flag. It then refreshes device info through a
 * UserDeviceUseCase obtained from the provider, and calls g(null) on any earlier job. Finally it
 * launches a SignInAction in the injected scope with the IO dispatcher. The storages and session
 * repository reach that action through this manager, and signInJob always holds the most recently
 * launched job.
 */
package by.a1.common.cleanarchitecture.network.interceptors;

import android.util.Log;

import by.a1.common.auth.telemetry.AuthTelemetry;
import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository;
import by.a1.common.cleanarchitecture.domain.usecase.user.account.AccountStorage;
import by.a1.common.cleanarchitecture.domain.usecase.user.device.UserDeviceUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.ProfileStorage;

import toothpick.InjectConstructor;

import unnamed.AppDispatchers;
import unnamed.DispatcherProvider;
import unnamed.LogoutReason;
import unnamed.SignInAction;
import unnamed.SignInMethod;
import unnamed.e59;
import unnamed.kx1;
import unnamed.ls4;
import unnamed.m48;
import unnamed.mx1;
import unnamed.su7;
import unnamed.t84;
import unnamed.ta4;
import unnamed.tx1;
import unnamed.vw6;

@InjectConstructor
public final class AuthStateManager {

    /**
     * get() is called each time requireSignIn runs, not in the constructor, so no
     * UserDeviceUseCase is obtained until sign-in is required.
     */
    public final vw6 userDeviceUseCaseProvider;
    public final AccountStorage accountStorage;
    public final ProfileStorage profileStorage;
    public final SessionRepository sessionRepository;
    public final AuthTelemetry authTelemetry;
    public final AppDispatchers dispatchers;
    public final tx1 scope;

    public final su7 signInState;
    /**
     * This field is mutable: it is null until the first requireSignIn and is then overwritten on
     * every call.
     */
    public m48 signInJob;

    public AuthStateManager(
            vw6 userDeviceUseCaseProvider,
            AccountStorage accountStorage,
            ProfileStorage profileStorage,
            SessionRepository sessionRepository,
            AuthTelemetry authTelemetry,
            AppDispatchers dispatchers,
            tx1 scope) {

        t84.s("userDeviceUseCaseProvider", userDeviceUseCaseProvider);
        t84.s("accountStorage", accountStorage);
        t84.s("profileStorage", profileStorage);
        t84.s("sessionRepository", sessionRepository);
        t84.s("authTelemetry", authTelemetry);
        t84.s("dispatchers", dispatchers);
        t84.s("scope", scope);

        this.userDeviceUseCaseProvider = userDeviceUseCaseProvider;
        this.accountStorage = accountStorage;
        this.profileStorage = profileStorage;
        this.sessionRepository = sessionRepository;
        this.authTelemetry = authTelemetry;
        this.dispatchers = dispatchers;
        this.scope = scope;

        this.signInState = e59.f(3);
    }

    public final void requireSignIn(LogoutReason reason, boolean useTv) {
        authTelemetry.forceSessionLogout(reason);

        Log.d("AuthStateManager", "requireSignIn => " + useTv);

        // For example, requireSignIn(reason, true) hands SignInMethod.IPTV to the action, and
        // false hands it MSISDN.
        SignInMethod method = useTv ? SignInMethod.IPTV : SignInMethod.MSISDN;

        UserDeviceUseCase deviceUseCase = (UserDeviceUseCase) userDeviceUseCaseProvider.get();
        deviceUseCase.refreshDeviceInfo();

        // The old job is read into a local and g(null) is called on it before the field is
        // replaced. On the first call it is null and this step is skipped.
        ta4 currentJob = this.signInJob;
        if (currentJob != null) {
            currentJob.g(null);
        }

        // The cast assumes the injected AppDispatchers is a DispatcherProvider, and its
        // ioDispatcher becomes part of the launch context.
        mx1 ioDispatcher = ((DispatcherProvider) this.dispatchers).ioDispatcher;
        kx1 signInContext = t84.N(ioDispatcher, e59.h());

        // SignInAction receives this manager and the chosen method, so it can reach the storages
        // and session repository held in the fields. The returned job replaces the previous
        // reference.
        this.signInJob = ls4.Z(
                this.scope,
                signInContext,
                null,
                new SignInAction(this, method, null, 14),
                2
        );
    }
}
