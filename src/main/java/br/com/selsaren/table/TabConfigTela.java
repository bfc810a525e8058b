// Screens of the configurable forms (table CONFIG_TELA), loaded by sync per screen id.
package br.com.selsaren.table;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import br.com.selsaren.database.DBSqlDDL;

public class TabConfigTela extends Tabela {

    public static final String TBL_CONFIGTELA = "CONFIG_TELA";
    public static final String FLD_IDTELA = "IDTELA";
    public static final String FLD_TITULO = "TITULO";
    private static final String[] COLUNAS = {FLD_IDTELA, FLD_TITULO};

    public static final String SCRIPT_CONFIGTELA = " CREATE TABLE IF NOT EXISTS " + TBL_CONFIGTELA + " ( "
            + FLD_IDTELA + " INTEGER(10), "
            + FLD_TITULO + " VARCHAR2(60));";

    public TabConfigTela(DBSqlDDL dbSqlDDL) {
        super(dbSqlDDL, TBL_CONFIGTELA, COLUNAS);
    }

    /** The screen exists and has at least one field. */
    public boolean validaConfiguracaoFicha(int idTela) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public String getTitulo(int idTela) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public void atualizaTabela(Context context, String conteudo) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem,
                                                  ParametrosPesquisa parametros) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
