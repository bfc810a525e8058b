// Base of a transaction table the device writes (records, photos, signatures): CRUD, send status,
// GPS columns, query helpers and old-record purge. Parcelable so a table can travel in an Intent.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;

public abstract class DBTab implements Parcelable {

    public static final String FLD_ENVIO = "ENVIO";
    public static final String FLD_VALIDA = "VALIDA";
    public static final String FLD_GPS_DATA = "GPS_DATA";
    public static final String FLD_GPS_HORA = "GPS_HORA";
    public static final String FLD_GPS_PRECISAO = "PRECISAO";
    public static final String FLD_GPS_PROVEDOR = "PROVEDOR";
    public static final String FLD_GPS_LATITUDE = "LATITUDE";
    public static final String FLD_GPS_LONGITUDE = "LONGITUDE";

    // Column definitions spliced into CREATE TABLE scripts: no leading or trailing comma.
    public static final String DEFINICAO_COLUNAS_GPS =
            FLD_GPS_DATA + " VARCHAR2(10), "
            + FLD_GPS_HORA + " VARCHAR2(10), "
            + FLD_GPS_PRECISAO + " VARCHAR2(20), "
            + FLD_GPS_PROVEDOR + " VARCHAR2(20), "
            + FLD_GPS_LATITUDE + " VARCHAR2(20), "
            + FLD_GPS_LONGITUDE + " VARCHAR2(20)";
    public static final String DEFINICAO_COLUNAS_ENVIO =
            FLD_ENVIO + " INTEGER(1), " + FLD_VALIDA + " INTEGER(1)";

    /** A record picked for transmission; the tables of this module hand back none. */
    public static class RegistroTransmissao {
    }

    protected DBConnection conexao;
    protected DBSqlDML sql;
    protected String tabela;
    protected String[] colunas;
    /**
     * Built up by the configuraFiltro* helpers, with whereValues holding one argument per "?" in
     * the same order.
     */
    protected StringBuffer whereFilter;
    protected ArrayList<String> whereValues;

    protected DBTab(DBConnection conexao, String tabela, String[] colunas) {
        this.conexao = conexao;
        this.sql = new DBSqlDML(conexao);
        this.tabela = tabela;
        this.colunas = colunas;
    }

    // The tables' CREATORs build fresh instances, so nothing is read (see writeToParcel).
    protected DBTab(Parcel in) {
    }

    public abstract RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor);

    public abstract EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao);

    public abstract void eliminarRegistrosAntigos(int qtdDias) throws Exception;

    public abstract void limparDataBase(Context context) throws Exception;

    public abstract ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location location) throws Exception;

    public abstract ContentValues getContentValues(long codigo, Hashtable<String, String> fields);

    public abstract int[] recuperaSequenciaCamposValidacao();

    /** Hook for a query row's column; true when the table handled it. */
    public boolean customizaDadosConsulta(Context context, DadosConsulta dadosConsulta, String coluna, String valor) {
        return false;
    }

    /**
     * Marks a record signed with the signature in valores (TelaValidaAssinatura.gravarAssinatura).
     * A table whose records take no signature has nothing to mark.
     */
    public void atualizaAssinaturaCabecalho(Context context, long documento, ContentValues valores) throws Exception {
    }

    /** Returns the new rowid, or -1 on failure. */
    public long inserir(ContentValues valores) {
        return sql.insert(tabela, valores);
    }

    /** Returns the rows changed, or -1 on error. */
    public int atualizar(ContentValues valores, String where, String[] args) {
        // A failed update is logged and reported as -1 instead of thrown; inserir has no such
        // guard.
        try {
            return sql.update(tabela, valores, where, args);
        } catch (RuntimeException e) {
            Log.e(tabela, "atualizar", e);
            return -1;
        }
    }

    public Cursor consultar(String where, String[] args) {
        return consultar(where, args, null);
    }

    public Cursor consultar(String where, String[] args, String orderBy) {
        return sql.query(tabela, colunas, where, args, null, null, orderBy);
    }

    public Cursor consultar(boolean distinct, String[] colunas, String where, String[] args, String orderBy) {
        return sql.query(distinct, tabela, colunas, where, args, null, null, orderBy);
    }

    /** Deletes rows; controlaTransacao false when the caller's transaction covers it. */
    public void apagaDados(String where, String[] args, boolean controlaTransacao) {
        if (!controlaTransacao) {
            sql.delete(tabela, where, args);
            return;
        }
        // endTransaction runs even when the delete throws, so the transaction is never left open;
        // the commit is only reached on success.
        try {
            conexao.startTransaction();
            sql.delete(tabela, where, args);
            conexao.commitTransaction();
        } finally {
            conexao.endTransaction();
        }
    }

    /** Deletes every row of the table. */
    public void limparDB(Context context, boolean controlaTransacao) {
        apagaDados(null, null, controlaTransacao);
    }

    public int getQtdReg(String where, String[] args) {
        Cursor cursor = sql.query(tabela, new String[]{"COUNT(*)"}, where, args, null, null, null);
        try {
            // COUNT(*) always yields one row; the guard only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The ENVIO value the records of a transmission type are selected by: sending (0) and the
     * pending notice (4) take what was not sent yet, validation (1, 2) what was.
     */
    public String getStatusTransmissao(int tipoTransmissao) {
        return (tipoTransmissao == 1 || tipoTransmissao == 2) ? "1" : "0";
    }

    /** Puts the value unless it is null or blank, so that callers can tell "not informed". */
    protected void configureContentValue(ContentValues valores, String coluna, String valor) {
        if (valor != null && !valor.trim().isEmpty()) {
            valores.put(coluna, valor);
        }
    }

    /** The GPS columns from the device's location; none when there is no location. */
    protected void configureGPSContentValue(ContentValues valores, Location location) {
        if (location == null) {
            return;
        }
        Date momento = new Date(location.getTime());
        // Locale.US keeps the digits ASCII on any device locale; the fix time is epoch
        // milliseconds, formatted in the device's default time zone.
        valores.put(FLD_GPS_DATA, new SimpleDateFormat(DataHora.FORMATO_DATA, Locale.US).format(momento));
        valores.put(FLD_GPS_HORA, new SimpleDateFormat(DataHora.FORMATO_HORA, Locale.US).format(momento));
        // Accuracy, latitude and longitude are stored as text (VARCHAR2 columns), in Java's
        // default number format.
        valores.put(FLD_GPS_PRECISAO, String.valueOf(location.getAccuracy()));
        valores.put(FLD_GPS_PROVEDOR, location.getProvider());
        valores.put(FLD_GPS_LATITUDE, String.valueOf(location.getLatitude()));
        valores.put(FLD_GPS_LONGITUDE, String.valueOf(location.getLongitude()));
    }

    protected String configuraStringVazia(String valor) {
        return valor == null ? "" : valor;
    }

    /** Starts whereFilter/whereValues (when empty) with the date filter (FiltrosSelecionados.DATA_*). */
    protected void configuraFiltroData(Context context, String fldData, String selecaoData, String dataIni, String dataFim) {
        if (whereFilter == null) whereFilter = new StringBuffer();
        if (whereValues == null) whereValues = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        configuraFiltroData(context, where, whereValues, fldData, selecaoData, dataIni, dataFim);
        // The built condition is never empty (at least "1 = 1"), so joining it with " AND " always
        // gives valid SQL.
        whereFilter.append(whereFilter.length() > 0 ? " AND " : "").append(where);
    }

    /**
     * Appends to where a condition on the date column fldData (stored dd/MM/yyyy): today, a period
     * (either end may be blank) or, for any other choice, every date.
     */
    protected void configuraFiltroData(Context context, StringBuilder where, List<String> args, String fldData,
                                       String selecaoData, String dataIni, String dataFim) {
        // The stored date as yyyyMMdd, so that it compares in order
        String data = "substr(" + fldData + ",7,4)||substr(" + fldData + ",4,2)||substr(" + fldData + ",1,2)";
        // substr is 1-based: characters 7-10 are the year, 4-5 the month and 1-2 the day of a
        // dd/MM/yyyy value.
        if (FiltrosSelecionados.DATA_HOJE.equals(selecaoData)) {
            where.append(fldData).append(" = ?");
            args.add(DataHora.getDataAtual());
        } else if (FiltrosSelecionados.DATA_PERIODO.equals(selecaoData)
                && (DataHora.isValidDate(dataIni) || DataHora.isValidDate(dataFim))) {
            if (DataHora.isValidDate(dataIni)) {
                where.append(data).append(" >= ?");
                args.add(DataHora.formataData(dataIni, "yyyyMMdd"));
            }
            if (DataHora.isValidDate(dataFim)) {
                where.append(DataHora.isValidDate(dataIni) ? " AND " : "").append(data).append(" <= ?");
                args.add(DataHora.formataData(dataFim, "yyyyMMdd"));
            }
        } else {
            where.append("1 = 1");
        }
    }

    /** Adds the sending status filter (FiltrosSelecionados.SITUACAO_*) to whereFilter. */
    protected void configuraFiltroStatusEnvio(Context context, String fldEnvio, String situacao) {
        // Any situation other than pending or sent adds no condition and leaves whereFilter as it
        // was.
        String envio = FiltrosSelecionados.SITUACAO_PENDENTE.equals(situacao) ? "0"
                : FiltrosSelecionados.SITUACAO_ENVIADA.equals(situacao) ? "1" : null;
        if (envio != null) {
            if (whereFilter == null) whereFilter = new StringBuffer();
            if (whereValues == null) whereValues = new ArrayList<String>();
            whereFilter.append(whereFilter.length() > 0 ? " AND " : "").append(fldEnvio).append(" = ?");
            whereValues.add(envio);
        }
    }

    /**
     * The query's rows, each column in cursor order through customizaDadosConsulta; a column the
     * table leaves as it is comes as "" when NULL (the detail lines test values with isEmpty).
     */
    protected ArrayList<DadosConsulta> configuraDadosConsulta(Context context, String[] colunas, String tabelas,
                                                              String where, String[] args, String orderBy) throws Exception {
        ArrayList<DadosConsulta> lista = new ArrayList<DadosConsulta>();
        Cursor cursor = sql.query(tabelas, colunas, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                DadosConsulta dados = new DadosConsulta();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String coluna = cursor.getColumnName(i);
                    String valor = cursor.getString(i);
                    if (!customizaDadosConsulta(context, dados, coluna, valor)) {
                        dados.put(coluna, configuraStringVazia(valor));
                    }
                }
                lista.add(dados);
            }
        } finally {
            cursor.close();
        }
        return lista;
    }

    /**
     * The records with a position, for the map. cabecalho (null-terminated) labels the lines of
     * each marker: fldId, then the columns of dlData, dlFrota and dlOutros, each list joined by
     * spaces; a list that is null gives no line. The points are listed, not drawn, so marker (a
     * pin colour) goes unused.
     */
    protected List<FichaGPS> configuraFichasGPS(String titulo, String[] campos, String tabelas, String where,
                                                String[] args, String orderBy, String[] cabecalho, String fldId,
                                                String[] dlData, String[] dlFrota, String[] dlOutros, int marker) {
        List<FichaGPS> fichas = new ArrayList<FichaGPS>();
        // Index i of linhas pairs with cabecalho[i]; a null list is skipped but still consumes its
        // label.
        String[][] linhas = {{fldId}, dlData, dlFrota, dlOutros};
        // where must not be null; an empty string means no filter.
        Cursor cursor = sql.query(tabelas, campos, where.isEmpty() ? null : where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                Double latitude = numero(cursor, FLD_GPS_LATITUDE);
                Double longitude = numero(cursor, FLD_GPS_LONGITUDE);
                // A row whose position is missing, blank or not a number is left off the map.
                if (latitude == null || longitude == null) {
                    continue;
                }
                FichaGPS ficha = new FichaGPS();
                ficha.setTitulo(titulo);
                ficha.setLatitude(latitude);
                ficha.setLongitude(longitude);
                // Stops at the first null label or when either array runs out, so a shorter
                // cabecalho drops the later lines.
                for (int i = 0; i < linhas.length && i < cabecalho.length && cabecalho[i] != null; i++) {
                    if (linhas[i] == null) continue;
                    StringBuilder linha = new StringBuilder(cabecalho[i]).append(":");
                    for (String coluna : linhas[i]) {
                        // Every column of the lists must be among campos, or getColumnIndexOrThrow
                        // throws.
                        linha.append(" ").append(configuraStringVazia(cursor.getString(cursor.getColumnIndexOrThrow(coluna))));
                    }
                    ficha.getInformacoes().add(linha.toString());
                }
                fichas.add(ficha);
            }
        } finally {
            cursor.close();
        }
        return fichas;
    }

    /**
     * Null when the column is absent from the cursor, NULL, blank or not parseable as a double.
     */
    private static Double numero(Cursor cursor, String coluna) {
        int indice = cursor.getColumnIndex(coluna);
        String valor = indice < 0 ? null : cursor.getString(indice);
        try {
            return valor == null || valor.trim().isEmpty() ? null : Double.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The tables' CREATORs build fresh instances, so nothing travels.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
