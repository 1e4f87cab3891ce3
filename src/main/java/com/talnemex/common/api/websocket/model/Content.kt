/*
 * Marker type for websocket content payloads, made Serializable for its implementers.
 */
package com.talnemex.common.api.websocket.model

import java.io.Serializable

interface Content : Serializable
