/*
 * Composable body for one lazy list item. It ignores the scope and index and draws one
 * TvChannelTab filled from an empty card, inside skip and tracing checks. INSTANCE is the function
 * object that ComposableSingletons$MenuTvChannelsBoxKt wraps into lambda_1 under key 2082359958.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.channel;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import by.a1.common.content.cards.CardInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

// Lazy list item that renders a channel tab built from an empty card.
final class ComposableSingletons$MenuTvChannelsBoxKt$1 implements Function4 {
    /**
     * Stateless shared instance, so every use reuses one object.
     */
    public static final ComposableSingletons$MenuTvChannelsBoxKt$1 INSTANCE = new ComposableSingletons$MenuTvChannelsBoxKt$1();

    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) scope, ((Number) index).intValue(), (Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope itemScope, int index, Composer composer, int changed) {
        // Throws if the item scope is null, even though the body never reads it.
        Intrinsics.checkNotNullParameter(itemScope, "$this$items");
        ComposerKt.sourceInformation(composer, "C231@9391L352:MenuTvChannelsBox.kt#9fcnav");
        // When the changed flags match this mask and the composer allows skipping, the earlier
        // output is kept and the tab is not redrawn.
        if ((changed & 0x81) == 128 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Start and end are both guarded by isTraceInProgress, so the trace pair stays balanced.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2082359958, changed, -1,
                    "by.a1.androidTv.screens.main.menu.components.tvchannelspage.channel.ComposableSingletons$MenuTvChannelsBoxKt.lambda-1.<anonymous> (MenuTvChannelsBox.kt:231)");
        }
        // No argument depends on the index or scope, so each item renders the same tab.
        TvChannelTabKt.TvChannelTab(null, false, CardInfo.Companion_2.emptyCardInfo(), false, false, null, true,
                composer, 1797168, 1);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
