/*
 * Room DAO that inserts, reads and clears Exam rows in the ExamList table.
 */
package com.rentevel.studentayandesazan.db.exams

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ExamDao {
    /**
     * REPLACE only takes effect when an inserted Exam carries an existing uid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg users: Exam)

    @Query("select * from ExamList")
    fun getAll(): List<Exam>

    @Query("select * from ExamList limit 1")
    fun getAllMe(): Exam

    @Query("delete from ExamList")
    fun deleteAll()

}
