// Shared connection to the app's SQLite database (one per database), with its transactions.
package br.com.selsaren.database;

public class DBConnection {

    public static DBConnection getInstance(DBSqlDDL dbSqlDDL) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static boolean isDatabaseTypeDefault() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void startTransaction() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void commitTransaction() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void endTransaction() {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
