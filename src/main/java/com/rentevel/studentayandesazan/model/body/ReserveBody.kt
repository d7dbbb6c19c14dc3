/*
 * Builds a reservation from a token, a person count, free time slots and request entries, with the
 * culture id privately fixed at 1065. The nested types describe the list items.
 */
package com.rentevel.studentayandesazan.model.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ReserveBody {
    var token: String? = null
    /**
     * This field is private with no accessor, so every instance carries 1065.
     */
    private var cultureId: Int = 1065
    var personCount: Int? = null
    var emptyClockList: ArrayList<EmptyClockList>? = null
    /**
     * Both lists start null, not empty.
     */
    var registerRequestObjectList: ArrayList<RegisterRequestObjectList>? = null


    /**
     * All fields are required at construction and private afterwards.
     */
    class RegisterRequestObjectList(
        private val teacherId: String,
        private val courseId: String,
        private val emptyClockId: String,
        private val description: String,
        private val studentAddressId: String
    )


    class EmptyClockList {

        /**
         * SerializedName fixes the Gson key as StartTime, whatever the Kotlin name is.
         */
        @SerializedName("StartTime")
        @Expose
        var startTime: String? = null

        @SerializedName("EndTime")
        @Expose
        var endTime: String? = null

        @SerializedName("Date")
        @Expose
        var date: String? = null
    }
}
