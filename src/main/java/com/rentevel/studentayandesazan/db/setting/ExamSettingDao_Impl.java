/*
 * Implements ExamSettingDao over RoomDatabase. insert writes Setting objects through one insertion
 * adapter, deleteAll clears the table through one shared DELETE statement, and getAllMe and getAll
 * map rows back into Setting objects. Writes and reads use the same ConvertersSetting instance to
 * turn the exam list into text and back again. Each of the four DAO methods first checks that no
 * suspending transaction is open on the calling thread. Each write runs in its own transaction,
 * and each read releases its cursor and query in a finally block.
 */
package com.rentevel.studentayandesazan.db.setting;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentevel.studentayandesazan.model.result.ExamCreatedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ExamSettingDao on the `setting` table that DatabaseNew_Impl creates: the exam, as
 * ConvertersSetting's JSON, is stored in its one data column, setting.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExamSettingDao_Impl implements ExamSettingDao {
  // This is the database that every statement runs against, and it also opens and ends the
  // transactions around writes.
  private final RoomDatabase __db;

  // This adapter is built once in the constructor and reused by every insert call.
  private final EntityInsertionAdapter<Setting> __insertionAdapterOfSetting;

  // Both writing and reading use this one converter instance.
  private final ConvertersSetting __convertersSetting = new ConvertersSetting();

  // deleteAll borrows this statement with acquire and returns it with release, so the same
  // statement is reused across calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExamSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSetting = new EntityInsertionAdapter<Setting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a Setting whose uid already exists overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `setting` (`setting`,`uid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Setting value) {
        // The whole exam list is stored in one string column, and a null result from the converter
        // is stored as SQL NULL.
        final String _tmp = __convertersSetting.fromOptionValuesList(value.getExamList());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // uid is a boxed Integer, so a null uid binds NULL instead of throwing a
        // NullPointerException when it is unboxed.
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from setting";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Setting... users) {
    __db.assertNotSuspendingTransaction();
    // All the varargs rows are written in one transaction, so if any row throws, none of the rows
    // from this call are committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSetting.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends in finally, and if setTransactionSuccessful was never reached, the
      // writes roll back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally, so it goes
    // back for reuse even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Setting> getAllMe() {
    final String _sql = "select * from setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of select * does not matter, and a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfExamList = CursorUtil.getColumnIndexOrThrow(_cursor, "setting");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // The list is sized to the row count, so an empty table gives an empty list rather than
      // null.
      final List<Setting> _result = new ArrayList<Setting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Setting _item;
        final ExamCreatedResult.AllExam _tmpExamList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExamList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExamList);
        }
        // A NULL column reaches the converter as null, and the result then depends on what
        // ConvertersSetting returns.
        _tmpExamList = __convertersSetting.toOptionValuesList(_tmp);
        // uid is not a constructor argument, so it is set after the object is built.
        _item = new Setting(_tmpExamList);
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          // The value is read back with getInt even though it was written with bindLong.
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Setting getAll() {
    // This reads at most one row, and with no ORDER BY, SQLite decides which row comes back when
    // there are several.
    final String _sql = "select * from setting limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExamList = CursorUtil.getColumnIndexOrThrow(_cursor, "setting");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final Setting _result;
      // On an empty table moveToFirst is false and the method returns null, so callers must check
      // for null.
      if(_cursor.moveToFirst()) {
        final ExamCreatedResult.AllExam _tmpExamList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExamList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExamList);
        }
        _tmpExamList = __convertersSetting.toOptionValuesList(_tmp);
        _result = new Setting(_tmpExamList);
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This reports ConvertersSetting as the one type converter this DAO needs.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(ConvertersSetting.class);
  }
}
