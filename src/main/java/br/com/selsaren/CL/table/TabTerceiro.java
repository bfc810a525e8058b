/*
 * Describes the TERCEIRO table of codes and descriptions, with its create and index scripts.
 * Loading, key checks, searches and description lookups are routed to the generic code/description
 * helpers inherited from Tabela, using CODITERC as the key column.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabTerceiro  extends Tabela{

    private static String  TBL_TERCEIRO= "TERCEIRO",
            FLD_CODIGO 	= "CODITERC",
            FLD_DESCRICAO 	= "DESCRICAO";

    public static String SCRIPT_TERCEIRO = "CREATE TABLE " + TBL_TERCEIRO + " ( " +
            "   " + FLD_CODIGO + " VARCHAR2(10), " +
            FLD_DESCRICAO + " VARCHAR2(40));";

    /**
     * Indexes the code column, the one the consistencia and getDescricao lookups filter on.
     */
    public static String SCRIPT_TERCEIRO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_TERCEIRO + " ON " + TBL_TERCEIRO + " (" +
            FLD_CODIGO + " ASC)";

    public TabTerceiro(){
        super(new DBSqlDDL_CL(), TBL_TERCEIRO, new String[]{FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String dadosColetor) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, dadosColetor);
    }

    @Override
    public boolean consistencia(Context context, final String[] parm) throws Exception {
        return (super.consistencia(context, new String[]{ FLD_CODIGO }, parm, R.string.TERCEIRO));
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int grupoBusca, int tipoBusca, int tipoOrdem, ParametrosPesquisa p) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, grupoBusca, tipoBusca, tipoOrdem, p);
    }

    /**
     * Looks up the DESCRICAO of one row by its code through the inherited lookup.
     */
    public String getDescricao(String codigo) {
        // verifica e recupera
        return super.getDescricao(TBL_TERCEIRO, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{ codigo });
    }

    @Override
    public String getDescricao(ParametrosPesquisa p) {
        // A null p throws here; a missing CAMPO value returns an empty string instead of querying.
        String codigo = p.getInfo(R.integer.CAMPO);

        String result = "";
        if(codigo!=null) result = getDescricao(codigo);

        return result;
    }
}
