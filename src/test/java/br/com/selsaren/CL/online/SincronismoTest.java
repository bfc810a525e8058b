/*
 * Drives the sync screen under Robolectric against the test server that AmbienteTeste starts, then
 * compares the local SQLite tables with the lists that server serves. Each test gets a fresh
 * environment from inicia() in @Before and stops it with para() in @After, so no test sees
 * another's rows. The tests cover a full sync, a repeated sync, a sync of users only, the
 * collector number the server gives a new device, and the dialog and cancelled result when the
 * device is refused or the server is down.
 */
package br.com.selsaren.CL.online;

import static br.com.selsaren.CL.AmbienteTeste.conta;
import static br.com.selsaren.CL.AmbienteTeste.confirmaDialogo;
import static br.com.selsaren.CL.AmbienteTeste.mensagemDialogo;
import static br.com.selsaren.CL.AmbienteTeste.sincroniza;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.table.TabConfigTela;

@RunWith(RobolectricTestRunner.class)
public class SincronismoTest {

    // Local table -> the server's list it is synced from.
    private static final String[][] TABELAS = {
            {"USUARIO", "usuarios"}, {"USUARIO_SETOR", "usuariosSetor"}, {"EMPRESA", "empresas"},
            {"EQUIPAMENTO", "equipamentos"}, {"PLANO_CHECKLIST", "planosChecklist"},
            {"ITEM_PLANO_CHECKLIST", "itensPlanoChecklist"}, {"RESPOSTA", "respostas"},
            {"CONFIG_TELA", "telas"}, {"CONFIG_CAMPO", "campos"}, {"TBL_LOCAL_SETOR", "locaisSetor"},
            {"GRUPO_PLANO_CHECKLIST", "gruposPlanoChecklist"}};

    private AmbienteTeste ambiente;

    @Before
    public void inicia() throws Exception {
        ambiente = AmbienteTeste.inicia();
    }

    @After
    public void para() {
        ambiente.para();
    }

    /**
     * Each table's row count must equal the size of its server list. The table name is the
     * assertion message, so a failure names the table that differs. Only counts are compared, not
     * row contents.
     */
    private void confereTabelasIguaisAoServidor() {
        for (String[] tabela : TABELAS) {
            assertEquals(tabela[0], ambiente.servidor.lista(tabela[1]).size(), conta(tabela[0], null));
        }
        // The previous checklist of each equipment and plan, built by the server (service 36).
        assertEquals(2, conta("BAIXA_CHECKLIST", "TIPO = ?", "2"));
    }

    @Test
    public void sincronismoCompletoPreencheAsTabelas() {
        ambiente.registraESincroniza();

        confereTabelasIguaisAoServidor();
        // After a full sync, screen 99's configuration counts as valid and TRANSMITIR_DADOS reads
        // true from the loaded settings.
        assertTrue(new TabConfigTela(new DBSqlDDL_CL()).validaConfiguracaoFicha(99));
        assertTrue(ParametrosCL.getInstance().getBooleanConfig("TRANSMITIR_DADOS"));
    }

    @Test
    public void segundoSincronismoSubstituiSemDuplicar() {
        ambiente.registraESincroniza();
        // The second sync must replace the rows of the first; a sync that appended would leave
        // each count at twice the server's list size.
        ambiente.registraESincroniza();

        confereTabelasIguaisAoServidor();
    }

    @Test
    public void sincronismoDeUsuariosPreencheSoUsuarios() {
        Sincronismo tela = sincroniza(1, true);

        // The dialog text is the assertion message, so a failed sync shows what the app told the
        // user.
        assertEquals(mensagemDialogo(), Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals(ambiente.servidor.lista("usuarios").size(), conta("USUARIO", null));
        assertEquals(ambiente.servidor.lista("usuariosSetor").size(), conta("USUARIO_SETOR", null));
        // Equipment stays empty, so this sync loaded only the two user tables.
        assertEquals(0, conta("EQUIPAMENTO", null));
    }

    @Test
    public void aparelhoSemColetorRecebeUmNumero() {
        DBConfiguracao configuracao = new DBConfiguracao(new DBSqlDDL_CL());
        String imei = configuracao.getIMEI();
        String coletor = configuracao.getNumeroColetor();
        // Precondition: the fresh device has no collector number yet, either null or blank.
        assertTrue(coletor == null || coletor.trim().isEmpty());

        sincroniza(1, true);

        String atribuido = null;
        // Finds this device by IMEI in the server's device list; if several entries matched, the
        // last one would win.
        for (JsonElement dispositivo : ambiente.servidor.lista("dispositivos")) {
            if (dispositivo.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                atribuido = dispositivo.getAsJsonObject().get("coletor").getAsString();
            }
        }
        assertEquals("2", atribuido);
        // A new DBConfiguracao reads the value again, so this checks that the assigned number was
        // saved on the device.
        assertEquals(atribuido, new DBConfiguracao(new DBSqlDDL_CL()).getNumeroColetor());
    }

    @Test
    public void servidorComErroOuForaDoArDaMensagemDoAplicativo() {
        // Not registered: the server refuses the tables.
        Sincronismo tela = sincroniza(1, false);
        assertTrue(mensagemDialogo(), mensagemDialogo().contains("Aparelho não registrado"));
        // Confirming the dialog finishes the screen with RESULT_CANCELED.
        confirmaDialogo();
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());

        // Stopping the environment takes the server down, so the next sync cannot connect; @After
        // calls para() again later.
        ambiente.para();
        tela = sincroniza(1, true);
        assertTrue(mensagemDialogo(), mensagemDialogo().contains("Não foi possível conectar ao servidor localhost:"));
        confirmaDialogo();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
    }
}
