// Shared connection to the app's SQLite database (one per database), with its transactions.
package br.com.selsaren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.CL.R;
import br.com.selsaren.util.AppPreferences;

public class DBConnection {

    /**
     * Keyed by dbSqlDDL.getNome(): two DBSqlDDL with the same name share one connection. The map
     * is touched only inside the synchronized getInstance.
     */
    private static final HashMap<String, DBConnection> conexoes = new HashMap<String, DBConnection>();

    private Context aplicacao;
    private SQLiteDatabase database;
    private net.sqlcipher.database.SQLiteDatabase databaseCrypto;
    // Times the database was (re)opened; caches read from it compare this to know they are stale.
    private int aberturas;

    private DBConnection() {
    }

    /**
     * The one connection of the schema's database. Every caller shares it, so a transaction opened
     * by one covers the writes of the others.
     */
    public static synchronized DBConnection getInstance(DBSqlDDL dbSqlDDL) {
        DBConnection conexao = conexoes.get(dbSqlDDL.getNome());
        if (conexao == null) {
            conexao = new DBConnection();
            conexoes.put(dbSqlDDL.getNome(), conexao);
        }
        // Runs on every call, and returns at once while the handle is open for the same
        // application context.
        conexao.abre(dbSqlDDL);
        return conexao;
    }

    /** Plain SQLite unless the app's FLAVOR_CONFIG_DATABASE_CRYPTO setting says TRUE. */
    public static boolean isDatabaseTypeDefault() {
        Context contexto = ActivityPrincipal.contexto;
        return contexto == null
                || !"TRUE".equalsIgnoreCase(contexto.getString(R.string.FLAVOR_CONFIG_DATABASE_CRYPTO));
    }

    // Opens (creating or upgrading) on first use, and again when it was closed or another
    // application instance asks for it.
    private void abre(DBSqlDDL dbSqlDDL) {
        Context app = dbSqlDDL.getContexto().getApplicationContext();
        // Compares contexts by identity: a new application instance gets a fresh handle.
        if (isAberto() && app == aplicacao) {
            return;
        }
        // Closes any old handle first, so at most one of database and databaseCrypto is open.
        fecha();
        if (dbSqlDDL.getDBSqlDDLCrypto() != null) {
            net.sqlcipher.database.SQLiteDatabase.loadLibs(dbSqlDDL.getContexto());
            // The device id is the password. The file opens only with the id it was created with.
            databaseCrypto = dbSqlDDL.getDBSqlDDLCrypto()
                    .getWritableDatabase(new AppPreferences(dbSqlDDL.getContexto()).getIdDispositivo());
        } else {
            database = dbSqlDDL.getDBSqlDDLDefault().getWritableDatabase();
        }
        aplicacao = app;
        // Counts each (re)open, so caches built on an earlier handle can tell they are stale.
        aberturas++;
        // Must run after the handle and aplicacao are set, because DBConfiguracao queries through
        // this connection. It takes the connection directly, not through getInstance, so it does
        // not re-enter abre.
        new DBConfiguracao(this).criaConfiguracaoPadrao(dbSqlDDL.getContexto());
    }

    private void fecha() {
        try {
            if (database != null) database.close();
            if (databaseCrypto != null) databaseCrypto.close();
        } catch (RuntimeException e) {
            // A database of a finished application instance may already be gone.
        }
        // Cleared even when close threw, so isAberto is false afterwards.
        database = null;
        databaseCrypto = null;
    }

    public boolean isAberto() {
        return (database != null && database.isOpen()) || (databaseCrypto != null && databaseCrypto.isOpen());
    }

    public int getAberturas() {
        return aberturas;
    }

    boolean isCrypto() {
        return databaseCrypto != null;
    }

    SQLiteDatabase getDatabase() {
        return database;
    }

    net.sqlcipher.database.SQLiteDatabase getDatabaseCrypto() {
        return databaseCrypto;
    }

    /** Begins a transaction; it nests inside one already open on this thread. */
    public void startTransaction() {
        // Needs an open connection: the plain branch dereferences database without a check.
        if (isCrypto()) databaseCrypto.beginTransaction();
        else database.beginTransaction();
    }

    /** Marks the current transaction to be kept when it ends. */
    public void commitTransaction() {
        if (isCrypto()) databaseCrypto.setTransactionSuccessful();
        else database.setTransactionSuccessful();
    }

    /** Ends the current transaction: it is undone unless it, and every transaction nested in it, was committed. */
    public void endTransaction() {
        // Every startTransaction needs a matching endTransaction, normally in a finally block, or
        // the transaction stays open on this thread.
        if (isCrypto()) databaseCrypto.endTransaction();
        else database.endTransaction();
    }
}
