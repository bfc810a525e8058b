// Connects to the ZJ-5802 Bluetooth printer and has the record printed. Extra "IMPRESSAO" (Impressao).
// This module prints nothing: the record's Impressao is handed the screen and the screen closes.
package br.com.selsaren.bluetooth.printerZJ5802;

import android.os.Bundle;

import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.gui.cadastro.BaseActivity;

public class PrinterActivity extends BaseActivity {

    public static final String EXTRA_IMPRESSAO = "IMPRESSAO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Impressao impressao = getIntent().getParcelableExtra(EXTRA_IMPRESSAO);
        // Without the extra, nothing is printed, but the screen still closes.
        if (impressao != null) {
            impressao.imprimir(this);
        }
        // RESULT_OK is set in both cases, so the result does not tell the caller whether anything
        // was printed.
        setResult(RESULT_OK);
        finish();
    }
}
