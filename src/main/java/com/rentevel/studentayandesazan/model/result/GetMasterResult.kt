/*
 * Holds one master record as parsed by Gson, with each property bound to the JSON key named in its
 * SerializedName; a key missing from the payload leaves that property null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetMasterResult : Serializable {
    @SerializedName("CityName") var cityName:String? = null
    @SerializedName("MasterId") var masterId:String? = null
    @SerializedName("Name") var name:String? = null
    @SerializedName("PersonId") var personId:String? = null
    @SerializedName("PicturePath") var picturePath:String? = null
    @SerializedName("StateName") var stateName:String? = null
    @SerializedName("UserDescription") var userDescription:String? = null

}
