/*
 * Gson-mapped vote config whose properties keep the JSON key names. Every field is nullable, so a
 * key missing from the JSON arrives as null.
 */
package by.a1.common.configs

import com.google.gson.annotations.SerializedName

data class VoteConfigDto(
	@SerializedName("revision")
	val revision: Int?,

	@SerializedName("app_run_times_count")
	val app_run_times_count: Int?,

	@SerializedName("watch_times_count")
	val watch_times_count: Int?,

	@SerializedName("min_watch_time_for_count")
	val min_watch_time_for_count: Int?,

	@SerializedName("min_watch_time_for_notify")
	val min_watch_time_for_notify: Int?,

	@SerializedName("is_wifi_only")
	val is_wifi_only: Boolean?
)
