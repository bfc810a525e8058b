// Query result list of a DBConsulta table, with its context menu (details, items, photos, signature).
package br.com.selsaren.gui.consulta;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class ListaConsulta extends BaseActivity {

    public void apresentaConsultaDetalhes() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void apresentaConsultaItens() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void apresentaConsultaFoto() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void apresentaConsultaAssinatura() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
