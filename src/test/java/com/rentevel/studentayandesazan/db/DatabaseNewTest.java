/*
 * Exercises the database through the shared instance from DatabaseNew.get, checking each DAO call
 * against what it reads back. The instance is static, so closeDatabase runs after every test, and
 * one test also calls it partway through to force a fresh open; data read after that point had to
 * be stored, not held by the closed object. JSON strings are turned into list fields by each
 * table's converters before insertion.
 */
package com.rentevel.studentayandesazan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentevel.studentayandesazan.db.consultant.Converters;
import com.rentevel.studentayandesazan.db.consultant.MyConsultant;
import com.rentevel.studentayandesazan.db.consultant_course.MyConsultantCourseSelection;
import com.rentevel.studentayandesazan.db.exams.ConvertersExam;
import com.rentevel.studentayandesazan.db.exams.Exam;
import com.rentevel.studentayandesazan.db.setting.ConvertersSetting;
import com.rentevel.studentayandesazan.db.setting.Setting;
import com.rentevel.studentayandesazan.db.teacher.Teacher;
import com.rentevel.studentayandesazan.db.teacher.TeacherDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The app's database, got as the screens get it, on the DAO calls the screens make. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseNewTest {

    private static DatabaseNew db() {
        return DatabaseNew.get(RuntimeEnvironment.getApplication());
    }

    /** Closes the shared instance and forgets it, so the next get() opens the file again. */
    @After
    public void closeDatabase() throws Exception {
        // INSTANCE is private and read by reflection; closing it before clearing it releases the
        // open connection, and the null check covers tests that never opened it.
        Field instance = DatabaseNew.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        DatabaseNew open = (DatabaseNew) instance.get(null);
        if (open != null) open.close();
        instance.set(null, null);
    }

    @Test
    public void teachersAreSeenLikedRenamedAndDeleted() {
        TeacherDao dao = db().teacherDao();
        // Two teachers go in; updateNew with t1 and "5" leaves t1's full name as "5", and getAll
        // returns the rows in the order they were inserted.
        dao.insert(new Teacher("t1", "علی"), new Teacher("t2", "رضا"));
        dao.updateNew("t1", "5");
        List<Teacher> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("5", all.get(0).getFullName());
        assertEquals("رضا", all.get(1).getFullName());

        // Deleting the first returned row removes only t1; deleteAll then empties the table.
        dao.delete(all.get(0));
        assertEquals("t2", dao.getAll().get(0).getUserid());
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void consultantTablesKeepTheirListsApart() {
        Converters c = new Converters();
        // Each table gets a row with an empty first field, a start number and a list parsed from
        // JSON; the same consultant Converters serves both tables.
        db().consultantDao().insertC(new MyConsultant("", 100L, c.toOptionValuesList("[{\"Id\":\"c1\"},{\"Id\":\"c2\"}]")));
        db().consultantCourseSelectionDao().insertC(new MyConsultantCourseSelection("", 200L, c.toOptionValuesList("[{\"Id\":\"s1\"}]")));

        MyConsultant me = db().consultantDao().getAllMe();
        assertEquals(100L, me.getStart());
        assertEquals("c2", me.getMyConsultant().get(1).getId());
        assertEquals("s1", db().consultantCourseSelectionDao().getAllC().get(0).getMyConsultant().get(0).getId());

        // Logging out clears the consultant table only.
        db().consultantDao().deleteAllC();
        // getAllMe gives null on an empty table, while the other table still holds its one row.
        assertNull(db().consultantDao().getAllMe());
        assertEquals(1, db().consultantCourseSelectionDao().getAllC().size());
    }

    @Test
    public void examsAndTheExamBeingBoughtOutliveAReopen() throws Exception {
        // Both exam tables are cleared first so that the reads after the reopen see only these
        // rows.
        db().examDao().deleteAll();
        db().examDao().insert(new Exam(new ConvertersExam().toOptionValuesList("[{\"Id\":\"e1\",\"Price\":500}]")));
        db().examSettingDao().deleteAll();
        db().examSettingDao().insert(new Setting(new ConvertersSetting().toOptionValuesList("{\"Id\":\"e7\"}")));
        // A teacher with a null name shows that null is stored and comes back as null, not as
        // text.
        db().teacherDao().insert(new Teacher("t9", null));

        // Closing here forgets the shared instance, so every db() call below opens a fresh one.
        closeDatabase();

        // The price 500 from the JSON comes back as an Integer inside the first exam of the list.
        assertEquals(Integer.valueOf(500), db().examDao().getAllMe().getExamList().get(0).getPrice());
        assertEquals("e7", db().examSettingDao().getAll().getExamList().getId());
        // getAll on the setting table gives one row holding a single exam object, while getAllMe
        // gives the rows as a list of size 1.
        assertEquals(1, db().examSettingDao().getAllMe().size());
        assertNull(db().teacherDao().getAll().get(0).getFullName());

        // After deleteAll the single-row read gives null and the list read gives an empty list.
        db().examDao().deleteAll();
        assertNull(db().examDao().getAllMe());
        assertTrue(db().examDao().getAll().isEmpty());
    }
}
