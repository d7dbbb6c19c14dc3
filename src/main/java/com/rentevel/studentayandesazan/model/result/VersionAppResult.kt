/*
 * Gson model for app version info. The JSON key Description maps to descriptionApp, and both
 * version codes arrive as strings, not numbers.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class VersionAppResult {
    @SerializedName("AvailableVersionCode") var availableVersionCode: String? = null
    @SerializedName("Description") var descriptionApp: String? = null
    @SerializedName("MinimumVersionCode") var minimumVersionCode: String? = null
    @SerializedName("Url") var url: String? = null
    @SerializedName("VersionName") var versionName: String? = null
}
