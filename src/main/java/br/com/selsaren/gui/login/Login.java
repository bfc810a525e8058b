// Login screen; on success it keeps the session's user, company and area in the statics below.
package br.com.selsaren.gui.login;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class Login extends BaseActivity {

    public static String LOGIN_USUARIO_CODI;
    public static String LOGIN_EMPRESA;
    public static String LOGIN_AREA_ATUACAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
