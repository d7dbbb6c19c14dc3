/*
 * Pairs a share type with a cultureId, both supplied by the caller.
 */
package com.rentevel.studentayandesazan.model.body

class ShareBody(var type:String,var cultureId:String)
