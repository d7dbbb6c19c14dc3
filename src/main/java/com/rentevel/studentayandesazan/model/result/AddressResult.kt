package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An address the server has just saved. It goes back to the reserve screen as an intent extra.
 */
class AddressResult : Serializable {
    @SerializedName("Id") var id: String? = null
    @SerializedName("StateName") var stateName: String? = null
    @SerializedName("CityName") var cityName: String? = null
    @SerializedName("DistrictName") var districtName: String? = null
    @SerializedName("Address") var address: String? = null
    @SerializedName("PhoneNumber") var phoneNumber: String? = null
    @SerializedName("Latitude") var latitude: String? = null
    @SerializedName("Longitude") var longitude: String? = null
}
