/*
 * Room operations on the Teacher table: list all rows, insert, rename by userid, and delete one or
 * every row. These are synchronous calls, so Room rejects them on the main thread unless
 * configured otherwise.
 */
package com.rentevel.studentayandesazan.db.teacher

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface TeacherDao {
    @Query("SELECT * FROM Teacher")
    fun getAll(): List<Teacher>

    @Insert
    fun insert(vararg teachers: Teacher)

    /**
     * Changes every row whose userid equals id, because userid is not unique. If no row matches,
     * nothing changes.
     */
    @Query("UPDATE Teacher SET fullName=:like  WHERE userid=:id")
    fun updateNew(id: String, like: String)


    /**
     * Matches the row by its uid primary key, so a Teacher whose uid is null deletes nothing.
     */
    @Delete
    fun delete(teacher: Teacher)

    @Query("DELETE FROM Teacher")
    fun deleteAll()
}
