package br.com.selsaren.CL.database;

import android.database.Cursor;

import java.util.TreeSet;

import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;

/** Set-up shared by the data tests: the app's database, and what it holds. */
public class BancoTeste {

    public static DBConnection conexao() {
        return DBConnection.getInstance(new DBSqlDDL_CL());
    }

    /** Names of the database's own tables or indexes ("table" / "index"). */
    public static TreeSet<String> objetos(DBConnection conexao, String tipo) {
        // A TreeSet is sorted and free of duplicates, so equals compares names regardless of
        // creation order.
        TreeSet<String> nomes = new TreeSet<String>();
        // Leaves out SQLite's own objects and Android's android_metadata, so only the app's schema
        // is compared.
        Cursor cursor = new DBSqlDML(conexao).query("sqlite_master", new String[]{"name"},
                "type = ? AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", new String[]{tipo}, null, null, null);
        while (cursor.moveToNext()) {
            nomes.add(cursor.getString(0));
        }
        cursor.close();
        return nomes;
    }

    /** Column values of a query, one string per row ("a|b"). */
    public static TreeSet<String> linhas(DBConnection conexao, String tabela, String... colunas) {
        TreeSet<String> linhas = new TreeSet<String>();
        Cursor cursor = new DBSqlDML(conexao).query(tabela, colunas, null, null, null, null, null);
        while (cursor.moveToNext()) {
            StringBuilder linha = new StringBuilder();
            for (int i = 0; i < colunas.length; i++) {
                // Columns are joined with "|", e.g. "1|Envio". A NULL column is appended as
                // "null", and identical rows collapse into one entry.
                linha.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            linhas.add(linha.toString());
        }
        cursor.close();
        return linhas;
    }
}
