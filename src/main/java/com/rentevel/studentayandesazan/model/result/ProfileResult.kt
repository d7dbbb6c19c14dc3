/*
 * Gson fills one flat object from the profile reply; places come as separate id and name fields
 * for state, city and district, coordinates arrive as text, rate is the only number and gender the
 * only Boolean.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The profile of a user (the student, or a consultant whose page is open). gender true is female.
 */
class ProfileResult {
    @SerializedName("FirstName") var firstName: String? = null
    @SerializedName("LastName") var lastName: String? = null
    @SerializedName("Picture") var picture: String? = null
    /**
     * Nullable Boolean: a missing Gender key gives null, which is neither of the two values.
     */
    @SerializedName("Gender") var gender: Boolean? = null
    @SerializedName("Grade") var grade: String? = null
    @SerializedName("CourseId") var courseId: String? = null
    @SerializedName("MobileNumber") var mobileNumber: String? = null
    @SerializedName("ParentMobileNumber") var parentMobileNumber: String? = null
    @SerializedName("NationalCode") var nationalCode: String? = null
    @SerializedName("Email") var email: String? = null
    @SerializedName("PostalCode") var postalCode: String? = null
    @SerializedName("Address") var address: String? = null
    @SerializedName("StateId") var stateId: String? = null
    @SerializedName("StateName") var stateName: String? = null
    @SerializedName("CityId") var cityId: String? = null
    @SerializedName("CityName") var cityName: String? = null
    @SerializedName("DistrictId") var districtId: String? = null
    @SerializedName("DistrictName") var districtName: String? = null
    @SerializedName("Latitude") var latitude: String? = null
    @SerializedName("Longitude") var longitude: String? = null
    /**
     * Nullable Double; unboxing null for arithmetic throws, so check it first.
     */
    @SerializedName("Rate") var rate: Double? = null
}
