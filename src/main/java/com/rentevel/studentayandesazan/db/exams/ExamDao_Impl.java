/*
 * Stores and reads Exam entities, each holding a list of GetMyExamsResult.ExamList that
 * ConvertersExam turns into text on insert and back into a list on read. Inserts run in one
 * transaction per call and replace rows whose key already exists, and the delete empties the table
 * through a reused statement. Both readers build each Exam from its list and then set its uid;
 * getAllMe reads one row and returns null when the table is empty.
 */
package com.rentevel.studentayandesazan.db.exams;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentevel.studentayandesazan.model.result.GetMyExamsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ExamDao on the `exam` table that DatabaseNew_Impl creates: the exam list, as ConvertersExam's
 * JSON, is stored in its one data column, exam_id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExamDao_Impl implements ExamDao {
  private final RoomDatabase __db;

  // Binds an Exam's list text to exam_id and its uid to the second placeholder.
  private final EntityInsertionAdapter<Exam> __insertionAdapterOfExam;

  // Used in both directions, so the text stored in exam_id is read back through the same
  // conversion it was written with.
  private final ConvertersExam __convertersExam = new ConvertersExam();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExam = new EntityInsertionAdapter<Exam>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `exam` (`exam_id`,`uid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Exam value) {
        // A null text from the converter is stored as NULL rather than an empty string.
        final String _tmp = __convertersExam.fromOptionValuesList(value.getExamList());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // uid is a nullable Integer, so a null one is bound as NULL.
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
        final String _query = "delete from exam";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Exam... users) {
    __db.assertNotSuspendingTransaction();
    // The whole vararg batch shares one transaction and is rolled back if any row fails.
    __db.beginTransaction();
    try {
      __insertionAdapterOfExam.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken from the shared statement before the transaction and given back in finally.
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
  public List<Exam> getAll() {
    final String _sql = "select * from exam";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // exam_id holds the list text, not an id; its index is found once by name.
      final int _cursorIndexOfExamList = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<Exam> _result = new ArrayList<Exam>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Exam _item;
        final List<GetMyExamsResult.ExamList> _tmpExamList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExamList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExamList);
        }
        // A NULL exam_id passes null to ConvertersExam; the list it returns goes to the Exam
        // constructor.
        _tmpExamList = __convertersExam.toOptionValuesList(_tmp);
        _item = new Exam(_tmpExamList);
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        // uid is not a constructor parameter, so it is set afterwards; a NULL column leaves it
        // null.
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Exam getAllMe() {
    // At most one row, in no set order; an empty table gives null.
    final String _sql = "select * from exam limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExamList = CursorUtil.getColumnIndexOrThrow(_cursor, "exam_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final Exam _result;
      if(_cursor.moveToFirst()) {
        final List<GetMyExamsResult.ExamList> _tmpExamList;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfExamList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfExamList);
        }
        _tmpExamList = __convertersExam.toOptionValuesList(_tmp);
        _result = new Exam(_tmpExamList);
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
      // Closing the cursor and releasing the query in finally frees them even when a row fails to
      // map.
      _cursor.close();
      _statement.release();
    }
  }

  // Names ConvertersExam as the converter class this DAO needs.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(ConvertersExam.class);
  }
}
