/*
 * Names a list type of TeacherId items with no added behaviour.
 */
package com.rentevel.studentayandesazan.model.body

import java.util.ArrayList

class TeacherIdBodyClass : ArrayList<TeacherId>()
