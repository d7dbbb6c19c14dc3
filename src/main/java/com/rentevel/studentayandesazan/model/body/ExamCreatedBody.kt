package com.rentevel.studentayandesazan.model.body

/**
 * One page (index) of the exams on offer. type 0 lists one teacher's exams (teacherId), 1 all of
 * them, filtered by name, free/paid and price range and sorted by sortType.
 */
class ExamCreatedBody {
    var token: String? = null
    var index: Int? = null
    var teacherId: String? = null
    var type: Int? = null
    var examName: String? = null
    var freeType: Int? = null
    var minPrice: Int? = null
    var maxPrice: Int? = null
    var sortType: Int? = null
    private val cultureId = "1065"
}
