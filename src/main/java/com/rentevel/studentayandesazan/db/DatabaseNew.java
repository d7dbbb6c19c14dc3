/*
 * Declares the Room database with five abstract DAO accessors and a single shared instance built
 * on first request through get.
 */
package com.rentevel.studentayandesazan.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rentevel.studentayandesazan.db.consultant.ConsultantDao;
import com.rentevel.studentayandesazan.db.consultant_course.ConsultantCourseSelectionDao;
import com.rentevel.studentayandesazan.db.exams.ExamDao;
import com.rentevel.studentayandesazan.db.setting.ExamSettingDao;
import com.rentevel.studentayandesazan.db.teacher.TeacherDao;

public abstract class DatabaseNew extends RoomDatabase {

    public abstract TeacherDao teacherDao();

    public abstract ConsultantDao consultantDao();

    public abstract ConsultantCourseSelectionDao consultantCourseSelectionDao();

    public abstract ExamDao examDao();

    public abstract ExamSettingDao examSettingDao();


    //---------------------
    // static Instance
    //---------------------
    private static volatile DatabaseNew INSTANCE;


    public static DatabaseNew get(Context context) {

        // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
        // check stops two threads from each building a database.
        if (INSTANCE == null) {
            synchronized (DatabaseNew.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an Activity; a
                    // version change with no migration makes Room drop and recreate the tables,
                    // losing their rows; queries may run on the main thread.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), DatabaseNew.class, "Rentevel_db").fallbackToDestructiveMigration().allowMainThreadQueries()
                            .build();
                }
            }
        }

        return INSTANCE;

    }
}
