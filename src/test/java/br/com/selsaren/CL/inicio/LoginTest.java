/*
 * Drives the Login screen built with LoginConfiguracaoCL against the users, companies and areas
 * loaded before each test. The CONFIGURACAO row loaded in each test decides whether company and
 * area are asked for. The results are read from Login's static fields, from the activity result
 * and from the message dialog.
 */
package br.com.selsaren.CL.inicio;

import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.inicio.TelaIniciada.digita;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.login.LoginConfiguracaoCL;
import br.com.selsaren.gui.login.Login;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Loads user 10 with password 1234, companies 1 and 2 and areas 1 and 2 before every test.
     */
    @Before
    public void cadastros() throws Exception {
        DadosTeste.cadastros();
    }

    /** Types the fields shown and clicks Entrar. */
    static void entra(Activity login, String usuario, String senha, String empresa, String area) {
        digita(login, R.id.login_et_usuario, usuario);
        digita(login, R.id.login_et_senha, senha);
        digita(login, R.id.login_et_empresa, empresa);
        digita(login, R.id.login_et_area, area);
        clica(login, R.id.login_bt_entrar);
    }

    /**
     * Login reads its LoginConfiguracaoCL from the intent extra, so the screen is built from that
     * intent and setup runs it through its start-up lifecycle.
     */
    private static Login abreLogin() {
        Intent intent = new Intent(AmbienteTeste.preparaContexto(), Login.class)
                .putExtra(Login.EXTRA_LOGIN_CONFIGURACAO, new LoginConfiguracaoCL());
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    /**
     * A correct password finishes the screen with RESULT_OK and stores the user's code, 1010, not
     * the login 10; with the company not asked for, LOGIN_EMPRESA stays null.
     */
    @Test
    public void senhaCorretaAbreASessao() throws Exception {
        DadosTeste.configuracao("\"informa_empresa\":\"0\",\"informa_area_atuacao\":\"0\"");
        Login login = abreLogin();
        entra(login, "10", "1234", "", "");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1010", Login.LOGIN_USUARIO_CODI);
        assertNull(Login.LOGIN_EMPRESA);
    }

    /**
     * A wrong password shows the CONSISTE_SENHA message, keeps the screen open and stores no user
     * code.
     */
    @Test
    public void senhaErradaMostraAMensagemEFica() throws Exception {
        DadosTeste.configuracao("\"informa_empresa\":\"0\",\"informa_area_atuacao\":\"0\"");
        Login login = abreLogin();
        entra(login, "10", "4321", "", "");

        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.CONSISTE_SENHA), AmbienteTeste.mensagemDialogo());
        assertNull(Login.LOGIN_USUARIO_CODI);
    }

    /**
     * With both fields asked for, an empty company is refused with the company label followed by
     * G_C017, and the dialog has to be confirmed before the second try.
     */
    @Test
    public void empresaEAreaPedidasPelaConfiguracao() throws Exception {
        DadosTeste.configuracao("\"informa_empresa\":\"1\",\"informa_area_atuacao\":\"1\"");
        Login login = abreLogin();

        entra(login, "10", "1234", "", "2");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.EMPRESA) + " " + login.getString(R.string.G_C017), AmbienteTeste.mensagemDialogo());
        AmbienteTeste.confirmaDialogo();

        entra(login, "10", "1234", "2", "2");
        // The company field is resolved to its description, so code 2 shows "Filial".
        assertEquals("Filial", ((TextView) login.findViewById(R.id.login_tv_empresa)).getText().toString());
        assertTrue(login.isFinishing());
        assertEquals("2", Login.LOGIN_EMPRESA);
        assertEquals("2", Login.LOGIN_AREA_ATUACAO);
    }
}
