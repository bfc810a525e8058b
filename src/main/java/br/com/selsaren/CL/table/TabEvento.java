/*
 * Maps the EVENTO table of code/description pairs. The static scripts create the table and an
 * index on its code column, and each overridden method hands the work to the shared
 * code/description helpers of Tabela, passing this table's column names. The constructor registers
 * the table name and its two columns in the order CODIEVEN, DESCRICAO. Descriptions are looked up
 * by event code, given either directly or through the CAMPO entry of the search parameters.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabEvento extends Tabela {

    private static String TBL_EVENTO = "EVENTO";
    private static String FLD_CODIGO = "CODIEVEN";
    private static String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_EVENTO =
            "CREATE TABLE " + TBL_EVENTO +  " ( " +
                    FLD_CODIGO            + " INTEGER(5), " +
                    FLD_DESCRICAO         + " VARCHAR2(40))";
    public static String SCRIPT_EVENTO_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_EVENTO + " ON " + TBL_EVENTO +
                    " (" + FLD_CODIGO + " ASC)";

    public TabEvento() {
        super( new DBSqlDDL_CL(), TBL_EVENTO, new String[] { FLD_CODIGO, FLD_DESCRICAO } );
    }

    @Override
    public void atualizaTabela(Context context, String conteudo) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, conteudo);
    }

    @Override
    public boolean consistencia(Context context, String[] parametros) throws Exception {
        // Validation keys only on the event code column, and the EVENTO string resource id goes to
        // the parent together with it.
        return super.consistencia(context, new String[] {FLD_CODIGO}, parametros, R.string.EVENTO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca,
              int ordem, ParametrosPesquisa parametros) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO,
                tipoCampo, tipoBusca, ordem, parametros);
    }

    public String getDescricao(String codigo) {
        // Looks up DESCRICAO in EVENTO using the single code as the key value for CODIEVEN.
        return super.getDescricao(
                TBL_EVENTO,
                new String[] {FLD_CODIGO},
                FLD_DESCRICAO,
                new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        // parametros must not be null; when CAMPO holds no value, no query is made and an empty
        // string comes back.
        String codigo = parametros.getInfo(R.integer.CAMPO);
        if ( codigo != null ) {
            return getDescricao(codigo);
        }
        return "";  // Retorna em branco
    }
}
