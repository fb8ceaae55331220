// Stands in for the phone's contacts provider (ContactsContract.AUTHORITY) under Robolectric: Contacts rows made from
// what callers add, queried through SQLite so selections, their arguments and sort orders apply for real.
package localservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
    private static final List<Object[]> rows = new ArrayList<>();

    /** Adds a contact and returns its _ID; an empty or null number gives HAS_PHONE_NUMBER 0. */
    public static synchronized long add(String name, String number, boolean starred, int timesContacted, String photoUri) {
        long id = rows.size() + 1;
        rows.add(new Object[]{id, name, photoUri, starred ? 1 : 0, timesContacted,
                number == null || number.isEmpty() ? 0 : 1, 0, "lookup" + id});
        return id;
    }

    public static synchronized void clear() {
        rows.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_thumb_uri TEXT,"
                    + " starred INTEGER, times_contacted INTEGER, has_phone_number INTEGER, is_user_profile INTEGER, lookup TEXT)");
            synchronized (ContactsStandIn.class) {
                for (Object[] row : rows) {
                    db.execSQL("INSERT INTO contacts VALUES (?,?,?,?,?,?,?,?)", row);
                }
            }
            // The uri is never looked at, so every path is answered from this one contacts table,
            // whereas the real provider serves different tables per uri, such as contacts, phone
            // numbers or a single contact by id.
            Cursor c = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor out = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] values = new Object[c.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? c.getLong(i) : c.getString(i);
                }
                out.addRow(values);
            }
            c.close();
            return out;
        } finally {
            db.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting through a resolver stores nothing and gives null, unlike the real contacts
        // provider, which stores the row and returns its Uri; rows come only from add().
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
