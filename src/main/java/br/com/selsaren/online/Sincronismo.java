// Sync screen: runs the module's sync queue against the web service. Extras "CONFIGURACAO_ONLINE"
// (ConfiguracaoOnline), "ID_SINCRONISMO" (long option; absent: the user picks) and "REGISTRO"
// (boolean: register the device first). RESULT_OK when every service succeeded.
package br.com.selsaren.online;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class Sincronismo extends BaseActivity {

    public static final String EXTRA_CONFIGURACAO_ONLINE = "CONFIGURACAO_ONLINE";
    public static final String EXTRA_ID_SINCRONISMO = "ID_SINCRONISMO";
    public static final String EXTRA_REGISTRO = "REGISTRO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
