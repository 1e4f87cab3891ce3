/*
 * Marker interface with no members, implemented by ScreenSharingContentMessageImpl.
 */
package com.talnemex.common.api.websocket.repository

interface ScreenSharingContentMessage
