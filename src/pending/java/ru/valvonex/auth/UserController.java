/*
 * Declares the contract for holding the current user, its profiles and its subscription state. The
 * static getInstance and setUserReaderForOldModel forward to UserControllerImpl, so callers reach
 * the implementation through this interface without naming it. Beyond ICurrentUserProvider it adds
 * user and profile lookups, setters that replace stored users, subscription and trial
 * purchase-option queries, and profile switching. Change notifications go through two nested
 * listener types: subscription-option listeners are added and removed, while user events go to the
 * listener passed to setUserEventsListener.
 */
package ru.valvonex.auth;

import java.util.List;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.billing.PsMethod;
import ru.valvonex.models.billing.PurchaseOption;
import ru.valvonex.models.profile.Profile;
import ru.valvonex.models.user.ICurrentUserProvider;
import ru.valvonex.models.user.SubscriptionProvider;
import ru.valvonex.models.user.User;
import ru.valvonex.models.user.VerimatrixUser;

public interface UserController  extends ICurrentUserProvider {
    /**
     * Receives the new ProductOptions; listeners of this type are registered and unregistered
     * through the add/remove pair.
     */
    interface SubscriptionOptionsUpdateListener {
        void onSubscriptionOptionsUpdated(ProductOptions productOptions);
    }

    /**
     * Registered through setUserEventsListener rather than the add/remove pairing used for
     * subscription-option listeners.
     */
    interface UserEventsListener {
        void verimatrixUserAuthorized();
        void userInitialized(User user);
        /**
         * The two flags report whether the current user changed and whether the active profile was
         * removed.
         */
        void profilesUpdated(boolean curUserChanged, boolean activeProfileRemoved);
        void userUpdated(User user);
    }

    /**
     * Forwards to UserControllerImpl, so every caller of the interface gets that class's instance;
     * the interface itself holds no state.
     */
    static UserController getInstance() {
        return UserControllerImpl.getInstance();
    }

    /**
     * Also forwards to the matching static setter on UserControllerImpl.
     */
    static void setUserReaderForOldModel(UserReaderForOldModel userReaderForOldModel) {
        UserControllerImpl.setUserReaderForOldModel(userReaderForOldModel);
    }

    User getIviUser();
    User getUserById(long profileId);
    String getCurrentUserSession();
    User getCurrentUser();

    boolean isCurrentUserIvi();

    long getCurrentUserId();
    boolean hasActiveSubscription();
    IviPurchase getActiveSubscription();
    SubscriptionProvider getUserSubscriptionProvider();
    long getMasterProfileId();

    VerimatrixUser getVerimatrixUser();

    void setVerimatrixUser(VerimatrixUser verimatrixUser);

    void setVerimatrixUserComigo(VerimatrixUser verimatrixUser);

    void setIviUser(User user);

    void setCurrentUserComigo(User user);

    /**
     * Readiness check that callers can consult before reading getSubscriptionOptions.
     */
    boolean isSubscriptionOptionsReady();
    ProductOptions getSubscriptionOptions();
    void setSubscriptionOptions(ProductOptions subsOptions);
    void addSubscriptionOptionsUpdateListener(SubscriptionOptionsUpdateListener listener);
    void removeSubscriptionOptionsUpdateListener(SubscriptionOptionsUpdateListener listener);
    List<PurchaseOption> getBuySubscriptionPurchaseOptions();
    PurchaseOption getSubscriptionPurchaseOption();
    /**
     * Overloaded with and without a VersionInfo; the trial-period queries below all take one.
     */
    PurchaseOption getTrialPurchaseOption(VersionInfo versionInfo);
    PurchaseOption getTrialPurchaseOption();
    boolean isAvailableTrialPeriod(VersionInfo versionInfo);
    int getTrialRemainingPeriod(VersionInfo versionInfo);
    int getTrialAvailablePeriod(VersionInfo versionInfo);
    boolean hasSubscriptionPaymentOptions(PsMethod[] paymentMethods);

    void setUserEventsListener(UserEventsListener userEventsListener);

    void iviUserProfilesUpdated(User user, boolean updateCurrentUser, boolean profileRemoved);

    /**
     * @param profiles new profile list
     * @param user updated iviUser
     */
    boolean isIviUserProfilesChanged(Profile[] profiles, User user);

    /**
     * @param profiles new profiles list
     * @param user updated iviUser
     */
    boolean isIviUserActiveProfileRemoved(Profile[] profiles, User user);

    /**
     * set active child profile for current user.
     */
    void setActiveProfileChild();

    /**
     * set active parent profile for current user.
     */
    void setActiveProfileMaster();

    /**
     * @param profileId profile for login
     */
    boolean setActiveProfileId(long profileId);

    void saveUpdatedUserSettings(User user);

    boolean resetIviUser();

    void saveUserIfNeed(User user);

    boolean isDebug();
}
