/*
 * An empty class with no properties, so parsing JSON into it keeps no data.
 */
package com.rentevel.studentayandesazan.model.result

class GetExamDetailsResult
