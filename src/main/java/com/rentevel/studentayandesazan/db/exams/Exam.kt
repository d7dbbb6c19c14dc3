package com.rentevel.studentayandesazan.db.exams

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult

/**
 * The whole exam list is one JSON value held in a single row's column.
 */
@Entity(tableName = "ExamList")
class Exam(

        @ColumnInfo(name = "examList")
        var examList: List<GetMyExamsResult.ExamList>?
) {
    @PrimaryKey(autoGenerate = true)
    var uid: Int? = null

}
