// Reads a barcode or QR code with the camera for a form field. Extra "FIELD" (Field).
package br.com.selsaren.scanner.barcode;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

public class ActBarcodeCapture extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
