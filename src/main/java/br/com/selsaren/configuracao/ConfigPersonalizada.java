// A module's identity and defaults: names, version, server defaults, permissions and menu hooks.
package br.com.selsaren.configuracao;

import android.content.Context;
import android.os.Parcelable;
import android.view.MenuItem;

/**
 * Parcelable, so it can be passed in an Intent or Bundle.
 */
public interface ConfigPersonalizada extends Parcelable {

    String getDescModulo(Context context);

    String getNomeSistema();

    String getSiglaModulo();

    String getLabelVersaoModulo(Context context);

    String getVersaoModulo();

    int getModulo();

    int getIDImgModulo();

    boolean utilizaBlueTooth();

    boolean utilizaImpressora();

    // Defaults of the server settings (CONFIGURACAO_SERVIDOR) of a new database
    String getServerConfigHost(Context context);

    String getServerConfigPorta(Context context);

    String getServerConfigServico(Context context);

    String getServerConfigUtilizaCertificado(Context context);

    String getServerConfigHostAux(Context context);

    String getServerConfigPortaAux(Context context);

    String getServerConfigServicoAux(Context context);

    String getServerConfigUtilizaCertificadoAux(Context context);

    String getDirDownloadApp();

    boolean isRequestBluetoothPermission(Context context);

    boolean isConfigInicialQRCode(Context context);

    /**
     * Returning normally accepts the range, and throwing rejects it.
     */
    void consisteFaixaOS(Context context, String numeInicOS, String numeFinaOS, String codiOST, String mensErro) throws Exception;

    /**
     * Like consisteFaixaOS, it rejects by throwing.
     */
    void consisteMotivoParada(String codiMotivoParada) throws Exception;

    /** Menu of the main screen, or null for the default one. */
    Integer getIDMenuPrincipalCustom();

    void onOptionsItemSelectedCustom(Context context, MenuItem item);
}
