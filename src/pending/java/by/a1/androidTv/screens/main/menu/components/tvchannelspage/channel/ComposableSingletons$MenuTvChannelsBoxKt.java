/*
 * Holds one shared composable lambda for the list item body. It is built once when the class loads
 * and exposed through a getter.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.channel;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ComposableSingletons$MenuTvChannelsBoxKt {
    public static final ComposableSingletons$MenuTvChannelsBoxKt INSTANCE = new ComposableSingletons$MenuTvChannelsBoxKt();
    /**
     * Wraps the item body under key 2082359958, the same key its trace event uses. The false
     * argument marks it as not tracked.
     */
    public static Function4<LazyItemScope, Integer, Composer, Integer, Unit> lambda_1 = (Function4) ComposableLambdaKt.composableLambdaInstance(2082359958,
            false, ComposableSingletons$MenuTvChannelsBoxKt$1.INSTANCE);

    /**
     * Returns the current value of the static, non-final lambda_1 field.
     */
    public final Function4<LazyItemScope, Integer, Composer, Integer, Unit> getLambda_1$libAndroidTv_release() {
        return lambda_1;
    }
}
