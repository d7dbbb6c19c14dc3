package com.rentevel.studentayandesazan.db.setting

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult

@Entity(tableName = "setting")
class Setting(

        @ColumnInfo(name = "examList")
        var examList: ExamCreatedResult.AllExam?
) {
    /**
     * Null until insert. Room then assigns the generated key.
     */
    @PrimaryKey(autoGenerate = true)
    var uid: Int? = null

}
