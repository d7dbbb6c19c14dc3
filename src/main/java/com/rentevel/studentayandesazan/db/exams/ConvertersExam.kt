/*
 * Gson converters that let Room keep a nullable list of GetMyExamsResult.ExamList in one TEXT
 * column as a JSON array.
 */
package com.rentevel.studentayandesazan.db.exams

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult

class ConvertersExam {
    @TypeConverter
    fun fromOptionValuesList(optionValues: List<GetMyExamsResult.ExamList>?): String? {
        // Null maps to SQL NULL in both directions, and Gson is never called for it.
        if (optionValues == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<GetMyExamsResult.ExamList>>() {}.type
        return gson.toJson(optionValues, type)
    }

    @TypeConverter
    fun toOptionValuesList(optionValuesString: String?): List<GetMyExamsResult.ExamList>? {
        if (optionValuesString == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken carries the generic element type that Gson needs to rebuild ExamList
        // objects from the array.
        val type = object : TypeToken<List<GetMyExamsResult.ExamList>>() {}.type
        return gson.fromJson(optionValuesString, type)
    }
}
