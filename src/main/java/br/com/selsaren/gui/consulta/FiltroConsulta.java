// Query filter screen. Extras "CONSULTA_DB" (DBConsulta table) and "PERSONALIZACAO" (PersonalizacaoTelaCampos); opens ListaConsulta.
package br.com.selsaren.gui.consulta;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class FiltroConsulta extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
