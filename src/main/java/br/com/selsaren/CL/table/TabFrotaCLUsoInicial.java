/*
 * Holds pairs of IDEQUI and CODICHEC values and answers whether a given pair is present.
 * atualizaTabela replaces the whole table from a JSON array of FrotaCLUsoInicial inside one
 * transaction, then lists the table contents. consistencia relies on isFrotaChecklistUsoInicial
 * and turns a missing pair into an exception. The table has no description column, so getDescricao
 * returns an empty string and pesquisa returns null.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.FrotaCLUsoInicial;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabFrotaCLUsoInicial extends Tabela {

    public static final String TBL_FROTA_CL_USO_INICIAL = "TBL_FROTA_CL_USO_INICIAL";
    public static final String FLD_IDEQUI = "IDEQUI";
    public static final String FLD_CODICHEC = "CODICHEC";

    public static String SCRIPT_FROTA_CL_USO_INICIAL =
            "CREATE TABLE "+ TBL_FROTA_CL_USO_INICIAL + " (    " +
                    FLD_IDEQUI + " INTEGER(10)," +
                    FLD_CODICHEC + " INTEGER(9)" +
            ")";

    public static String SCRIPT_FROTA_CL_USO_INICIAL_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_FROTA_CL_USO_INICIAL + " ON "
                    + TBL_FROTA_CL_USO_INICIAL +" (" + FLD_IDEQUI + " ASC," + FLD_CODICHEC + " ASC" + ")";

    public TabFrotaCLUsoInicial() {
        super(new DBSqlDDL_CL(), TBL_FROTA_CL_USO_INICIAL, new String[] { FLD_IDEQUI, FLD_CODICHEC } );
    }

    @Override
    public void atualizaTabela(Context ctx, String conteudo) throws Exception {
        try {
            conexao.startTransaction();
            // Deleta todos os registros para depois carregar novamente
            sql.delete(tabela, null, null);
            if (conteudo == null || conteudo.isEmpty() || conteudo.charAt(0) == '#') {
                // Commit before the early return; the finally block still calls endTransaction,
                // but listaDadosTabela is not reached on this path.
                conexao.commitTransaction();
                return;  // Se for vazio ou for igual a '#', nao faz atualizacao
            }
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Parses the content as a JSON array of FrotaCLUsoInicial; null elements in it are
            // skipped below.
            List<FrotaCLUsoInicial> frotas = gson.fromJson(conteudo, new TypeToken<ArrayList<FrotaCLUsoInicial>>(){}.getType());
            if ( frotas != null && !frotas.isEmpty() ) {
                for (FrotaCLUsoInicial frota : frotas) {
                    if ( frota == null )
                        continue;
                    // Values are added in the constructor's column order, IDEQUI first and then
                    // the checklist code.
                    ArrayList<String> parametros  = new ArrayList<>();
                    parametros.add(frota.getIdequi());
                    parametros.add(frota.getCodickl());
                    // A -1 result from insert counts as failure and throws before
                    // commitTransaction is reached.
                    if (sql.insert(tabela, getContent(parametros)) == -1) {
                        throw new Exception(ctx.getString(R.string.G_E015) + " [" + tabela + "]");
                    }
                }
            }
            conexao.commitTransaction();
        } catch (Exception ex) {
            // Every failure, the insert error included, is rethrown with the G_E027 text and the
            // table name; a null message appends "Desconhecido" with no separator, giving "...(
            // TBL_FROTA_CL_USO_INICIAL )Desconhecido".
            throw new Exception(ctx.getString(R.string.G_E027) + "( " + tabela + " )"
                    + ( ex.getMessage() != null ? " - " + ex.getMessage() : "Desconhecido" ) );
        } finally {
            conexao.endTransaction();
        }
        // Reached only after a successful load, since both the early return and the rethrow leave
        // the method before it.
        listaDadosTabela();
    }

    public boolean isFrotaChecklistUsoInicial(String idequi, String codickl ) {
        Cursor cursor = null;
        try {
            // Both values are bound as arguments to an equality match on IDEQUI and CODICHEC.
            cursor = sql.query(
                    tabela,
                    null,
                    FLD_IDEQUI + " = ? AND " + FLD_CODICHEC + " = ?",
                    new String[] {idequi, codickl},
                    null, null, null );
            // True when at least one row matches; the result is taken before the finally block
            // closes the cursor.
            return cursor.moveToFirst();
        } finally {
            if ( cursor != null && !cursor.isClosed() )
                cursor.close();
        }
    }

    /**
     * Faz uma validacao da frota com checklist de uso inicial
     * @param ctx   Identificacao do contexto da aplicacao
     * @param parametros    Array com os parametros a serem pesquisados
     * @return  Retorna verdadeiro (true) caso encontre o elemento
     * @throws Exception Retorna um erro caso nao encontre o elemento
     */
    @Override
    public boolean consistencia(Context ctx, String[] parametros) throws Exception {
        // Expects parametros[0] to hold IDEQUI and parametros[1] the checklist code; this method
        // never returns false, because every failed check throws.
        if ( parametros == null || parametros[0] == null || parametros[1] == null ) {
            throw new Exception(ctx.getString(R.string.G_E004)
                    + ", " + ctx.getString(R.string.G_C016));
        } else if ( isFrotaChecklistUsoInicial(parametros[0], parametros[1]) ) {
            return true;
        } else {  // Frota nao encontrada no checklist de uso inicial
            throw new Exception(ctx.getString(R.string.ERRO_FROTA_X_CHECKLIST_USO_INICIAL));
        }
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        return "";  // Tabela com apenas ids, nao possui descricao, retorna em branco
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca,
                                                  int ordem, ParametrosPesquisa parametros) throws Exception {
        // Callers get null rather than an empty list and must check for it.
        return null;
    }
}
