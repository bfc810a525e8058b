// Data statements (insert, update, delete, query) on a connection's database.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.database.Cursor;

public class DBSqlDML {

    protected DBConnection conexao;

    public DBSqlDML(DBConnection conexao) {
        this.conexao = conexao;
    }

    /** Returns the new rowid, or -1 on failure. */
    public long insert(String tabela, ContentValues valores) {
        // Every statement goes to whichever database the connection uses, SQLCipher or Android's
        // SQLite, with the same arguments.
        if (conexao.isCrypto()) return conexao.getDatabaseCrypto().insert(tabela, null, valores);
        return conexao.getDatabase().insert(tabela, null, valores);
    }

    public int update(String tabela, ContentValues valores, String where, String[] args) {
        if (conexao.isCrypto()) return conexao.getDatabaseCrypto().update(tabela, valores, where, args);
        return conexao.getDatabase().update(tabela, valores, where, args);
    }

    /** A null where deletes every row. */
    public int delete(String tabela, String where, String[] args) {
        if (conexao.isCrypto()) return conexao.getDatabaseCrypto().delete(tabela, where, args);
        return conexao.getDatabase().delete(tabela, where, args);
    }

    /** tabela may be a join list ("A X, B Y"); null or no columns select all of them. */
    public Cursor query(String tabela, String[] colunas, String where, String[] args,
                        String groupBy, String having, String orderBy) {
        return query(false, tabela, colunas, where, args, groupBy, having, orderBy);
    }

    public Cursor query(boolean distinct, String tabela, String[] colunas, String where, String[] args,
                        String groupBy, String having, String orderBy) {
        // An empty column array is passed on as null, which selects every column.
        if (colunas != null && colunas.length == 0) colunas = null;
        if (conexao.isCrypto()) {
            // The trailing null is the LIMIT, so every matching row is returned.
            return conexao.getDatabaseCrypto().query(distinct, tabela, colunas, where, args, groupBy, having, orderBy, null);
        }
        return conexao.getDatabase().query(distinct, tabela, colunas, where, args, groupBy, having, orderBy, null);
    }
}
