// Read-only view of a record's signature. Extra "DADOS_ASSINATURA_CONSULTA" (DadosAssinaturaConsulta).
package br.com.selsaren.gui.consulta;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class ConsultaAssinatura extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
