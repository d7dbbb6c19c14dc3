/*
 * Holds one provider assessment from JSON; Rate is a nullable Int, and the other fields are
 * nullable Strings.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class GetProviderAssessmentResult {
    @SerializedName("Description") var description:String? = null
    @SerializedName("Id") var id:String? = null
    @SerializedName("ProcessEffortProgress") var processEffortProgress:String? = null
    @SerializedName("Rate") var rate:Int? = null
}
