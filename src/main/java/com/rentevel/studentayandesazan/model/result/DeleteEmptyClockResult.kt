/*
 * With an empty body, Gson ignores every field of the response JSON.
 */
package com.rentevel.studentayandesazan.model.result

class DeleteEmptyClockResult {
}
