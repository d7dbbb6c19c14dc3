/*
 * Takes a date range, paging values, a token and a cultureId, all as strings.
 */
package com.rentevel.studentayandesazan.model.body

class Turnover (var fromDateTime:String, var toDateTime:String, var pageIndex:String, var pageSize:String, var token:String,var cultureId:String)
