// The app's own shared preferences (flags kept between starts).
package br.com.selsaren.util;

import android.content.Context;

public class AppPreferences {

    public AppPreferences(Context context) {
        // ESQUELETO
    }

    /** The next start runs a full sync. */
    public void setForcarExecucaoSincronismo(boolean forcar) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
