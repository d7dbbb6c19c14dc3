/*
 * Holds teacher search filters as mutable fields. Filters that are not set stay null. Latitude,
 * longitude and radius start as empty strings, and paging uses nullable Int values.
 */
package com.rentevel.studentayandesazan.model.body

class SearchTeacherBody {
    var name: String? = null
    var stateId: String? = null
    var cityId: String? = null
    var districtId: String? = null
    var courseId: String? = null
    var courseSectionId: String? = null
    var haveMovie : String? =null
    var haveBooklet : String? =null
    var hasAddress: String?=null
    var minPrice: String? = null
    var maxPrice: String? = null
    var minRate: String? = null
    var maxRate: String? = null
    var dayCount: String? = null
    var pageSize: Int? = null
    var index: Int? = null
    var sortType: String? = null
    var isMap: String? = null
    var guaranteeType: String? = null
    var gender: String? = null
    /**
     * This is the only nullable filter that starts non-null, so it has a value even when the
     * caller never sets it.
     */
    var cultureId: String? = "1065"
    var latitude = ""
    var longitude = ""
    var assending: String? = null
    var radius = ""

}
