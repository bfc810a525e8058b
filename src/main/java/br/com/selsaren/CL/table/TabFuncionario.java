/*
 * Maps the FUNCIONARIO table, whose employee code is stored as text, and runs incoming codes
 * through handleCodiFunc so that forms with leading zeros match. consistencia, pesquisa and
 * getDescricao each rewrite the code before delegating to the code/description helpers of Tabela.
 * atualizaTabela passes the JSON content to the parent unchanged. The constructor registers the
 * columns in the order CODIFUNC, DESCRICAO.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabFuncionario extends Tabela {

    public static String TBL_FUNCIONARIO = "FUNCIONARIO";
    public static String FLD_CODIGO      = "CODIFUNC";
    public static String FLD_DESCRICAO   = "DESCRICAO";

    public static String SCRIPT_FUNCIONARIO =
            "CREATE TABLE " + TBL_FUNCIONARIO +  " ( " +
                    FLD_CODIGO            + " VARCHAR2(10), " +
                    FLD_DESCRICAO         + " VARCHAR2(40));";
    public static String SCRIPT_FUNCIONARIO_INDEX =
            "CREATE INDEX IF NOT EXISTS IDX_" + TBL_FUNCIONARIO + " ON " + TBL_FUNCIONARIO +
            " (" + FLD_CODIGO + " ASC)";

    public TabFuncionario() {
        super( new DBSqlDDL_CL(), TBL_FUNCIONARIO, new String[] { FLD_CODIGO, FLD_DESCRICAO } );
    }

    @Override
    public void atualizaTabela(Context ctx, String conteudo) throws Exception {
        super.atualizaTabelaCodigoDescricaoJson(ctx, conteudo);
    }

    @Override
    public boolean consistencia(Context ctx, String[] parametros) throws Exception {
        // The first element is rewritten in place, so the caller's array also ends up holding the
        // normalised code.
        parametros = handleCodiFuncFromArray(parametros);
        return super.consistencia(
                ctx, new String[] { FLD_CODIGO }, parametros, R.string.FUNCIONARIO);
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca,
                                                  int ordem, ParametrosPesquisa parametros) throws Exception {
        if (parametros != null) {
            // Replaces CAMPO inside the caller's ParametrosPesquisa, so the normalised code stays
            // there after the search; a null CAMPO passes through as null.
            parametros.replaceParametro(
                    R.integer.CAMPO,
                    handleCodiFunc(parametros.getInfo(R.integer.CAMPO))
            );
        }
        return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO,
                tipoCampo, tipoBusca, ordem, parametros);
    }

    public String getDescricao(String codigo) {
        // Normalised here, so both getDescricao overloads query with the same form, e.g.
        // "0000000001" is looked up as "1".
        codigo = handleCodiFunc(codigo);
        return super.getDescricao(
                TBL_FUNCIONARIO,
                new String[] {FLD_CODIGO},
                FLD_DESCRICAO,
                new String[] {codigo} );
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        // parametros must not be null; normalising is left to the String overload called below.
        String codigo = parametros.getInfo(R.integer.CAMPO);
        if ( codigo != null ) {
            return getDescricao(codigo);
        }
        return "";  // Retorna em branco
    }

    private String[] handleCodiFuncFromArray(final String[] parametros) {
        // A null or empty array is returned as it came, with nothing rewritten.
        if (parametros != null && parametros.length > 0) {
            try {
                parametros[0] = handleCodiFunc(parametros[0]);
            } catch (final Exception ignore) {

            }
        }
        return parametros;
    }

    /**
     * Tratamento do codigo de funcionario de acordo com a forma de representacao dele internamente
     * Exemplo: No checklist, e guardada a seguinte GUID do funcionario: 0000000001
     *          uma representacao valida e 1, logo esse metodo ira converter 0000000001 para
     *          1, evitando erro por divergencia no valor do campo codifunc
     * @param codiFunc  Codigo do funcionario
     * @return Retorna o mesmo GUID com uma formatacao diferente
     */
    public static String handleCodiFunc(String codiFunc) {
        // Null and empty codes are returned unchanged without any parsing.
        if (codiFunc != null && !codiFunc.isEmpty()) {
            try {
                // Parsing as a long drops leading zeros and a plus sign: "0000000001" becomes "1"
                // and "+7" becomes "7"; text that is not a number, or one beyond the long range,
                // throws and is returned as given.
                codiFunc = String.valueOf(Long.parseLong(codiFunc));
            } catch (final Exception ignore) {

            }
        }
        return codiFunc;
    }

}
