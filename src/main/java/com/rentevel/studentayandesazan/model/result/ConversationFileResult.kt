/*
 * Gson reads only the FileAddress key, and unlike its neighbours this class is not Serializable.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class ConversationFileResult {
    @SerializedName("FileAddress")
    var fileAddress: String? = null
}
