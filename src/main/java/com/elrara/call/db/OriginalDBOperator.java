/*
 * Wraps the Android call log, contacts and SMS content providers in static helpers that run
 * queries, copy cursor rows into CallLogs or Contact objects, count matches and delete rows. Most
 * readers open a cursor, read columns by fixed index in projection order, then close it through
 * AndroidUtils.closeCursor; the methods that return a Cursor leave closing to the caller. Two
 * pieces of static state are shared: table, the call log table name that queryCallLogCursor may
 * rewrite from an SQLException message and that the grouped queries then splice into their
 * subqueries, and mapContacts, which queryNativeContactList uses to remember each contact's
 * version between calls. Several selections embed a subquery or a closing parenthesis to get GROUP
 * BY behaviour out of the provider's where clause. Many methods answer bad input by logging and
 * returning null, -1 or 0 instead of throwing.
 */
package com.elrara.call.db;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;

import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.model.Contact;
import com.elrara.call.dial.model.CallLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Contacts database operation class
 *
 */
public class OriginalDBOperator {
    /**
     * Lazily created single instance; every member of the class is static, so the instance carries
     * no state of its own.
     */
    private static OriginalDBOperator originalContactDB;
    /**
     * Maps a contact id to the version seen on the last queryNativeContactList call; it lives for
     * the whole process and is shared by every caller.
     */
    public static Map<Integer, Integer> mapContacts = new HashMap<>();
    private static final String TAG = "OriginalDBOperator";
    /**
     * Call log table name spliced into the grouped subqueries; starts as "calls" and may be
     * replaced by the name parsed in queryCallLogCursor.
     */
    private static String table = "calls";
    private final static Uri CONTENT_URI = Uri.parse("content://call_log/calls");

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both passed the first test from each
     * building one.
     */
    public static OriginalDBOperator getInstance() {
        if (null == originalContactDB) {
            synchronized (OriginalDBOperator.class) {
                if (null == originalContactDB) {
                    originalContactDB = new OriginalDBOperator();
                }
            }
        }
        return originalContactDB;
    }

    /**
     * Insert call records
     *
     * @param mContext
     * @param name
     * @param num
     */
    public static void insertCallLog(Context mContext, String name, String num, String type) throws Exception {
        // Builds a row stamped with the current time, zero duration and NEW set to 0; type is
        // stored exactly as passed, so it has to be one of the CallLog.Calls type values written
        // as a string.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, num);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.DURATION, "0");
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, "0");
        mContext.getContentResolver().insert(
                CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Query the call records group by number
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
	public static List<CallLogs> queryCallLogList(int searchType, Context context, Handler handler) throws Exception {

        List<CallLogs> listCallLog = null;
        // Only -1 is rejected for searchType; any other value runs the same query.
        if (null == context || -1 == searchType) {
            Log.e(TAG, "queryCallLogList : PARAMS IS e");
            return listCallLog;
        }
        // The subquery groups rows whose number compares greater than 0 by number and keeps one
        // _id per group, so the outer query yields one row per distinct number, newest first.
        Cursor cursor = context.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{Calls._ID, Calls.NUMBER,
                                Calls.CACHED_NAME, Calls.DATE, Calls.TYPE,
                                Calls.DURATION},
                        CallLog.Calls._ID + " in (select _id from " + table + " where number > 0  group by number order by date desc) ", null,
                        "date desc");
        if (null == cursor) {
            Log.e(TAG, "queryCallLogList : CURSOR IS e");
            return listCallLog;
        }

        listCallLog = new ArrayList<>();
        // Indexes follow the projection: 0 _id, 1 number, 2 cached name, 3 date, 4 type, 5
        // duration.
        while (cursor.moveToNext()) {
            CallLogs callog = new CallLogs();
            callog.setPerson(cursor.getString(2));
            callog.setDate(cursor.getLong(3));
            callog.setId(cursor.getInt(0));
            callog.setAddress(cursor.getString(1));
            callog.setType(cursor.getInt(4));
            callog.setDuration(cursor.getLong(5));
            // Runs a separate count query for every row, so a list of n numbers costs n + 1
            // provider queries; the count covers every call with exactly this number.
            callog.setNumCount(queryCallLogCountByNumber(context, cursor.getString(1)));
            // Each record is posted to the handler as it is read, with what 100 and arg1 the
            // cursor position (0 for the first row), letting a listener receive rows before the
            // whole list is returned.
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = cursor.getPosition();
            msg.obj = callog;
            if (null != handler) {
                handler.sendMessage(msg);
            }
            listCallLog.add(callog);
        }
        AndroidUtils.closeCursor(cursor);
        return listCallLog;
    }

    /**
     * Query the call records group by number
     *
     * @param context
     * @return
     */
    public static Cursor queryCallLogCursor(Context context) throws Exception {
        if (null == context) {
            Log.e(TAG, "queryCallLogList : PARAMS IS e");
            return null;
        }
        Cursor c = null;

        // Above API 14 the grouped subquery is tried first against the name currently held in
        // table.
        if (Build.VERSION.SDK_INT > 14) {
            try {
                c = context.getContentResolver()
                        .query(CallLog.Calls.CONTENT_URI,
                                new String[]{Calls._ID, Calls.NUMBER,
                                        Calls.CACHED_NAME, Calls.DATE, Calls.TYPE,
                                        Calls.DURATION},
                                CallLog.Calls._ID + " in (select _id from " + table + " where number > 0  group by number order by date desc) ", null,
                                "date desc");
            } catch (SQLException e) {
                // When the provider rejects the SQL, the text between the first "from" (plus its
                // four letters) and the first "where" in the message becomes the new table name; a
                // message containing "from logs where" yields " logs ", spaces included, which
                // still fits inside the subquery.
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>" + e.getMessage());
                //the table name is not calls
                if (e.getMessage().toLowerCase().contains("select") && e.getMessage().toLowerCase().contains("where")) {
                    table = e.getMessage().substring(e.getMessage().toLowerCase().indexOf("from") + 4, e.getMessage().toLowerCase().indexOf("where"));
                }
                // Retries once, only when the message reports the default table missing; the retry
                // uses the name just parsed, and since table is static the grouped queries in
                // queryCallLogList and queryCallLogViaNumber use it from then on.
                if (e.getMessage().contains("no such table: calls")) {
                    c = context.getContentResolver()
                            .query(CallLog.Calls.CONTENT_URI,
                                    new String[]{Calls._ID, Calls.NUMBER,
                                            Calls.CACHED_NAME, Calls.DATE, Calls.TYPE,
                                            Calls.DURATION},
                                    CallLog.Calls._ID + " in (select _id from " + table + " where number > 0  group by number order by date desc) ", null,
                                    "date desc");
                }
            }
        } else {
            // Older releases get an extra count(number) column named totalCount; the trailing --
            // turns the rest of the clause the provider generates into an SQL comment.
            c = context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            new String[]{Calls._ID, Calls.NUMBER,
                                    Calls.CACHED_NAME, Calls.DATE, Calls.TYPE,
                                    Calls.DURATION, "count(" + Calls.NUMBER + ") as totalCount"},
                            // the selection closes the where clause itself to append a group by
                            CallLog.Calls.NUMBER + " >0 " + ") group by number--(",
                            null,
                            null);
        }


        // A null result here means the query or its retry produced nothing; other SQL errors on
        // the newer path also end here because the catch leaves c null.
        if (null == c) {
            Log.e(TAG, "queryCallLogList : CURSOR IS e");
            return null;
        }
        return c;
    }

    /**
     * Query by number to match the call records
     *
     * @param number Query for matching numbers strings
     * @param ctx    context
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
	public static List<CallLogs> queryCallLogViaNumber(String number, Context ctx) throws Exception {
        if (null == ctx || TextUtils.isEmpty(number)) {
            Log.e(TAG, "number : PARAMS IS e");
        }
        Cursor cursor = null;
        // Above API 14 the subquery keeps one row per distinct number containing the text; %text%
        // matches anywhere in the number, so "12" matches "4125".
        if (Build.VERSION.SDK_INT > 14) {
            try {
                cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{Calls._ID, Calls.CACHED_NAME, Calls.DURATION, Calls.NUMBER,
                                Calls.DATE, Calls.TYPE},
                        CallLog.Calls._ID + " in (select _id from " + table + " where number like ? group by number order by date desc) ", new String[]{"%" + number + "%"}, "date desc");
            } catch (SQLException e) {
                // Retries with the current table only when the default table is reported missing;
                // any other SQL error leaves cursor null, so the call log part of the result is
                // empty.
                if (e.getMessage().contains("no such table: calls")) {
                    cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{Calls._ID, Calls.CACHED_NAME, Calls.DURATION, Calls.NUMBER,
                                    Calls.DATE, Calls.TYPE},
                            CallLog.Calls._ID + " in (select _id from " + table + " where number like ? group by number order by date desc) ", new String[]{"%" + number + "%"}, "date desc");
                }
            }
        } else
            cursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{Calls._ID, Calls.CACHED_NAME, Calls.DURATION, Calls.NUMBER,
                            Calls.DATE, Calls.TYPE},
                    CallLog.Calls.NUMBER + " like ?", new String[]{"%" + number + "%"}, "date desc");

        List<CallLogs> listCallLog = new ArrayList<CallLogs>();
        // phoneNumber records each number already added so only its first row, the newest, is
        // kept; the older branch has no grouping and relies on this check alone.
        List<String> phoneNumber = new ArrayList<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CallLogs callog = new CallLogs();
                callog.setPerson(cursor.getString(1));
                callog.setId(cursor.getInt(0));
                callog.setAddress(cursor.getString(3));
                callog.setDate(cursor.getLong(4));
                callog.setDuration(cursor.getLong(2));
                callog.setType(cursor.getInt(5));
                if (!phoneNumber.contains(cursor.getString(3))) {
                    phoneNumber.add(cursor.getString(3));
                    listCallLog.add(callog);
                }
            }
        }
        AndroidUtils.closeCursor(cursor);
        // The collected numbers are passed on so contacts whose number already appears among the
        // call rows are left out.
        List<CallLogs> listNativeContact = queryNativeContactListViaNumber(number, phoneNumber, ctx);
        List<CallLogs> listAll = new ArrayList<CallLogs>();

        // Contacts come first, then call rows; a search for "12" with calls to 123 and a contact
        // stored as 512 returns the 512 contact, then the 123 call.
        listAll.addAll(listNativeContact);
        listAll.addAll(listCallLog);
        return listAll;
    }

    /**
     * Query the native contacts list whose number matches, skipping numbers already found
     *
     * @param query_str
     * @param ctx
     * @return
     * @throws Exception
     */
    public static List<CallLogs> queryNativeContactListViaNumber(String query_str,
                                                                 List<String> phoneNumber,
                                                                 Context ctx) throws Exception {
        if (null == ctx) {
            Log.e(TAG, "queryNativeContactList : e params is Null");
            return null;
        }
        // Substring match on the stored number, the same %text% pattern as the call log search.
        Cursor cursorNativeCon = ctx.getContentResolver().query(
                CommonDataKinds.Phone.CONTENT_URI, new String[]{
                        Phone.DISPLAY_NAME, Phone.NUMBER}, Phone.NUMBER
                        + " like ?", new String[]{"%" + query_str + "%"}, null);
        List<CallLogs> listNativeContact = new ArrayList<CallLogs>();

        if (null != cursorNativeCon) {
            while (cursorNativeCon.moveToNext()) {
                CallLogs callLog = new CallLogs();
                // Exact string comparison with the call numbers, so the same number stored with
                // different formatting is not treated as a duplicate.
                if (!phoneNumber.contains(cursorNativeCon.getString(1))) {
                    callLog.setPerson(cursorNativeCon.getString(0));
                    callLog.setAddress(cursorNativeCon.getString(1));
                    // Contact rows have no call behind them, so date and type are set to 0.
                    callLog.setDate(0);
                    callLog.setType(0);
                    listNativeContact.add(callLog);
                }
            }
            AndroidUtils.closeCursor(cursorNativeCon);
        }
        return listNativeContact;
    }

    /**
     * Count the call records matching the condition
     *
     * @param context
     * @return
     */
    public static int queryCallLogCount(Context context, String whereStr) throws Exception {
        if (null == context || TextUtils.isEmpty(whereStr)) {
            Log.e(TAG, "queryCallLogDetailList : PARAMS IS e");
        }
        // whereStr is raw SQL handed to the provider unchanged; only the row count matters, so
        // just _id is projected and the sort order has no effect on the result.
        Cursor c = context.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{Calls._ID},
                        whereStr,
                        null,
                        "date desc");

        if (null == c) {
            Log.e(TAG, "queryCallLogDetailList : CURSOR IS e");
            return 0;
        }
        // An empty match gives 0, the same value as a null cursor.
        int count = c.getCount();
        AndroidUtils.closeCursor(c);
        return count;

    }

    /**
     * Counts every call row whose number equals the argument exactly; String.valueOf turns a null
     * number into the text "null" instead of binding null.
     */
    private static int queryCallLogCountByNumber(Context context, String number) throws Exception {
        Cursor c = context.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{Calls._ID},
                        Calls.NUMBER + " = ?",
                        new String[]{String.valueOf(number)},
                        "date desc");

        if (null == c) {
            Log.e(TAG, "queryCallLogDetailList : CURSOR IS e");
            return 0;
        }
        int count = c.getCount();
        AndroidUtils.closeCursor(c);
        return count;
    }

    /**
     * Query the all of detail call records list
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static List<CallLogs> queryCallLogDetailList(Context context, String whereStr) throws Exception {
        if (null == context || TextUtils.isEmpty(whereStr)) {
            Log.e(TAG, "queryCallLogDetailList : PARAMS IS e");
        }
        // One CallLogs per matching row, with no grouping; columns are read in projection order: 0
        // _id, 1 name, 2 duration, 3 number, 4 date, 5 type.
        Cursor c = context.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{Calls._ID, Calls.CACHED_NAME, Calls.DURATION,
                                Calls.NUMBER, Calls.DATE, Calls.TYPE},
                        whereStr,
                        null,
                        "date desc");

        // A null cursor gives null, while a query with no matches gives an empty list.
        if (null == c) {
            Log.e(TAG, "queryCallLogDetailList : CURSOR IS e");
            return null;
        }

        List<CallLogs> listCallLog = new ArrayList<CallLogs>();
        while (c.moveToNext()) {
            CallLogs callog = new CallLogs();
            callog.setPerson(c.getString(1));
            callog.setId(c.getInt(0));
            callog.setAddress(c.getString(3));
            callog.setDate(c.getLong(4));
            callog.setDuration(c.getLong(2));
            callog.setType(c.getInt(5));
            listCallLog.add(callog);
        }
        AndroidUtils.closeCursor(c);
        return listCallLog;
    }

    /**
     * Query the call records grouped by number
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static Cursor queryCallLogCursor_New(Context context) throws Exception {
        if (null == context) {
            Log.e(TAG, "queryCallLogDetailList : PARAMS IS e");
        }
        // "1=1) group by number" closes the parenthesis the provider wraps around the selection so
        // a GROUP BY can follow, leaving one row per number.
        Cursor c = context.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI,
                        new String[]{Calls._ID, Calls.CACHED_NAME, Calls.DURATION,
                                Calls.NUMBER, Calls.DATE, Calls.TYPE},
                        "1=1) group by number",
                        null,
                        "date desc");

        if (null == c) {
            Log.e(TAG, "queryCallLogDetailList : CURSOR IS e");
            return null;
        }

        List<CallLogs> listCallLog = new ArrayList<CallLogs>();

        List<String> list_number = new ArrayList<>();
        CallLogs callog = null;
        // A number already in list_number extends the current run; a new number first stores the
        // run length on the previous record, so each record's count is set when the next distinct
        // number is reached.
        while (c.moveToNext()) {
            if (list_number.contains(c.getString(3))) {
                list_number.add(c.getString(3));

            } else {
                if (null != callog) {
                    callog.setNumCount(list_number.size());
                }
                list_number.clear();
                list_number.add(c.getString(3));
                callog = new CallLogs();
                callog.setPerson(c.getString(1));
                callog.setId(c.getInt(0));
                callog.setAddress(c.getString(3));
                callog.setDate(c.getLong(4));
                callog.setDuration(c.getLong(2));
                callog.setType(c.getInt(5));
                listCallLog.add(callog);
            }
        }
        // the caller reads the grouped rows from the start and closes the cursor
        c.moveToPosition(-1);
        return c;
    }

    /**
     * Query the whole raw_id from contacts database
     *
     * @param context
     * @return
     */
    public static List<Integer> queryAllRawId(Context context) throws Exception {
        if (null == context) {
            Log.e(TAG, "queryAllRawId : PARAMS IS e");
            return null;
        }
        // Reads _id from the aggregated Contacts table, one value per contact.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{BaseColumns._ID}, null, null, null);
        if (null == cursor) {
            AndroidUtils.closeCursor(cursor);
            Log.e(TAG, "queryAllRawId : CURSOR IS e");
            return null;
        }
        List<Integer> listRawId = null;

        // The list is created only when the first move succeeds, so an empty contacts table
        // returns null rather than an empty list.
        if (cursor.moveToFirst()) {
            listRawId = new ArrayList<Integer>();
            do {
                int rawId = cursor.getInt(cursor
                        .getColumnIndex(BaseColumns._ID));

                listRawId.add(rawId);
            } while (cursor.moveToNext());
        }
        AndroidUtils.closeCursor(cursor);
        return listRawId;
    }

    /**
     * Query the contacts name via phone number
     *
     * @param context
     * @param num
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
	public static String queryNameByNum(Context context, String num) throws Exception {
        String name = null;
        Long startTime = System.currentTimeMillis();
        if (null == context || TextUtils.isEmpty(num)) {
            Log.e(TAG, "queryNameByNum : PARAMS IS　e");
            return name;
        }
        // Exact equality on the stored number, so "123 456" and "123456" do not match each other;
        // only the first matching row's display name is returned.
        Cursor cur = context.getContentResolver().query(
                CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                CommonDataKinds.Phone.NUMBER + "=?", new String[]{num}, null);
        if (null == cur || cur.getCount() == 0) {
            AndroidUtils.closeCursor(cur);
            Log.e(TAG, "queryNameByNum : CURSOR IS e");
            return name;
        }
        if (cur.moveToFirst()) {
            int i = cur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            name = cur.getString(i);
            AndroidUtils.closeCursor(cur);
        } else {
            Log.d(TAG, "queryNameByNum QUERY TIME ： "
                    + (System.currentTimeMillis() - startTime) + " ms");
            AndroidUtils.closeCursor(cur);
        }
        return name;
    }

    /**
     * Query contact name via raw_id
     *
     * @param context
     * @param rawId
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
	public static String queryNameByRawId(Context context, String rawId) throws Exception {
        String name = null;
        Long startTime = System.currentTimeMillis();
        // The text "-1" is treated like a missing id and returns null without querying.
        if (null == context || null == rawId || "-1".equals(rawId)) {
            Log.e(TAG, "PARAMS IS e");
            return name;
        }
        // A null projection returns every Phone column; the name comes from the first phone row of
        // this raw contact, so a raw contact without phone rows yields null.
        Cursor cursor = context.getContentResolver()
                .query(CommonDataKinds.Phone.CONTENT_URI,
                        null, CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?",
                        new String[]{rawId}, null);
        if (null == cursor || cursor.getCount() == 0) {
            AndroidUtils.closeCursor(cursor);
            Log.e(TAG, "getNameByRawId : CURSOR IS e");
            return name;
        }
        if (cursor.moveToFirst()) {
            int i = cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            name = cursor.getString(i);
            AndroidUtils.closeCursor(cursor);
        } else {
            Log.d(TAG, "getNameByRawId : QUERY TIME:" + (System.currentTimeMillis() - startTime) + " ms");
            AndroidUtils.closeCursor(cursor);
        }
        return name;
    }

    /**
     * Delete the call log which match with phone number
     *
     * @param context
     * @param num
     * @return
     * @throws Exception
     */
    public static int delCallLogByNum(Context context, String num) throws Exception {
        int resultId = -1;
        if (null == context || TextUtils.isEmpty(num)) {
            Log.e(TAG, "delCallLogByNum : PARAMS IS e");
            return resultId;
        }
        // Returns how many rows were deleted: 0 when no call has exactly this number, and -1 only
        // for missing input.
        resultId = context.getContentResolver().delete(
                CallLog.Calls.CONTENT_URI, Calls.NUMBER + " = ?",
                new String[]{num});
        return resultId;
    }

    /**
     * Delete the call log which match with _id
     *
     * @param context
     * @param _id
     * @return
     * @throws Exception
     */
    public static int delCallLogById(Context context, int _id) throws Exception {
        int resultId = -1;
        if (null == context) {
            Log.e(TAG, "delCallLogById : PARAMS IS e");
            return resultId;
        }
        // The id is bound as text; an id with no row deletes nothing and returns 0.
        resultId = context.getContentResolver().delete(
                CallLog.Calls.CONTENT_URI, Calls._ID + " = ?", new String[]{_id
                        + ""});
        return resultId;
    }

    public static int delAllCallLog(Context context) throws Exception {
        int resultId = -1;
        if (null == context) {
            Log.e(TAG, "delAllCallLog : PARAMS IS e");
            return resultId;
        }
        resultId = context.getContentResolver().delete(
                CONTENT_URI, null,
                null);
        return resultId;
    }

    /**
     * Returns whether the phone inside the contacts
     *
     * @param context
     * @param num
     * @return
     * @throws Exception
     */
    public static boolean isExistContacts(Context context, String num) throws Exception {
        Cursor cur = null;
        boolean isExist = false;
        if (TextUtils.isEmpty(num)) {
            Log.e(TAG, "isExistContacts : PARAMS IS e");
            return isExist;
        }
        // A number counts as present only when some Phone row stores exactly the same text.
        cur = context.getContentResolver().query(
                CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{num}, null);
        if (null == cur) {
            Log.e(TAG, "isExistContacts : CURSOR IS e");
        }

        if (cur.getCount() > 0) {
            isExist = true;
        }
        AndroidUtils.closeCursor(cur);
        return isExist;
    }

    /**
     * Get the contact head byte[]
     *
     * @param context
     * @param rawId
     * @return
     * @throws Exception
     */
    public static byte[] queryContactHeaderImageById(Context context, String rawId) throws Exception {
        byte[] data = null;
        if (null == context || TextUtils.isEmpty(rawId)) {
            Log.e(TAG, "getContactHeaderImageById : PARAMS IS　e");
            return data;
        }

        // The mime type is written into the SQL as a literal while rawId is bound as an argument;
        // the first photo row's blob is returned, or null when the raw contact has no photo.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "' and " + ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID + "=?", new String[]{rawId}, null);
        if (null == cursor) {
            Log.e(TAG, "getContactHeaderImageById : CURSOR IS　e");
        } else {
            if (cursor.moveToFirst()) {
                data = cursor.getBlob(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            }
            AndroidUtils.closeCursor(cursor);
        }
        return data;
    }

    /**
     * Get the raw contact id matching the name and phone number
     *
     * @param context
     * @param name
     * @param num
     * @return
     * @throws Exception
     */
    public static int queryRowIdByNameAndNum(Context context, String name, String num) throws Exception {
        int rowId = -1;
        if (null == context || TextUtils.isEmpty(name) || TextUtils.isEmpty(num)) {
            Log.e(TAG, "getRowIdByNameAndNum : PARAMS IS　e");
            return rowId;
        }
        // Name and number must both match exactly; when several rows match, the first row's raw
        // contact id wins, and -1 means no match.
        Cursor cursor = context.getContentResolver().query(
                CommonDataKinds.Phone.CONTENT_URI,
                new String[]{CommonDataKinds.Phone.RAW_CONTACT_ID},
                CommonDataKinds.Phone.DISPLAY_NAME + "=? and " + CommonDataKinds.Phone.NUMBER + "=?", new String[]{name, num}, null);
        if (null == cursor) {
            Log.e(TAG, "getRowIdByNameAndNum : CURSOR IS　e");
        } else {
            if (cursor.moveToFirst()) {
                rowId = cursor.getInt(cursor
                        .getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID));
            }
            AndroidUtils.closeCursor(cursor);
        }
        return rowId;
    }

    /**
     * Returns one Object[] per phone row: {1, the phone type code, the number}; the list is empty
     * when the cursor is null and null only for a null context or id -1.
     */
    public static List<Object[]> queryContactInfoByRawId(Context context, Handler handler, int rawId) throws Exception {
        List<Object[]> list = null;
        if (null == context || -1 == rawId) {
            Log.e(TAG, "queryAllNumByRawId :Params Is e");
            return list;
        }
        // msg is never sent; its fields only stage each value before it is copied into the array.
        Message msg = new Message();
        // The selection compares CONTACT_ID with the rawId value spliced in quotes, so the
        // argument is matched against contact ids.
        Cursor cursorphonenum = context.getContentResolver().query(
                CommonDataKinds.Phone.CONTENT_URI,
                new String[]{CommonDataKinds.Phone.TYPE,
                        CommonDataKinds.Phone.NUMBER},
                CommonDataKinds.Phone.CONTACT_ID + "= '" + rawId + "'", null,
                null);

        if (null == cursorphonenum)
            Log.e(TAG, "queryAllNumByRawId : cursorphonenum IS　e");

        list = new ArrayList<Object[]>();
        while (null != cursorphonenum && cursorphonenum.moveToNext()) {
            Object[] objnum = new Object[3];
            msg.what = 1;
            objnum[0] = msg.what;
            msg.arg1 = cursorphonenum.getInt(0);
            objnum[1] = msg.arg1;
            msg.obj = cursorphonenum.getString(1);
            objnum[2] = msg.obj;
            list.add(objnum);
        }
        AndroidUtils.closeCursor(cursorphonenum);
        return list;
    }

    /**
     * Returns a one-row cursor whose count column holds the number of SMS rows with read = 0; the
     * caller must read and close it, and gets null if the query throws.
     */
    public static Cursor getUnreadMsgCount(Context context) {


        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms"), new String[]{"count(read) as count"},
                    "read = ?", new String[]{"0"},
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Matches both spellings of the address: "123" also matches "+86123", and "+86123" also
     * matches "123". Update errors are printed and swallowed.
     */
    public static void updateReadBymobile(Context context, String mobile) {
        String titleMobileNum = "";
        if (!mobile.startsWith("+86")) {
            titleMobileNum = "+86" + mobile;
        } else {
            titleMobileNum = mobile.substring(3);
        }

        ContentValues cv = new ContentValues();
        try {

            cv.put("read", 1);
            context.getContentResolver().update(Uri.parse("content://sms"), cv, "address = ? or address = ?", new String[]{mobile, titleMobileNum});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某条短信
     *
     * @param context
     * @param id
     * @return
     */
    public static int deleteOneMsg(Context context, int id) {
        // Returns the number of SMS rows deleted, 0 when no row has this id.
        int res = context.getContentResolver().delete(
                Uri.parse("content://sms"), "_id=?", new String[]{String.valueOf(id)});
        return res;
    }

    public static int deleteAllSms(Context context) {
        int res = context.getContentResolver().delete(
                Uri.parse("content://sms"), null, null);

        return res;
    }

    /**
     * 删除某个联系人的所有短信（会话）
     *
     * @param context
     * @param mobile
     * @return
     */
    public static int deleteMsgSession(Context context, String mobile) {
        // Same prefix toggle as updateReadBymobile, so both spellings of the number are searched.
        String titleMobileNum = "";
        if (!mobile.startsWith("+86")) {
            titleMobileNum = "+86" + mobile;
        } else {
            titleMobileNum = mobile.substring(3);
        }
        // distinct thread_id yields each conversation the number takes part in once.
        Cursor titleCursor = context.getContentResolver().query(Uri.parse("content://sms"), new String[]{"distinct thread_id"},
                "address = ? or address = ?", new String[]{mobile, titleMobileNum},
                null);
        List<String> thread_uri_list = new ArrayList<String>();

        if (titleCursor != null && titleCursor.moveToFirst()) {
            do {
                int thread_id = titleCursor.getInt(0);
                thread_uri_list.add(String.valueOf(thread_id));
            } while (titleCursor.moveToNext());
        }
        AndroidUtils.closeCursor(titleCursor);

        int resultId = 0;
        int len = thread_uri_list.size();
        // -1 tells "no conversation found" apart from a delete that removed 0 rows.
        if (len == 0) {
            return -1;
        }
        // Deletes each conversation through its thread URI and sums the rows removed across all of
        // them.
        for (int a = 0; a < len; a++) {
            String threadId = thread_uri_list.get(a);
            int res = context.getContentResolver().delete(
                    Uri.parse("content://sms/conversations/" + threadId), null, null);
            // thread_id 是会话id 通过会话id 删除
            resultId += res;
        }
        return resultId;
    }

    /**
     * Query the whole contacts list information
     *
     * @param mContext
     * @return
     */
    @SuppressWarnings("deprecation")
	public static List<Contact> queryNativeContactList(Context mContext) throws Exception {
        if (null == mContext) {
            Log.e(TAG, "queryNativeContactList : e params is Null");
            return null;
        }
        Cursor mCursor = null;
        // Both branches issue the same query; the "version" column is read below to flag contacts
        // that changed since the last call.
        if (Build.VERSION.SDK_INT > 14) {
            mCursor = mContext.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, new String[]{CommonDataKinds.Phone.CONTACT_ID,
                            Phone.DISPLAY_NAME,
                            Phone.SORT_KEY_PRIMARY,
                            "version",
                            CommonDataKinds.Phone.NUMBER,
                            Phone.LOOKUP_KEY
                    },
                    null,
                    null,
                    Phone.SORT_KEY_PRIMARY + " " + "asc");
        } else {
            mCursor = mContext.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, new String[]{CommonDataKinds.Phone.CONTACT_ID,
                            Phone.DISPLAY_NAME,
                            Phone.SORT_KEY_PRIMARY,
                            "version",
                            CommonDataKinds.Phone.NUMBER,
                            Phone.LOOKUP_KEY
                    },
                    null, null, Phone.SORT_KEY_PRIMARY + " " + "asc");
        }
        if (null == mCursor) {
            Log.e(TAG, "queryNativeContactList ： e cursor Is Null");
            return null;
        }
        List<Contact> dataList = new ArrayList<Contact>();
        Contact mContact = null;
        Map<String, String> mapTemp = new HashMap<String, String>();
        int _id = 0;
        // One Contact per phone row, so a contact with two numbers appears twice; _id is the
        // running position in this list, starting at 0.
        while (mCursor.moveToNext()) {
            mContact = new Contact();
            mContact._id = _id;
            mContact.setId(mCursor.getInt(0));
            mContact.setName(mCursor.getString(1));
            mContact.setMatch(mCursor.getString(2));
            mContact.setPhone(mCursor.getString(4));
            mContact.lookupkey = mCursor.getString(5);
            // Section letter: a digit maps to '#', a Chinese character takes the first letter of
            // its first pinyin4j reading, and any other character stays as it is; sort key "zoe"
            // ends up as "Z" after uppercasing.
            char alf = mContact.getMatch().charAt(0);
            if (alf >= '0' && alf <= '9') {
                alf = '#';
            } else {
                String[] strArray = PinyinHelper
                        .toHanyuPinyinStringArray(alf);
                if (null != strArray && strArray.length > 0) {
                    alf = strArray[0].charAt(0);
                }
            }
            // Only the first contact with a given uppercase letter gets letter set; since rows
            // arrive ordered by sort key, that marks the start of each section.
            if (!mapTemp.containsKey(("" + alf).toUpperCase())) {
                mapTemp.put(("" + alf).toUpperCase(), ("" + alf).toUpperCase());
                mContact.letter = ("" + alf).toUpperCase();
            }
            // The Integer is unboxed, so versions compare by value; isChange is false only when
            // mapContacts already holds this id with the same version, so on a first call a
            // contact's first row is true and its second row, finding the version just stored, is
            // false.
            if (null != mapContacts.get(mContact.id) && mapContacts.get(mContact.id) == mCursor.getInt(mCursor.getColumnIndex("version"))) {
                mContact.isChange = false;
            } else {
                mContact.isChange = true;
            }
            _id++;
            // The version is stored after the check, so the next call compares against this call's
            // values; this class never clears the map.
            mapContacts.put(mContact.id, mCursor.getInt(mCursor.getColumnIndex("version")));
            dataList.add(mContact);
        }
        mapTemp.clear();
        AndroidUtils.closeCursor(mCursor);
        return dataList;

    }

    /**
     * Query the whole contacts list information
     *
     * @param mContext
     * @return
     */
    @SuppressWarnings("deprecation")
	public static Map<Integer, Contact> queryNativeContactMaps(Context mContext) throws Exception {
        if (null == mContext) {
            Log.e(TAG, "queryNativeContactList : e params is Null");
            return null;
        }
        // Reads raw contacts rather than phone rows, so each raw contact appears once however many
        // numbers it has.
        Cursor mCursor = mContext
                .getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID,
                                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
                                ContactsContract.RawContacts.SORT_KEY_PRIMARY,
                                ContactsContract.RawContacts.DIRTY}, null, null,
                        ContactsContract.RawContacts.SORT_KEY_PRIMARY + " " + "asc");
        if (null == mCursor) {
            Log.e(TAG, "queryNativeContactList ： e cursor Is Null");
            return null;
        }
        Map<Integer, Contact> nameSortMap = new HashMap<Integer, Contact>();
        Contact mContact = null;
        Map<String, String> mapTemp = new HashMap<String, String>();
        while (mCursor.moveToNext()) {
            mContact = new Contact();
            mContact.setId(mCursor.getInt(0));
            mContact.setName(mCursor.getString(1));
            mContact.setMatch(mCursor.getString(2));
            // The section letter is the raw first character of the sort key, with no pinyin
            // conversion or uppercasing; only the first row with each character gets it.
            if (!mapTemp.containsKey("" + mContact.getMatch().charAt(0))) {
                mapTemp.put("" + mContact.getMatch().charAt(0), ""
                        + mContact.getMatch().charAt(0));
                mContact.letter = "" + mContact.getMatch().charAt(0);
            }
            // Keyed by id in a HashMap, so the query's sort order decides only which entry gets
            // each letter, not the map's iteration order.
            nameSortMap.put(mContact.id, mContact);

        }
        mapTemp.clear();
        AndroidUtils.closeCursor(mCursor);
        return nameSortMap;

    }

    /**
     * Query the whole contacts list information
     *
     * @param mContext
     * @return
     */
    @SuppressWarnings("deprecation")
	public static List<Contact> queryNativeContactList(Context mContext, String query_str) throws Exception {
        if (null == mContext) {
            Log.e(TAG, "queryNativeContactList : e params is Null");
            return null;
        }
        Uri mUri = null;
        Cursor mCursor = null;
        // The typed text is encoded into the filter URI path so the provider does the matching;
        // above API 14 the directory parameter 0 is appended as well.
        if (Build.VERSION.SDK_INT > 14) {
            mUri = CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon()
                    .appendEncodedPath(Uri.encode(query_str))
                    .appendQueryParameter("directory", String.valueOf(0)).build();
            mCursor = mContext.getContentResolver().query(mUri, new String[]{CommonDataKinds.Phone.CONTACT_ID,
                            Phone.DISPLAY_NAME,
                            Phone.SORT_KEY_PRIMARY,
                            CommonDataKinds.Phone.NUMBER,
                            Phone.LOOKUP_KEY
                    },
                    null,
                    null,
                    Phone.SORT_KEY_PRIMARY + " " + "asc");
        } else {
            mUri = CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon()
                    .appendEncodedPath(Uri.encode(query_str)).build();
            mCursor = mContext.getContentResolver().query(mUri, new String[]{CommonDataKinds.Phone.CONTACT_ID,
                            Phone.DISPLAY_NAME,
                            Phone.SORT_KEY_PRIMARY,
                            CommonDataKinds.Phone.NUMBER,
                            Phone.LOOKUP_KEY
                    },
                    null, null, Phone.SORT_KEY_PRIMARY + " " + "asc");
        }

        if (null == mCursor) {
            Log.e(TAG, "queryNativeContactList ： e cursor Is Null");
            return null;
        }
        List<Contact> dataList = new ArrayList<Contact>();
        Contact mContact = null;
        Map<String, String> mapTemp = new HashMap<String, String>();
        // Unlike the full list, these contacts get no section letter and no change flag.
        while (mCursor.moveToNext()) {
            mContact = new Contact();
            mContact.setId(mCursor.getInt(0));
            mContact.setName(mCursor.getString(1));
            mContact.setMatch(mCursor.getString(2));
            mContact.setPhone(mCursor.getString(3));
            mContact.lookupkey = mCursor.getString(4);
            dataList.add(mContact);
        }
        mapTemp.clear();
        AndroidUtils.closeCursor(mCursor);
        return dataList;

    }

    public static void delContactById(Context mContext, int id) throws RemoteException, OperationApplicationException {
        // A single delete of the raw contact URI, applied as a batch on the contacts authority;
        // failures surface as RemoteException or OperationApplicationException.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri delUri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
        ops.add(ContentProviderOperation.newDelete(delUri).build());
        mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

}
