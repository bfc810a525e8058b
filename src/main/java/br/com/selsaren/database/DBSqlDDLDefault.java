// Schema helper over Android's SQLite (unencrypted database).
package br.com.selsaren.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DBSqlDDLDefault extends SQLiteOpenHelper {

    public DBSqlDDLDefault(Context context, String nome, int versao) {
        // A null factory leaves Android's default cursors in use.
        super(context, nome, null, versao);
    }
}
