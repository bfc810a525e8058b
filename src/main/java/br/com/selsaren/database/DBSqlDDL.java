// Schema holder of a module's database: its name, version and the default or encrypted helper.
package br.com.selsaren.database;

import android.content.Context;

public class DBSqlDDL {

    // Kept static: the helpers read them while the subclass constructor is still running.
    private static String dataBaseName;
    private static int dataBaseVersion;

    protected Context contexto;
    private final String nome;
    private DBSqlDDLDefault dbSqlDDLDefault;
    private DBSqlDDLCrypto dbSqlDDLCrypto;

    /**
     * Every construction overwrites the static name and version, so with two schemas the statics
     * describe the last one built; getNome keeps this one's.
     */
    public DBSqlDDL(Context contexto, String nome, int versao) {
        this.contexto = contexto;
        this.nome = nome;
        dataBaseName = nome;
        dataBaseVersion = versao;
    }

    public static String getDataBaseName() {
        return dataBaseName;
    }

    public static int getDataBaseVersion() {
        return dataBaseVersion;
    }

    public Context getContexto() {
        return contexto;
    }

    /** This schema's database name (the static one is the last schema built). */
    public String getNome() {
        return nome;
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
