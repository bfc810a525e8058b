/*
 * Backs the login screen with the checklist module's checks. It validates the user and returns its
 * code, gives descriptions for company and area of work, and validates them. Two flags from the
 * ParametrosCL singleton say whether company and area are asked at all. Flags are read on every
 * call and each check builds a new table object, so no state is kept between calls. An empty code
 * fails with a message built from string resources; other failures come as exceptions from the
 * table classes.
 */
package br.com.selsaren.CL.login;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabAreaFuncionario;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabUsuario;
import br.com.selsaren.gui.login.LoginConfiguracao;

/**
 * Login configuration of the checklist module: users from USUARIO, company and area asked per
 * INFORMA_EMPRESA / INFORMA_AREA_ATUACAO. It keeps no fields, so its parcel form is empty.
 */
public class LoginConfiguracaoCL implements LoginConfiguracao {

    public LoginConfiguracaoCL() {
    }

    @Override
    public String consisteUsuario(Context context, String login, String senha) throws Exception {
        // consistencia runs first and may throw, in which case no code is returned; otherwise the
        // code is read from this same instance.
        TabUsuario tabUsuario = new TabUsuario();
        tabUsuario.consistencia(context, login, senha);
        return tabUsuario.getUsuarioCodigo();
    }

    @Override
    public boolean isInformaEmpresa() {
        return ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_EMPRESA);
    }

    @Override
    public boolean isInformaAreaAtuacao() {
        return ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_AREA_ATUACAO);
    }

    @Override
    public String getDescricaoEmpresa(String codigo) {
        return new TabEmpresa().getDescricao(codigo);
    }

    @Override
    public String getDescricaoAreaAtuacao(String codigo) {
        return new TabAreaAtuacao().getDescricao(codigo);
    }

    @Override
    public void consisteEmpresa(Context context, String codigo) throws Exception {
        // A null codigo fails here with NullPointerException instead of the message; an empty ""
        // throws before any table lookup, with the company label and the G_C017 text joined by one
        // space.
        if (codigo.isEmpty()) {
            throw new Exception(context.getString(R.string.EMPRESA) + " " + context.getString(R.string.G_C017));
        }
        // The table check takes an array of key values; here it holds only the company code.
        new TabEmpresa().consistencia(context, new String[]{codigo});
    }

    @Override
    public void consisteAreaAtuacao(Context context, String codigoUsuario, String codigo) throws Exception {
        // Same empty-code rule as consisteEmpresa, with the area label.
        if (codigo.isEmpty()) {
            throw new Exception(context.getString(R.string.AREA_ATUACAO) + " " + context.getString(R.string.G_C017));
        }
        new TabAreaAtuacao().consistencia(context, new String[]{codigo});
        // When the user is also the employee, he must belong to the area.
        if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_USUA_FUNC)) {
            // Reached only after the area passed its own check; codigoUsuario is used on this path
            // alone.
            new TabAreaFuncionario().validaUsuarioArea(context, codigoUsuario, codigo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching CREATOR, which reads nothing back; a field added to this class must
     * be written here and read there in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Ignores the parcel's contents and returns a new instance, so the restored object has the
     * same empty state.
     */
    public static final Parcelable.Creator<LoginConfiguracaoCL> CREATOR = new Parcelable.Creator<LoginConfiguracaoCL>() {
        public LoginConfiguracaoCL createFromParcel(Parcel in) {
            return new LoginConfiguracaoCL();
        }

        public LoginConfiguracaoCL[] newArray(int size) {
            return new LoginConfiguracaoCL[size];
        }
    };
}
