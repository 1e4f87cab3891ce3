/*
 * Groups a nullable revision, counts, watch times and a Wi-Fi flag; absent keys stay null and need
 * defaults.
 */
package com.talnemex.v3.dto.configs

class VoteConfigDto(
        val revision: Int?,
        val app_run_times_count: Int?,
        val watch_times_count: Int?,
        val min_watch_time_for_count: Int?,
        val min_watch_time_for_notify: Int?,
        val is_wifi_only: Boolean?
)
