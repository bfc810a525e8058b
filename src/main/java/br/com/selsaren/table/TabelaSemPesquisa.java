// Base of the tables the app only fills from sync and reads itself (screens, fields, device
// registration): they have no values to check and no lookup list.
package br.com.selsaren.table;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import br.com.selsaren.database.DBSqlDDL;

public abstract class TabelaSemPesquisa extends Tabela {

    protected TabelaSemPesquisa(DBSqlDDL dbSqlDDL, String tabela, String[] colunas) {
        super(dbSqlDDL, tabela, colunas);
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        // No values to check against, so every value is accepted.
        return true;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem,
                                                  ParametrosPesquisa parametros) throws Exception {
        // null, not an empty list.
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        // null, not "", unlike Tabela.getDescricao.
        return null;
    }
}
