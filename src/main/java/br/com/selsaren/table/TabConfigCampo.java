// Fields of the configurable forms (table CONFIG_CAMPO), loaded by sync per screen id.
package br.com.selsaren.table;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.database.DBSqlDDL;

/**
 * Holds the form fields per screen; COLUMNS and the values array built in atualizaTabela list the
 * same twelve columns in the same order.
 */
public class TabConfigCampo extends TabelaSemPesquisa {

    public static final String TBL_CONFIGCAMPO = "CONFIG_CAMPO";
    public static final String FLD_IDTELA = "IDTELA";
    public static final String FLD_IDOBJETO = "IDOBJETO";
    public static final String FLD_PAGINA = "PAGINA";
    public static final String FLD_ORDEM = "ORDEM";
    public static final String FLD_TITULO = "TITULO";
    public static final String FLD_TIPODADO = "TIPODADO";
    public static final String FLD_TAMANHO = "TAMANHO";
    public static final String FLD_OBRIGA = "OBRIGA";
    public static final String FLD_CONSISTE = "CONSISTE";
    public static final String FLD_PESQUISA = "PESQUISA";
    public static final String FLD_PESQUISA_TELA_FILTRO = "PESQUISA_TELA_FILTRO";
    public static final String FLD_PESQUISA_OPCAO_TODOS = "PESQUISA_OPCAO_TODOS";
    /**
     * Keep this order in step with the array passed to insere in atualizaTabela; a column added
     * here needs its value at the same position there.
     */
    private static final String[] COLUNAS = {FLD_IDTELA, FLD_IDOBJETO, FLD_PAGINA, FLD_ORDEM, FLD_TITULO, FLD_TIPODADO,
            FLD_TAMANHO, FLD_OBRIGA, FLD_CONSISTE, FLD_PESQUISA, FLD_PESQUISA_TELA_FILTRO, FLD_PESQUISA_OPCAO_TODOS};

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a column added later also
     * needs its own ALTER script.
     */
    public static final String SCRIPT_CONFIGCAMPO = " CREATE TABLE IF NOT EXISTS " + TBL_CONFIGCAMPO + " ( "
            + FLD_IDTELA + " INTEGER(10), "
            + FLD_IDOBJETO + " INTEGER(10), "
            + FLD_PAGINA + " INTEGER(2), "
            + FLD_ORDEM + " INTEGER(5), "
            + FLD_TITULO + " VARCHAR2(60), "
            + FLD_TIPODADO + " INTEGER(10), "
            + FLD_TAMANHO + " INTEGER(5), "
            + FLD_OBRIGA + " INTEGER(1), "
            + FLD_CONSISTE + " INTEGER(1), "
            + FLD_PESQUISA + " INTEGER(1), "
            + FLD_PESQUISA_TELA_FILTRO + " INTEGER(1), "
            + FLD_PESQUISA_OPCAO_TODOS + " INTEGER(1));";

    /**
     * Hands the table name and column list to the superclass, which does the inserts and
     * replacement.
     */
    public TabConfigCampo(DBSqlDDL dbSqlDDL) {
        super(dbSqlDDL, TBL_CONFIGCAMPO, COLUNAS);
    }

    /**
     * Replaces the fields of the answer (JSON keys idTela, idObjeto, pagina, ...); with an
     * identificador (the screen of the sync service) only that screen's rows. '#' (no data)
     * leaves none.
     */
    @Override
    public void atualizaTabela(final Context context, String conteudo) throws Exception {
        // FLD_IDTELA is the column given to substituiDados for the identificador; the lambda
        // receives the JSON array to parse and insert.
        substituiDados(context, conteudo, FLD_IDTELA, json -> {
            // Gson maps the keys idTela, idObjeto, pagina and so on to the same-named fields; a
            // JSON number goes into a String field as text, so "ordem":5 becomes "5".
            List<Campo> campos = new Gson().fromJson(json, new TypeToken<ArrayList<Campo>>() {}.getType());
            for (Campo campo : campos) {
                // A null element in the JSON array is skipped instead of inserting an empty row.
                if (campo == null) continue;
                // Values go in COLUMNS order; a key absent from the JSON leaves its field null.
                insere(context, new String[]{campo.idTela, campo.idObjeto, campo.pagina, campo.ordem, campo.titulo,
                        campo.tipoDado, campo.tamanho, campo.obriga, campo.consiste, campo.pesquisa,
                        campo.pesquisaTelaFiltro, campo.pesquisaOpcaoTodos});
            }
        });
    }

    // A field as sync sends it
    private static class Campo {
        /**
         * Field names must match the JSON keys exactly; Gson fills them by name.
         */
        String idTela;
        String idObjeto;
        String pagina;
        String ordem;
        String titulo;
        String tipoDado;
        String tamanho;
        String obriga;
        String consiste;
        String pesquisa;
        String pesquisaTelaFiltro;
        String pesquisaOpcaoTodos;
    }
}
