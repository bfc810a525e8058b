/*
 * Defines the TIPO_TRANSFERENCIA table of transfer type codes and descriptions, plus two fixed
 * code/description pairs. Key checks, searches and description lookups go through the inherited
 * code/description helpers with CODIGO as the key column.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabTipoTransferencia extends Tabela{

    /**
     * Code "1" pairs with the description Envio and code "2" with Recebimento. The codes are held
     * as strings, though the column is declared INTEGER(2).
     */
    public static final String C_TRANSF_CODI_ENVIO="1";
    public static final String C_TRANSF_DESC_ENVIO="Envio";

    public static final String C_TRANSF_CODI_RECEBE ="2";
    public static final String C_TRANSF_DESC_RECEBE ="Recebimento";

    public static String TBL_TIPO_TRANSFERENCIA = "TIPO_TRANSFERENCIA";

    public static String FLD_CODIGO     = "CODIGO",
            FLD_DESCRICAO = "DESCRICAO";


    /**
     * Only a create script is defined here, so lookups on CODIGO have no dedicated index.
     */
    public static String SCRIPT_TIPO_TRANSFERENCIA = "CREATE TABLE " + TBL_TIPO_TRANSFERENCIA + " ( " +
            FLD_CODIGO  + " INTEGER(2), " +
            FLD_DESCRICAO +" VARCHAR2(40));";

    public TabTipoTransferencia() {
        super(new DBSqlDDL_CL(), TBL_TIPO_TRANSFERENCIA, new String[]{FLD_CODIGO, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String dadosColetor) throws Exception {
    }

    @Override
    public boolean consistencia(Context context, final String[] parm) throws Exception {
        // Passes the single key column and the TIPO_TRANSFERENCIA string resource to the inherited
        // check.
        return (super.consistencia(context, new String[]{ FLD_CODIGO }, parm, R.string.TIPO_TRANSFERENCIA));
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int grupoBusca, int tipoBusca, int tipoOrdem, ParametrosPesquisa p) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, grupoBusca, tipoBusca, tipoOrdem, p);
    }

    public String getDescricao(String codigo) {
        // verifica e recupera
        return super.getDescricao(TBL_TIPO_TRANSFERENCIA, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{ codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa p) {
        // A null p throws here; without a CAMPO value the method returns an empty string and runs
        // no query.
        String codigo = p.getInfo(R.integer.CAMPO);

        String result = "";
        if(codigo!=null) result = getDescricao(codigo);

        return result;
    }

}
