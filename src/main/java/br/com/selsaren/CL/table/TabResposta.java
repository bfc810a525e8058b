/*
 * Stores response options in the RESPOSTA table, keyed by a group code plus a response code and
 * carrying a description. atualizaTabela rebuilds the table in a single transaction from a JSON
 * array, and consistencia validates a group/response key. pesquisa builds a filtered, ordered,
 * distinct lookup inside one group. The getDescricao overloads fetch one description for a group
 * and response code.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.Resposta;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabResposta extends Tabela{


    /**
     * The table and column names are private, so other classes reach this table only through the
     * public scripts and the methods below.
     */
    private static String
            TBL_RESPOSTA 	= "RESPOSTA",
            FLD_CODIGRRE 	= "CODIGRRE",
            FLD_CODIRESP 	= "CODIRESP",
            FLD_DESCRICAO 	= "DESCRICAO";

    public static String SCRIPT_RESPOSTA = "CREATE TABLE " + TBL_RESPOSTA + " ( " +
            FLD_CODIGRRE + " INTEGER(5), " +
            FLD_CODIRESP + " INTEGER(5), " +
            FLD_DESCRICAO + " VARCHAR2(40))";

    /**
     * The index covers the group and response columns, the same pair used by consistencia and
     * getDescricao.
     */
    public static String SCRIPT_RESPOSTA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_RESPOSTA + " ON " + TBL_RESPOSTA + " (" +
            FLD_CODIGRRE + " ASC, "+
            FLD_CODIRESP  +" ASC) ";

    public TabResposta() {
        super(new DBSqlDDL_CL(), TBL_RESPOSTA, new String[]{FLD_CODIGRRE, FLD_CODIRESP, FLD_DESCRICAO});
    }

    @Override
    public void atualizaTabela(Context context, String dadosColetor) throws Exception {
        try {
            conexao.startTransaction();

            // The table is emptied before any parsing, so a null, empty or '#'-led payload commits
            // an empty table.
            sql.delete(tabela, null, null);

            if (dadosColetor!=null && (dadosColetor.length()!=0) &&
                    (dadosColetor.charAt(0)!='#')) {

                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                List<Resposta> listRespostas = gson.fromJson(dadosColetor, new TypeToken<ArrayList<Resposta>>(){}.getType());

                if ((listRespostas != null) && (listRespostas.size()>0)) {

                    for (Resposta resposta : listRespostas){
                        if(resposta!=null){

                            // Value order follows the column array given to the constructor:
                            // group, response, description.
                            String arrayValores[] = new String[3];
                            arrayValores[0] = resposta.getCodiGrre();
                            arrayValores[1] = resposta.getCodiResp();
                            arrayValores[2] = resposta.getDescricao();

                            long ret = sql.insert(tabela, getContent(arrayValores));

                            // A failed insert throws inside the try, so the catch rewraps it in
                            // G_E027 and the commit is skipped.
                            if (ret == -1)
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }

                conexao.commitTransaction();

            }
            else conexao.commitTransaction();

        } catch (Exception e) {
            throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" +
                    (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        }finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, final String[] parm) throws Exception {
        // Both key columns are checked, so parm is expected to carry the group code, then the
        // response code.
        return (super.consistencia(context, new String[]{ FLD_CODIGRRE, FLD_CODIRESP }, parm, R.string.RESPOSTA));
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int grupoBusca, int tipoBusca, int tipoOrdem, ParametrosPesquisa p) throws Exception {

        String[] returnFields = new String[]{  FLD_CODIRESP, FLD_DESCRICAO };

        StringBuilder strWhere = new StringBuilder();
        strWhere.append(FLD_CODIGRRE).append(" = ? ");

        // Only the group filter is fixed; a second slot exists only when a CAMPO value is present.
        String[] whereArgs = new String[p.get().containsKey(R.integer.CAMPO) ?  2 : 1];
        whereArgs[0] = p.get().get(R.integer.GRUPO_RESPOSTA);
        
        if (p.get().containsKey(R.integer.CAMPO)) {

            // grupoBusca 2 or -1 asks for an exact response code; 0 searches codes with LIKE, and
            // any other value searches descriptions.
            if (grupoBusca == 2 || grupoBusca == -1) {
                strWhere.append(" AND ").append(FLD_CODIRESP).append(" = ? ");
                whereArgs[1] = p.get().get(R.integer.CAMPO);
            }
            else{
            
                strWhere.append(grupoBusca==0 ? " AND "+FLD_CODIRESP : " AND "+FLD_DESCRICAO);
                strWhere.append(" LIKE ? ");

                // tipoBusca 0 builds a prefix pattern, anything else a contains pattern. For CAMPO
                // "12" with grupoBusca 0 and tipoBusca 0, the clause becomes CODIGRRE = ? AND
                // CODIRESP LIKE ? with "12%".
                whereArgs[1] = tipoBusca == 0? p.get().get(R.integer.CAMPO)+"%"
                        : "%"+p.get().get(R.integer.CAMPO)+"%";
            }
        }


        // tipoOrdem 0 orders by response code, any other value by description.
        String orderBy = tipoOrdem==0 ? FLD_CODIRESP : FLD_DESCRICAO;

        // true makes the query DISTINCT, collapsing duplicate code/description pairs.
        Cursor cur = sql.query(true,
                tabela,
                returnFields,
                strWhere.toString(),
                whereArgs,
                null,
                null,
                orderBy);

        return configuraLista(cur);
    }

    public String getDescricao(String codigo, String subcodigo) {
        // verifica e recupera
        return super.getDescricao(TBL_RESPOSTA, new String[]{FLD_CODIGRRE, FLD_CODIRESP}, FLD_DESCRICAO, new String[]{ codigo, subcodigo });
    }

    @Override
    public String getDescricao(ParametrosPesquisa p) {
        String result = "";

        // Exactly two entries are required, the group and the code; any other size or a missing
        // value yields an empty string.
        if(p!=null && p.size()==2) {
            String grupo = p.getInfo(R.integer.GRUPO_RESPOSTA);
            String codigo = p.getInfo(R.integer.CAMPO);

            if(grupo!=null && codigo!=null) result = getDescricao(grupo, codigo);
        }

        return result;
    }
}
