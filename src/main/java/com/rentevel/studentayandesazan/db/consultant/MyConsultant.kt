/*
 * Room entity for the mycon table, holding a user id, a start value and a JSON list of consultant
 * results.
 */
package com.rentevel.studentayandesazan.db.consultant

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.rentevel.studentayandesazan.model.result.MyConsultantResult

@Entity(tableName = "mycon")
class MyConsultant(

        @ColumnInfo(name = "userid")
        var userid: String,
        @ColumnInfo(name = "start")
        var start: Long,
        @ColumnInfo(name = "myConsultant")
        var myConsultant: List<MyConsultantResult>?
) {
    /**
     * Left null until insert, so SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int? = null

}
