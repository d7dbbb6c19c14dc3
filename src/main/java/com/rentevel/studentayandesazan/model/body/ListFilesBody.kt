/*
 * Holds three required String values, all public and mutable after construction.
 */
package com.rentevel.studentayandesazan.model.body

class ListFilesBody(
    var Token: String,
    var CultureId: String,
    var TeacherId: String
)
