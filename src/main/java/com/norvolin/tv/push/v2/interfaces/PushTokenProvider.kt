/*
 * Supplies push tokens as a flow; each emitted token replaces the stored one.
 */
package com.norvolin.tv.push.v2.interfaces

import kotlinx.coroutines.flow.Flow

interface PushTokenProvider {
    fun getToken(): Flow<String>
}
