// Signatures given on records, kept as image files in assinaturas/ and listed in table ASSINATURA.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Passes its table, columns and folder to DBTabArquivo, and uses that class's incluir, consultar
 * and eliminaArquivos for all row and file work.
 */
public class DBAssinatura extends DBTabArquivo {

    public static final String TBL_ASSINATURA = "ASSINATURA";
    public static final String PASTA = "assinaturas";

    /**
     * IF NOT EXISTS lets the script run against a database that already has the table; date and
     * time are declared as VARCHAR2(10) text.
     */
    public static final String SCRIPT_DB_ASSINATURA =
            " CREATE TABLE IF NOT EXISTS " + TBL_ASSINATURA + " ( "
            + FLD_TIPO_FICHA + " INTEGER(1), "
            + FLD_CHAVE + " VARCHAR2(25), "
            + FLD_NOME + " VARCHAR2(100), "
            + FLD_DATA + " VARCHAR2(10), "
            + FLD_HORA + " VARCHAR2(10), "
            + DEFINICAO_COLUNAS_ENVIO + ");";

    private static final String[] COLUNAS = {FLD_TIPO_FICHA, FLD_CHAVE, FLD_NOME, FLD_DATA, FLD_HORA, FLD_ENVIO, FLD_VALIDA};

    /**
     * Fetches the connection shared under the online configuration's schema, so rows written here
     * join any transaction already open on it.
     */
    public DBAssinatura(ConfiguracaoOnline configuracaoOnline) {
        this(DBConnection.getInstance(configuracaoOnline.getDBSqlDDL()), configuracaoOnline);
    }

    public DBAssinatura(DBConnection conexao, ConfiguracaoOnline configuracaoOnline) {
        super(conexao, configuracaoOnline, TBL_ASSINATURA, COLUNAS, PASTA, "502");
    }

    /** The folder of the signature files. */
    public static File getDiretorio(Context context) {
        return getDiretorio(context, PASTA);
    }

    /** The row of a signature file stored in getDiretorio. */
    public long incluir(int tipoFicha, String chave, String nome) {
        // Sets only tipoFicha, chave and nome; any other column is left to the inherited incluir.
        ContentValues valores = new ContentValues();
        valores.put(FLD_TIPO_FICHA, tipoFicha);
        valores.put(FLD_CHAVE, chave);
        valores.put(FLD_NOME, nome);
        return incluir(valores);
    }

    /** Deletes the signature (row and file) of a record. */
    public void eliminarRegistro(int tipoFicha, long chave) {
        // The long key is bound as its decimal text, e.g. 42 becomes "42", to match the VARCHAR2
        // chave column.
        eliminaArquivos(FLD_TIPO_FICHA + " = ? AND " + FLD_CHAVE + " = ?",
                new String[]{String.valueOf(tipoFicha), String.valueOf(chave)});
    }

    /** The signature of a document, or null when it has none. */
    public DadosAssinatura getAssinaturaByDoc(String documento) {
        // Filters on chave alone, not on tipoFicha, and reads only the first matching row.
        Cursor cursor = consultar(FLD_CHAVE + " = ?", new String[]{documento});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DadosAssinatura dados = new DadosAssinatura();
            dados.setNome(cursor.getString(cursor.getColumnIndexOrThrow(FLD_NOME)));
            // Only the name is read back; the flag is true because a row exists.
            dados.setAssinado(true);
            return dados;
        } finally {
            cursor.close();
        }
    }

    public static final Parcelable.Creator<DBAssinatura> CREATOR = new Parcelable.Creator<DBAssinatura>() {
        public DBAssinatura createFromParcel(Parcel in) {
            // Reads back one Parcelable with this class's loader and hands it to the one-argument
            // constructor, which looks the shared connection up again.
            return new DBAssinatura(in.readParcelable(DBAssinatura.class.getClassLoader()));
        }

        public DBAssinatura[] newArray(int size) {
            return new DBAssinatura[size];
        }
    };
}
