// The app's own shared preferences (flags kept between starts).
package br.com.selsaren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class AppPreferences {

    private static final String ARQUIVO = "SISMA_PREFERENCIAS";
    private static final String FORCAR_EXECUCAO_SINCRONISMO = "FORCAR_EXECUCAO_SINCRONISMO";
    private static final String ID_DISPOSITIVO = "ID_DISPOSITIVO";

    private final Context contexto;
    private final SharedPreferences preferencias;

    public AppPreferences(Context context) {
        this.contexto = context;
        this.preferencias = context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    /** The next start runs a full sync. */
    public void setForcarExecucaoSincronismo(boolean forcar) {
        // apply writes to disk in the background, but the new value is readable from these
        // preferences at once.
        preferencias.edit().putBoolean(FORCAR_EXECUCAO_SINCRONISMO, forcar).apply();
    }

    public boolean isForcarExecucaoSincronismo() {
        return preferencias.getBoolean(FORCAR_EXECUCAO_SINCRONISMO, false);
    }

    /** The device id (Settings.Secure.ANDROID_ID), or when there is none a random one kept here. */
    public String getIdDispositivo() {
        String id = Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A blank ANDROID_ID counts as missing. ANDROID_ID is never stored here, so once it
        // appears it wins over the stored id.
        if (id != null && !id.trim().isEmpty()) {
            return id;
        }
        id = preferencias.getString(ID_DISPOSITIVO, null);
        if (id == null) {
            // 16 hex digits, as ANDROID_ID
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            preferencias.edit().putString(ID_DISPOSITIVO, id).apply();
        }
        return id;
    }
}
