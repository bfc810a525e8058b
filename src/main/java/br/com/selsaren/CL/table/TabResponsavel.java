/*
 * Keeps the TBL_RESPONSAVEL table of code/description pairs with an index on CODIGO. Loading,
 * validation, search and single-code description lookups are each delegated to Tabela's generic
 * code/description helpers, given this table's columns. Only getDescricao(ParametrosPesquisa) adds
 * logic of its own: it takes the code from the CAMPO parameter.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabResponsavel extends Tabela {
    public static final String TBL_RESPONSAVEL = "TBL_RESPONSAVEL";
    public static final String FLD_CODIGO = "CODIGO";
    public static final String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_RESPONSAVEL = "CREATE TABLE " + TBL_RESPONSAVEL + " " +
            "(" +
            "    " + FLD_CODIGO + " INTEGER(10), " +
            FLD_DESCRICAO + " VARCHAR2(40)" +
            ")";

    public static String SCRIPT_RESPONSAVEL_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_RESPONSAVEL + " " +
            "ON " + TBL_RESPONSAVEL +
            " (" + FLD_CODIGO + " ASC)";

    public TabResponsavel() {
        super(new DBSqlDDL_CL(),
                TBL_RESPONSAVEL,
                new String[]{
                        FLD_CODIGO ,
                        FLD_DESCRICAO}
        );

    }

    /**
     * The whole JSON load is handled by the shared code/description loader.
     */
    @Override
    public void atualizaTabela(Context context, String jsonObject) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, jsonObject);
    }

    /**
     * Validates only that the CODIGO value exists, using CL_RESPONSTAVEL as the label.
     */
    @Override
    public boolean consistencia(Context context, String[] campo) throws Exception {
        return super.consistencia(context, new String[]{ FLD_CODIGO }, campo, R.string.CL_RESPONSTAVEL);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa info) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, tipoCampo, tipoBusca, ordem, info);
    }
    public String getDescricao(String codigo) {
        return super.getDescricao(TBL_RESPONSAVEL, new String[]{ FLD_CODIGO }, FLD_DESCRICAO, new String[]{ codigo });
    }

    /**
     * Uses the code held under CAMPO and returns "" when no code is present.
     */
    @Override
    public String getDescricao(ParametrosPesquisa info) {
        String codigo = info.getInfo(R.integer.CAMPO);
        return codigo != null ? getDescricao(codigo) : "";
    }
}
