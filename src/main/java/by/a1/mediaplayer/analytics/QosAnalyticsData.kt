package by.a1.mediaplayer.analytics

// QoS data model

data class QosAnalyticsData(val bitrate: Int)
