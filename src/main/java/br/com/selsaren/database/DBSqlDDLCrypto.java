// Schema helper over SQLCipher (encrypted database).
package br.com.selsaren.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class DBSqlDDLCrypto extends SQLiteOpenHelper {

    public DBSqlDDLCrypto(Context context, String nome, int versao) {
        // With a null cursor factory SQLCipher uses its default cursors, and subclasses still
        // implement onCreate and onUpgrade.
        super(context, nome, null, versao);
    }
}
