// Photos taken for records (header or item), kept as files and listed in table FOTO.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.EstruturaFichaTransmissao;

public class DBFoto extends DBTab {

    public static final String TBL_FOTO = "FOTO";
    public static final String FLD_TIPO_FICHA = "TIPO_FICHA";
    public static final String FLD_CHAVE = "CHAVE";
    public static final String FLD_ITEM = "ITEM";
    public static final String FLD_NOME = "NOME";

    public static final String SCRIPT_DB_FOTO =
            " CREATE TABLE IF NOT EXISTS " + TBL_FOTO + " ( "
            + FLD_TIPO_FICHA + " INTEGER(1), "
            + FLD_CHAVE + " VARCHAR2(25), "
            + FLD_ITEM + " INTEGER, "
            + FLD_NOME + " VARCHAR2(100), "
            + DEFINICAO_COLUNAS_ENVIO + ");";

    private static final String[] COLUNAS = {FLD_TIPO_FICHA, FLD_CHAVE, FLD_ITEM, FLD_NOME, FLD_ENVIO, FLD_VALIDA};

    protected ConfiguracaoOnline configuracaoOnline;

    public DBFoto(ConfiguracaoOnline configuracaoOnline) {
        this(DBConnection.getInstance(configuracaoOnline.getDBSqlDDL()), configuracaoOnline);
    }

    public DBFoto(DBConnection conexao, ConfiguracaoOnline configuracaoOnline) {
        super(conexao, TBL_FOTO, COLUNAS);
        this.configuracaoOnline = configuracaoOnline;
    }

    /** Deletes the photos (rows and files) of a record; item 0 is the header. */
    public void eliminarRegistro(int tipoFicha, long chave, long item) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public void eliminarRegistrosAntigos(int qtdDias) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public void limparDataBase(Context context) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location location) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public ContentValues getContentValues(long codigo, Hashtable<String, String> fields) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static final Parcelable.Creator<DBFoto> CREATOR = new Parcelable.Creator<DBFoto>() {
        public DBFoto createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("ESQUELETO");
        }

        public DBFoto[] newArray(int size) {
            return new DBFoto[size];
        }
    };
}
