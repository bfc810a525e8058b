// Transmission screen: sends the records the module has pending and stores the server's
// acknowledgements. Extra "CONFIGURACAO_ONLINE" (ConfiguracaoOnline).
package br.com.selsaren.online;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class Transmissao extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
