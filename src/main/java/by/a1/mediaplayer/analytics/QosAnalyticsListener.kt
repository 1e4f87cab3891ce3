package by.a1.mediaplayer.analytics

// Listener interface for QoS analytics

interface QosAnalyticsListener { fun onBitrateChanged(bitrate: Int) }
