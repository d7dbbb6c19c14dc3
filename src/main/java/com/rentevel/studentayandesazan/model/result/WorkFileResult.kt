/*
 * Gson model carrying one file address from the server.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class WorkFileResult {
    @SerializedName("FileAddress")var fileAddress: String? = null
}
