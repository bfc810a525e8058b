// Map of the records' GPS positions for a date filter. Extra "PERSONALIZACAO_MAPA" (PersonalizacaoMapa).
package br.com.selsaren.gui.mapa;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class TelaMapa extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
