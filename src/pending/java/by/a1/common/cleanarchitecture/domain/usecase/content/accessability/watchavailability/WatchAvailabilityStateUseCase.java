/*
 * Builds a stream that tells whether a piece of content can be watched. observe is the entry
 * point: it picks either a plain path or a parental-control path, which also reacts to the
 * parental-control preference and PIN state. Both paths end in the same two lambda stages. The
 * plain path goes through observeForAccount, which follows account changes for free content and
 * otherwise defers to observeContentAccess. That method checks the platform list and access
 * status, and adds a channel-specific source for channels. The combiners and transforms are handed
 * this use case, which gives them its injected collaborators.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.accessability.watchavailability;

import by.a1.common.TvApplication;
import by.a1.common.cleanarchitecture.domain.model.content.accessability.watchavailability.WatchAvailabilityParams;
import by.a1.common.cleanarchitecture.domain.model.content.base.ContentCertificationRatingItem;
import by.a1.common.content.ContentIdentity;
import by.a1.common.content.ContentType;
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.PurchasableContentUseCase;
import by.a1.common.users.access.ContentAccessResolver;
import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.ContentAccessUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.continuewatching.ContinueWatchingUseCase;
import by.a1.common.users.security.PinManager;
import by.a1.common.cleanarchitecture.domain.usecase.user.profile.UserProfileUseCase;
import by.a1.datastore.repository.AppPreferences;

import java.util.List;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AvailabilityTransform;
import unnamed.BinaryCombineLambda;
import unnamed.BinaryFlowLambda;
import unnamed.BlackoutsRepository;
import unnamed.ChannelAvailabilityBlock;
import unnamed.CombinedFlow;
import unnamed.DataFlow;
import unnamed.FlowOps;
import unnamed.LambdaFlow;
import unnamed.LatestFlow;
import unnamed.NtpClock;
import unnamed.ParentalCheckCombiner;
import unnamed.PinStateCombiner;
import unnamed.PlatformUnavailable;
import unnamed.PreferenceFlow;
import unnamed.SourceFlow;
import unnamed.SwitchFlow;
import unnamed.TvApplicationCompanion;
import unnamed.TvApplicationProvider;
import unnamed.UnaryFlowLambda;

@InjectConstructor
public final class WatchAvailabilityStateUseCase {
    public final ConfigUseCase configUseCase;
    public final ContentAccessUseCase contentAccessUseCase;
    public final PurchasableContentUseCase purchasableContentUseCase;
    public final BlackoutsRepository blackoutsRepository;
    public final PinManager pinManager;
    public final AppPreferences appPreferences;
    public final ContentAccessResolver contentAccessResolver;
    public final UserProfileUseCase userProfileUseCase;
    public final AccountUseCase accountUseCase;
    public final ContinueWatchingUseCase continueWatchingUseCase;
    
    /**
     * All ten parameters go through checkParameter before any field is set. The final fields then
     * stay fixed for the life of the instance.
     */
    public WatchAvailabilityStateUseCase(ConfigUseCase configUseCase, ContentAccessUseCase contentAccessUseCase, PurchasableContentUseCase purchasableContentUseCase, BlackoutsRepository blackoutsRepository, PinManager pinManager, AppPreferences appPreferences, ContentAccessResolver contentAccessResolver, UserProfileUseCase userProfileUseCase, AccountUseCase accountUseCase, ContinueWatchingUseCase continueWatchingUseCase) {
        Intrinsics.checkNotNullParameter(configUseCase, "configUseCase");
        Intrinsics.checkNotNullParameter(contentAccessUseCase, "contentAccessUseCase");
        Intrinsics.checkNotNullParameter(purchasableContentUseCase, "purchasableContentUseCase");
        Intrinsics.checkNotNullParameter(blackoutsRepository, "blackoutsRepository");
        Intrinsics.checkNotNullParameter(pinManager, "pinManager");
        Intrinsics.checkNotNullParameter(appPreferences, "appPreferences");
        Intrinsics.checkNotNullParameter(contentAccessResolver, "contentAccessResolver");
        Intrinsics.checkNotNullParameter(userProfileUseCase, "userProfileUseCase");
        Intrinsics.checkNotNullParameter(accountUseCase, "accountUseCase");
        Intrinsics.checkNotNullParameter(continueWatchingUseCase, "continueWatchingUseCase");
        this.configUseCase = configUseCase;
        this.contentAccessUseCase = contentAccessUseCase;
        this.purchasableContentUseCase = purchasableContentUseCase;
        this.blackoutsRepository = blackoutsRepository;
        this.pinManager = pinManager;
        this.appPreferences = appPreferences;
        this.contentAccessResolver = contentAccessResolver;
        this.userProfileUseCase = userProfileUseCase;
        this.accountUseCase = accountUseCase;
        this.continueWatchingUseCase = continueWatchingUseCase;
    }
    
    public final DataFlow observe(WatchAvailabilityParams watchAvailabilityParams, boolean skipParentalCheck) {
        Intrinsics.checkNotNullParameter(watchAvailabilityParams, "params");
        ContentCertificationRatingItem contentCertificationRatingItem = watchAvailabilityParams.contentCertificationRatingItem;
        DataFlow availabilityFlow;
        // Because && binds tighter than ||, skipParentalCheck alone sends the call down the plain
        // path. Otherwise the plain path needs no rating, or a rating not flagged
        // isMayBeInappropriate, together with isErotic false. For example, no rating with isErotic
        // true and skip false takes the parental path.
        if((contentCertificationRatingItem != null ? !contentCertificationRatingItem.isMayBeInappropriate : true) && !watchAvailabilityParams.isErotic || skipParentalCheck) {
            availabilityFlow = this.observeForAccount(watchAvailabilityParams);
        }
        else {
            // Restricted content: availability also depends on parental control and PIN state.
            PreferenceFlow parentalControlFlow = this.appPreferences.store.parentalControl.flow;
            PinManager pinManager = this.pinManager;
            // PinStateCombiner merges the current profile, PIN session state and last attempt
            // time, and the result is wrapped twice in distinctUntilChanged.
            DataFlow pinStateFlow = FlowOps.distinctUntilChanged(FlowOps.distinctUntilChanged(FlowOps.combine(
                    pinManager.profileSource.repository.dataStore.currentProfile, pinManager.sessionSource.state.pinState,
                    pinManager.lastAttemptTime, new PinStateCombiner(pinManager, null))));
            // Joins the parental-control preference with the PIN-state stream. Its output feeds
            // flatMapLatest with AvailabilityTransform mode 1, the only call site that uses 1.
            ParentalCheckCombiner parentalCheckCombiner = new ParentalCheckCombiner(watchAvailabilityParams, this, null);
            availabilityFlow = FlowOps.flatMapLatest(
                    FlowOps.distinctUntilChanged(new CombinedFlow(parentalControlFlow, pinStateFlow, parentalCheckCombiner)),
                    new AvailabilityTransform(null, this, watchAvailabilityParams, 1));
        }
        // Both branches end in these two lambda stages and a final distinctUntilChanged, so
        // callers get the same stream shape whichever branch was taken.
        UnaryFlowLambda stateLambda = new UnaryFlowLambda(2, 16, null);
        LambdaFlow stateFlow = new LambdaFlow(availabilityFlow, stateLambda);
        BinaryFlowLambda resultLambda = new BinaryFlowLambda(3, 17, null);
        return FlowOps.distinctUntilChanged(new LambdaFlow(stateFlow, resultLambda));
    }

    public final DataFlow observeForAccount(WatchAvailabilityParams watchAvailabilityParams) {
        // Only free content on a non-guest account follows the account preference, using
        // AvailabilityTransform mode 2. Paid content, and free content for a guest, fall through
        // to observeContentAccess. The guest check is read once, when this method runs.
        if(watchAvailabilityParams.isFree && !this.userProfileUseCase.profiles.isGuestAccount()) {
            return FlowOps.flatMapLatest(this.appPreferences.store.account.flow, new AvailabilityTransform(null, this, watchAvailabilityParams, 2));
        }
        return this.observeContentAccess(watchAvailabilityParams);
    }

    public final DataFlow observeContentAccess(WatchAvailabilityParams watchAvailabilityParams) {
        List platforms = watchAvailabilityParams.platforms;
        ContentIdentity identity = watchAvailabilityParams.identity;
        // List.contains needs an exact, case-sensitive "android" entry. Without it, including when
        // the list is empty, the method returns a SourceFlow holding PlatformUnavailable with the
        // full platform list, and no access lookup is made.
        if(!platforms.contains("android")) {
            PlatformUnavailable platformUnavailable = new PlatformUnavailable(watchAvailabilityParams.platforms);
            return new SourceFlow(3, platformUnavailable);
        }
        ContentAccessUseCase contentAccessUseCase = this.contentAccessUseCase;
        if(watchAvailabilityParams.playableType == ContentType.CHANNELS) {
            TvApplicationCompanion applicationCompanion = TvApplication.Companion;
            TvApplication application = TvApplicationProvider.get();
            // Channels are also checked against the current NTP time.
            long now = NtpClock.Companion.getInstance(application).currentTimeMillis();
            ChannelAvailabilityBlock channelBlock = new ChannelAvailabilityBlock(null, this, watchAvailabilityParams, now);
            SourceFlow channelFlow = new SourceFlow(channelBlock);
            DataFlow accessStatusFlow = contentAccessUseCase.observeAccessStatus(identity);
            // AvailabilityTransform mode 0 marks the access-status path; the non-channel branch
            // below builds the same access pipeline.
            LatestFlow accessFlow = FlowOps.flatMapLatest(new SwitchFlow(accessStatusFlow, 21), new AvailabilityTransform(null, this, watchAvailabilityParams, 0));
            UnaryFlowLambda accessLambda = new UnaryFlowLambda(2, 17, null);
            LambdaFlow accessStateFlow = new LambdaFlow(accessFlow, accessLambda);
            BinaryCombineLambda combineLambda = new BinaryCombineLambda(3, 7, null);
            // The channel source and the mapped access state are joined by BinaryCombineLambda.
            // The result then gets the same SwitchFlow wrapper, argument 6, that the non-channel
            // path returns.
            CombinedFlow combinedFlow = new CombinedFlow(channelFlow, accessStateFlow, combineLambda);
            return new SwitchFlow(combinedFlow, 6);
        }
        DataFlow accessStatusFlow = contentAccessUseCase.observeAccessStatus(identity);
        LatestFlow accessFlow = FlowOps.flatMapLatest(new SwitchFlow(accessStatusFlow, 21), new AvailabilityTransform(null, this, watchAvailabilityParams, 0));
        return new SwitchFlow(accessFlow, 6);
    }
}
