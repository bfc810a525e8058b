/*
 * Builds the app version string and a version label from string resources, filling in the version,
 * database version, build code and client id.
 */
package br.com.selsaren.CL;

import android.content.Context;

import br.com.selsaren.CL.database.DBSqlDDL_CL;

public class Versao {
    private static final String VERSAO = "090";

    public static String getLabelVersao(Context context) {
        // The text of G_VERSAO_INFO becomes getVersao(), @DB@ the database version, @build@
        // FLAVOR_SIGLA and @ID_CLIENTE@ a client-id resource.
        return context.getString(R.string.G_VERSAO).replace(context.getString(R.string.G_VERSAO_INFO), getVersao()).replace("@DB@", String.valueOf(DBSqlDDL_CL.getDataBaseVersion())).replace("@build@", BuildConfig.FLAVOR_SIGLA).replace("@ID_CLIENTE@", context.getString(R.string.FLAVOR_CONFIG_ID_CLIENTE_WS));
    }

    public static boolean isAppCompiladoFlavorForNovoCertificado() {
        return false;
    }

    /**
     * Because isAppCompiladoFlavorForNovoCertificado returns false, this yields "ANDCL-125.090".
     */
    public static String getVersao() {
        if (isAppCompiladoFlavorForNovoCertificado()) {
            return "ANDCL-125.090.2";
        }
        return "ANDCL-125.090";
    }
}
