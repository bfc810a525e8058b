// Base of a transaction table the device writes (records, photos, signatures): CRUD, send status,
// GPS columns, query helpers and old-record purge. Parcelable so a table can travel in an Intent.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.online.EstruturaFichaTransmissao;

public abstract class DBTab implements Parcelable {

    public static final String FLD_ENVIO = "ENVIO";
    public static final String FLD_VALIDA = "VALIDA";
    public static final String FLD_GPS_DATA = "GPS_DATA";
    public static final String FLD_GPS_HORA = "GPS_HORA";
    public static final String FLD_GPS_PRECISAO = "GPS_PRECISAO";
    public static final String FLD_GPS_PROVEDOR = "GPS_PROVEDOR";
    public static final String FLD_GPS_LATITUDE = "GPS_LATITUDE";
    public static final String FLD_GPS_LONGITUDE = "GPS_LONGITUDE";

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
    protected StringBuffer whereFilter;
    protected ArrayList<String> whereValues;

    protected DBTab(DBConnection conexao, String tabela, String[] colunas) {
        this.conexao = conexao;
        this.sql = new DBSqlDML(conexao);
        this.tabela = tabela;
        this.colunas = colunas;
    }

    protected DBTab(Parcel in) {
        // ESQUELETO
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

    /** Marks a record signed with the signature in valores (TelaValidaAssinatura.gravarAssinatura). */
    public void atualizaAssinaturaCabecalho(Context context, long documento, ContentValues valores) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Returns the new rowid, or -1 on failure. */
    public long inserir(ContentValues valores) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Returns the rows changed, or -1 on error. */
    public int atualizar(ContentValues valores, String where, String[] args) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public Cursor consultar(String where, String[] args) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public Cursor consultar(String where, String[] args, String orderBy) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public Cursor consultar(boolean distinct, String[] colunas, String where, String[] args, String orderBy) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void apagaDados(String where, String[] args, boolean controlaTransacao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void limparDB(Context context, boolean controlaTransacao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public int getQtdReg(String where, String[] args) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** The ENVIO value the records of a transmission type are selected by. */
    public String getStatusTransmissao(int tipoTransmissao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void configureContentValue(ContentValues valores, String coluna, String valor) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void configureGPSContentValue(ContentValues valores, Location location) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected String configuraStringVazia(String valor) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void configuraFiltroData(Context context, String fldData, String selecaoData, String dataIni, String dataFim) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void configuraFiltroData(Context context, StringBuilder where, List<String> args, String fldData,
                                       String selecaoData, String dataIni, String dataFim) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void configuraFiltroStatusEnvio(Context context, String fldEnvio, String situacao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected ArrayList<DadosConsulta> configuraDadosConsulta(Context context, String[] colunas, String tabelas,
                                                              String where, String[] args, String orderBy) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected List<FichaGPS> configuraFichasGPS(String titulo, String[] campos, String tabelas, String where,
                                                String[] args, String orderBy, String[] cabecalho, String fldId,
                                                String[] dlData, String[] dlFrota, String[] dlOutros, int marker) {
        throw new UnsupportedOperationException("ESQUELETO");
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
