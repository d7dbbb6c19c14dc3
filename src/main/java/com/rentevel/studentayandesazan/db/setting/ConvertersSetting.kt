/*
 * Gson converters that store a single nullable ExamCreatedResult.AllExam object, not a list, as a
 * JSON text column for the setting table.
 */
package com.rentevel.studentayandesazan.db.setting

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult

class ConvertersSetting {
    @TypeConverter
    fun fromOptionValuesList(optionValues: ExamCreatedResult.AllExam?): String? {
        // A null object is kept as SQL NULL rather than as the JSON text null.
        if (optionValues == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<ExamCreatedResult.AllExam>() {}.type
        return gson.toJson(optionValues, type)
    }

    @TypeConverter
    fun toOptionValuesList(optionValuesString: String?): ExamCreatedResult.AllExam? {
        if (optionValuesString == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<ExamCreatedResult.AllExam>() {}.type
        return gson.fromJson(optionValuesString, type)
    }
}
