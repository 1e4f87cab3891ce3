/*
 * Fixed list of six API base URLs, one per ServerUrlType, exposed to Java through the
 * ServerUrlDataKt class.
 */
@file:JvmName("ServerUrlDataKt")

package by.a1.common.devmode

/**
 * Every entry starts with isSelected false; setting it on an entry changes what every reader of
 * this list sees.
 */
val serverUrls: List<ServerUrlData> = listOf(
    ServerUrlData(ServerUrlType.DEV, "https://dev-api.streaming.example/", false),
    ServerUrlData(ServerUrlType.DEV_2, "https://dev2-api.streaming.example/", false),
    ServerUrlData(ServerUrlType.DEV_3, "https://dev3-api.streaming.example/", false),
    ServerUrlData(ServerUrlType.DEV_4, "https://dev4-api.streaming.example/", false),
    ServerUrlData(ServerUrlType.DEV_5, "https://dev5-api.streaming.example/", false),
    ServerUrlData(ServerUrlType.PROD, "https://api.streaming.example/", false),
)
