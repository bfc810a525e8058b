// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: its native libraries do not
// load on a JVM, so this opens the database with Android's SQLite, without encryption; the
// password is accepted and ignored.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase aberto;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is dropped here, unlike SQLCipher, which builds cursors with a
        // non-null factory.
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return abre(helper.getWritableDatabase());
    }

    private SQLiteDatabase abre(android.database.sqlite.SQLiteDatabase db) {
        if (aberto == null || aberto.getDatabase() != db) {
            aberto = new SQLiteDatabase(db);
        }
        return aberto;
    }
}
