/*
 * Maps one executed-exam record from JSON through Gson; every property is nullable, defaults to
 * null and has a private setter, so only deserialization fills them.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class ExecutedExamsResult {

    @SerializedName("CorrectNumber")
    var correctNumber: Int? = null
        private set

    /**
     * Because the type is Any?, Gson picks the runtime type from the JSON value: a String, a
     * Double for numbers, a Boolean, or a map or list for objects and arrays. Callers must check
     * the type before casting.
     */
    @SerializedName("Description")
    var description: Any? = null
        private set

    @SerializedName("Discount")
    var discount: Int? = null
        private set

    @SerializedName("ExamCode")
    var examCode: Int? = null
        private set

    @SerializedName("ExamDate")
    var examDate: String? = null
        private set

    @SerializedName("ExamLevel")
    var examLevel: Int? = null
        private set

    @SerializedName("ExamName")
    var examName: String? = null
        private set

    @SerializedName("ExamsMark")
    var examsMark: Int? = null
        private set

    @SerializedName("File")
    var file: String? = null
        private set

    @SerializedName("FullName")
    var fullName: String? = null
        private set

    @SerializedName("Id")
    var id: String? = null
        private set

    @SerializedName("InCorrectNumber")
    var inCorrectNumber: Int? = null
        private set

    @SerializedName("Price")
    var price: Int? = null
        private set

    @SerializedName("QuestinesNumber")
    var questinesNumber: Int? = null
        private set

    /**
     * Rate is the only Double here; the other numeric fields are Int, so a fractional value under
     * those keys makes parsing fail.
     */
    @SerializedName("Rate")
    var rate: Double? = null
        private set

    @SerializedName("ReceiveCount")
    var receiveCount: Int? = null
        private set

    @SerializedName("SendCount")
    var sendCount: Int? = null
        private set

    @SerializedName("Status")
    var status: Int? = null
        private set

}
