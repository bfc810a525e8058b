/*
 * Maps the GRUPO table of code/description pairs. The static scripts create the table and an index
 * on CODIGRUP, and every override delegates to the Tabela helpers with this table's columns. The
 * constructor registers the columns in the order CODIGRUP, DESCRICAO. The group description is
 * found by code, passed directly or read from the CAMPO entry of the search parameters.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabGrupo extends Tabela {

    private static String TBL_GRUPO = "GRUPO";
    private static String FLD_CODIGO = "CODIGRUP";
    private static String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_GRUPO =
            "CREATE TABLE " + TBL_GRUPO +  " ( " +
                    FLD_CODIGO + " INTEGER(5), " +
                    FLD_DESCRICAO + " VARCHAR2(40))";
    public static String SCRIPT_GRUPO_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_GRUPO + " ON " + TBL_GRUPO +
                    " (" + FLD_CODIGO + " ASC)";

    public TabGrupo() {
        super( new DBSqlDDL_CL(), TBL_GRUPO, new String[] { FLD_CODIGO, FLD_DESCRICAO } );
    }

    @Override
    public void atualizaTabela(Context ctx, String conteudo) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(ctx, conteudo);
    }

    @Override
    public boolean consistencia(Context ctx, String[] parametros) throws Exception {
        // Only CODIGRUP is checked, with the GRUPO string resource id passed along to the parent.
        return super.consistencia(ctx, new String[] {FLD_CODIGO}, parametros, R.string.GRUPO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa( int tipoCampo, int tipoBusca,
              int ordem, ParametrosPesquisa parametros) throws Exception {
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO,
                tipoCampo, tipoBusca, ordem, parametros);
    }

    public String getDescricao(String codigo) {
        // Queries GRUPO with the code bound to CODIGRUP and reads back the DESCRICAO column.
        return super.getDescricao(
                TBL_GRUPO,
                new String[] {FLD_CODIGO},
                FLD_DESCRICAO,
                new String[] {codigo});
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        // A null parametros is not accepted here; a missing CAMPO value gives an empty description
        // without touching the table.
        String codigo = parametros.getInfo(R.integer.CAMPO);
        if ( codigo != null ) {
            return getDescricao(codigo);
        }
        return "";  // Retorna em branco
    }
}
