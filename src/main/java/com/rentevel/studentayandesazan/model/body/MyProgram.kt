/*
 * Holds search, filter and paging criteria whose Gson keys are all PascalCase, with PageSize
 * defaulting to 20.
 */
package com.rentevel.studentayandesazan.model.body

import com.google.gson.annotations.SerializedName

/**
 * Gson uses a field's own name as its key, so the SerializedName on the three camelCase fields
 * keeps every key PascalCase; for example, pageIndex is written as PageIndex. Later parameters
 * have no default, so a call can only skip PageSize by using named arguments.
 */
class MyProgram(
    var DataType: String,
    var SearchText: String,
    @SerializedName("StatusId") var statusId: String,
    var IsDeleted: Boolean,
    var IsArchived: Boolean,
    var PageSize: Int =20,
    @SerializedName("PageIndex") var pageIndex: Int,
    @SerializedName("Token") var token: String,
    var CultureId: String
)
