/*
 * Loads each remaining sync table from a hand-written JSON answer and checks its lookups, searches
 * and consistency checks, including refusals and their messages. Each test sets
 * Global.V_TIPO_FROTA to 0 first and restores the value captured when the instance was made, so
 * the global ends as it began. Several tests build on shared rows: carregaEquipamento loads
 * equipment 100, number 77, which the equipment, description and place checks query, and recusa
 * runs a consistency check that must throw.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.BancoTeste;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.login.SHA256;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import static br.com.selsaren.CL.table.TabelasCodigoDescricaoTest.campo;
import static br.com.selsaren.CL.table.TabelasCodigoDescricaoTest.codigos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The other tables sync loads: each answers its lookups and refuses what it does not hold. */
@RunWith(RobolectricTestRunner.class)
public class TabelasTest {

    private final int tipoFrota = Global.V_TIPO_FROTA;
    private Context contexto;

    @Before
    public void prepara() {
        contexto = AmbienteTeste.preparaContexto();
        Global.V_TIPO_FROTA = 0;
    }

    @After
    public void restaura() {
        Global.V_TIPO_FROTA = tipoFrota;
    }

    @Test
    public void parametrosLeemAConfiguracaoEAsFichasDe1a5E100() throws Exception {
        // ParametrosCL is a singleton; before the configuration table is loaded it has no ficha 1
        // and TRANSMITIR_DADOS reads false.
        ParametrosCL parametros = ParametrosCL.getInstance();
        assertNull(parametros.getConfigFicha(1));
        assertFalse(parametros.getBooleanConfig("TRANSMITIR_DADOS"));

        // The form settings are JSON with ';' for ',' inside a JSON string
        String ficha = ",\"json_config_ficha_%s\":\"{\\\"codiFicha\\\":%d;\\\"descFicha\\\":\\\"%s\\\";\\\"codiArea\\\":2}\"";
        // In the ficha template above, the first %s is the key suffix, %d the ficha code and the
        // last %s its description; the escaped quotes nest the ficha JSON inside a JSON string
        // value.
        StringBuilder json = new StringBuilder("[{\"transmitir_dados\":\"1\",\"pad_tempo_logout_inatividade\":\"15\","
                + "\"nome_empresa\":\"Selsaren\",\"utiliza_assinatura\":\"1\"");
        // Adds json_config_ficha_1 to _5, coded 1 to 5 and described Ficha 1 to Ficha 5.
        for (int i = 1; i <= 5; i++) {
            json.append(String.format(ficha, i, i, "Ficha " + i));
        }
        // The default key carries ficha 100, so getConfigFicha(100) reads it; the closing brace
        // and bracket end the single row.
        json.append(String.format(ficha, "default", 100, "Padrão")).append("}]");
        new TabConfiguracao().atualizaTabela(contexto, json.toString());

        for (int i = 1; i <= 5; i++) {
            assertEquals("Ficha " + i, parametros.getConfigFicha(i).getDescFicha());
        }
        assertEquals("Padrão", parametros.getConfigFicha(100).getDescFicha());
        assertEquals(2, parametros.getConfigFicha(100).getCodiArea());
        // No key was sent for ficha 6, so it is null.
        assertNull(parametros.getConfigFicha(6));
        assertTrue(parametros.getBooleanConfig(TabConfiguracao.FLD_UTILIZA_ASSINATURA));
        // 15 comes from pad_tempo_logout_inatividade, yet getUtilizaLogoutInatividade still reads
        // false with only the time sent.
        assertEquals(15, parametros.getTempoInatividade());
        assertFalse(parametros.getUtilizaLogoutInatividade());
        // A setting the table has but the answer left out reads as an empty string; one the table
        // lacks throws IOException.
        assertEquals("", parametros.getConfig("EXIBIR_BT_MAPA"));
        assertEquals("Selsaren", parametros.getNomeEmpresaForFirebase());
        try {
            parametros.getConfig("NAO_EXISTE");
            fail();
        } catch (IOException e) {
            // a setting the table does not have
        }

        // A second answer replaces the row
        new TabConfiguracao().atualizaTabela(contexto, "[{\"transmitir_dados\":\"0\"}]");
        // The second load replaced the whole row: fichas sent only in the first answer are gone
        // and the table holds one row.
        assertFalse(parametros.getBooleanConfig("TRANSMITIR_DADOS"));
        assertNull(parametros.getConfigFicha(1));
        assertEquals(1, BancoTeste.linhas(BancoTeste.conexao(), "CONFIGURACAO", "TRANSMITIR_DADOS").size());
    }

    @Test
    public void usuariosComSenhaSimplesOuSha256ESeusSetores() throws Exception {
        TabUsuario usuarios = new TabUsuario();
        // ana's password is stored as typed and bia's as its SHA-256 form from SHA256.Encrypt;
        // both must accept the plain password.
        usuarios.atualizaTabela(contexto, "[{\"login\":\"ana\",\"senha\":\"123\",\"codi\":\"10\",\"nome\":\"Ana\"},"
                + "{\"login\":\"bia\",\"senha\":\"" + SHA256.Encrypt("456") + "\",\"codi\":\"11\",\"nome\":\"Bia\"}]");
        assertTrue(usuarios.consistencia(contexto, "ana", "123"));
        assertTrue(usuarios.consistencia(contexto, "bia", "456"));
        // getUsuarioCodigo gives the code of the user in the last accepted check, bia's 11.
        assertEquals("11", usuarios.getUsuarioCodigo());
        recusa(contexto.getString(R.string.CONSISTE_SENHA), usuarios, "bia", "457");
        recusa(contexto.getString(R.string.CONSISTE_USUARIO), usuarios, "ze", "1");
        // Under LOGIN the lookup goes by login, campo goes by user code, and search results pair
        // the login with the name.
        ParametrosPesquisa login = new ParametrosPesquisa(new Integer[]{R.integer.LOGIN}, new String[]{"ana"});
        assertEquals("Ana", usuarios.getDescricao(login));
        assertEquals("Bia", usuarios.getDescricao(campo("11")));
        assertEquals("[bia|Bia]", codigos(usuarios.pesquisa(1, 0, 0, campo("b"))));

        TabUsuarioSetor setores = new TabUsuarioSetor();
        setores.atualizaTabela(contexto, "[{\"codiUsua\":\"10\",\"codiSeto\":\"S1\"}]");
        // The pair is user code then sector; user 10 has only S1, so S2 is refused.
        assertTrue(setores.consistencia(contexto, new String[]{"10", "S1"}));
        recusa("Usuário sem acesso ao setor S2.", setores, "10", "S2");
    }

    @Test
    public void turnosERespostasDoPlano() throws Exception {
        TabTurno turnos = new TabTurno();
        turnos.atualizaTabela(contexto, "[{\"codiTurn\":\"1\",\"horaInic\":\"600\",\"horaFina\":\"1400\",\"descricao\":\"Manhã\"}]");
        // horaInic 600 and horaFina 1400 come back formatted as 06:00 and 14:00.
        assertEquals("06:00-14:00", turnos.recuperaTurno("1").getHoraInic() + "-" + turnos.recuperaTurno("1").getHoraFina());
        assertEquals("Manhã", turnos.getDescricao(campo("1")));
        recusa("Turno [ 9 ] não cadastrado(a)", turnos, "9");

        TabChecklistTurno turnosDoPlano = new TabChecklistTurno();
        turnosDoPlano.atualizaTabela(contexto, "[{\"codiCkl\":\"10\",\"codiTurno\":\"1\"}]");
        assertTrue(turnosDoPlano.consistencia(contexto, new String[]{"10", "1"}));
        ParametrosPesquisa plano = new ParametrosPesquisa(new Integer[]{R.integer.PLANO_CHECKLIST}, new String[]{"10"});
        // Searching by plan 10 lists its shift with the description from TabTurno, loaded above.
        assertEquals("[1|Manhã]", codigos(turnosDoPlano.pesquisa(0, 0, 0, plano)));

        TabResposta respostas = new TabResposta();
        respostas.atualizaTabela(contexto, "[{\"codiGrre\":\"1\",\"codiResp\":\"1\",\"descricao\":\"Conforme\"},"
                + "{\"codiGrre\":\"1\",\"codiResp\":\"2\",\"descricao\":\"Avariado\"},{\"codiGrre\":\"2\",\"codiResp\":\"1\",\"descricao\":\"Ok\"}]");
        ParametrosPesquisa grupo = new ParametrosPesquisa(new Integer[]{R.integer.GRUPO_RESPOSTA}, new String[]{"1"});
        // Only group 1's two answers are listed, ordered by description: Avariado comes before
        // Conforme although its code 2 is higher.
        assertEquals("[2|Avariado, 1|Conforme]", codigos(respostas.pesquisa(1, 1, 1, grupo)));
        grupo = new ParametrosPesquisa(new Integer[]{R.integer.GRUPO_RESPOSTA, R.integer.CAMPO}, new String[]{"2", "1"});
        // Group 2 and code 1 pick Ok, not group 1's Conforme, which shares code 1.
        assertEquals("Ok", respostas.getDescricao(grupo));
        // The message shows both keys, group then code.
        recusa("Resposta [ 2 | 2 ] não cadastrado(a)", respostas, "2", "2");
    }

    @Test
    public void planosItensEVinculosDoChecklist() throws Exception {
        TabPlanoChecklist planos = new TabPlanoChecklist();
        planos.atualizaTabela(contexto, "[{\"codickl\":\"10\",\"codievento\":\"1\",\"codiarea\":\"2\",\"codiclme\":\"3\","
                + "\"unid\":\"1\",\"periodo\":\"30\",\"codigrre\":\"1\",\"utilizaTurno\":\"1\",\"utilizaCLOP\":\"0\","
                + "\"descricao\":\"Diário\",\"utilizaResp\":\"0\"}]");
        assertTrue(planos.getPlanoChecklist("10").isUtilizaTurno());
        assertEquals("Diário", planos.getDescricao("10"));
        recusa(contexto.getString(R.string.PLANO_CHECKLIST) + " [ 11 ] não cadastrado(a)", planos, "11");

        TabItemPlanoChecklist itens = new TabItemPlanoChecklist();
        itens.atualizaTabela(contexto, "[{\"codickl\":\"10\",\"codiGrupo\":\"1\",\"seqGrupo\":\"1\",\"itemckl\":\"5\","
                + "\"sequencia\":\"1\",\"descricao\":\"Pneus\",\"fotoObriga\":\"1\"}]");
        assertEquals("Pneus", itens.getListItensByPlano("10").get(0).getDescricao());
        // fotoObriga 1 for plan 10, item 5 comes back as 1.
        assertEquals(1, itens.verificaFotoObrigatoriaItem("10", "5"));

        TabChecklistCLOP classes = new TabChecklistCLOP();
        classes.atualizaTabela(contexto, "[{\"codiCkl\":\"10\",\"codiClop\":\"7\"}]");
        assertTrue(classes.consistencia(contexto, new String[]{"10", "7"}));
        // Class 8 is not linked to plan 10; only the throw is checked, not its message.
        recusa(null, classes, "10", "8");

        TabChecklistResponsavel responsaveis = new TabChecklistResponsavel();
        responsaveis.atualizaTabela(contexto, "[{\"codiCkl\":\"10\",\"codiResp\":\"3\"}]");
        assertTrue(responsaveis.consistencia(contexto, new String[]{"10", "3"}));

        TabFrotaCLUsoInicial usoInicial = new TabFrotaCLUsoInicial();
        usoInicial.atualizaTabela(contexto, "[{\"idequi\":\"100\",\"codickl\":\"10\"}]");
        assertTrue(usoInicial.isFrotaChecklistUsoInicial("100", "10"));
        // '#' empties the first-use list, so equipment 100 is no longer first use for plan 10.
        usoInicial.atualizaTabela(contexto, "#");
        assertFalse(usoInicial.isFrotaChecklistUsoInicial("100", "10"));
    }

    @Test
    public void equipamentosDescricoesECentrosDeCusto() throws Exception {
        carregaEquipamento();
        TabDescricao descricoes = new TabDescricao();
        descricoes.setTipoSincronismo(0);
        descricoes.atualizaTabela(contexto, "[{\"codi\":\"D1\",\"desc\":\"Caminhão basculante\"}]");
        TabEquipamento equipamentos = new TabEquipamento();
        // The equipment's iddesc D1 points to the TabDescricao row, and getFrota gives that
        // description, Caminhão basculante, rather than the equipment's own Caminhão.
        assertEquals("Caminhão basculante", equipamentos.getFrota("1", "1", null, "77").getDescricao());
        // Another fleet group's empty answer leaves this group's equipment
        equipamentos.setTipoSincronismo(1);
        // A '#' answer for sync type 1 keeps the rows loaded under type 0, so equipment 77 is
        // still valid.
        equipamentos.atualizaTabela(contexto, "#");
        // The four values are those of the loaded equipment row; the same values with 78 in place
        // of 77 are refused below.
        assertTrue(equipamentos.consistencia(contexto, new String[]{"1", "1", "0", "77"}));
        recusa("Frota [ 1 | 1 | 0 | 78 ] não cadastrado(a)", equipamentos, "1", "1", "0", "78");

        TabCentroCusto centros = new TabCentroCusto();
        centros.atualizaTabela(contexto, "[{\"idCust\":\"C1\",\"codiDiv2\":\"1\",\"codiCust\":\"500\",\"descricao\":\"Oficina\"}]");
        ParametrosPesquisa empresa = new ParametrosPesquisa(new Integer[]{R.integer.EMPRESA, R.integer.CAMPO}, new String[]{"1", "500"});
        // The center is found by company 1 and code 500.
        assertEquals("Oficina", centros.getDescricao(empresa));
        empresa.replaceParametro(R.integer.CAMPO, "5");
        // With 5 typed, the search still lists code 500, so it matches a partial code.
        assertEquals("[500|Oficina]", codigos(centros.pesquisa(0, 0, 0, empresa)));
    }

    @Test
    public void locaisResponsaveisEFuncionariosPorSetorOuArea() throws Exception {
        carregaEquipamento();
        new TabLocal().atualizaTabela(contexto, "[{\"codi\":\"1\",\"desc\":\"Pátio\"},{\"codi\":\"2\",\"desc\":\"Oficina\"}]");
        TabLocalSetor locais = new TabLocalSetor();
        // The search carries species 1, company 1 and equipment 77, the equipment
        // carregaEquipamento loads with sector S1, plus the typed code.
        ParametrosPesquisa busca = new ParametrosPesquisa(new Integer[]{R.integer.ESPECIE, R.integer.EMPRESA,
                R.integer.EQUIPAMENTO, R.integer.CAMPO}, new String[]{"1", "1", "77", "2"});
        // No sector rows: every place, and the typed code still filters
        assertEquals("[2|Oficina]", codigos(locais.pesquisa(2, 0, 0, busca)));

        // codiLocal arrives as a JSON number here rather than a string.
        locais.atualizaTabela(contexto, "[{\"codiLocal\":1,\"codiDiv3\":\"S1\"}]");
        busca.replaceParametro(R.integer.CAMPO, "1");
        assertEquals("[1|Pátio]", codigos(locais.pesquisa(2, 0, 0, busca)));
        // Place 1 with sector S1 passes; place 2 has no S1 row and is refused with the message
        // below.
        assertTrue(locais.consistencia(contexto, new String[]{"1", "S1"}));
        recusa("Local 2 | S1 não pertence ao setor.", locais, "2", "S1");

        TabResponsavelSetor responsaveis = new TabResponsavelSetor();
        responsaveis.atualizaTabela(contexto, "[{\"codiResp\":\"3\",\"codiDiv3\":\"S1\"}]");
        assertTrue(responsaveis.consistencia(contexto, new String[]{"3", "S1"}));

        new TabFuncionario().atualizaTabela(contexto, "[{\"codi\":\"5\",\"desc\":\"João\"}]");
        TabAreaFuncionario areas = new TabAreaFuncionario();
        areas.atualizaTabela(contexto, "[{\"codiArea\":\"2\",\"codiFunc\":\"5\"}]");
        ParametrosPesquisa area = new ParametrosPesquisa(new Integer[]{R.integer.AREA}, new String[]{"2"});
        // Searching by area 2 lists employee 5 with the name loaded into TabFuncionario.
        assertEquals("[5|João]", codigos(areas.pesquisa(0, 0, 0, area)));
        assertTrue(areas.consistencia(contexto, new String[]{"2", "5"}));
        // Area 3 has no employee 5; only the throw is checked.
        recusa(null, areas, "3", "5");
    }

    @Test
    public void telasECamposPorTelaERegistroDoAparelho() throws Exception {
        TabConfigTela telas = new TabConfigTela(new DBSqlDDL_CL());
        TabConfigCampo campos = new TabConfigCampo(new DBSqlDDL_CL());
        // Each load is tagged by the identifier set just before it, so screens 99 and 101 load as
        // separate answers.
        telas.setIdentificador("99");
        telas.atualizaTabela(contexto, "[{\"idTela\":99,\"titulo\":\"Abertura de checklist\"}]");
        telas.setIdentificador("101");
        telas.atualizaTabela(contexto, "[{\"idTela\":101,\"titulo\":\"Checklist padrão\"}]");
        // Screen 99 does not count as valid until it has fields.
        assertFalse(telas.validaConfiguracaoFicha(99));

        campos.setIdentificador("99");
        campos.atualizaTabela(contexto, "[{\"idTela\":99,\"idObjeto\":5700,\"pagina\":1,\"ordem\":1,\"titulo\":\"Empresa\","
                + "\"tipoDado\":2,\"tamanho\":5,\"obriga\":1,\"consiste\":1,\"pesquisa\":1,\"pesquisaTelaFiltro\":0,"
                + "\"pesquisaOpcaoTodos\":0}]");
        assertTrue(telas.validaConfiguracaoFicha(99));
        // Screen 101 still has no fields, so it stays invalid.
        assertFalse(telas.validaConfiguracaoFicha(101));
        // The first row of the field table shows the id, title and data type as loaded.
        assertEquals("5700|Empresa|2", BancoTeste.linhas(BancoTeste.conexao(), TabConfigCampo.TBL_CONFIGCAMPO,
                TabConfigCampo.FLD_IDOBJETO, TabConfigCampo.FLD_TITULO, TabConfigCampo.FLD_TIPODADO).first());

        // The screen's own answer replaces only that screen
        telas.setIdentificador("99");
        // '#' with identifier 99 deletes only screen 99: its title reads empty while 101 keeps its
        // title.
        telas.atualizaTabela(contexto, "#");
        assertEquals("", telas.getTitulo(99));
        assertEquals("Checklist padrão", telas.getTitulo(101));

        DBConfiguracao configuracao = new DBConfiguracao(new DBSqlDDL_CL());
        // A registration for this device's own IMEI, with collector 12 and branch 3.
        String registro = "[{\"imei\":\"" + configuracao.getIMEI() + "\",\"coletor\":12,\"filial\":\"3\",\"jsonConfigGps\":\"\"}]";
        TabConfigIMEI imei = new TabConfigIMEI(new DBSqlDDL_CL());
        imei.atualizaTabela(contexto, registro);
        // Without setSincronismoForUpdateDBConfiguracao(true) the load leaves the device's
        // collector number empty; with the flag, collector and branch are copied into the
        // configuration.
        assertEquals("", configuracao.getNumeroColetor());
        imei.setSincronismoForUpdateDBConfiguracao(true);
        imei.atualizaTabela(contexto, registro);
        assertEquals("12|3", configuracao.getNumeroColetor() + "|" + configuracao.getConfiguracao().getFilial());
    }

    @Test
    public void checklistAnteriorDoEquipamento() throws Exception {
        TabBaixaChecklist anteriores = new TabBaixaChecklist();
        // Loaded as the previous-checklist type; each row carries its items as a nested list.
        anteriores.setTipoSincronismo(TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR);
        anteriores.atualizaTabela(contexto, "[{\"numeDocu\":50,\"dataInic\":\"01/02/2024\",\"horaInic\":\"08:30\","
                + "\"idEqui\":\"100\",\"codiEspe\":\"1\",\"codiEmpr\":\"1\",\"numeEqui\":\"77\",\"codiChec\":\"10\","
                + "\"itens\":[{\"numeDocu\":50,\"codiChec\":\"10\",\"clGrupo\":\"1\",\"clItem\":\"5\",\"codiResp\":\"1\"}]}]");
        // Looked up by equipment id 100 and plan 10, giving document 50.
        assertEquals(50, anteriores.getDadosChecklistForChecklistAnterior("100", "10").getNumeDocu());
        anteriores.atualizaTabela(contexto, "#");
        // After '#', no previous checklist remains for that pair.
        assertNull(anteriores.getDadosChecklistForChecklistAnterior("100", "10"));
    }

    /**
     * Loads equipment id 100, number 77, sector S1, description id D1 and cost center C1 as sync
     * type 0; the assertion stops a test early if the row did not load.
     */
    private void carregaEquipamento() throws Exception {
        TabEquipamento equipamentos = new TabEquipamento();
        equipamentos.setTipoSincronismo(0);
        equipamentos.atualizaTabela(contexto, "[{\"idequi\":\"100\",\"codiespe\":\"1\",\"codidiv2\":\"1\",\"coditerc\":\"0\","
                + "\"numeequi\":\"77\",\"codiclme\":\"3\",\"codiclop\":\"7\",\"codidiv3\":\"S1\",\"iddesc\":\"D1\","
                + "\"placa\":\"ABC1234\",\"descricao\":\"Caminhão\",\"med1\":\"1\",\"med2\":\"0\",\"numeequi_ext\":\"X77\","
                + "\"idcust\":\"C1\",\"div2cust\":\"1\",\"codicust\":\"500\"}]");
        assertNotNull(equipamentos.getFrota("1", "1", null, "77"));
    }

    // The table refuses the values; with the app's message when one is given.
    private void recusa(String mensagem, Object tabela, String... valores) throws Exception {
        // TabUsuario checks a login and password pair rather than an array, so it is called on its
        // own.
        try {
            if (tabela instanceof TabUsuario) {
                ((TabUsuario) tabela).consistencia(contexto, valores[0], valores[1]);
            } else {
                ((Tabela) tabela).consistencia(contexto, valores);
            }
            // fail throws AssertionError, which catch (Exception) does not catch, so an accepted
            // value fails the test.
            fail();
        } catch (Exception e) {
            // With a null message, any exception counts as a refusal.
            if (mensagem != null) assertEquals(mensagem, e.getMessage());
        }
    }
}
