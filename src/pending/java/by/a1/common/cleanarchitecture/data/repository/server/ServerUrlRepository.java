/*
 * Exposes the server URL in two ways: as a state flow that follows remote config changes, and as a
 * one-off read. Both apply the same rule: the remote config value wins unless it is blank, in
 * which case the lazily built fallback URL is used. The constructor reads the remote config at
 * once, so that lazy holder is initialised during construction. The fallback is computed only when
 * a blank value is actually seen.
 */
package by.a1.common.cleanarchitecture.data.repository.server;

import android.content.Context;

import by.a1.datastore.repository.AppPreferences;

import toothpick.InjectConstructor;

import unnamed.AppRemoteConfig;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ExecutionScope;
import unnamed.FlowOps;
import unnamed.FlowTransform;
import unnamed.LazyFactory;
import unnamed.LazyMode;
import unnamed.LazyValue;
import unnamed.ServerUrlLazyInit;
import unnamed.StartStrategy;
import kotlin.text.StringsKt;
import unnamed.ValueFlow;

@InjectConstructor
public final class ServerUrlRepository {

    public final AppPreferences appPreferences;
    public final Context context;

    /**
     * Both lazy holders use LazyMode.NONE and a ServerUrlLazyInit bound to this repository; the
     * two differ only in the index passed, 0 for the fallback and 1 for the config.
     */
    public final Object fallbackUrl;
    public final Object remoteConfig;
    public final ValueFlow urlFlow;

    public ServerUrlRepository(
            AppPreferences appPreferences,
            Context context,
            ExecutionScope scope
    ) {
        Intrinsics.checkNotNullParameter(appPreferences, "appPreferences");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scope, "scope");
        this.appPreferences = appPreferences;
        this.context = context;
        this.fallbackUrl = LazyFactory.lazy(LazyMode.NONE, new ServerUrlLazyInit(this, 0));
        this.remoteConfig = LazyFactory.lazy(LazyMode.NONE, new ServerUrlLazyInit(this, 1));

        ValueFlow configChanges = ((AppRemoteConfig) ((LazyValue) remoteConfig).getValue()).changes;
        // The config's change stream is wrapped together with this repository, and stateIn then
        // runs it in the given scope, starting from the value chosen below.
        FlowTransform urlSource = new FlowTransform(configChanges, 17, this);
        CharSequence configuredUrl = (CharSequence) ((AppRemoteConfig) ((LazyValue) remoteConfig).getValue()).get();
        // Falls back to the default URL while no URL is configured
        urlFlow = FlowOps.stateIn(
                urlSource,
                scope,
                StartStrategy.INSTANCE,
                StringsKt.isBlank(configuredUrl) ? (String) ((LazyValue) fallbackUrl).getValue() : configuredUrl);
    }

    public final ValueFlow getUrlFlow() {
        return urlFlow;
    }


    /**
     * Reads the config again on every call rather than using urlFlow's current value. A blank or
     * whitespace-only config value yields the fallback, and any other value is returned as it is.
     */
    public final String currentUrl() {
        CharSequence configuredUrl = (CharSequence) ((AppRemoteConfig) ((LazyValue) remoteConfig).getValue()).get();
        return (String) (StringsKt.isBlank(configuredUrl) ? (String) ((LazyValue) fallbackUrl).getValue() : configuredUrl);
    }
}
