/*
 * Supplies the sync menu with its module-specific pieces: a new ConfiguracaoOnlineCL for online
 * sync settings, a way to open the Configuracao screen with two customization objects, and a fixed
 * answer that Bluetooth is not used. The class holds no fields, so its Parcelable support writes
 * nothing, and reading a parcel just builds an empty instance.
 */
package br.com.selsaren.CL.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.configuracao.ConfPersonalizadaCL;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;

public class ConfiguracaoMenuSincronismoCL implements ConfiguracaoMenuSincronismo {
	public ConfiguracaoMenuSincronismoCL() {
	}

    /*retorna um objeto proprio da aplicacao para gerenciar a configuracao online*/
    public ConfiguracaoOnline getConfiguracaoOnLine() {
        return new ConfiguracaoOnlineCL();
    }

	public void exibeDialogConfiguracao(Activity activity) {


        // Opens the settings screen with two new objects as extras under the keys configuracao and
        // personalizacao; nothing is returned to the calling activity.
        activity.startActivity(new Intent(activity, Configuracao.class).putExtra("configuracao", new ConfPersonalizadaCL()).putExtra("personalizacao", new PersonalizacaoTelaCamposCL()));
	}

	@Override
	public boolean utilizaBlueTooth() {
		return false;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConfiguracaoMenuSincronismoCL createFromParcel(Parcel source) {
            return new ConfiguracaoMenuSincronismoCL(source);
        }

        public ConfiguracaoMenuSincronismoCL[] newArray(int size) {
            return new ConfiguracaoMenuSincronismoCL[size];
        }
    };

    public int describeContents() {
    	return 0;
    }

    private ConfiguracaoMenuSincronismoCL(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Empty because there are no fields; writeToParcel also writes nothing, so reading and writing
     * stay in step.
     */
    private void readFromParcel(Parcel in) {}
	   
    public void writeToParcel(Parcel dest, int flags) {}
    
}
