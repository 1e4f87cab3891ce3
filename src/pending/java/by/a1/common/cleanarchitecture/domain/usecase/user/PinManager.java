/*
 * Decides whether a PIN prompt may be shown for a given PinAction. It combines the current
 * account's PIN setting, the current profile and the target profile's age and kids settings, and a
 * 500 ms cooldown measured from lastPinTime. The constructor also launches a PinManagerCooldownJob
 * in the scope taken from AppCoroutineScopes. isActionAllowed reads the account and profile fresh
 * on every call and checks the cooldown through isInCooldown.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user;

import by.a1.common.cleanarchitecture.domain.model.user.account.AccountItem;
import by.a1.common.cleanarchitecture.domain.model.user.profile.ProfileItem;
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;

import kotlin.NoWhenBranchMatchedException;

import toothpick.InjectConstructor;

import by.a1.coroutines.AppCoroutineScopes;
import kotlin.jvm.internal.Intrinsics;
import unnamed.CoroutineLauncher;
import unnamed.CoroutineScopeRef;
import unnamed.FlowFactory;
import unnamed.PinAction;
import unnamed.PinActionAccount;
import unnamed.PinActionAdult;
import unnamed.PinActionPlayback;
import unnamed.PinActionProfile;
import unnamed.PinActionPurchase;
import unnamed.PinActionSettings;
import unnamed.PinManagerCooldownJob;
import unnamed.ValueFlow;

@InjectConstructor
public final class PinManager {

    public final UserProfileUseCase userProfileUseCase;
    public final AccountUseCase accountUseCase;
    /**
     * This value starts at 0, so until it is changed isInCooldown is false for any current clock
     * time.
     */
    public final ValueFlow lastPinTime;
    /**
     * This is the cooldown window in milliseconds, fixed at 500 by the constructor.
     */
    public final long cooldownMillis;

    public PinManager(UserProfileUseCase userProfileUseCase, AccountUseCase accountUseCase, AppCoroutineScopes appCoroutineScopes) {
        Intrinsics.checkNotNullParameter(userProfileUseCase, "userProfileUseCase");
        Intrinsics.checkNotNullParameter(accountUseCase, "accountUseCase");
        Intrinsics.checkNotNullParameter(appCoroutineScopes, "appCoroutineScopes");
        this.userProfileUseCase = userProfileUseCase;
        this.accountUseCase = accountUseCase;
        this.lastPinTime = FlowFactory.mutableOf(0L);
        this.cooldownMillis = 500L;
        // The scope comes from appCoroutineScopes.getScope.get() and is checked through
        // Intrinsics before the cast, so the launch further down uses a checked scope.
        Object obj = appCoroutineScopes.getScope.get();
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        CoroutineScopeRef coroutineScope = (CoroutineScopeRef) obj;
        // The job receives this PinManager, so it runs against the instance being built while the
        // constructor is still in progress.
        PinManagerCooldownJob pinManagerCooldownJob = new PinManagerCooldownJob(this, null, 1);
        CoroutineLauncher.launch(coroutineScope, null, null, pinManagerCooldownJob, 3);
    }

    /**
     * This is true while the time now is at most lastPinTime plus 500. Example: with lastPinTime
     * 10000, a check at 10400 gives 10500 >= 10400, so it is true, and a check at 10501 gives
     * false.
     */
    public final boolean isInCooldown() {
        return this.cooldownMillis + ((Number) this.lastPinTime.getValue()).longValue() >= System.currentTimeMillis();
    }

    /**
     * Any type other than the six PinAction kinds, including null, matches no branch and throws
     * NoWhenBranchMatchedException.
     */
    public final boolean isActionAllowed(PinAction pinAction) {
        AccountItem account = this.accountUseCase.accountRepository.getAccount();
        ProfileItem profile = this.userProfileUseCase.profileStorage.getProfile();
        boolean z = true;
        // An account action needs no cooldown, a non-null account and PIN enabled on that account.
        if (pinAction instanceof PinActionAccount) {
            if (isInCooldown() || account == null || !account.getPinEnabled()) {
                z = false;
            }
        } else if (!(pinAction instanceof PinActionPlayback) && !(pinAction instanceof PinActionPurchase) && !(pinAction instanceof PinActionSettings) && !(pinAction instanceof PinActionAdult)) {
            if (!(pinAction instanceof PinActionProfile)) {
                throw new NoWhenBranchMatchedException();
            }
            ProfileItem profileItem = ((PinActionProfile) pinAction).profile;
            // The profile rule passes only if the current profile is non-null and not the account
            // creator, and one of these holds. Either the target is the creator, or the current
            // profile hides kids and the target is adult, or the current profile hides kids, the
            // target hides kids and the target's age restriction compares greater than the current
            // one. A null restriction on either side fails that last case.
            if (profile == null || profile.isAccountCreator() || (!profileItem.isAccountCreator() && (!profile.isKidsHidden() || (!profileItem.isAdult() && (!profileItem.isKidsHidden() || profile.getAgeRestriction() == null || profileItem.getAgeRestriction() == null || profileItem.getAgeRestriction().compareTo(profile.getAgeRestriction()) <= 0))))) {
                z = false;
            } else if (account == null || !account.getPinEnabled() || isInCooldown()) {
                z = false;
            }
        } else if (isInCooldown() || account == null || !account.getPinEnabled()) {
            z = false;
        }
        return z;
    }
}
