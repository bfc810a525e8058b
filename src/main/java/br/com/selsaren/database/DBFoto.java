// Photos taken for records (header or item), kept as image files in fotos/ and listed in table FOTO.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import br.com.selsaren.online.ConfiguracaoOnline;

public class DBFoto extends DBTabArquivo {

    public static final String TBL_FOTO = "FOTO";
    public static final String FLD_ITEM = "ITEM";
    public static final String PASTA = "fotos";

    /**
     * ENVIO and VALIDA come last through DEFINICAO_COLUNAS_ENVIO, which carries no trailing comma,
     * so the closing parenthesis follows it directly.
     */
    public static final String SCRIPT_DB_FOTO =
            " CREATE TABLE IF NOT EXISTS " + TBL_FOTO + " ( "
            + FLD_TIPO_FICHA + " INTEGER(1), "
            + FLD_CHAVE + " VARCHAR2(25), "
            + FLD_ITEM + " INTEGER, "
            + FLD_NOME + " VARCHAR2(100), "
            + FLD_DATA + " VARCHAR2(10), "
            + FLD_HORA + " VARCHAR2(10), "
            + DEFINICAO_COLUNAS_ENVIO + ");";

    /**
     * Order matters: a sending record lists these columns in this order, without ENVIO and VALIDA,
     * so reordering changes what is transmitted.
     */
    private static final String[] COLUNAS = {FLD_TIPO_FICHA, FLD_CHAVE, FLD_ITEM, FLD_NOME, FLD_DATA, FLD_HORA,
            FLD_ENVIO, FLD_VALIDA};

    public DBFoto(ConfiguracaoOnline configuracaoOnline) {
        // Uses the shared connection of the module's schema.
        this(DBConnection.getInstance(configuracaoOnline.getDBSqlDDL()), configuracaoOnline);
    }

    public DBFoto(DBConnection conexao, ConfiguracaoOnline configuracaoOnline) {
        // "500" is the node number that every transmission record of this table carries.
        super(conexao, configuracaoOnline, TBL_FOTO, COLUNAS, PASTA, "500");
    }

    /** The folder of the photo files. */
    public static File getDiretorio(Context context) {
        return getDiretorio(context, PASTA);
    }

    /** The row of a photo file stored in getDiretorio (item 0 = the record's header). */
    public long incluir(int tipoFicha, String chave, long item, String nome) {
        ContentValues valores = new ContentValues();
        valores.put(FLD_TIPO_FICHA, tipoFicha);
        valores.put(FLD_CHAVE, chave);
        valores.put(FLD_ITEM, item);
        valores.put(FLD_NOME, nome);
        return incluir(valores);
    }

    /**
     * Deletes the photos (rows and files) of a record: with item 0 all of them, header and items
     * (the record is being deleted), otherwise the item's.
     */
    public void eliminarRegistro(int tipoFicha, long chave, long item) {
        // A CHAVE or ITEM value is bound as text; CHAVE has text affinity and ITEM integer
        // affinity, so numeric strings still match in SQLite comparisons.
        if (item == 0) {
            eliminaArquivos(FLD_TIPO_FICHA + " = ? AND " + FLD_CHAVE + " = ?",
                    new String[]{String.valueOf(tipoFicha), String.valueOf(chave)});
        } else {
            eliminaArquivos(FLD_TIPO_FICHA + " = ? AND " + FLD_CHAVE + " = ? AND " + FLD_ITEM + " = ?",
                    new String[]{String.valueOf(tipoFicha), String.valueOf(chave), String.valueOf(item)});
        }
    }

    public static final Parcelable.Creator<DBFoto> CREATOR = new Parcelable.Creator<DBFoto>() {
        public DBFoto createFromParcel(Parcel in) {
            // Reads back the configuration written by DBTabArquivo.writeToParcel, the only thing
            // that is parcelled.
            return new DBFoto(in.readParcelable(DBFoto.class.getClassLoader()));
        }

        public DBFoto[] newArray(int size) {
            return new DBFoto[size];
        }
    };
}
