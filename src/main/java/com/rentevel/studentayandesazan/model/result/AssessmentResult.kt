/*
 * Seven JSON text keys map onto nullable String properties, and Gson matches each by its
 * SerializedName key rather than by the Kotlin name.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AssessmentResult : Serializable{

    @SerializedName("ActivitiesDone")
    var activitiesDone: String? = null

    @SerializedName("BestActivitiesDone")
    var bestActivitiesDone: String? = null

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("ImprovementsMade")
    var improvementsMade: String? = null

    @SerializedName("ReceiverDescription")
    var receiverDescription: String? = null

    @SerializedName("ThingsLearned")
    var thingsLearned: String? = null

    /**
     * Renaming this property is harmless, but the annotation key must keep the server's exact
     * spelling.
     */
    @SerializedName("ThingsMusDoForImprove")
    var thingsMusDoForImprove: String? = null
}
