// Base of a module's launcher: opens the database, sets the device up on first start, purges old
// records, then logs in and opens the module's main menu.
package br.com.selsaren;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.login.LoginConfiguracao;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.table.Parametros;

public abstract class ActivityPrincipal extends AppCompatActivity {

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
        // ESQUELETO
    }

    /** Deletes the module's records older than qtdDias that were already sent. */
    public abstract void eliminarRegistrosAntigos(int qtdDias) throws Exception;

    /** Runs each table's purge; returns the errors' text (empty when none). */
    protected StringBuffer eliminarRegistros(int qtdDias, DBTab[] tabelas) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
