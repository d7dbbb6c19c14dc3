/*
 * Defines the Room database over four entity tables and gives out one shared instance per process.
 * The registered converter classes let Room store the entities' list and object fields as JSON
 * text columns. Callers get DAOs from the instance that get returns.
 */
package com.rentevel.studentayandesazan.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.rentevel.studentayandesazan.db.consultant.ConsultantDao
import com.rentevel.studentayandesazan.db.consultant.Converters
import com.rentevel.studentayandesazan.db.consultant.MyConsultant
import com.rentevel.studentayandesazan.db.consultant_course.MyConsultantCourseSelection
import com.rentevel.studentayandesazan.db.exams.ConvertersExam
import com.rentevel.studentayandesazan.db.exams.Exam
import com.rentevel.studentayandesazan.db.setting.ConvertersSetting
import com.rentevel.studentayandesazan.db.setting.Setting
import com.rentevel.studentayandesazan.db.teacher.TeacherDao

@androidx.room.Database(entities = [MyConsultant::class, MyConsultantCourseSelection::class, Setting::class, Exam::class], version = 2)
@TypeConverters(Converters::class, ConvertersSetting::class, ConvertersExam::class)
abstract class Database : RoomDatabase() {
    abstract fun consultantDao(): ConsultantDao
    abstract fun teacherDao(): TeacherDao

    companion object {
        @Volatile
        private var INSTANCE: Database? = null

        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `b` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `question_id` INTEGER NOT NULL, `b` TEXT NOT NULL, FOREIGN KEY(`question_id`) REFERENCES `mycon`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            }
        }

        fun get(context: Context): Database {
            if (INSTANCE == null) {
                synchronized(Database::class.java) {
                    // Checked again under the lock, so two threads that both saw null outside it
                    // build the database only once.
                    if (INSTANCE == null) {
                        // applicationContext keeps the long-lived instance from holding an
                        // Activity. The destructive fallback drops and recreates the tables,
                        // losing their rows, when the stored version cannot be migrated.
                        // allowMainThreadQueries lets DAO calls run on the main thread without
                        // Room throwing.
                        INSTANCE = Room
                                .databaseBuilder(context.applicationContext, Database::class.java, "Rentevel_db")
                                .fallbackToDestructiveMigration()
                                .allowMainThreadQueries()
                                .build()

                    }
                }
            }
            return INSTANCE!!
        }
    }
}
