/*
 * Stores, for each checklist code, its groups with their sequence and item count, and rebuilds
 * them as GrupoPlanoChecklist objects. atualizaTabela replaces all rows from a JSON array inside
 * one transaction, and getListGruposByPlano reads the rows back for one checklist code through
 * getCursor. getDescricao, consistencia and pesquisa return fixed values without querying, so the
 * table is only loaded and then read by checklist code.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.GrupoPlanoChecklist;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabGrupoPlanoChecklist extends Tabela {

    private static String TBL_GRUPO_PLANO_CHECKLIST = "GRUPO_PLANO_CHECKLIST";
    private static String FLD_CODICHEC = "CODICHEC";        // Codigo do checklist
    private static String FLD_CODIGRUP = "CODIGRUP";        // Codigo do grupo
    private static String FLD_SEQUENCIA = "SEQUENCIA";      // Sequencia do grupo
    private static String FLD_QTD_ITEM = "QTD_ITEM";           // Quantidade de itens

    public static String SCRIPT_GRUPO_PLANO_CHECKLIST =
            "CREATE TABLE " + TBL_GRUPO_PLANO_CHECKLIST + " ( " +
                    FLD_CODICHEC + " INTEGER(9), " +
                    FLD_CODIGRUP+ " INTEGER(5), " +
                    FLD_SEQUENCIA + " INTEGER(5), " +
                    FLD_QTD_ITEM + " INTEGER(5) " +
            " );";
    public static String SCRIPT_GRUPO_PLANO_CHECKLIST_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_GRUPO_PLANO_CHECKLIST + " ON " + TBL_GRUPO_PLANO_CHECKLIST +
                    " (" + FLD_CODICHEC + " ASC, " + FLD_CODIGRUP + " ASC)";

    public TabGrupoPlanoChecklist() {
        super(new DBSqlDDL_CL(), TBL_GRUPO_PLANO_CHECKLIST,
                new String[] {FLD_CODICHEC, FLD_CODIGRUP, FLD_SEQUENCIA, FLD_QTD_ITEM } );
    }

    @Override
    public void atualizaTabela(Context ctx, String conteudo) throws Exception {
        try {
            conexao.startTransaction();
            // Deleta todos os registros para depois carregar novamente
            sql.delete(TBL_GRUPO_PLANO_CHECKLIST, null, null);
            // Se for vazio ou for igual a '#', nao faz atualizacao
            if (conteudo == null || conteudo.length() == 0 || conteudo.charAt(0) == '#') {
                // The emptied table is committed before returning; endTransaction still runs in
                // the finally block.
                conexao.commitTransaction();
                return;
            }
            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            // The JSON must be an array of GrupoPlanoChecklist; null elements are skipped in the
            // loop.
            List<GrupoPlanoChecklist> listGrupoPlanoChecklists = gson.fromJson(
                    conteudo,
                    new TypeToken<ArrayList<GrupoPlanoChecklist>>(){}.getType()
            );

            if ( listGrupoPlanoChecklists != null && listGrupoPlanoChecklists.size() > 0 ) {
                for (GrupoPlanoChecklist grupoPlanoChecklist : listGrupoPlanoChecklists ) {
                    if ( grupoPlanoChecklist == null )
                        continue;
                    // Slots follow the constructor's column order: CODICHEC, CODIGRUP, SEQUENCIA,
                    // QTD_ITEM; the numeric item count is turned into text, e.g. 3 becomes "3".
                    String[] parametro  = new String[4];
                    parametro[0] = grupoPlanoChecklist.getCodiCkl();
                    parametro[1] = grupoPlanoChecklist.getCodiGrupo();
                    parametro[2] = grupoPlanoChecklist.getSeqGrupo();
                    parametro[3] = String.valueOf(grupoPlanoChecklist.getQtdItem());
                    // An insert result of -1 is treated as failure and aborts before
                    // commitTransaction.
                    if (sql.insert(TBL_GRUPO_PLANO_CHECKLIST, getContent(parametro)) == -1) {
                        throw new Exception(ctx.getString(R.string.G_E015) + " [" + TBL_GRUPO_PLANO_CHECKLIST + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception ex) {
            // Any error is rethrown with G_E027 and the table name; a null message adds
            // "Desconhecido" directly after the closing parenthesis, with no " - ".
            throw new Exception(ctx.getString(R.string.G_E027) + "( "
                    + TBL_GRUPO_PLANO_CHECKLIST + " )"
                    + ( ex.getMessage() != null ? " - " + ex.getMessage() : "Desconhecido" ) );
        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        return "";
    }

    @Override
    public boolean consistencia(Context context, String[] strings) throws Exception {
        // Always reports false, whatever the arguments.
        return false;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem,
                                                  ParametrosPesquisa parametros) throws Exception {
        // Returns null rather than a list, so callers must check for null.
        return null;
    }

    /**
     * Returns an open cursor over all columns of the rows whose given column equals the bound
     * value; the caller owns it and must close it.
     */
    private Cursor getCursor(String campo, String codiCkl) {
        String[] sqlParametros = new String[]{codiCkl};
        // Only the column name is spliced into the clause; the checklist code is bound through the
        // ? placeholder.
        String clausula = campo + " IS NOT NULL AND " + campo + " = ? ";
        return this.sql.query(
                this.tabela, null,
                clausula,
                sqlParametros, null, null, null
        );
    }

    /**
     * Obtem todos os grupo de determinado plano de checklist
     * @param codiCkl   Codigo do checklist
     * @return Retorna todas os grupos do plano de checklist
     */
    public ArrayList<GrupoPlanoChecklist> getListGruposByPlano(String codiCkl) {
        // Starts empty, so a code with no rows yields an empty list, never null.
        ArrayList<GrupoPlanoChecklist> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getCursor(FLD_CODICHEC, codiCkl);
            // moveToNext begins before the first row, so each row is visited once; no ordering is
            // passed to the query, so groups are not sorted by SEQUENCIA.
            while (cursor.moveToNext()) {
                GrupoPlanoChecklist grupoPlanoChecklist = new GrupoPlanoChecklist();
                grupoPlanoChecklist.setCodiCkl(
                        cursor.getString(cursor.getColumnIndex(FLD_CODICHEC))
                );
                grupoPlanoChecklist.setCodiGrupo(
                        cursor.getString(cursor.getColumnIndex(FLD_CODIGRUP))
                );
                grupoPlanoChecklist.setSeqGrupo(
                        cursor.getString(cursor.getColumnIndex(FLD_SEQUENCIA))
                );
                // QTD_ITEM is read as an int, while the other three columns are read as text.
                grupoPlanoChecklist.setQtdItem(
                        cursor.getInt(cursor.getColumnIndex(FLD_QTD_ITEM))
                );
                list.add(grupoPlanoChecklist);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return list;
    }
}
