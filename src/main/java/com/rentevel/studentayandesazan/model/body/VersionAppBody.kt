/*
 * Carries a version code, an app type and a cultureId, all supplied by the caller as strings.
 */
package com.rentevel.studentayandesazan.model.body

class VersionAppBody (var versionCode: String, var appType:String, var cultureId:String)
