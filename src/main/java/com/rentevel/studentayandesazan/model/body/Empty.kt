/*
 * Class with no fields or members, so an instance carries no data.
 */
package com.rentevel.studentayandesazan.model.body

class Empty
