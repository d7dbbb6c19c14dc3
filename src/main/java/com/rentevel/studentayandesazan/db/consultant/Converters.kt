/*
 * Gson converters that let Room store a nullable List<MyConsultantResult> as JSON in one TEXT
 * column.
 */
package com.rentevel.studentayandesazan.db.consultant

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentevel.studentayandesazan.model.result.MyConsultantResult

class Converters {
    @TypeConverter
    fun fromOptionValuesList(optionValues: List<MyConsultantResult>?): String? {
        // A null list becomes SQL NULL, while an empty list becomes the text [] and reads back as
        // empty.
        if (optionValues == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<MyConsultantResult>>() {}.type
        return gson.toJson(optionValues, type)
    }

    @TypeConverter
    fun toOptionValuesList(optionValuesString: String?): List<MyConsultantResult>? {
        if (optionValuesString == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken keeps the generic element type at runtime, so Gson rebuilds
        // MyConsultantResult items.
        val type = object : TypeToken<List<MyConsultantResult>>() {}.type
        return gson.fromJson(optionValuesString, type)
    }
}
