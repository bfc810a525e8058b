/*
 * Keeps the CLASSE_MECANICA code/description table and hands its refill, validation and search to
 * the generic Tabela helpers, with CODICLME as the code column and DESCRICAO as the text column.
 * Both getDescricao forms end in the same Tabela lookup by code.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabClasseMecanica extends Tabela {
    //Tabela CLASSE_MECANICA
    private static String TBL_CLASSE_MECANICA = "CLASSE_MECANICA";
    private static String FLD_CODIGO          = "CODICLME";
    private static String FLD_DESCRICAO       = "DESCRICAO";

    /**
     * Code and description columns with no key constraint; the index below covers only the code.
     */
    public static String SCRIPT_CLASSE_MECANICA = "CREATE TABLE " + TBL_CLASSE_MECANICA+" (    "
            + FLD_CODIGO    + " INTEGER(5)"
            + ", " + FLD_DESCRICAO + " VARCHAR2(40)"
            + ")";

    public static String SCRIPT_CLASSE_MECANICA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_CLASSE_MECANICA+" ON "+ TBL_CLASSE_MECANICA + " ("
            + FLD_CODIGO   + " ASC" +")";
    
    public TabClasseMecanica() {
        super(new DBSqlDDL_CL(), TBL_CLASSE_MECANICA, new String[]{FLD_CODIGO ,FLD_DESCRICAO});
    }
 
    //Remove do dispositivo e inclui registros recebidos
    @Override
    public void atualizaTabela(Context context, String jsonTabela) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(context, jsonTabela);
    }

    //Valida registro
    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception  {
        // Validation matches valores against CODICLME only and uses CLASSE_MECANICA as the message
        // resource.
        return super.consistencia(context, new String[]{FLD_CODIGO}, valores, R.string.CLASSE_MECANICA);
    }

    //Pesquisa registros
    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int formaPesquisa, int ordemResultado, ParametrosPesquisa hashParametros) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO,  campoPesquisa, formaPesquisa, ordemResultado, hashParametros);
    }

    //Recupera descrição
    public String getDescricao(String codigo) {
        // Looks up DESCRICAO for the single code given, matched on CODICLME.
        return super.getDescricao(TBL_CLASSE_MECANICA, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{codigo});
    }

    //Recupera descrição
    @Override
    public String getDescricao(ParametrosPesquisa hashParametros) {
        // The code comes from the CAMPO entry; when that entry is absent the method returns an
        // empty string, not null.
        String valor = hashParametros.getInfo(R.integer.CAMPO);
        if (valor != null)
            return this.getDescricao(valor);

        return "";
    }

}
