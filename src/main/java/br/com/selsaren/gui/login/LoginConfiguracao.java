// What a module tells the login screen: how its users are checked and whether the company and the
// area of work are asked, with their lookups.
package br.com.selsaren.gui.login;

import android.content.Context;
import android.os.Parcelable;

public interface LoginConfiguracao extends Parcelable {

    /** Checks the login and password; returns the user's code, or throws with the message to show. */
    String consisteUsuario(Context context, String login, String senha) throws Exception;

    /**
     * When false, the login screen hides the company row and LOGIN_EMPRESA stays null.
     */
    boolean isInformaEmpresa();

    boolean isInformaAreaAtuacao();

    /** Description of the code, empty when unknown. */
    String getDescricaoEmpresa(String codigo);

    /**
     * Empty when unknown, like getDescricaoEmpresa.
     */
    String getDescricaoAreaAtuacao(String codigo);

    /** Throws with the message to show when the code is not valid. */
    void consisteEmpresa(Context context, String codigo) throws Exception;

    /**
     * codigoUsuario is the value consisteUsuario returned, so the area can be checked per user.
     */
    void consisteAreaAtuacao(Context context, String codigoUsuario, String codigo) throws Exception;
}
