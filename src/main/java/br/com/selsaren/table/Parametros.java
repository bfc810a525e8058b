// Cached settings of the CONFIGURACAO table, read by column name.
package br.com.selsaren.table;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;

public class Parametros {

    protected Context contexto;
    protected DBConnection conexao;
    protected DBSqlDML sql;
    // Column name -> value of the CONFIGURACAO row.
    protected HashMap<String, String> tabelaConfig;

    public Parametros() {
    }

    public boolean utilizaFotoChecklistCabecalho() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public boolean utilizaFotoChecklistItem() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void atualizaConfig() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public String getConfig(String coluna) throws IOException {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** "1" is true; never null. */
    public Boolean getBooleanConfig(String coluna) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public int getIntegerConfig(String coluna) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Web-service method of the table services. */
    public String getMetodoSincronismo() {
        return "sincronismo_tabelas";
    }

    public String getNomeEmpresaForFirebase() {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
