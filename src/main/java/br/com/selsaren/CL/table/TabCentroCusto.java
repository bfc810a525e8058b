/*
 * Keeps a local cost-center table that is fully replaced from a JSON array and answers lookups and
 * searches filtered by company code. atualizaTabela deletes every row and inserts the parsed
 * entries inside one transaction, rewrapping any failure with the table name. pesquisa always
 * filters by company, may add a code or description filter taken from the search parameters, and
 * returns distinct code/description pairs. getDescricao resolves the description of one code
 * within one company.
 */
package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.CentroCusto;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabCentroCusto extends Tabela{

    //--------------------------------------------
    public static final String TBL_CENTRO_CUSTO 		= "CENTRO_CUSTO";
    //--------------------------------------------
    private static final String FLD_IDCUST 				= "IDCUST";
    private static final String FLD_CODIDIV2 			= "CODIDIV2";
    private static final String FLD_CODICUST 			= "CODICUST";
    private static final String FLD_DESCRICAO			= "DESCRICAO";

    /*-------CENTRO_CUSTO--------*/

    public static String SCRIPT_CENTRO_CUSTO               = "CREATE TABLE "+ TBL_CENTRO_CUSTO +" ( " +
            FLD_IDCUST + " VARCHAR2(20), " +
            FLD_CODIDIV2 + " VARCHAR2(5), " +
            FLD_CODICUST + " VARCHAR2(10), " +
            FLD_DESCRICAO + " VARCHAR2(40))";

    /**
     * Covers the company-plus-code filter used by pesquisa and getDescricao.
     */
    public static String SCRIPT_CENTRO_CUSTO_INDEX_CODIGO =  "CREATE INDEX IF NOT EXISTS IDX_CENTRO_CUSTO_CODIGO ON " + TBL_CENTRO_CUSTO + " (" +
            FLD_CODIDIV2   + " ASC, " +
            FLD_CODICUST  + " ASC) ";

    public static String SCRIPT_CENTRO_CUSTO_INDEX_ID =  "CREATE INDEX IF NOT EXISTS IDX_CENTRO_CUSTO_ID ON " + TBL_CENTRO_CUSTO + " (" +
            FLD_IDCUST   + " ASC) ";


    public TabCentroCusto()
    {

        // The column order matches the valores array built in atualizaTabela.
        super(new DBSqlDDL_CL(), TBL_CENTRO_CUSTO, new String[] {	FLD_IDCUST,
                FLD_CODIDIV2, FLD_CODICUST, FLD_DESCRICAO});

    }
    //--------------------------------------------

    @Override
    public boolean consistencia(Context contexto, String[] campos) throws Exception
    {
        // Checks the given values against these four columns, using the cost-center label for
        // messages.
        return super.consistencia(contexto,new String[]{FLD_IDCUST,FLD_CODIDIV2,FLD_CODICUST,FLD_DESCRICAO},campos, R.string.CENTRO_CUSTO);
    }

    //---------------------------------------
    @Override
    public List<HashMap<String,String>> pesquisa(int tipoCodigoDescricao, int tipoBusca, int colunaOrdenacao, ParametrosPesquisa parametrosPesquisa) throws Exception
    {
        String[] colunasRetorno = new String[] {FLD_CODICUST, FLD_DESCRICAO };

        StringBuilder where = new StringBuilder(FLD_CODIDIV2 + " = ? ");
        HashMap<Integer, String> parametros = parametrosPesquisa.get();
        Integer campo = R.integer.CAMPO;

        // The array has a second slot only when a CAMPO parameter is present, and argumentos[1] is
        // filled only in that branch.
        String[] argumentos = new String[parametros.containsKey(campo) ? 2 : 1];
        // The company code comes from EMPRESA; a missing key yields null from the HashMap.
        argumentos[0] = parametrosPesquisa.get().get(R.integer.EMPRESA);

        if(parametrosPesquisa.get().containsKey(campo)) {
            // 2 ou -1: busca exata pelo codigo
            if(tipoCodigoDescricao != 2 && tipoCodigoDescricao != -1) {
                where.append(tipoCodigoDescricao == 0 ? " AND " + FLD_CODICUST : " AND " + FLD_DESCRICAO);
                where.append(" LIKE ? ");
                // tipoCodigoDescricao 0 filters the code and other values besides 2 and -1 filter
                // the description. tipoBusca 0 makes a prefix match ("12" becomes "12%"); any
                // other value makes a substring match ("%12%").
                argumentos[1] = tipoBusca == 0 ? parametrosPesquisa.get().get(campo) + "%"
                        : "%" + parametrosPesquisa.get().get(campo) + "%";
            } else {
                where.append(" AND " + FLD_CODICUST + " = ? ");
                // For 2 or -1, the code must equal the given text exactly.
                argumentos[1] = parametrosPesquisa.get().get(campo);
            }
        }

        // Ordering is by code when colunaOrdenacao is 0 and by description otherwise.
        String ordem = colunaOrdenacao == 0 ? FLD_CODICUST : FLD_DESCRICAO;

        // The true argument makes the query distinct, so repeated code/description pairs appear
        // once.
        return configuraLista(sql.query(true, tabela, colunasRetorno, where.toString(), argumentos, null, null, ordem));
    }
    //---------------------------------------

    @Override
    public String getDescricao(ParametrosPesquisa parametros){
        // Exactly two parameters are required, the company and the code; anything else returns an
        // empty description.
        if(parametros == null || parametros.size() != 2)
            return "";

        String codiDiv2 =  parametros.getInfo(R.integer.EMPRESA);
        String codiCusto =  parametros.getInfo(R.integer.CAMPO);

        if(codiDiv2 == null || codiCusto == null)
            return "";
        return getDescricao(codiDiv2,codiCusto);
    }

    @Override
    public void atualizaTabela(Context contexto, String dados) throws Exception
    {
        //Limpa a tabela Existente para incluir todos os dados do Servidor
        try
        {
            conexao.startTransaction();
            // All rows are deleted before parsing, so a null, empty or '#'-prefixed payload
            // commits an empty table.
            sql.delete(tabela, null, null);

            if(dados != null && !dados.isEmpty() && dados.charAt(0) !='#') {
                //Cria o Objeto Gson
                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                List<CentroCusto> listCusto = gson.fromJson(dados, new TypeToken<ArrayList<CentroCusto>>(){}.getType());

                if(listCusto != null && !listCusto.isEmpty()){
                    for (CentroCusto custo : listCusto) {
                        // Null entries in the parsed array are skipped.
                        if(custo != null){
                            String[] valores = {custo.getIdCust(),custo.getCodiDiv2(),
                                    custo.getCodiCust(),custo.getDescricao()};

                            ContentValues content = getContent(valores);

                            long ok = sql.insert(tabela, content);

                            // Com erro na inclusão
                            if (ok == -1) {

                                // This exception is caught just below and rewrapped, so its text
                                // ends up after the G_E027 prefix.
                                throw new Exception(contexto.getString(R.string.G_E015) + " [" + tabela + "]");
                            }
                        }
                    }
                }
            }

            conexao.commitTransaction();

        }
        catch(Exception erro)
        {
            // When the error has no message, "Desconhecido" is appended directly after the table
            // name, with no separator.
            String msgResultado = contexto.getString(R.string.G_E027) + "( " + tabela + " )" + ((erro.getMessage()!=null)?" - "+erro.getMessage():"Desconhecido");
            throw new Exception(msgResultado);
        }
        finally
        {
            conexao.endTransaction();
        }
    }

    public String getDescricao(String codiDiv2, String codiCusto) {
        String[] argumentos = { codiDiv2, codiCusto };
        String[] camposFiltro = { FLD_CODIDIV2, FLD_CODICUST};
        // The table name is passed as a literal equal to TBL_CENTRO_CUSTO, with company and code
        // as the filter.
        return super.getDescricao("CENTRO_CUSTO", camposFiltro, FLD_DESCRICAO, argumentos);
    }

}
