/*
 * Runs the SismaCL start screen under Robolectric through three cases. On a first start it chains
 * the screens for settings, device registration against AmbienteTeste's local server, and login,
 * ending in the main menu. A device that is already registered goes straight to login. On start,
 * sent checklists older than the configured number of days are deleted. Each child screen is
 * opened and its result handed back by TelaIniciada, which moves SismaCL on to its next step.
 */
package br.com.selsaren.CL.inicio;

import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.inicio.TelaIniciada.digita;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.online.Sincronismo;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * SismaCL asks for one screen at a time: Configuracao first, then Sincronismo with
     * EXTRA_REGISTRO, then Login, and only after the login result does it start MenuPrincipalCL
     * and finish itself.
     */
    @Test
    public void primeiroInicioConfiguraRegistraSincronizaEntraEAbreOMenu() throws Exception {
        AmbienteTeste ambiente = AmbienteTeste.inicia();
        try {
            // The device starts pointed at a wrong port; the settings screen puts the server's.
            ambiente.apontaServidor(1);
            SismaCL sisma = Robolectric.buildActivity(SismaCL.class).setup().get();

            TelaIniciada<Configuracao> configuracao = TelaIniciada.abre(sisma, Configuracao.class);
            digita(configuracao.tela, R.id.configuracao_et_porta, String.valueOf(ambiente.servidor.getPorta()));
            clica(configuracao.tela, R.id.configuracao_bt_gravar);
            // Handing the result back is what makes SismaCL ask for the next screen, so abre would
            // fail without it.
            configuracao.devolve();

            TelaIniciada<Sincronismo> sincronismo = TelaIniciada.abre(sisma, Sincronismo.class);
            assertTrue(sincronismo.pedido.getBooleanExtra(Sincronismo.EXTRA_REGISTRO, false));
            // Registration talks to the server and ends either by finishing or with a dialog; the
            // collector number is stored only once that is over.
            AmbienteTeste.aguardaFimOuDialogo(sincronismo.tela);
            sincronismo.devolve();
            assertFalse(new DBConfiguracao(new DBSqlDDL_CL()).getNumeroColetor().isEmpty());

            // The server's user 1 (password 1234) of company 1, area 1.
            TelaIniciada<Login> login = TelaIniciada.abre(sisma, Login.class);
            LoginTest.entra(login.tela, "1", "1234", "1", "1");
            login.devolve();

            assertEquals(MenuPrincipalCL.class.getName(),
                    shadowOf(sisma).getNextStartedActivity().getComponent().getClassName());
            assertTrue(sisma.isFinishing());
        } finally {
            // Stops the local server even when an assertion fails, so a later test does not find
            // it still running.
            ambiente.para();
        }
    }

    @Test
    public void inicioSeguinteVaiDiretoAoLogin() throws Exception {
        // With a collector already registered, SismaCL's first request is the Login screen; abre
        // fails the test if it is any other screen.
        DadosTeste.registraAparelho();
        SismaCL sisma = Robolectric.buildActivity(SismaCL.class).setup().get();
        TelaIniciada.abre(sisma, Login.class);
    }

    @Test
    public void inicioEliminaChecklistsEnviadosAntigos() throws Exception {
        DadosTeste.registraAparelho();
        // Keeps 30 days: document 1 was sent 40 days ago and is deleted, document 2 was sent only
        // 10 days ago, and document 3 is old but not sent, so two rows stay.
        DadosTeste.configuracao("\"numero_dias\":\"30\"");
        checklistEncerrado(1, 40, 1);
        checklistEncerrado(2, 10, 1);
        checklistEncerrado(3, 40, 0);

        Robolectric.buildActivity(SismaCL.class).setup();

        assertEquals(0, AmbienteTeste.conta(DBChecklist.DB_CHECKLIST, "DOCUMENTO = 1"));
        assertEquals(2, AmbienteTeste.conta(DBChecklist.DB_CHECKLIST, null));
    }

    /** A closed checklist that ended some days ago, sent (envio 1) or not. */
    private static void checklistEncerrado(long documento, int dias, int envio) {
        ContentValues valores = new ContentValues();
        valores.put(DBChecklist.FLD_DOCUMENTO, documento);
        valores.put(DBChecklist.FLD_STATUS, DBChecklist.CHECKLIST_ENCERRADO);
        valores.put(DBChecklist.FLD_ENVIO, envio);
        // The day count is multiplied as a long: 40 days is 3,456,000,000 ms, which is past the
        // int limit of 2,147,483,647.
        String data = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - dias * 86400000L));
        valores.put(DBChecklist.FLD_DATAI, data);
        valores.put(DBChecklist.FLD_DATAF, data);
        AmbienteTeste.sql().insert(DBChecklist.DB_CHECKLIST, valores);
    }
}
