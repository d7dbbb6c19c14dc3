/*
 * Wraps one nullable HasFree flag from JSON, so an absent key reads as null, not false.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HasConsultantResult : Serializable {
    @SerializedName("HasFree") var hasFree:Boolean? = null
}
