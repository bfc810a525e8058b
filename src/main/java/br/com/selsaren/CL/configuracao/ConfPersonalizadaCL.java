/*
 * Supplies the module's fixed identity: system name, acronym, module number 9 and icon. Most
 * server and feature settings are read from string resources through getString, and two answers
 * come from other classes. Bluetooth and printer use are delegated to
 * ConfiguracaoMenuSincronismoCL and ImpressaoCL, and the download folder comes from ParametrosCL.
 * The validation hooks and custom-menu methods do nothing, and the Parcelable methods carry no
 * data.
 */
package br.com.selsaren.CL.configuracao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MenuItem;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.Versao;
import br.com.selsaren.CL.cadastro.ImpressaoCL;
import br.com.selsaren.CL.online.ConfiguracaoMenuSincronismoCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.configuracao.ConfigPersonalizada;

import java.io.IOException;

/**
 * Disponibiliza os métodos para verificar itens de configuração existentes no menu "Configurações"
 */
public class ConfPersonalizadaCL implements ConfigPersonalizada {

	public ConfPersonalizadaCL() {}

	@Override
	public String getDescModulo(Context context) {
		return context.getString(R.string.app_titulo);
	}

	@Override
	public String getNomeSistema() {
		return "SISMA";
	}

	@Override
	public String getSiglaModulo() {
		return "CL";
	}

	@Override
	public String getLabelVersaoModulo(Context ctx) {
		return Versao.getLabelVersao(ctx);
	}

    @Override
    public String getVersaoModulo() {
        return Versao.getVersao();
    }

    @Override
	public boolean utilizaBlueTooth() {
		// A new ConfiguracaoMenuSincronismoCL is built on every call just to ask this question.
		return new ConfiguracaoMenuSincronismoCL().utilizaBlueTooth();
	}

	@Override
	public boolean utilizaImpressora() {
		// ImpressaoCL.moduloUtilizaImpressora returns false, so this method also returns false.
		return new ImpressaoCL().moduloUtilizaImpressora();
	}
	
	@Override
	public String getServerConfigHost(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_HOST);
	}

	@Override
	public String getServerConfigHostAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_HOST_AUX);
	}

	@Override
	public String getServerConfigPortaAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA_AUX);
	}

	@Override
	public String getServerConfigServicoAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO_AUX);
	}

	@Override
	public String getServerConfigUtilizaCertificadoAux(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO_AUX);
	}

	@Override
	public String getServerConfigPorta(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA);
	}

	@Override
	public String getServerConfigServico(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO);
	}

	@Override
	public String getServerConfigUtilizaCertificado(Context ctx) {
		return ctx.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO);
	}

	@Override
	public String getDirDownloadApp() {
		// Only IOException falls back to getNomeSistema, giving SISMA. Other exceptions from
		// ParametrosCL are not caught here.
		try {
			ParametrosCL parametroCL = ParametrosCL.getInstance();
			String dirDownload = parametroCL.getConfig("DIR_DOWNLOAD_APP_FROM_FILE_INI");
			// In builds where this flag is on, the folder read from the parameters gets the _v2
			// suffix. For example, a value of APP becomes APP_v2.
			if (Versao.isAppCompiladoFlavorForNovoCertificado()) {
				//Pasta com sufixo _v2 para o Novo Certificado
				dirDownload += "_v2";
			}

			return dirDownload;
		} catch (IOException e) {
			//Em caso de falha na leitura do parâmetro, utiliza o nome do sistema como padrão
			return getNomeSistema();
		}
	}

	@Override
	public boolean isRequestBluetoothPermission(Context ctx) {
		// The check ignores case, so TRUE, true and True all turn the request on. Any other text
		// turns it off.
		return ctx.getString(R.string.FLAVOR_REQUEST_BLUETOOTH_PERMISSION)
				.equalsIgnoreCase("TRUE");
	}

	@Override
	public boolean isConfigInicialQRCode(Context ctx) {
		// Only the exact text 1 turns QR-code setup on. Values such as 0 or true turn it off.
		return ctx.getString(R.string.FLAVOR_CONFIG_QR_CODE)
				.equalsIgnoreCase("1");
	}

	@Override
	public int getModulo() {
		return 9;
	}

	@Override
	public int getIDImgModulo() {
		return R.drawable.modulo_icon;
	}

	/**
	 * Has no body and throws nothing, so every OS number range passes this check.
	 */
	@Override
	public void consisteFaixaOS(Context ctx, String numeInicOSIn, String numeFinaOSIn, String codiOSTIn, String mensErro) throws Exception {}

	/**
	 * Has no body, so any stop-reason code passes this check.
	 */
	@Override
	public void consisteMotivoParada(String codiMPar) throws Exception {}

	@Override
	public Integer getIDMenuPrincipalCustom() {
		// Always null, so no custom main-menu resource id is supplied.
		return null;
	}

	/**
	 * Ignores every menu item it receives.
	 */
	@Override
	public void onOptionsItemSelectedCustom(Context ctx, MenuItem item) {}

    // *****************************************************************
	// MÉTODOS DO PARCELABLE
	// *****************************************************************

	public static final Parcelable.Creator CREATOR = 
			new Parcelable.Creator() {
				@Override
				public ConfPersonalizadaCL createFromParcel(Parcel in) {
					return new ConfPersonalizadaCL(in);
				}
	
				@Override
				public ConfPersonalizadaCL[] newArray(int size) {
					return new ConfPersonalizadaCL[size];
				}
			};
	
	// Método Parcelable. Não utilizado.
	@Override
	public int describeContents() { 
		return 0;
	}
	
	// Construtor Parcelable
	private ConfPersonalizadaCL(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Writes nothing, so an instance rebuilt from a Parcel is the same as one made by the public
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) { }
	
	private void readFromParcel(Parcel in) { }
}
