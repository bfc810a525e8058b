/*
 * Loads one three-row JSON answer into each of eleven code/description tables and checks lookup,
 * search, code validation and emptying on an answer that starts with '#'. A second test shows that
 * a malformed answer throws and keeps the rows already loaded. campo and codigos are package
 * helpers that TabelasTest also uses.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The code/description tables: sync load, lookup list, description, code check, '#' answer. */
@RunWith(RobolectricTestRunner.class)
public class TabelasCodigoDescricaoTest {

    /**
     * Codes 1, 12 and 2 let a typed 1 match two codes but not the third; every description
     * contains an a in some case, and only Gama alfa contains gama.
     */
    private static final String JSON = "[{\"codi\":\"1\",\"desc\":\"Alfa\"},{\"codi\":\"12\",\"desc\":\"Beta\"},"
            + "{\"codi\":\"2\",\"desc\":\"Gama alfa\"}]";

    /**
     * Read when the instance is made, before any test changes it, and put back in restaura because
     * the first test sets -1.
     */
    private final int tipoFrota = Global.V_TIPO_FROTA;

    @After
    public void restaura() {
        Global.V_TIPO_FROTA = tipoFrota;
    }

    @Test
    public void cadaTabelaCarregaPesquisaDescreveEConsiste() throws Exception {
        Context contexto = AmbienteTeste.preparaContexto();
        // Any fleet type: the species list is not narrowed to one group
        Global.V_TIPO_FROTA = -1;
        Tabela[] tabelas = {new TabAreaAtuacao(), new TabClasseMecanica(), new TabEmpresa(), new TabEspecie(),
                new TabEvento(), new TabFuncionario(), new TabGrupo(), new TabLocal(), new TabResponsavel(),
                new TabTerceiro(), new TabUnidade()};
        int[] entidades = {R.string.AREA_ATUACAO, R.string.CLASSE_MECANICA, R.string.EMPRESA, R.string.ESPECIE,
                R.string.EVENTO, R.string.FUNCIONARIO, R.string.GRUPO, R.string.CL_LOCAL, R.string.CL_RESPONSTAVEL,
                R.string.TERCEIRO, R.string.UNIDADE};

        for (int i = 0; i < tabelas.length; i++) {
            Tabela tabela = tabelas[i];
            String nome = tabela.getClass().getSimpleName();
            tabela.atualizaTabela(contexto, JSON);
            // A second load must replace the rows, or every search below would list each code
            // twice.
            tabela.atualizaTabela(contexto, JSON);

            assertEquals(nome, "Beta", tabela.getDescricao(campo("12")));
            assertEquals(nome, "[1|Alfa, 12|Beta]", codigos(tabela.pesquisa(0, 0, 0, campo("1"))));
            // Results come in code order as text, 1 then 12 then 2, and typed A matches all three
            // descriptions.
            assertEquals(nome, "[1|Alfa, 12|Beta, 2|Gama alfa]", codigos(tabela.pesquisa(1, 1, 1, campo("A"))));
            // The lower-case gama still finds Gama alfa, so this match ignores case.
            assertEquals(nome, "[2|Gama alfa]", codigos(tabela.pesquisa(1, 0, 0, campo("gama"))));
            assertTrue(nome, tabela.consistencia(contexto, new String[]{"12"}));
            // fail throws AssertionError, an Error, so the catch (Exception) below does not
            // swallow it.
            try {
                tabela.consistencia(contexto, new String[]{"99"});
                fail(nome);
            } catch (Exception e) {
                assertEquals(contexto.getString(entidades[i]) + " [ 99 ] não cadastrado(a)", e.getMessage());
            }

            // An answer starting with '#' empties the table; a lookup then gives an empty string
            // rather than null.
            tabela.atualizaTabela(contexto, "#Sem registros");
            assertEquals(nome, "", tabela.getDescricao(campo("12")));
            assertEquals(nome, "[]", codigos(tabela.pesquisa(0, 0, 0, new ParametrosPesquisa())));
        }
    }

    @Test
    public void umaCargaComErroNaoApagaOQueHavia() throws Exception {
        Context contexto = AmbienteTeste.preparaContexto();
        TabEvento eventos = new TabEvento();
        eventos.atualizaTabela(contexto, JSON);
        try {
            // Truncated JSON must throw with the table name in the message, and the rows of the
            // first load must survive it.
            eventos.atualizaTabela(contexto, "[{\"codi\":");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Erro ao atualizar a tabela ( EVENTO ) - "));
        }
        assertEquals("Alfa", eventos.getDescricao("1"));
    }

    /**
     * Builds search parameters holding only the typed value under R.integer.CAMPO.
     */
    static ParametrosPesquisa campo(String valor) {
        ParametrosPesquisa parametros = new ParametrosPesquisa();
        parametros.addParametro(R.integer.CAMPO, valor);
        return parametros;
    }

    /**
     * Turns a search result into code|description pairs; List.toString gives the bracketed,
     * comma-separated form the tests compare.
     */
    static String codigos(List<HashMap<String, String>> lista) {
        List<String> codigos = new ArrayList<String>();
        for (HashMap<String, String> item : lista) {
            codigos.add(item.get(Tabela.CODIGO) + "|" + item.get(Tabela.DESCRICAO));
        }
        return codigos.toString();
    }
}
