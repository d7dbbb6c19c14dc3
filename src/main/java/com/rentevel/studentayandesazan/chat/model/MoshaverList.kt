/*
 * Holds one teacher entry that Gson parses from JSON. Each field is read from the key named in its
 * SerializedName, and any key missing from the JSON leaves that field null.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoshaverList
{
    @SerializedName("TeacherId")
    @Expose
    var teacherId:String? =null

    @SerializedName("FullName")
    @Expose
    var fullName:String? =null

    @SerializedName("PictureUrl")
    @Expose
    var pictureUrl:String? =null

    @SerializedName("Rate")
    @Expose
    var rate:Float? =null

    @SerializedName("Gender")
    @Expose
    var gender:Boolean? =null
}
