/*
 * Maps connectivity status values to the diagnostics connection type, and JvmName fixes the Java
 * facade class name.
 */
@file:JvmName("TechnicalInformationKt")

package by.a1.common.cleanarchitecture.domain.model.technicalInformation

import com.talnemex.connectivity.ConnectionStatus

/**
 * Only the three connected states map to concrete types, and every other status yields UNKNOWN.
 */
fun ConnectionStatus.toConnectionType(): TechnicalInformationConnectionType =
    when (this) {
        ConnectionStatus.CONNECTED_WIFI -> TechnicalInformationConnectionType.WI_FI
        ConnectionStatus.CONNECTED_MOBILE -> TechnicalInformationConnectionType.MOBILE
        ConnectionStatus.CONNECTED_ETHERNET -> TechnicalInformationConnectionType.ETHERNET
        else -> TechnicalInformationConnectionType.UNKNOWN
    }
