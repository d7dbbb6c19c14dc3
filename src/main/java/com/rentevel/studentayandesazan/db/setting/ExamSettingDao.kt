/*
 * Room DAO for the setting table. Its names are reversed compared with ExamDao: getAllMe returns
 * every row and getAll returns one.
 */
package com.rentevel.studentayandesazan.db.setting

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ExamSettingDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg users: Setting)

    @Query("select * from setting")
    fun getAllMe(): List<Setting>

    @Query("select * from setting limit 1")
    fun getAll(): Setting

    @Query("delete from setting")
    fun deleteAll()

}
