/*
 * Singleton two-argument function delegating to defaultLayoutParams, mapping a CardLayoutType and
 * a Dp to a ConstraintSet.
 */
package by.a1.common.composable.carditem

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintSet
import by.a1.common.content.cardCollection.CardLayoutType

private object DefaultLayoutParamsFunction : Function2<CardLayoutType, Dp, ConstraintSet> by ::defaultLayoutParams
