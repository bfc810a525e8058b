// Schema holder of a module's database: its name, version and the default or encrypted helper.
package br.com.selsaren.database;

import android.content.Context;

public class DBSqlDDL {

    // Kept static: the helpers read them while the subclass constructor is still running.
    private static String dataBaseName;
    private static int dataBaseVersion;

    protected Context contexto;
    private DBSqlDDLDefault dbSqlDDLDefault;
    private DBSqlDDLCrypto dbSqlDDLCrypto;

    public DBSqlDDL(Context contexto, String nome, int versao) {
        this.contexto = contexto;
        dataBaseName = nome;
        dataBaseVersion = versao;
    }

    public static String getDataBaseName() {
        return dataBaseName;
    }

    public static int getDataBaseVersion() {
        return dataBaseVersion;
    }

    public DBSqlDDLDefault getDBSqlDDLDefault() {
        return dbSqlDDLDefault;
    }

    public void setDBSqlDDLDefault(DBSqlDDLDefault dbSqlDDLDefault) {
        this.dbSqlDDLDefault = dbSqlDDLDefault;
    }

    public DBSqlDDLCrypto getDBSqlDDLCrypto() {
        return dbSqlDDLCrypto;
    }

    public void setDBSqlDDLCrypto(DBSqlDDLCrypto dbSqlDDLCrypto) {
        this.dbSqlDDLCrypto = dbSqlDDLCrypto;
    }
}
