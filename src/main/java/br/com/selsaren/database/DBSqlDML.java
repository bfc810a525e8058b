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
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public int update(String tabela, ContentValues valores, String where, String[] args) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public int delete(String tabela, String where, String[] args) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public Cursor query(String tabela, String[] colunas, String where, String[] args,
                        String groupBy, String having, String orderBy) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public Cursor query(boolean distinct, String tabela, String[] colunas, String where, String[] args,
                        String groupBy, String having, String orderBy) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
