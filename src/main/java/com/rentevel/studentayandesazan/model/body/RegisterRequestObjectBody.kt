/*
 * Declares a class with no fields or members.
 */
package com.rentevel.studentayandesazan.model.body

class RegisterRequestObjectBody
