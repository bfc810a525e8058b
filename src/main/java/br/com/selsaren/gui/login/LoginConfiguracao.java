// What a module tells the login screen about how its users log in.
package br.com.selsaren.gui.login;

import android.os.Parcelable;

public interface LoginConfiguracao extends Parcelable {
}
