/*
 * Drops false values from a Boolean flow so only true ones pass.
 */
package by.a1.androidTv.screens.main.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

internal fun Flow<Boolean>.filterTrue() = filter { it }
