// Printing of a record on the Bluetooth printer.
package br.com.selsaren.cadastro;

import android.os.Parcelable;

import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;

/**
 * Parcelable, so it can be passed in an Intent or Bundle.
 */
public interface Impressao extends Parcelable {

    boolean fichaPossuiImpressao();

    boolean moduloUtilizaImpressora();

    /** Called by PrinterActivity once the printer is connected. */
    void imprimir(PrinterActivity printerActivity);
}
