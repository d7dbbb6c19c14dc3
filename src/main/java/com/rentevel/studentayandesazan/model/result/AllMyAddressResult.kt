package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The addresses to choose from; price is the place price per time slot of the teacher's places.
 */
class AllMyAddressResult {
    @SerializedName("Price") var price: String? = null
    @SerializedName("AddressList") var addressList: ArrayList<AllMyAddressInfoResult>? = null

    /**
     * One address; it travels as an intent extra. Coordinates arrive as text.
     */
    class AllMyAddressInfoResult : Serializable {
        @SerializedName("Id") var id: String? = null
        @SerializedName("FullName") var fullName: String? = null
        @SerializedName("PhoneNumber") var phoneNumber: String? = null
        @SerializedName("PostalCode") var postalCode: String? = null
        @SerializedName("StateId") var stateId: String? = null
        @SerializedName("StateName") var stateName: String? = null
        @SerializedName("CityId") var cityId: String? = null
        @SerializedName("CityName") var cityName: String? = null
        @SerializedName("DistrictId") var districtId: String? = null
        @SerializedName("DistrictName") var districtName: String? = null
        @SerializedName("Address") var address: String? = null
        @SerializedName("Lat") var lat: String? = null
        @SerializedName("Lon") var lon: String? = null
        @SerializedName("ConfirmStatus") var confirmStatus: Int? = null
    }
}
