package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * A package on sale: title and price.
 */
class PackageTypeResult {
    @SerializedName("Type") var type: Int? = null
    @SerializedName("Title") var title: String? = null
    @SerializedName("Price") var price: Int? = null
}
