package br.com.selsaren.CL.login;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.gui.login.LoginConfiguracao;

/**
 * Login configuration of the checklist module. It keeps no fields, so its parcel form is empty.
 */
public class LoginConfiguracaoCL implements LoginConfiguracao {

    public LoginConfiguracaoCL() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<LoginConfiguracaoCL> CREATOR = new Parcelable.Creator<LoginConfiguracaoCL>() {
        public LoginConfiguracaoCL createFromParcel(Parcel in) {
            return new LoginConfiguracaoCL();
        }

        public LoginConfiguracaoCL[] newArray(int size) {
            return new LoginConfiguracaoCL[size];
        }
    };
}
