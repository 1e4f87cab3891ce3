/*
 * Implements StreamRepository and also serves as a SessionCache, so it can be cleared through the
 * session registry. The constructor checks and stores its collaborators and builds the TimedTask
 * that clear later runs. It then registers itself with SessionCacheRegistry and hands a
 * LaunchedBlockLambda bound to this instance, together with the app coroutine scope, to ls4.Z.
 * Since registration and that hand-off both happen inside the constructor, other code can reach
 * the instance before construction ends.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.stream;

import by.a1.common.cleanarchitecture.data.mapper.content.stream.general.StreamItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.player.analytics.ContentStartTelemetry;

import toothpick.InjectConstructor;

import kotlin.coroutines.Continuation;
import unnamed.e59;
import unnamed.LaunchedBlockLambda;
import by.a1.coroutines.SessionCacheRegistry;
import by.a1.coroutines.AppCoroutineScopes;
import unnamed.SessionCache;
import unnamed.ls4;
import unnamed.StreamRepository;
import unnamed.TimedTask;
import by.a1.coroutines.AppDispatchers;
import unnamed.mx1;
import kotlin.Unit;
import unnamed.AppDispatchersImpl;
import kotlin.jvm.internal.Intrinsics;
import unnamed.td3;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import unnamed.TimedTaskLambda;
import unnamed.yt1;

@InjectConstructor
public final class StreamRepositoryImpl implements StreamRepository, SessionCache {

    public final ApiProvider apiProvider;
    public final StreamItemMapper streamItemMapper;
    public final ContentStartTelemetry contentStartTelemetry;

    public final TimedTask timer;

    public StreamRepositoryImpl(ApiProvider apiProvider,
                                StreamItemMapper streamItemMapper,
                                ContentStartTelemetry contentStartTelemetry,
                                AppCoroutineScopes appCoroutineScopes,
                                AppDispatchers dispatchers,
                                SessionCacheRegistry sessionCacheRegistry) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(streamItemMapper, "streamItemMapper");
        Intrinsics.checkNotNullParameter(contentStartTelemetry, "contentStartTelemetry");
        Intrinsics.checkNotNullParameter(appCoroutineScopes, "appCoroutineScopes");
        Intrinsics.checkNotNullParameter(dispatchers, "dispatchers");
        Intrinsics.checkNotNullParameter(sessionCacheRegistry, "sessionCacheRegistry");
        this.apiProvider = apiProvider;
        this.streamItemMapper = streamItemMapper;
        this.contentStartTelemetry = contentStartTelemetry;

        // The timer is built before registering with the registry, so a clear call that arrives
        // through the registry never finds timer unset.
        this.timer = new TimedTask(
                0L,
                new TimedTaskLambda(this, null, 2),
                3
        );

        // register this cache with the session registry
        sessionCacheRegistry.caches.addIfAbsent(this);

        yt1 scope = appCoroutineScopes.coroutineScope;
        // The cast assumes dispatchers is an AppDispatchersImpl. Any other AppDispatchers makes
        // the constructor throw ClassCastException after this instance is already in the registry.
        mx1 dispatcher = ((AppDispatchersImpl) dispatchers).coroutineDispatcher;
        td3 job = e59.h();
        ls4.Z(scope, dispatcher.plus(job), null, new LaunchedBlockLambda(this, null, 13), 2);
    }

    @Override
    public final String getName() {
        return "StreamRepositoryImpl";
    }

    @Override
    public final Object clear(Continuation of) {
        // timer.run follows the suspend calling convention. If it returns COROUTINE_SUSPENDED,
        // that marker is passed up so the caller resumes later through the continuation; any other
        // result is replaced by Unit.
        Object result = timer.run(of);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
