/*
 * Gson target for a teacher-list reply: a Count value plus the entries under
 * GetAllTeachersObjectList, each null when its key is absent.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoshaverResult
{
    @SerializedName("Count")
    @Expose
    var count:Int? =null

    @SerializedName("GetAllTeachersObjectList")
    @Expose
    var listMoshaver: ArrayList<MoshaverList>? =null
}
