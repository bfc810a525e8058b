// Shows one photo full size. Extra "FOTO" (Foto).
package br.com.selsaren.gui.camera;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class TelaFotoInformacao extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
