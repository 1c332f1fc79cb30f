/*
 * Keeps a local SQLite copy of the phone's contacts in table contact. Each name is stored with a
 * full reading (quanpin) and an initials string (jianpin), built from a map of characters to
 * comma-separated readings. init rebuilds the table from OriginalDBOperator's list, and
 * syncContact brings it in line with the current phone contacts. The two queryAllContacts methods
 * read the rows back sorted by jianpin. Writes run inside one transaction, and
 * endFailedTransaction rolls back any transaction still open after a failure. The reading maps
 * passed in are cleared after use.
 */
package com.elrara.call.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrara.call.comm.manager.Han2CodeManager;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @ClassName: ContactDBHelper
 * @Description: 本地联系人数据库操作
 */
public class ContactDBHelper extends SQLiteOpenHelper
{
    /**
     * rowid holds the phone contact's id, separate from the autoincrement id, and syncContact
     * matches local rows to phone contacts by it.
     */
    private static final String createContactTable = "create table contact(id integer primary key autoincrement,name text,jianpin text,quanpin text,number text,rowid integer)";

    /* 数据库名称 */
    private static final String CONTACT_DB = "contact.db";

    /* 数据库版本 */
    private static final int VERSION = 1;

    public ContactDBHelper(Context context)
    {
        this(context, CONTACT_DB, null, VERSION);
    }

    public ContactDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(createContactTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * @param mContext
     * @param maps
     * @Description: 联系人初始化接口
     */
    public void init(final Context mContext, final Map<String, String> maps)
    {
        List<Contact> lists;

        try
        {
            // The phone's contacts are read before the transaction opens, so a failure here leaves
            // the table untouched.
            lists = OriginalDBOperator.queryNativeContactList(mContext);

            // One ContentValues is reused for every row and cleared at the top of each pass, so no
            // column carries over from the previous contact.
            ContentValues mContentValues = new ContentValues();
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            // Cleared inside the transaction, so a failure below keeps the previous rows.
            db.delete("contact", null, null);

            Contact mContact;
            String name;
            String jianpin = "";
            String quanpin = "";

            for (Iterator<Contact> iterator = lists.iterator(); iterator.hasNext();)
            {

                mContentValues.clear();
                mContact = iterator.next();
                name = mContact.name;
                // Reset for each contact so readings do not pile up across names.
                quanpin = "";
                jianpin = "";
                String strs = null;

                // Example: if maps holds entries zhang and shan,san for the two characters of a
                // name, the name gives quanpin zhangshan and jianpin zs. An unmapped letter A adds
                // A to both.
                for (int i = 0; i < name.length(); i++)
                {

                    if (maps.containsKey("" + name.charAt(i)))
                    {
                        strs = maps.get("" + name.charAt(i));
                    }
                    else
                    {
                        strs = "" + name.charAt(i);
                    }

                    quanpin += strs.split(",")[0];
                    // An entry that is empty, or whose first reading is empty, makes charAt(0)
                    // throw, and the whole init falls to the catch block, which rolls it back.
                    jianpin += strs.split(",")[0].charAt(0);
                }

                mContentValues.put("name", name);
                mContentValues.put("jianpin", jianpin);
                mContentValues.put("quanpin", quanpin);
                mContentValues.put("rowid", mContact.id);
                db.insert("contact", null, mContentValues);
            }
            // The commit must come before endTransaction, or ending the transaction undoes every
            // insert. close follows only after that.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

            mContentValues.clear();

            // The background thread saves maps and then clears it, so the caller's map is emptied
            // at some later time and must not be used after init returns.
            new Thread(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run()
                {
                    Han2CodeManager han2CodeManager = new Han2CodeManager(mContext);
                    han2CodeManager.saveFile(maps);

                    maps.clear();
                }
            }).start();

            // Reached only when every row was committed, because any exception above jumps to the
            // catch.
            DomicallPreference.init(mContext, true);
            System.gc();

        }
        catch (Exception e)
        {
            // The failure is printed and not rethrown, so the caller cannot tell a failed init
            // from a successful one.
            e.printStackTrace();
            endFailedTransaction();
        }
    }

    /**
     * Ends the transaction that a failure left open on this thread, undoing its changes.
     */
    private void endFailedTransaction()
    {
        SQLiteDatabase db = getWritableDatabase();
        // inTransaction reports only this thread's transaction. Ending it without
        // setTransactionSuccessful discards its changes. If the failure came after the commit,
        // nothing is open and nothing happens.
        if (db.inTransaction())
        {
            db.endTransaction();
        }
    }

    /**
     * 
     * @Description: 获取联系人
     */
    public List<Contact> queryAllContacts(Context mContext) throws Exception
    {
        // Grouping by name returns one row per distinct name, so two phone contacts with the same
        // name appear once. SQLite's default binary ordering puts digits before uppercase and
        // uppercase before lowercase.
        Cursor cursor = getReadableDatabase().query("contact", null, null, null, "name", null, "jianpin asc");

        List<Contact> list = null;

        // A null cursor makes the method return null, not an empty list.
        if (cursor != null)
        {
            list = new ArrayList<Contact>();

            Contact mContact;
            Map<String, String> maps = new HashMap<String, String>();

            while (cursor.moveToNext())
            {
                mContact = new Contact();

                mContact.name = cursor.getString(cursor.getColumnIndex("name"));
                mContact.setId(cursor.getInt(cursor.getColumnIndex("rowid")));

                // maps records initials already seen, so only the first contact in each run of the
                // same initial gets letter set. Keys are the raw character, so z and Z count as
                // different initials. An empty jianpin makes charAt(0) throw out of the method.
                if (!maps.containsKey("" + cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0)))
                {
                    maps.put("" + cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0), "" + cursor.getString(cursor.getColumnIndex("jianpin"))
                            .charAt(0));

                    mContact.letter = ("" + cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0)).toUpperCase();

                    // Example: jianpin zs gives letter Z, while an initial of 8 falls outside A to
                    // Z and gives #.
                    if (mContact.letter.charAt(0) < 'A' || mContact.letter.charAt(0) > 'Z')
                    {
                        mContact.letter = "#";
                    }
                }

                list.add(mContact);
            }
            AndroidUtils.closeCursor(cursor);
        }

        return list;
    }

    /**
     * @Description: 模糊查找联系人
     */
    public List<Contact> queryAllContacts(Context mContext, String input) throws Exception
    {
        // Prefix match: input zh becomes zh%, which matches rows whose name, quanpin or jianpin
        // starts with zh. SQLite LIKE ignores ASCII case, and % or _ in the input act as
        // wildcards.
        String pattern = input + "%";
        Cursor cursor = getReadableDatabase().query("contact", null, "1=1 and (name like ? or quanpin like ? or jianpin like ?)", new String[] { pattern, pattern, pattern }, "name", null, "jianpin asc");

        List<Contact> list = null;

        if (cursor != null)
        {
            list = new ArrayList<Contact>();

            Contact mContact;
            Map<String, String> maps = new HashMap<String, String>();

            while (cursor.moveToNext())
            {
                mContact = new Contact();

                mContact.name = cursor.getString(cursor.getColumnIndex("name"));
                mContact.setId(cursor.getInt(cursor.getColumnIndex("rowid")));

                if (!maps.containsKey("" + cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0)))
                {
                    maps.put("" + cursor.getString(cursor.getColumnIndex("jianpin")).charAt(0), "" + cursor.getString(cursor.getColumnIndex("jianpin"))
                            .charAt(0));
                }

                list.add(mContact);
            }
            AndroidUtils.closeCursor(cursor);
        }

        return list;
    }

    /**
     * 
     * @Description: 将手机联系人更新到本地联系人中
     */
    public void syncContact(Context mContext)
    {
        // Keyed by phone contact id, so it can be checked against each local rowid.
        Map<Integer, Contact> mapContacts = null;
        Cursor mCursor = getReadableDatabase().query("contact", null, null, null, null, null, null);

        Han2CodeManager han2CodeManager = new Han2CodeManager(mContext);
        // Loaded before the try, so an exception from loadFile reaches the caller.
        Map<String, String> maps = han2CodeManager.loadFile();

        try
        {
            mapContacts = OriginalDBOperator.queryNativeContactMaps(mContext);

            // When the local table is empty but the phone has contacts, all of them are inserted.
            if (mCursor == null || (mCursor.getCount() == 0 && mapContacts.size() > 0))
            {
                // The delete matters when the cursor is null, because then the table's contents
                // were never read.
                getWritableDatabase().delete("contact", null, null);
                sync(mContext, mapContacts, maps);
                return;
            }
            else if (mapContacts.size() == 0)
            {
                getWritableDatabase().delete("contact", null, null);
                return;
            }

            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();

            // Example: local rows 1 A and 2 B against phone contacts 1 A, 2 C and 3 D. Row 1
            // matches and leaves the map, and row 2 is deleted because its name differs. The loop
            // below then inserts 2 C and 3 D.
            while (mCursor.moveToNext())
            {
                int rowid = mCursor.getInt(mCursor.getColumnIndex("rowid"));

                if (!mapContacts.containsKey(mCursor.getInt(mCursor.getColumnIndex("rowid"))))
                {
                    db.delete("contact", "rowid = ?", new String[] { "" + rowid });
                }
                else if (!mapContacts.get(rowid).name.equals(mCursor.getString(mCursor.getColumnIndex("name"))))
                {
                    db.delete("contact", "rowid = ?", new String[] { "" + rowid });
                }
                else
                    mapContacts.remove(rowid);
            }

            // Only new contacts and contacts whose names changed are left in the map at this
            // point, and each is inserted once.
            Iterator<Integer> iterator = mapContacts.keySet().iterator();
            ContentValues mContentValues = new ContentValues();
            Contact mContact;

            String name;
            String jianpin = "";
            String quanpin = "";

            while (iterator.hasNext())
            {

                mContentValues.clear();
                mContact = mapContacts.get(iterator.next());
                name = mContact.name;
                quanpin = "";
                jianpin = "";
                String strs = null;

                for (int i = 0; i < name.length(); i++)
                {

                    if (maps.containsKey("" + name.charAt(i)))
                    {
                        strs = maps.get("" + name.charAt(i));
                    }
                    else
                    {
                        strs = "" + name.charAt(i);
                    }

                    quanpin += strs.split(",")[0];
                    jianpin += strs.split(",")[0].charAt(0);
                }

                mContentValues.put("name", name);
                mContentValues.put("jianpin", jianpin);
                mContentValues.put("quanpin", quanpin);
                mContentValues.put("rowid", mContact.id);
                db.insert("contact", null, mContentValues);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            endFailedTransaction();
        }
        finally
        {
            // Also runs on both early returns. Both maps are cleared, so references held by other
            // code see them empty afterwards.
            AndroidUtils.closeCursor(mCursor);

            if (mapContacts != null)
                mapContacts.clear();
            maps.clear();
        }
    }

    /**
     * 
     * @Description: 全部同步
     */
    @SuppressWarnings("unchecked")
    private void sync(Context mContext, final Map<Integer, Contact> mapContacts, final Map<String, String> maps)
    {
        // Has no catch of its own, so an exception ends up in syncContact's catch, which rolls
        // back through endFailedTransaction.
        ContentValues mContentValues = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        Iterator<Integer> iterator = mapContacts.keySet().iterator();
        Contact mContact;

        String name;
        String quanpin = "";
        String jianpin = "";

        while (iterator.hasNext())
        {

            mContentValues.clear();
            mContact = mapContacts.get(iterator.next());
            name = mContact.name;
            quanpin = "";
            jianpin = "";
            String strs = null;

            for (int i = 0; i < name.length(); i++)
            {

                if (maps.containsKey("" + name.charAt(i)))
                {
                    strs = maps.get("" + name.charAt(i));
                }
                else
                {
                    strs = "" + name.charAt(i);
                }

                quanpin += strs.split(",")[0];
                jianpin += strs.split(",")[0].charAt(0);
            }

            mContentValues.put("name", name);
            mContentValues.put("jianpin", jianpin);
            mContentValues.put("quanpin", quanpin);
            mContentValues.put("rowid", mContact.id);
            db.insert("contact", null, mContentValues);
        }

        // Commit, end and close come in the same order as in init.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        mContentValues.clear();
    }

    /**
     * matches() needs the whole string to be ASCII digits, and the star also accepts the empty
     * string. So 123 and the empty string give true, while 12a and -1 give false. A null str
     * throws from matcher.
     */
    public static boolean isNumeric(String str)
    {
        Pattern pattern = Pattern.compile("[0-9]*");

        return pattern.matcher(str).matches();
    }
}
