/*
 * Holds request-change flags, and each Boolean stays null unless set. The cultureId is private and
 * fixed.
 */
package com.rentevel.studentayandesazan.model.body

class UpdateRequestBody {
    var requestId: String? = null
    var isDeleted: Boolean? = null
    var isArchive:Boolean?=null
    var isConfirm:Boolean?=null
    var isCancel:Boolean?=null
    var token: String? = null
    var description:String?=null
    private val cultureId = "1065"
}
