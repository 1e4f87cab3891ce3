/*
 * Gson-mapped server config holding one nullable flag read from cancel_conflicting_plans.
 */
package by.a1.common.configs

import com.google.gson.annotations.SerializedName

class ServerGeneratedConfigDto(
	@SerializedName("cancel_conflicting_plans")
	val cancelConflictingPlans: Boolean?
)
