/*
 * Keeps MyConsultant entities in one table through a single RoomDatabase: writes and the delete
 * each run in their own transaction, and reads walk a cursor over select * and rebuild each
 * entity. The consultant list travels through the same Converters instance both ways, turned to
 * text on insert and back into a List of MyConsultantResult on read. The entity's constructor
 * takes user id, start and the list, so uid is set on each rebuilt entity afterwards. Cursors and
 * query statements are closed and released in finally blocks, so a failed mapping still frees
 * them.
 */
package com.rentevel.studentayandesazan.db.consultant;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rentevel.studentayandesazan.model.result.MyConsultantResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ConsultantDao on the `consultant` table that DatabaseNew_Impl creates: userid is stored in
 * user_id, and the consultant list, as Converters' JSON, in my_consultant.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConsultantDao_Impl implements ConsultantDao {
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement and binds one MyConsultant to it per row; insertC hands
  // it the whole array.
  private final EntityInsertionAdapter<MyConsultant> __insertionAdapterOfMyConsultant;

  private final Converters __converters = new Converters();

  // One delete statement, taken with acquire and given back with release on each deleteAllC call
  // so it is reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllC;

  public ConsultantDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyConsultant = new EntityInsertionAdapter<MyConsultant>(__db) {
      @Override
      public String createQuery() {
        // On a clash with an existing key the old row is replaced instead of the insert failing.
        // Placeholders follow the column order user_id, start, my_consultant, uid.
        return "INSERT OR REPLACE INTO `consultant` (`user_id`,`start`,`my_consultant`,`uid`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyConsultant value) {
        if (value.getUserid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserid());
        }
        // start is a primitive long, so it is bound with no null branch.
        stmt.bindLong(2, value.getStart());
        // The list goes in as the converter's text; when that text is null the column is stored as
        // NULL.
        final String _tmp = __converters.fromOptionValuesList(value.getMyConsultant());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getUid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUid());
        }
      }
    };
    this.__preparedStmtOfDeleteAllC = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from consultant";
        return _query;
      }
    };
  }

  @Override
  public void insertC(final MyConsultant... users) {
    __db.assertNotSuspendingTransaction();
    // All rows of one call commit together: if any insert throws, endTransaction runs without
    // setTransactionSuccessful and the whole batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMyConsultant.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllC() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllC.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllC.release(_stmt);
    }
  }

  @Override
  public List<MyConsultant> getAllC() {
    final String _sql = "select * from consultant";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so select * works whatever their order; a missing column
      // throws before any row is read.
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfMyConsultant = CursorUtil.getColumnIndexOrThrow(_cursor, "my_consultant");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<MyConsultant> _result = new ArrayList<MyConsultant>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyConsultant _item;
        final String _tmpUserid;
        if (_cursor.isNull(_cursorIndexOfUserid)) {
          _tmpUserid = null;
        } else {
          _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        }
        final long _tmpStart;
        _tmpStart = _cursor.getLong(_cursorIndexOfStart);
        final List<MyConsultantResult> _tmpMyConsultant;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMyConsultant)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMyConsultant);
        }
        // A NULL my_consultant reaches the converter as null; what list that yields is up to
        // Converters.
        _tmpMyConsultant = __converters.toOptionValuesList(_tmp);
        _item = new MyConsultant(_tmpUserid,_tmpStart,_tmpMyConsultant);
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        // uid is not a constructor parameter, so it is set after construction; a NULL column
        // leaves it null.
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
  public MyConsultant getAllMe() {
    // limit 1 with no ORDER BY returns whichever row SQLite reads first.
    final String _sql = "select * from consultant limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfMyConsultant = CursorUtil.getColumnIndexOrThrow(_cursor, "my_consultant");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final MyConsultant _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserid;
        if (_cursor.isNull(_cursorIndexOfUserid)) {
          _tmpUserid = null;
        } else {
          _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        }
        final long _tmpStart;
        _tmpStart = _cursor.getLong(_cursorIndexOfStart);
        final List<MyConsultantResult> _tmpMyConsultant;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMyConsultant)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMyConsultant);
        }
        _tmpMyConsultant = __converters.toOptionValuesList(_tmp);
        _result = new MyConsultant(_tmpUserid,_tmpStart,_tmpMyConsultant);
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
      } else {
        // An empty table gives null rather than an entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Names the converter class this DAO depends on.
  public static List<Class<?>> getRequiredConverters() {
    return Arrays.<Class<?>>asList(Converters.class);
  }
}
