// The configurable form screen. Extras "id_tela" (int[]), "configuracao" (ConfiguracaoTelaCadastro)
// and "personalizacao" (PersonalizacaoTelaCampos).
package br.com.selsaren.gui.cadastro;

import android.os.Bundle;

public class TelaCadastro extends BaseTelaCadastro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }

    /** Leaves the record being edited so the form can be filled again. */
    public void tratamentoBtCancelar() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void abrirTelaAuxiliar(int idTelaAuxiliar) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
