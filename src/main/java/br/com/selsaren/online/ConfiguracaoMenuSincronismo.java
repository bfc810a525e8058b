// What a module offers on the sync menu: its online configuration and settings dialog.
package br.com.selsaren.online;

import android.app.Activity;
import android.os.Parcelable;

/**
 * Parcelable so it can be passed between screens in an Intent or Bundle.
 */
public interface ConfiguracaoMenuSincronismo extends Parcelable {

    ConfiguracaoOnline getConfiguracaoOnLine();

    void exibeDialogConfiguracao(Activity activity);

    boolean utilizaBlueTooth();
}
