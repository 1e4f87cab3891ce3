/*
 * Keeps a ProfileItem in the preferences data store and exposes it both as a state flow and as a
 * current value. The constructor builds one serializer, one Type and one IO dispatcher and gives
 * the same three to a ProfileInitializer and to a ProfileLoader. The initializer feeds a flow
 * created with the tx1 scope taken from AppPreferences, and the loader wraps that flow. refresh
 * runs a RefreshAction through the loader, and both getters read the loader's state.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.profile;

import by.a1.common.cleanarchitecture.domain.model.user.profile.ProfileItem;
import by.a1.datastore.repository.AppPreferences;

import java.lang.reflect.Type;

import toothpick.InjectConstructor;

import unnamed.ProfileInitializer;
import unnamed.ProfileItemTypeToken;
import unnamed.ProfileLoader;
import unnamed.RefreshAction;
import unnamed.dp3;
import unnamed.dv7;
import unnamed.eu1;
import unnamed.j07;
import unnamed.jo1;
import unnamed.k52;
import unnamed.l42;
import unnamed.ls4;
import unnamed.n79;
import unnamed.o58;
import kotlin.jvm.internal.Intrinsics;
import unnamed.tx1;
import unnamed.ux1;
import unnamed.vp6;

@InjectConstructor
public final class ProfileStorage {

    public final ProfileLoader profileLoader;

    public ProfileStorage(AppPreferences appPreferences) {
        Intrinsics.checkNotNullParameter(appPreferences, "appPreferences");

        l42 dataStore = appPreferences.dataStore();
        tx1 appScope = appPreferences.scope;

        // The same serializer and Type instance go to both the initializer and the loader, so
        // values written and read use one encoding for ProfileItem.
        dp3 serializer = new dp3();
        Type type = new ProfileItemTypeToken().getType();
        t84.r("getType(...)", type);

        vp6 ioDispatcher = k52.B;

        ProfileInitializer initializer = new ProfileInitializer(
                dataStore.b(),
                ioDispatcher,
                dataStore,
                serializer,
                type,
                1
        );

        // profileFlow is built from the initializer with the shared appScope passed in, and the
        // loader wraps it as its state.
        j07 profileFlow = jo1.g1(
                initializer,
                appScope,
                dv7.a,
                null
        );

        this.profileLoader = new ProfileLoader(
                profileFlow,
                dataStore,
                ioDispatcher,
                serializer,
                type,
                1
        );
    }

    public Object refresh(eu1 continuation) {
        ProfileLoader loader = this.profileLoader;
        // The RefreshAction gets the loader's own store and runs on the loader's dispatcher, so it
        // works on the same data store that backs profileFlow.
        Object result = ls4.I(loader.dispatcher, new RefreshAction(loader.store, null, 2), continuation);
        // Propagates the suspension marker, otherwise completes with Unit.
        ux1 suspended = ux1.COROUTINE_SUSPENDED;
        if (result == suspended) {
            return result;
        }
        return n79.a;
    }

    public o58 getProfileFlow() {
        return profileLoader.state;
    }

    public ProfileItem getCurrentProfile() {
        // The cast returns null unchanged, but any non-ProfileItem value from current() throws
        // ClassCastException.
        return (ProfileItem) profileLoader.current();
    }
}
