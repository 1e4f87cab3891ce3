/*
 * Holder of one valid flag, with hand-written equals, hashCode and toString shaped like a data
 * class.
 */
package by.a1.common.users.dtos

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PinCodeValidityData : Serializable {
    @SerializedName("valid")
    var valid = false
        /**
         * Gson fills the field by reflection; a fresh instance reads false.
         */
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PinCodeValidityData) return false


        if (valid != other.valid) return false

        return true
    }


    override fun hashCode(): Int {
        return valid.hashCode()
    }


    override fun toString(): String {
        return "PinCodeValidityData(valid=$valid)"
    }
}
