// Base of a module's launcher: opens the database, sets the device up on first start (settings,
// registration and full sync), purges old records, then logs in and opens the module's main menu.
package br.com.selsaren;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.gui.login.LoginConfiguracao;
import br.com.selsaren.gui.menus.MenuPrincipal;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.table.Parametros;

public abstract class ActivityPrincipal extends AppCompatActivity {

    private static final int C_REQUEST_CONFIGURACAO = 1;
    private static final int C_REQUEST_SINCRONISMO = 2;
    private static final int C_REQUEST_LOGIN = 3;

    // The module's current screen, for code that has no context of its own.
    public static Context contexto;

    // Set by the module before super.onCreate.
    protected DBSqlDDL dbSqlDDL;
    protected ConfigPersonalizada configPersonalizada;
    protected PersonalizacaoTelaCampos personalizacaoTelaCampos;
    protected ConfiguracaoMenuSincronismo configuracaoMenuSincronismo;
    protected LoginConfiguracao loginConfiguracao;
    protected ConfiguracaoOnline configOnline;
    protected Parametros parametros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the database, creating or upgrading it.
        DBConnection.getInstance(dbSqlDDL);
        if (configPersonalizada.isRequestBluetoothPermission(this) && Build.VERSION.SDK_INT >= 31) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 0);
        }
        // Recreated while a step ran: the step's result brings the start on.
        if (savedInstanceState != null) return;
        String coletor = new DBConfiguracao(dbSqlDDL).getNumeroColetor();
        if (coletor == null || coletor.trim().isEmpty()) {
            abrirConfiguracao();
        } else {
            eliminarRegistrosEAbrirLogin();
        }
    }

    /** Position of the full sync among the module's sync options (R.array.id_opcoes_sincronismo). */
    public static long getIDSincronismoCompleto(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.id_opcoes_sincronismo)).indexOf("sync_completo");
    }

    private void abrirConfiguracao() {
        startActivityForResult(new Intent(this, Configuracao.class)
                .putExtra("configuracao", configPersonalizada)
                .putExtra("personalizacao", personalizacaoTelaCampos), C_REQUEST_CONFIGURACAO);
    }

    private void eliminarRegistrosEAbrirLogin() {
        parametros.atualizaConfig();
        try {
            eliminarRegistrosAntigos(parametros.getIntegerConfig("NUMERO_DIAS"));
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), e.getMessage(), v -> abrirLogin());
            return;
        }
        abrirLogin();
    }

    private void abrirLogin() {
        startActivityForResult(new Intent(this, Login.class)
                .putExtra(Login.EXTRA_LOGIN_CONFIGURACAO, loginConfiguracao), C_REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A failed registration or sync goes back to the settings; leaving them or the login ends the app.
            if (requestCode == C_REQUEST_SINCRONISMO) {
                abrirConfiguracao();
            } else {
                finish();
            }
            return;
        }
        switch (requestCode) {
            case C_REQUEST_CONFIGURACAO:
                startActivityForResult(new Intent(this, Sincronismo.class)
                        .putExtra(Sincronismo.EXTRA_CONFIGURACAO_ONLINE, configOnline)
                        .putExtra(Sincronismo.EXTRA_REGISTRO, true)
                        .putExtra(Sincronismo.EXTRA_ID_SINCRONISMO, getIDSincronismoCompleto(this)), C_REQUEST_SINCRONISMO);
                break;
            case C_REQUEST_SINCRONISMO:
                eliminarRegistrosEAbrirLogin();
                break;
            case C_REQUEST_LOGIN:
                startActivity(new Intent(this, personalizacaoTelaCampos.getClassMenuPrincipal())
                        .putExtra(MenuPrincipal.EXTRA_CONFIGURACAO_MENU_SINCRONISMO, configuracaoMenuSincronismo));
                finish();
                break;
        }
    }

    /** Deletes the module's records older than qtdDias that were already sent. */
    public abstract void eliminarRegistrosAntigos(int qtdDias) throws Exception;

    /** Runs each table's purge; returns the errors' text (empty when none). */
    protected StringBuffer eliminarRegistros(int qtdDias, DBTab[] tabelas) {
        StringBuffer erros = new StringBuffer();
        for (DBTab tabela : tabelas) {
            try {
                tabela.eliminarRegistrosAntigos(qtdDias);
            } catch (Exception e) {
                if (erros.length() > 0) erros.append('\n');
                erros.append(e.getMessage());
            }
        }
        return erros;
    }
}
