// Device registration answered by the server (table CONFIGURACAO_IMEI); service 1001 also updates CONFIGURACAO_SERVIDOR.
package br.com.selsaren.table;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DadosConfiguracao;

/**
 * Keeps the device registrations sent by the server and, when the flag is set, copies this
 * device's collector and branch into the server configuration.
 */
public class TabConfigIMEI extends TabelaSemPesquisa {

    public static final String TBL_CONFIGURACAO_IMEI = "CONFIGURACAO_IMEI";
    public static final String FLD_IMEI = "IMEI";
    public static final String FLD_COLETOR = "COLETOR";
    public static final String FLD_FILIAL = "FILIAL";
    public static final String FLD_JSON_CONFIG_GPS = "JSON_CONFIG_GPS";
    private static final String[] COLUNAS = {FLD_IMEI, FLD_COLETOR, FLD_FILIAL, FLD_JSON_CONFIG_GPS};

    public static final String SCRIPT_CONFIGURACAO_IMEI = " CREATE TABLE IF NOT EXISTS " + TBL_CONFIGURACAO_IMEI + " ( "
            + FLD_IMEI + " VARCHAR2(25), "
            + FLD_COLETOR + " INTEGER(5), "
            + FLD_FILIAL + " VARCHAR2(5), "
            + FLD_JSON_CONFIG_GPS + " VARCHAR2(100));";
    /**
     * For a table created before FILIAL existed; CREATE TABLE IF NOT EXISTS does not add columns
     * to an existing table.
     */
    public static final String SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_FILIAL =
            "ALTER TABLE " + TBL_CONFIGURACAO_IMEI + " ADD " + FLD_FILIAL + " VARCHAR2(5)";
    /**
     * Same for JSON_CONFIG_GPS on older tables.
     */
    public static final String SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_JSON_CONFIG_GPS =
            "ALTER TABLE " + TBL_CONFIGURACAO_IMEI + " ADD " + FLD_JSON_CONFIG_GPS + " VARCHAR2(100)";

    /**
     * Off by default: the answer only replaces CONFIGURACAO_IMEI.
     */
    private boolean sincronismoForUpdateDBConfiguracao = false;

    public TabConfigIMEI(DBSqlDDL dbSqlDDL) {
        super(dbSqlDDL, TBL_CONFIGURACAO_IMEI, COLUNAS);
    }

    /** True for service 1001: the answer also updates CONFIGURACAO_SERVIDOR. */
    public void setSincronismoForUpdateDBConfiguracao(boolean sincronismoForUpdateDBConfiguracao) {
        // Must be set before atualizaTabela runs; the flag stays set for later calls on the same
        // object.
        this.sincronismoForUpdateDBConfiguracao = sincronismoForUpdateDBConfiguracao;
    }

    /**
     * Replaces the device registration with the answer ([{"imei":..,"coletor":12,"filial":"0",
     * "jsonConfigGps":..}]); '#' (no data) leaves none. For service 1001 the collector number and
     * branch of this device's row (or of the first) also go into CONFIGURACAO_SERVIDOR.
     */
    @Override
    public void atualizaTabela(final Context context, String conteudo) throws Exception {
        // No column is given for an identificador, unlike the form tables.
        substituiDados(context, conteudo, null, json -> {
            List<ConfigIMEI> lista = new Gson().fromJson(json, new TypeToken<ArrayList<ConfigIMEI>>() {}.getType());
            DBConfiguracao dbConfiguracao = new DBConfiguracao(conexao);
            // This device's IMEI, compared with each row of the answer.
            String imei = dbConfiguracao.getIMEI();
            ConfigIMEI doAparelho = null;
            for (ConfigIMEI config : lista) {
                if (config == null) continue;
                // Every non-null row is stored, not only this device's.
                insere(context, new String[]{config.imei, config.coletor, config.filial, config.jsonConfigGps});
                // The first non-null row is kept until a row with this device's IMEI appears; with
                // rows A, B (this device), C the choice is B, and with no match it stays A.
                if (doAparelho == null || imei.equals(config.imei)) {
                    doAparelho = config;
                }
            }
            // Only for service 1001 and only when at least one row came; an empty answer leaves
            // CONFIGURACAO_SERVIDOR untouched.
            if (sincronismoForUpdateDBConfiguracao && doAparelho != null) {
                // Only coletor and filial are set on the data passed to atualizarConfiguracao.
                DadosConfiguracao dados = new DadosConfiguracao();
                dados.setColetor(doAparelho.coletor);
                dados.setFilial(doAparelho.filial);
                dbConfiguracao.atualizarConfiguracao(dados);
            }
        });
    }

    // A device registration as sync sends it
    private static class ConfigIMEI {
        String imei;
        /**
         * Gson also takes a numeric coletor here as text: 12 becomes "12".
         */
        String coletor;
        String filial;
        String jsonConfigGps;
    }
}
