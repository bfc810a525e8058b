// Settings screen (server address, device). Extras "configuracao" (ConfigPersonalizada) and "personalizacao" (PersonalizacaoTelaCampos).
package br.com.selsaren.gui.configuracao;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class Configuracao extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
