/*
 * Implements the Room database declared by DatabaseNew: it builds the SQLite open helper, creates
 * and checks the schema of five tables, and hands out one DAO of each kind. createOpenHelper wires
 * a RoomOpenHelper delegate whose hooks create, drop and validate the tables and run registered
 * callbacks when the file is created or opened. The invalidation tracker watches the same five
 * table names, so queries observing them learn of writes. clearAllTables empties every table in
 * one transaction, and each DAO accessor builds its implementation lazily, once, against this
 * instance.
 */
package com.rentevel.studentayandesazan.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rentevel.studentayandesazan.db.consultant.ConsultantDao;
import com.rentevel.studentayandesazan.db.consultant.ConsultantDao_Impl;
import com.rentevel.studentayandesazan.db.consultant_course.ConsultantCourseSelectionDao;
import com.rentevel.studentayandesazan.db.consultant_course.ConsultantCourseSelectionDao_Impl;
import com.rentevel.studentayandesazan.db.exams.ExamDao;
import com.rentevel.studentayandesazan.db.exams.ExamDao_Impl;
import com.rentevel.studentayandesazan.db.setting.ExamSettingDao;
import com.rentevel.studentayandesazan.db.setting.ExamSettingDao_Impl;
import com.rentevel.studentayandesazan.db.teacher.TeacherDao;
import com.rentevel.studentayandesazan.db.teacher.TeacherDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseNew_Impl extends DatabaseNew {
  // Each DAO is cached in a volatile field that is written once under the lock in its accessor, so
  // a thread reading a non-null value on the unlocked path sees a fully constructed object.
  private volatile TeacherDao _teacherDao;

  private volatile ConsultantDao _consultantDao;

  private volatile ConsultantCourseSelectionDao _consultantCourseSelectionDao;

  private volatile ExamDao _examDao;

  private volatile ExamSettingDao _examSettingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 6; the two strings passed after the delegate are identity hashes that
    // RoomOpenHelper compares with the row stored in room_master_table to tell whether the file on
    // disk matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS leaves an existing table untouched; Teacher has no NOT NULL columns, so
        // user_id and full_name may be stored as null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Teacher` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `full_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `consultant` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT NOT NULL, `start` INTEGER NOT NULL, `my_consultant` TEXT)");
        // Has the same four columns and constraints as consultant, so validateMigration checks the
        // two tables against identical column maps.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `consultant_course_selection` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT NOT NULL, `start` INTEGER NOT NULL, `my_consultant` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `exam_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `setting` TEXT)");
        // Writing the identity hash under the fixed id 42 lets the next open read it back and
        // compare it with the expected hash; INSERT OR REPLACE keeps a single row at that id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1b02040b28ca2cde10ba559fefae18be\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the five entity tables and leaves room_master_table; the base helper calls
        // this before createAllTables when it recreates the schema, as the destructive fallback
        // set in DatabaseNew.get does, and all stored rows are lost.
        _db.execSQL("DROP TABLE IF EXISTS `Teacher`");
        _db.execSQL("DROP TABLE IF EXISTS `consultant`");
        _db.execSQL("DROP TABLE IF EXISTS `consultant_course_selection`");
        _db.execSQL("DROP TABLE IF EXISTS `exam`");
        _db.execSQL("DROP TABLE IF EXISTS `setting`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered on the builder; otherwise they run
        // in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker is set up before user callbacks run,
        // so a callback that queries through this database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after a migration: for each table it builds the expected TableInfo from column
        // name, type, NOT NULL flag and primary-key position, then compares it with what
        // TableInfo.read finds on disk. For example uid has position 1 and every other column 0,
        // so changing the key in the CREATE statement without updating this map makes the open
        // fail.
        final HashMap<String, TableInfo.Column> _columnsTeacher = new HashMap<String, TableInfo.Column>(3);
        _columnsTeacher.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsTeacher.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsTeacher.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTeacher = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTeacher = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTeacher = new TableInfo("Teacher", _columnsTeacher, _foreignKeysTeacher, _indicesTeacher);
        // Any difference, including a table that does not exist, throws IllegalStateException with
        // both the expected and the found forms in the message.
        final TableInfo _existingTeacher = TableInfo.read(_db, "Teacher");
        if (! _infoTeacher.equals(_existingTeacher)) {
          throw new IllegalStateException("Migration didn't properly handle Teacher(com.rentevel.studentayandesazan.db.teacher.Teacher).\n"
                  + " Expected:\n" + _infoTeacher + "\n"
                  + " Found:\n" + _existingTeacher);
        }
        final HashMap<String, TableInfo.Column> _columnsConsultant = new HashMap<String, TableInfo.Column>(4);
        _columnsConsultant.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        // The true flags here mirror the NOT NULL constraints on user_id and start in
        // createAllTables, so the two must change together.
        _columnsConsultant.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsConsultant.put("start", new TableInfo.Column("start", "INTEGER", true, 0));
        _columnsConsultant.put("my_consultant", new TableInfo.Column("my_consultant", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsultant = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsultant = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConsultant = new TableInfo("consultant", _columnsConsultant, _foreignKeysConsultant, _indicesConsultant);
        final TableInfo _existingConsultant = TableInfo.read(_db, "consultant");
        if (! _infoConsultant.equals(_existingConsultant)) {
          throw new IllegalStateException("Migration didn't properly handle consultant(com.rentevel.studentayandesazan.db.consultant.MyConsultant).\n"
                  + " Expected:\n" + _infoConsultant + "\n"
                  + " Found:\n" + _existingConsultant);
        }
        final HashMap<String, TableInfo.Column> _columnsConsultantCourseSelection = new HashMap<String, TableInfo.Column>(4);
        _columnsConsultantCourseSelection.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsConsultantCourseSelection.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsConsultantCourseSelection.put("start", new TableInfo.Column("start", "INTEGER", true, 0));
        _columnsConsultantCourseSelection.put("my_consultant", new TableInfo.Column("my_consultant", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsultantCourseSelection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsultantCourseSelection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConsultantCourseSelection = new TableInfo("consultant_course_selection", _columnsConsultantCourseSelection, _foreignKeysConsultantCourseSelection, _indicesConsultantCourseSelection);
        final TableInfo _existingConsultantCourseSelection = TableInfo.read(_db, "consultant_course_selection");
        if (! _infoConsultantCourseSelection.equals(_existingConsultantCourseSelection)) {
          throw new IllegalStateException("Migration didn't properly handle consultant_course_selection(com.rentevel.studentayandesazan.db.consultant_course.MyConsultantCourseSelection).\n"
                  + " Expected:\n" + _infoConsultantCourseSelection + "\n"
                  + " Found:\n" + _existingConsultantCourseSelection);
        }
        // exam and setting each hold only the key and one nullable TEXT column.
        final HashMap<String, TableInfo.Column> _columnsExam = new HashMap<String, TableInfo.Column>(2);
        _columnsExam.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsExam.put("exam_id", new TableInfo.Column("exam_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExam = new TableInfo("exam", _columnsExam, _foreignKeysExam, _indicesExam);
        final TableInfo _existingExam = TableInfo.read(_db, "exam");
        if (! _infoExam.equals(_existingExam)) {
          throw new IllegalStateException("Migration didn't properly handle exam(com.rentevel.studentayandesazan.db.exams.Exam).\n"
                  + " Expected:\n" + _infoExam + "\n"
                  + " Found:\n" + _existingExam);
        }
        final HashMap<String, TableInfo.Column> _columnsSetting = new HashMap<String, TableInfo.Column>(2);
        _columnsSetting.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1));
        _columnsSetting.put("setting", new TableInfo.Column("setting", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetting = new TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting);
        final TableInfo _existingSetting = TableInfo.read(_db, "setting");
        if (! _infoSetting.equals(_existingSetting)) {
          throw new IllegalStateException("Migration didn't properly handle setting(com.rentevel.studentayandesazan.db.setting.Setting).\n"
                  + " Expected:\n" + _infoSetting + "\n"
                  + " Found:\n" + _existingSetting);
        }
      }
    }, "1b02040b28ca2cde10ba559fefae18be", "bf88540f58e21f4d9f1b62791875ba81");
    // The helper takes the database file name from the configuration, which is Rentevel_db when
    // built through DatabaseNew.get, and routes open events to the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables; a table left out here would not notify observers
    // after writes to it.
    return new InvalidationTracker(this, "Teacher","consultant","consultant_course_selection","exam","setting");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETE statements share one transaction, so if any fails none of the tables is
      // emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Teacher`");
      _db.execSQL("DELETE FROM `consultant`");
      _db.execSQL("DELETE FROM `consultant_course_selection`");
      _db.execSQL("DELETE FROM `exam`");
      _db.execSQL("DELETE FROM `setting`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if a DELETE failed: the full WAL checkpoint folds the log into the main file,
      // and VACUUM is skipped while an outer transaction is still open because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the unlocked read returns the cached DAO, and only the first
  // callers take the lock on this instance, where the second null check stops two threads from
  // each building a TeacherDao_Impl.
  @Override
  public TeacherDao teacherDao() {
    if (_teacherDao != null) {
      return _teacherDao;
    } else {
      synchronized(this) {
        if(_teacherDao == null) {
          _teacherDao = new TeacherDao_Impl(this);
        }
        return _teacherDao;
      }
    }
  }

  // Same lazy pattern as teacherDao, sharing the lock on this instance with the other accessors.
  @Override
  public ConsultantDao consultantDao() {
    if (_consultantDao != null) {
      return _consultantDao;
    } else {
      synchronized(this) {
        if(_consultantDao == null) {
          _consultantDao = new ConsultantDao_Impl(this);
        }
        return _consultantDao;
      }
    }
  }

  // Built once, like the other DAOs, over this same database instance.
  @Override
  public ConsultantCourseSelectionDao consultantCourseSelectionDao() {
    if (_consultantCourseSelectionDao != null) {
      return _consultantCourseSelectionDao;
    } else {
      synchronized(this) {
        if(_consultantCourseSelectionDao == null) {
          _consultantCourseSelectionDao = new ConsultantCourseSelectionDao_Impl(this);
        }
        return _consultantCourseSelectionDao;
      }
    }
  }

  // Lazily created ExamDao_Impl, guarded by the shared lock on this instance.
  @Override
  public ExamDao examDao() {
    if (_examDao != null) {
      return _examDao;
    } else {
      synchronized(this) {
        if(_examDao == null) {
          _examDao = new ExamDao_Impl(this);
        }
        return _examDao;
      }
    }
  }

  // Last of the five accessors; after the first call it returns the cached ExamSettingDao_Impl
  // without locking.
  @Override
  public ExamSettingDao examSettingDao() {
    if (_examSettingDao != null) {
      return _examSettingDao;
    } else {
      synchronized(this) {
        if(_examSettingDao == null) {
          _examSettingDao = new ExamSettingDao_Impl(this);
        }
        return _examSettingDao;
      }
    }
  }
}
