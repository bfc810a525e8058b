/*
 * Keeps the TBL_RESPONSAVEL_SETOR table, which pairs a responsible code with a sector code.
 * atualizaTabela replaces the whole table inside one transaction with rows parsed from a JSON
 * array. consistencia then confirms that a given responsible/sector pair exists and throws a
 * localized error when it does not. The column names and DDL scripts are public constants so the
 * schema code can create the table and its index.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ResponsavelSetor;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabResponsavelSetor extends Tabela {

    public final static String TBL_RESPONSAVEL_SETOR = "TBL_RESPONSAVEL_SETOR";
    public final static String FLD_CODIRESP = "CODIRESP";
    public final static String FLD_CODISETO = "CODISETO ";

    public static String SCRIPT_RESPONSAVEL_SETOR = "CREATE TABLE " + TBL_RESPONSAVEL_SETOR + " ( " +
            "   " + FLD_CODIRESP + " VARCHAR2(10), " +
            FLD_CODISETO + " VARCHAR2(5))";

    public static String SCRIPT_RESPONSAVEL_SETOR_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_RESPONSAVEL_SETOR + " ON " + TBL_RESPONSAVEL_SETOR + " (" +
            FLD_CODIRESP + " ASC, " + FLD_CODISETO + " ASC)";

    public TabResponsavelSetor() {
        // The column array order, responsible then sector, matches the order in which
        // atualizaTabela builds each value list.
        super(new DBSqlDDL_CL(), TBL_RESPONSAVEL_SETOR, new String[]{FLD_CODIRESP, FLD_CODISETO});
    }

    @Override
    public void atualizaTabela(Context context, String dadosColetor) throws Exception {
        try {
            conexao.startTransaction();

            // Rows are deleted before the input is checked, so a null, empty or '#'-prefixed
            // payload still commits an empty table.
            sql.delete(tabela, null, null);

            if (dadosColetor != null && (dadosColetor.length() != 0) &&
                    (dadosColetor.charAt(0) != '#')) {

                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                // Each JSON element becomes a ResponsavelSetor and null elements are skipped
                // below; a parse failure lands in the catch and is rewrapped.
                List<ResponsavelSetor> listResponsavelSetor = gson.fromJson(dadosColetor, new TypeToken<ArrayList<ResponsavelSetor>>() {
                }.getType());

                if ((listResponsavelSetor != null) && (listResponsavelSetor.size() > 0)) {

                    for (ResponsavelSetor responsavelSetor : listResponsavelSetor) {
                        if (responsavelSetor != null) {

                            ArrayList<String> arrayValores = new ArrayList<>();
                            arrayValores.add(responsavelSetor.getCodiResp());
                            // The sector column is filled from getCodiDiv3(), so the model's
                            // sector value is read through that getter.
                            arrayValores.add(responsavelSetor.getCodiDiv3());

                            long ret = sql.insert(tabela, getContent(arrayValores));

                            // A -1 result from insert aborts the loop; the G_E015 message is
                            // caught below and wrapped again in G_E027, and commitTransaction is
                            // never reached.
                            if (ret == -1)
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }

                conexao.commitTransaction();

            } else
                conexao.commitTransaction();

        } catch (Exception e) {
            throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            // Runs on both paths, after a commit or after an exception.
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] parametros) throws Exception {
        // parametros[0] is the responsible code and parametros[1] the sector code, bound in that
        // order to the two placeholders, so the array needs at least two entries. A null array or
        // null entry falls through to the G_E004 exception.
        if (parametros != null && parametros[0] != null && parametros[1] != null) {
            Cursor cursor = null;
            try {
                cursor = sql.query(tabela, null, FLD_CODIRESP + " = ? AND " + FLD_CODISETO + " = ?", parametros, null, null, null);

                if (!cursor.moveToFirst()) {
                    throw new Exception(context.getString(R.string.ERRO_RESP_SETOR).replace("@INFO@", parametros[1] + " | " + parametros[0])); // 1°Setor, 2°Responsável
                }
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();

            }

            // Reaching here means a row matched; a missing pair throws rather than returning
            // false.
            return true;
        }

        throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int grupoBusca, int tipoBusca, int tipoOrdem, ParametrosPesquisa p) throws Exception {
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa p) {
        return null;
    }
}
