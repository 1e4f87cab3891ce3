/*
 * Builds the button row of the device-name edit dialog: a dismiss button, a spacer and a confirm
 * button that asks the view model to rename the device. When the composer may skip and the change
 * flags allow it, nothing is rebuilt. Otherwise the row node is created on first insertion or
 * reused on later passes, then filled with its children. The dismiss handler is remembered across
 * passes, while the confirm handler is built fresh each time through EditConfirmLambda.
 */
package com.talnemex.smartphone.screens.personal.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.b0_2
import androidx.compose.material.ButtonKt
import androidx.compose.material.h0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.e_2
import androidx.compose.runtime.f_2
import androidx.compose.runtime.j_2
import androidx.compose.runtime.z1_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.b_2
import androidx.compose.ui.graphics.s1_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.TextFieldValue
import com.talnemex.common.users.dtos.UserDeviceData
import com.talnemex.common.utils.ColorUtils
import kotlin.jvm.internal.Lambda
import o0.c_2
import resources.ColorIds
import v0.i_2

internal class EditDialogContentLambda(
    private val dismiss: () -> Unit,
    private val stateNewDeviceName: MutableState<TextFieldValue>,
    private val name: String,
    private val fragment: DevicesFragment,
    private val item: UserDeviceData,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit>{
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The masked change flags equal 2 only when no input is marked changed; if the composer
        // also allows skipping, skipToGroupEnd keeps the previous output for this whole group.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // This call is paired with the j_2.T() call at the end under the same check, so both
            // must stay together.
            if (j_2.I()) {
                j_2.U(
                    -1465806842,
                    changed,
                    -1,
                    "com.talnemex.smartphone.screens.personal.devices.DevicesFragment.EditDialog.<anonymous>.<anonymous>.<anonymous> (DevicesFragment.kt:408)",
                )
            }
            // Row layout holding the dismiss button, a spacer and the confirm button
            composer.startReplaceableGroup(693286680)
            val modifier = Modifier
            val measurePolicy = b0_2.a(Arrangement.a.g(), b_2.a.l(), composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val compositeKeyHash = f_2.a(composer, 0)
            val localMap = composer.currentCompositionLocalMap
            val nodeCompanion = ComposeUiNode.i0
            val nodeConstructor = nodeCompanion.a()
            val materializer = LayoutKt.c(modifier)
            if (composer.applier !is e_2<*>) {
                f_2.c()
            }
            composer.startReusableNode()
            // A new node is created only while the composer is inserting, which happens on the
            // first composition of this row; later recompositions reuse the existing node through
            // useNode.
            if (composer.inserting) {
                composer.createNode(nodeConstructor)
            } else {
                composer.useNode()
            }
            val updater = Updater.a(composer)
            Updater.c(updater, measurePolicy, nodeCompanion.e())
            Updater.c(updater, localMap, nodeCompanion.g())
            val setCompositeKeyHash = nodeCompanion.b()
            // The hash is written only for a new node or when the stored hash differs, so
            // recompositions with an unchanged hash skip the setter.
            if (updater.inserting || updater.rememberedValue() != compositeKeyHash) {
                updater.updateRememberedValue(compositeKeyHash)
                updater.apply(compositeKeyHash, setCompositeKeyHash)
            }
            materializer.invoke(z1_2.a(z1_2.b(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // Remembered click handler, recreated when the dismiss callback changes
            composer.startReplaceableGroup(425853183)
            val dismissChanged = composer.changed(dismiss)
            var rememberedDismiss = composer.rememberedValue()
            // On first composition the slot holds Composer.Empty, so a handler is always created
            // then; later passes reuse the stored instance unless dismiss changed, keeping onClick
            // stable.
            if (dismissChanged || rememberedDismiss == Composer.Empty) {
                rememberedDismiss = DismissButtonLambda(dismiss)
                composer.updateRememberedValue(rememberedDismiss)
            }
            @Suppress("UNCHECKED_CAST")
            val onDismissClick = rememberedDismiss as () -> Unit
            composer.endReplaceableGroup()
            val buttonDefaults = androidx.compose.material.g_2.a
            val dismissContentColor = c_2.a(ColorIds.dismissButtonContent, composer, 0)
            val buttonDefaultsStable = androidx.compose.material.g_2.l
            val dismissColors = buttonDefaults.h(
                0L,
                dismissContentColor,
                0L,
                composer,
                buttonDefaultsStable shl 9,
                0x5,
            )
            // The dismiss button gets the remembered handler and cancelButtonLambda as its
            // content; it passes null where the confirm button passes a modifier.
            ButtonKt.c(
                onDismissClick,
                null,
                false,
                null,
                null,
                null,
                null,
                dismissColors,
                null,
                `ComposableSingletons$DevicesFragmentKt`.cancelButtonLambda,
                composer,
                0x30000000,
                0x17e,
            )
            SpacerKt.a(
                SizeKt.u(
                    modifier,
                    i_2.n(8.0f),
                ),
                composer,
                0x6,
            )
            val confirmModifier = SizeKt.A(
                modifier,
                null,
                false,
                0x3,
                null,
            )
            // Reading the state during composition makes each edit recompose this row, so enabled
            // is recomputed. For example, with name "Phone", typing "Phone" or "   " leaves
            // confirm disabled, while "Phone 2" or "Phone " enables it, because the comparison is
            // exact and untrimmed.
            val newName = stateNewDeviceName.value.text
            // Saving is allowed only for a non-blank name that differs from the current one
            val enabled = newName.isNotBlank() && newName != name
            val transparent = s1_2.b.f()
            val theme = h0_2.a
            val themeStable = h0_2.b
            // The third color comes from ColorUtils.disabledTextColor using the current theme,
            // whereas the dismiss colors above pass 0L in that position.
            val confirmColors = buttonDefaults.h(
                transparent,
                theme.a(composer, themeStable).j(),
                ColorUtils.disabledTextColor(
                    theme.a(composer, themeStable),
                    composer,
                    0,
                ),
                composer,
                buttonDefaultsStable shl 9 or 0x6,
                0,
            )
            // A new EditConfirmLambda is built on each pass rather than remembered; it reads the
            // name state only when clicked, so the saved text is whatever the field holds at that
            // moment.
            ButtonKt.c(
                EditConfirmLambda(fragment, item, stateNewDeviceName),
                confirmModifier,
                enabled,
                null,
                null,
                null,
                null,
                confirmColors,
                null,
                `ComposableSingletons$DevicesFragmentKt`.boldButtonLambda,
                composer,
                0x30000030,
                0x178,
            )
            // These closing calls mirror the opening order in reverse: the inner group, the
            // reusable node, then the two outer groups; dropping or reordering one leaves the
            // composer's groups unbalanced.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (j_2.I()) {
                j_2.T()
            }
        }
    }
}
