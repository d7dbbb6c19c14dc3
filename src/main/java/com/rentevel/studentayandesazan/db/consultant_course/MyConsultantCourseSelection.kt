/*
 * Room entity for the myConsultantCourseSelection table, with the same columns as mycon; its JSON
 * column uses the same MyConsultantResult converter.
 */
package com.rentevel.studentayandesazan.db.consultant_course

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.rentevel.studentayandesazan.model.result.MyConsultantResult

@Entity(tableName = "myConsultantCourseSelection")
class MyConsultantCourseSelection(

        @ColumnInfo(name = "userid")
        var userid: String,
        @ColumnInfo(name = "start")
        var start: Long,
        @ColumnInfo(name = "myConsultant")
        var myConsultant: List<MyConsultantResult>?
) {
    /**
     * Null until inserted, after which SQLite assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int? = null

}
