/*
 * Room DAO for the myConsultantCourseSelection table, with the same insert, read-all, read-one and
 * clear operations as the mycon DAO.
 */
package com.rentevel.studentayandesazan.db.consultant_course

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ConsultantCourseSelectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertC(vararg users: MyConsultantCourseSelection)

    @Query("select * from myConsultantCourseSelection")
    fun getAllC(): List<MyConsultantCourseSelection>

    /**
     * Returns whichever row SQLite yields first, because the query has no ORDER BY.
     */
    @Query("select * from myConsultantCourseSelection limit 1")
    fun getAllMe(): MyConsultantCourseSelection

    @Query("delete from myConsultantCourseSelection")
    fun deleteAllC()

}
