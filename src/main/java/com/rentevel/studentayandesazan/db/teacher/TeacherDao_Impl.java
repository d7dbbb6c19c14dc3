/*
 * Implements TeacherDao over the Teacher table. The methods insert teachers, delete by uid, change
 * full_name by user_id, clear the table and read every row. Statements are built once in the
 * constructor: entity adapters for insert and delete, and two shared SQL statements that are
 * acquired, bound, executed inside a transaction and released in finally. getAll rebuilds each
 * Teacher from user_id and full_name and then sets uid. Each DAO method first checks that no
 * suspending transaction is open on the calling thread.
 */
package com.rentevel.studentayandesazan.db.teacher;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TeacherDao on the `Teacher` table that DatabaseNew_Impl creates: userid is stored in user_id and
 * fullName in full_name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TeacherDao_Impl implements TeacherDao {
  // This is the database behind every statement and transaction in this DAO.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Teacher> __insertionAdapterOfTeacher;

  private final EntityDeletionOrUpdateAdapter<Teacher> __deletionAdapterOfTeacher;

  private final SharedSQLiteStatement __preparedStmtOfUpdateNew;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TeacherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTeacher = new EntityInsertionAdapter<Teacher>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint makes the statement throw instead of
        // being skipped or replaced.
        return "INSERT OR ABORT INTO `Teacher` (`user_id`,`full_name`,`uid`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Teacher value) {
        // Each nullable field binds SQL NULL instead of calling bindString with null.
        if (value.getUserid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserid());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFullName());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          // uid is unboxed to long only when it is not null.
          stmt.bindLong(3, value.getUid());
        }
      }
    };
    // Deletion matches on uid alone, so the other fields of the Teacher passed in are ignored.
    this.__deletionAdapterOfTeacher = new EntityDeletionOrUpdateAdapter<Teacher>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Teacher` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Teacher value) {
        // A Teacher with a null uid binds NULL, and uid = NULL is never true in SQL, so no row is
        // deleted.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUid());
        }
      }
    };
    this.__preparedStmtOfUpdateNew = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with the given user_id is updated, so if several rows share that id, all of
        // them change.
        final String _query = "UPDATE Teacher SET full_name=?  WHERE user_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Teacher";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Teacher... teachers) {
    __db.assertNotSuspendingTransaction();
    // All the teachers in one call are inserted in one transaction, so an abort on any row rolls
    // back the whole call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTeacher.insert(teachers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Teacher teacher) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This binds the uid and runs the DELETE, and finding no matching row is not an error.
      __deletionAdapterOfTeacher.handle(teacher);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNew(final String id, final String like) {
    __db.assertNotSuspendingTransaction();
    // The statement is borrowed from the shared pool and given back by release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNew.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the new full_name and placeholder 2 is the user_id in the WHERE clause, so
    // the arguments bind in the reverse of their declared order. For example, updateNew("t1", "New
    // Name") sets full_name to "New Name" where user_id is "t1".
    if (like == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, like);
    }
    _argIndex = 2;
    // A null id binds NULL, and user_id = NULL matches nothing, so no rows change.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The transaction begins after binding, and a throw during execution rolls it back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNew.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // This removes every row in Teacher.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Teacher> getAll() {
    final String _sql = "SELECT * FROM Teacher";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, and a missing column throws IllegalArgumentException.
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // An empty table gives an empty list, never null.
      final List<Teacher> _result = new ArrayList<Teacher>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Teacher _item;
        final String _tmpUserid;
        if (_cursor.isNull(_cursorIndexOfUserid)) {
          _tmpUserid = null;
        } else {
          _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        }
        final String _tmpFullName;
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _tmpFullName = null;
        } else {
          _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        }
        // uid is not a constructor argument, so it is set after the object is built.
        _item = new Teacher(_tmpUserid,_tmpFullName);
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps straight to a String or an Integer.
    return Collections.emptyList();
  }
}
