// Reads and writes the device's server settings row (table CONFIGURACAO_SERVIDOR).
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.UUID;

import br.com.selsaren.CL.R;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.DataHora;

/**
 * Keeps no copy of the settings: every getter re-reads the table, so getNumeroColetor and getIMEI
 * each cost a query and always see the latest write.
 */
public class DBConfiguracao {

    public static final String TBL_CONFIGURACAO_SERVIDOR = "CONFIGURACAO_SERVIDOR";
    public static final String FLD_TIPO = "TIPO";
    public static final String FLD_IMEI = "IMEI";
    public static final String FLD_COLETOR = "COLETOR";
    public static final String FLD_FILIAL = "FILIAL";
    public static final String FLD_UTILIZA_CERTIFICADO = "UTILIZA_CERTIFICADO";
    public static final String FLD_HOST = "HOST";
    public static final String FLD_PORTA = "PORTA";
    public static final String FLD_SERVICO = "SERVICO";
    public static final String FLD_UTILIZA_SERVICO_AUX = "UTILIZA_SERVICO_AUX";
    public static final String FLD_UTILIZA_CERTIFICADO_AUX = "UTILIZA_CERTIFICADO_AUX";
    public static final String FLD_HOST_AUX = "HOST_AUX";
    public static final String FLD_PORTA_AUX = "PORTA_AUX";
    public static final String FLD_SERVICO_AUX = "SERVICO_AUX";
    public static final String FLD_HASH_ID = "HASH_ID";
    public static final String FLD_DATA_CONTROLE_GRAVA = "DATA_CONTROLE_GRAVA";
    public static final String FLD_HORA_CONTROLE_GRAVA = "HORA_CONTROLE_GRAVA";
    public static final String FLD_DATA_CONTROLE_SINCRONISMO = "DATA_CONTROLE_SINCRONISMO";

    private final DBSqlDML sql;

    /**
     * Uses the connection shared under the schema's name, so writes here join any transaction
     * another helper opened.
     */
    public DBConfiguracao(DBSqlDDL dbSqlDDL) {
        this(DBConnection.getInstance(dbSqlDDL));
    }

    /**
     * DBConnection.abre passes itself here while the connection is opening, so the default row is
     * created without another getInstance call.
     */
    public DBConfiguracao(DBConnection conexao) {
        this.sql = new DBSqlDML(conexao);
    }

    /** The collector number; empty until the server gave one (sync service 1001). */
    public String getNumeroColetor() {
        // Turns a null column, or no row at all, into "" so callers can compare without null
        // checks.
        String coletor = getConfiguracao().getColetor();
        return coletor == null ? "" : coletor;
    }

    public String getIMEI() {
        String imei = getConfiguracao().getImei();
        return imei == null ? "" : imei;
    }

    /**
     * With no row it returns a DadosConfiguracao on which no setter was called; with several rows
     * only the first is read, and the query has no ordering.
     */
    public DadosConfiguracao getConfiguracao() {
        DadosConfiguracao dados = new DadosConfiguracao();
        Cursor cursor = sql.query(TBL_CONFIGURACAO_SERVIDOR, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                dados.setTipo(valor(cursor, FLD_TIPO));
                dados.setImei(valor(cursor, FLD_IMEI));
                dados.setColetor(valor(cursor, FLD_COLETOR));
                dados.setFilial(valor(cursor, FLD_FILIAL));
                dados.setUtilizaCertificado(valor(cursor, FLD_UTILIZA_CERTIFICADO));
                dados.setHost(valor(cursor, FLD_HOST));
                dados.setPorta(valor(cursor, FLD_PORTA));
                dados.setServico(valor(cursor, FLD_SERVICO));
                dados.setUtilizaServicoAux(valor(cursor, FLD_UTILIZA_SERVICO_AUX));
                dados.setUtilizaCertificadoAux(valor(cursor, FLD_UTILIZA_CERTIFICADO_AUX));
                dados.setHostAux(valor(cursor, FLD_HOST_AUX));
                dados.setPortaAux(valor(cursor, FLD_PORTA_AUX));
                dados.setServicoAux(valor(cursor, FLD_SERVICO_AUX));
                dados.setHashId(valor(cursor, FLD_HASH_ID));
                dados.setDataControleGrava(valor(cursor, FLD_DATA_CONTROLE_GRAVA));
                dados.setHoraControleGrava(valor(cursor, FLD_HORA_CONTROLE_GRAVA));
                dados.setDataControleSincronismo(valor(cursor, FLD_DATA_CONTROLE_SINCRONISMO));
            }
        } finally {
            cursor.close();
        }
        return dados;
    }

    /** Writes the settings that are not null (the settings screen, the device registration). */
    public void atualizarConfiguracao(DadosConfiguracao dados) {
        // coloca drops nulls, so a partly filled object changes only the columns it sets:
        // atualizarDataSincronismo's object writes DATA_CONTROLE_SINCRONISMO alone, while an empty
        // string is written and clears a column to "".
        ContentValues valores = new ContentValues();
        coloca(valores, FLD_TIPO, dados.getTipo());
        coloca(valores, FLD_IMEI, dados.getImei());
        coloca(valores, FLD_COLETOR, dados.getColetor());
        coloca(valores, FLD_FILIAL, dados.getFilial());
        coloca(valores, FLD_UTILIZA_CERTIFICADO, dados.getUtilizaCertificado());
        coloca(valores, FLD_HOST, dados.getHost());
        coloca(valores, FLD_PORTA, dados.getPorta());
        coloca(valores, FLD_SERVICO, dados.getServico());
        coloca(valores, FLD_UTILIZA_SERVICO_AUX, dados.getUtilizaServicoAux());
        coloca(valores, FLD_UTILIZA_CERTIFICADO_AUX, dados.getUtilizaCertificadoAux());
        coloca(valores, FLD_HOST_AUX, dados.getHostAux());
        coloca(valores, FLD_PORTA_AUX, dados.getPortaAux());
        coloca(valores, FLD_SERVICO_AUX, dados.getServicoAux());
        coloca(valores, FLD_HASH_ID, dados.getHashId());
        coloca(valores, FLD_DATA_CONTROLE_GRAVA, dados.getDataControleGrava());
        coloca(valores, FLD_HORA_CONTROLE_GRAVA, dados.getHoraControleGrava());
        coloca(valores, FLD_DATA_CONTROLE_SINCRONISMO, dados.getDataControleSincronismo());
        // When every field was null, nothing is written.
        if (valores.size() > 0) {
            // A null where clause updates every row; criaConfiguracaoPadrao inserts only into an
            // empty table.
            sql.update(TBL_CONFIGURACAO_SERVIDOR, valores, null, null);
        }
    }

    /** Stamps the date and time of the last record saved. */
    public void atualizarDataHoraGravacao(Context context) {
        // Date and time go in one update, so they are written together; the context is not read.
        DadosConfiguracao dados = new DadosConfiguracao();
        dados.setDataControleGrava(DataHora.getDataAtual());
        dados.setHoraControleGrava(DataHora.getHoraAtual(false));
        atualizarConfiguracao(dados);
    }

    /** Stamps the date of the last full sync. */
    public void atualizarDataSincronismo(Context context) {
        DadosConfiguracao dados = new DadosConfiguracao();
        dados.setDataControleSincronismo(DataHora.getDataAtual());
        atualizarConfiguracao(dados);
    }

    /**
     * A new database gets its one row: the device id as IMEI and the server settings of the app's
     * FLAVOR_CONFIG_SERVER_* strings (what ConfigPersonalizada.getServerConfig* hands out). The
     * collector number comes later from the server.
     */
    void criaConfiguracaoPadrao(Context contexto) {
        // COUNT(*) lets the insert run only on an empty table; DBConnection.abre calls this on
        // every open, so reopening does not add a second row.
        Cursor cursor = sql.query(TBL_CONFIGURACAO_SERVIDOR, new String[]{"COUNT(*)"}, null, null, null, null, null);
        try {
            // No result row is treated like a count of zero and falls through to the insert.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return;
            }
        } finally {
            // The cursor is closed before the insert and also on the early return.
            cursor.close();
        }
        ContentValues valores = new ContentValues();
        // The same AppPreferences device id that DBConnection passes when opening an encrypted
        // database.
        valores.put(FLD_IMEI, new AppPreferences(contexto).getIdDispositivo());
        valores.put(FLD_FILIAL, "0");
        valores.put(FLD_HOST, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_HOST));
        valores.put(FLD_PORTA, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA));
        valores.put(FLD_SERVICO, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO));
        valores.put(FLD_UTILIZA_CERTIFICADO, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO));
        // Written as the integer 0, not taken from a resource string like the other server
        // settings.
        valores.put(FLD_UTILIZA_SERVICO_AUX, 0);
        valores.put(FLD_HOST_AUX, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_HOST_AUX));
        valores.put(FLD_PORTA_AUX, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_PORTA_AUX));
        valores.put(FLD_SERVICO_AUX, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_SERVICO_AUX));
        valores.put(FLD_UTILIZA_CERTIFICADO_AUX, contexto.getString(R.string.FLAVOR_CONFIG_SERVER_UTILIZA_CERTIFICADO_AUX));
        // Numeric hash of a random id, as the v17 upgrade gives existing devices
        valores.put(FLD_HASH_ID, String.valueOf(UUID.randomUUID().hashCode() & Integer.MAX_VALUE));
        // TIPO and the three control date and time columns are not set here.
        sql.insert(TBL_CONFIGURACAO_SERVIDOR, valores);
    }

    /**
     * getColumnIndex gives -1 for a column the table lacks, read here as null instead of throwing,
     * unlike FieldsFicha's getColumnIndexOrThrow.
     */
    private static String valor(Cursor cursor, String coluna) {
        int indice = cursor.getColumnIndex(coluna);
        return indice < 0 ? null : cursor.getString(indice);
    }

    private static void coloca(ContentValues valores, String coluna, String valor) {
        if (valor != null) {
            valores.put(coluna, valor);
        }
    }
}
