// Login screen; on success it keeps the session's user, company and area in the statics below and
// returns RESULT_OK. Extra "LOGIN_CONFIGURACAO" (LoginConfiguracao).
package br.com.selsaren.gui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selsaren.CL.R;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Reads a LoginConfiguracao from the intent and shows the company and area fields only when it
 * asks for them. It checks each entry through that configuration when the user presses enter. The
 * checks run in order: user and password first, then company, then area, and the area check
 * receives the user code returned by the first. The session statics are written only after every
 * check passed, and they are cleared each time the screen is created, so a failed or abandoned
 * login leaves no session.
 */
public class Login extends BaseActivity {

    public static final String EXTRA_LOGIN_CONFIGURACAO = "LOGIN_CONFIGURACAO";

    public static String LOGIN_USUARIO_CODI;
    public static String LOGIN_EMPRESA;
    public static String LOGIN_AREA_ATUACAO;

    private LoginConfiguracao loginConfiguracao;
    private EditText etUsuario;
    private EditText etSenha;
    private EditText etEmpresa;
    private EditText etArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.LOGIN_TITULO);
        }
        // A new login ends the previous session.
        LOGIN_USUARIO_CODI = null;
        LOGIN_EMPRESA = null;
        LOGIN_AREA_ATUACAO = null;

        // Precondition: callers must pass this extra, because the calls below use it without a
        // null check.
        loginConfiguracao = getIntent().getParcelableExtra(EXTRA_LOGIN_CONFIGURACAO);
        etUsuario = findViewById(R.id.login_et_usuario);
        etSenha = findViewById(R.id.login_et_senha);
        etEmpresa = findViewById(R.id.login_et_empresa);
        etArea = findViewById(R.id.login_et_area);

        findViewById(R.id.login_ll_empresa).setVisibility(loginConfiguracao.isInformaEmpresa() ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_ll_area).setVisibility(loginConfiguracao.isInformaAreaAtuacao() ? View.VISIBLE : View.GONE);
        configuraDescricao(etEmpresa, findViewById(R.id.login_tv_empresa), true);
        configuraDescricao(etArea, findViewById(R.id.login_tv_area), false);

        findViewById(R.id.login_bt_entrar).setOnClickListener(v -> entrar());
    }

    /** Shows the description of the code as it is typed. */
    private void configuraDescricao(EditText codigo, final TextView descricao, final boolean empresa) {
        // Runs on every text change, so the description follows each keystroke; a blank code
        // clears it instead of asking the lookup.
        aoDigitar(codigo, texto -> {
            String valor = texto.trim();
            if (valor.isEmpty()) {
                descricao.setText("");
            } else {
                descricao.setText(empresa ? loginConfiguracao.getDescricaoEmpresa(valor)
                        : loginConfiguracao.getDescricaoAreaAtuacao(valor));
            }
        });
    }

    private void entrar() {
        try {
            String usuario = loginConfiguracao.consisteUsuario(this, texto(etUsuario), texto(etSenha));
            // A field that is not asked for stays null in the session rather than empty.
            String empresa = null;
            String area = null;
            if (loginConfiguracao.isInformaEmpresa()) {
                empresa = texto(etEmpresa);
                loginConfiguracao.consisteEmpresa(this, empresa);
            }
            if (loginConfiguracao.isInformaAreaAtuacao()) {
                area = texto(etArea);
                loginConfiguracao.consisteAreaAtuacao(this, usuario, area);
            }
            LOGIN_USUARIO_CODI = usuario;
            LOGIN_EMPRESA = empresa;
            LOGIN_AREA_ATUACAO = area;
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), e.getMessage(), true);
        }
    }

    /**
     * Trimmed, so spaces around a code or password are not passed to the checks.
     */
    private static String texto(EditText editText) {
        return editText.getText().toString().trim();
    }
}
