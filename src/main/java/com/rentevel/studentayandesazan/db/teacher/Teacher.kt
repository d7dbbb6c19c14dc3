/*
 * Room entity storing a teacher's userid and full name in a table named Teacher, keyed by a
 * generated integer.
 */
package com.rentevel.studentayandesazan.db.teacher

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Teacher(
    @ColumnInfo(name = "userid") var userid: String?,
    @ColumnInfo(name = "fullName") var fullName: String?
) {
    /**
     * Stays null on new objects, so Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int? = null
}
