package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * A province, city or district (level) with its name in text.
 */
class GeoLocationResult {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Text") var text: String? = null
    @SerializedName("Level") var level: Int? = null
}
