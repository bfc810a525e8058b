// Cached settings of the CONFIGURACAO table, read by column name.
package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.HashMap;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;

public class Parametros {

    public static final String TBL_CONFIGURACAO = "CONFIGURACAO";

    protected Context contexto;
    protected DBConnection conexao;
    protected DBSqlDML sql;
    // Column name -> value of the CONFIGURACAO row.
    protected HashMap<String, String> tabelaConfig;
    // The connection's opening the cache was read from: a database opened again is read again.
    private int aberturaLida = -1;

    public Parametros() {
    }

    /** Photos on a record's header; the module says. */
    public boolean utilizaFotoChecklistCabecalho() {
        return false;
    }

    /** Photos on a record's items; the module says. */
    public boolean utilizaFotoChecklistItem() {
        return false;
    }

    /** Reads the CONFIGURACAO row again (empty when the configuration was not synced yet). */
    public void atualizaConfig() {
        HashMap<String, String> config = new HashMap<String, String>();
        Cursor cursor = sql.query(TBL_CONFIGURACAO, null, null, null, null, null, null);
        try {
            // Only the first row is read. With no row the map stays empty, so every getConfig then
            // throws.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A NULL column is kept as a key with a null value, so the setting still
                    // counts as existing.
                    config.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }
        tabelaConfig = config;
        // Records which opening was read, so getConfig can tell when the cache is stale.
        aberturaLida = conexao.getAberturas();
    }

    /**
     * A setting's value ("" when it has none). IOException when the configuration has no such
     * setting, or has not been synced yet.
     */
    public String getConfig(String coluna) throws IOException {
        // The row is re-read when it was never loaded or the connection has been reopened since.
        if (tabelaConfig == null || aberturaLida != conexao.getAberturas()) {
            atualizaConfig();
        }
        if (!tabelaConfig.containsKey(coluna)) {
            throw new IOException(contexto.getString(R.string.G_CONFIG_NAO_ENCONTRADA).replace("@CONFIG@", coluna));
        }
        String valor = tabelaConfig.get(coluna);
        return valor == null ? "" : valor;
    }

    /** "1" is true; never null. */
    public Boolean getBooleanConfig(String coluna) {
        try {
            // The value is trimmed, so " 1 " is true. A missing setting gives false.
            return "1".equals(getConfig(coluna).trim());
        } catch (IOException e) {
            return false;
        }
    }

    /** The setting as a number; 0 when it is none. */
    public int getIntegerConfig(String coluna) {
        try {
            // A missing setting and a non-numeric value such as "" or "abc" both give 0.
            return Integer.parseInt(getConfig(coluna).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    /** Web-service method of the table services. */
    public String getMetodoSincronismo() {
        return "sincronismo_tabelas";
    }

    /** The company's name (NOME_EMPRESA) for the analytics events; "" when not set. */
    public String getNomeEmpresaForFirebase() {
        try {
            return getConfig("NOME_EMPRESA");
        } catch (IOException e) {
            return "";
        }
    }
}
