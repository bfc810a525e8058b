// Base of the CONFIGURACAO table: the generic setting columns shared by every module.
package br.com.selsaren.table;

import android.content.Context;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.Configuracao;

public abstract class TabSysConfig extends Tabela {

    public TabSysConfig(DBSqlDDL dbSqlDDL, String tabela, String[] colunas) {
        super(dbSqlDDL, tabela, colunas);
    }

    /** The generic columns followed by the module's. */
    public static String[] getColunas(String[] colunasModulo) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Writes the generic values from index 0 and returns the next free index. */
    public int valuesGenerico(String[] valores, Configuracao configuracao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Replaces the configuration row with the values, in getColunas order. */
    public void atualizaTabelaJSON(Context context, String[] valores) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
