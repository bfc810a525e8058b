// Signatures given on records, kept as image files and listed in table ASSINATURA.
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

public class DBAssinatura extends DBTab {

    public static final String TBL_ASSINATURA = "ASSINATURA";
    public static final String FLD_TIPO_FICHA = "TIPO_FICHA";
    public static final String FLD_CHAVE = "CHAVE";
    public static final String FLD_NOME = "NOME";

    public static final String SCRIPT_DB_ASSINATURA =
            " CREATE TABLE IF NOT EXISTS " + TBL_ASSINATURA + " ( "
            + FLD_TIPO_FICHA + " INTEGER(1), "
            + FLD_CHAVE + " VARCHAR2(25), "
            + FLD_NOME + " VARCHAR2(100), "
            + DEFINICAO_COLUNAS_ENVIO + ");";

    private static final String[] COLUNAS = {FLD_TIPO_FICHA, FLD_CHAVE, FLD_NOME, FLD_ENVIO, FLD_VALIDA};

    protected ConfiguracaoOnline configuracaoOnline;

    public DBAssinatura(ConfiguracaoOnline configuracaoOnline) {
        this(DBConnection.getInstance(configuracaoOnline.getDBSqlDDL()), configuracaoOnline);
    }

    public DBAssinatura(DBConnection conexao, ConfiguracaoOnline configuracaoOnline) {
        super(conexao, TBL_ASSINATURA, COLUNAS);
        this.configuracaoOnline = configuracaoOnline;
    }

    /** Deletes the signature (row and file) of a record. */
    public void eliminarRegistro(int tipoFicha, long chave) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** The signature of a document, or null when it has none. */
    public DadosAssinatura getAssinaturaByDoc(String documento) {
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

    public static final Parcelable.Creator<DBAssinatura> CREATOR = new Parcelable.Creator<DBAssinatura>() {
        public DBAssinatura createFromParcel(Parcel in) {
            throw new UnsupportedOperationException("ESQUELETO");
        }

        public DBAssinatura[] newArray(int size) {
            return new DBAssinatura[size];
        }
    };
}
