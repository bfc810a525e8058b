/*
 * Describes the UNIDADE table of unit codes and descriptions, with its create and index scripts.
 * Loading, key checks, searches and description lookups are handed to the inherited
 * code/description helpers of Tabela, with CODIUNID as the key column.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabUnidade  extends Tabela{

    private static String
            TBL_UNIDADE= "UNIDADE",
            FLD_CODIGO 	= "CODIUNID",
            FLD_DESCRICAO 	= "DESCRICAO";

    /**
     * The code column is declared INTEGER(5), while the lookups below bind it as a String.
     */
    public static String SCRIPT_UNIDADE = "CREATE TABLE " + TBL_UNIDADE + " ( " +
            "   " + FLD_CODIGO + " INTEGER(5), " +
            FLD_DESCRICAO + " VARCHAR2(40))";

    public static String SCRIPT_UNIDADE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_UNIDADE + " ON " + TBL_UNIDADE + " (" +
            FLD_CODIGO + " ASC)";

    public TabUnidade(){
        super(new DBSqlDDL_CL(), TBL_UNIDADE, new String[]{FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String dadosColetor) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, dadosColetor);
    }

    @Override
    public boolean consistencia(Context context, final String[] parm) throws Exception {
        // Passes the single key column and the UNIDADE string resource to the inherited check.
        return (super.consistencia(context, new String[]{ FLD_CODIGO }, parm, R.string.UNIDADE));
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int grupoBusca, int tipoBusca, int tipoOrdem, ParametrosPesquisa p) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, grupoBusca, tipoBusca, tipoOrdem, p);
    }

    public String getDescricao(String codigo) {
        // verifica e recupera
        return super.getDescricao(TBL_UNIDADE, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{ codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa p) {
        // p must be non-null; a missing CAMPO value yields an empty string without a query.
        String codigo = p.getInfo(R.integer.CAMPO);

        String result = "";
        if(codigo!=null) result = getDescricao(codigo);

        return result;
    }
}
