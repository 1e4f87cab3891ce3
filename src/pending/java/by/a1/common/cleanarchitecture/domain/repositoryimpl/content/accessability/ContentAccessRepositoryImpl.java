/*
 * Content-access repository that, on construction, builds an AccessPoller around a
 * ContentAccessLoader bound to itself, registers itself in the session cache registry, and
 * launches a background coroutine on the application scope using the IO dispatcher. refresh
 * delegates to the poller's reset and follows the coroutine convention of returning either the
 * suspension marker or Unit.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.accessability;

import by.a1.common.cleanarchitecture.data.mapper.content.accessability.ContentAccessStatusMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import java.util.concurrent.TimeUnit;

import toothpick.InjectConstructor;

import unnamed.AccessPoller;
import by.a1.coroutines.AppCoroutineScopes;
import by.a1.coroutines.AppDispatchers;
import unnamed.AppDispatchersImpl;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ContentAccessLoader;
import unnamed.ContentAccessRepository;
import kotlin.coroutines.Continuation;
import unnamed.CoroutineBuilders;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import unnamed.IndexedSuspendLambda;
import unnamed.JobFactory;
import unnamed.SessionCacheItem;
import by.a1.coroutines.SessionCacheRegistry;
import kotlin.Unit;

@InjectConstructor
public final class ContentAccessRepositoryImpl implements ContentAccessRepository,
        SessionCacheItem {

    public final ApiProvider apiProvider;
    public final ContentAccessStatusMapper contentAccessStatusMapper;

    /**
     * Created once per instance with a 10-second interval, which is converted to 10,000 ms;
     * refresh resets this poller.
     */
    public final AccessPoller accessPoller;

    public ContentAccessRepositoryImpl(ApiProvider apiProvider,
                                       ContentAccessStatusMapper contentAccessStatusMapper,
                                       AppCoroutineScopes appCoroutineScopes,
                                       AppDispatchers dispatchers,
                                       SessionCacheRegistry sessionCacheRegistry) {
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(contentAccessStatusMapper, "contentAccessStatusMapper");
        Intrinsics.checkNotNullParameter(appCoroutineScopes, "appCoroutineScopes");
        Intrinsics.checkNotNullParameter(dispatchers, "dispatchers");
        Intrinsics.checkNotNullParameter(sessionCacheRegistry, "sessionCacheRegistry");

        this.apiProvider = apiProvider;
        this.contentAccessStatusMapper = contentAccessStatusMapper;

        accessPoller = new AccessPoller(TimeUnit.SECONDS.toMillis(10), new ContentAccessLoader(this, null), 2);

        // Because addIfAbsent is used, this instance is never listed twice in the registry.
        sessionCacheRegistry.items.addIfAbsent(this);

        // Start the background job on the app scope with the dispatcher plus a new job
        CoroutineScope appScope = appCoroutineScopes.appScope;
        // The cast requires dispatchers to be an AppDispatchersImpl; any other AppDispatchers
        // implementation throws ClassCastException here.
        CoroutineDispatcher io = ((AppDispatchersImpl) dispatchers).io;
        CoroutineContext job = JobFactory.newJob();
        // A fresh job is combined with the IO dispatcher, so the launched work runs under its own
        // job, and a new launch happens every time an instance is constructed.
        CoroutineBuilders.launch(appScope, io.plus(job), null, new IndexedSuspendLambda(this, null, 10), 2);
    }

    @Override
    public String name() {
        return "ContentAccessRepositoryImpl";
    }

    @Override
    public Object refresh(Continuation continuation) {
        Object result = accessPoller.reset(continuation);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        Unit unit = Unit.INSTANCE;
        // A reset result that is not the suspension marker is replaced by Unit, so callers only
        // ever see the marker or Unit.
        if (result != suspended) {
            result = unit;
        }
        if (result == suspended) {
            return result;
        }
        return unit;
    }

}
