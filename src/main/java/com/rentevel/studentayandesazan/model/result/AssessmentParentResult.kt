/*
 * Gson reads a flat JSON object of six text keys into these properties by their SerializedName
 * keys, and any missing key leaves its property null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AssessmentParentResult : Serializable{

    @SerializedName("BestWorkSample")
    var bestWorkSample: String? = null

    @SerializedName("DayId")
    var dayId: String? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Recommendation")
    var recommendation: String? = null

    @SerializedName("ThingsHaveImprove")
    var thingsHaveImprove: String? = null

    @SerializedName("ThingsNeedMoreEffort")
    var thingsNeedMoreEffort: String? = null
}
