// Connects to the ZJ-5802 Bluetooth printer and has the record printed. Extra "IMPRESSAO" (Impressao).
package br.com.selsaren.bluetooth.printerZJ5802;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class PrinterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
