/*
 * Room DAO that inserts, reads and clears rows of the mycon table.
 */
package com.rentevel.studentayandesazan.db.consultant

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ConsultantDao {
    /**
     * A row with a null uid gets a new id, so REPLACE only overwrites rows whose uid already
     * exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertC(vararg users: MyConsultant)

    @Query("select * from mycon")
    fun getAllC(): List<MyConsultant>

    @Query("select * from mycon limit 1")
    fun getAllMe(): MyConsultant

    @Query("delete from mycon")
    fun deleteAllC()

}
