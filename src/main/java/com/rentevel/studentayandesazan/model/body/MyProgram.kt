package com.rentevel.studentayandesazan.model.body

class MyProgram(
    var DataType: String,
    var SearchText: String,
    var StatusId: String,
    var IsDeleted: Boolean,
    var IsArchived: Boolean,
    var PageSize: Int =20,
    var PageIndex: Int,
    var Token: String,
    var CultureId: String
)
