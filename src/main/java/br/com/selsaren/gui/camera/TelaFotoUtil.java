// Photos of a record: loading its four slots, the capture screen (request 5), saving them, and
// their part of a transmission record.
package br.com.selsaren.gui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.online.ConfiguracaoOnline;

public class TelaFotoUtil {

    /** The four photo slots of a record's item (sequencia 0 = the header), empty slots included. */
    public static ArrayList<Foto> loadFotos(Context context, long documento, long sequencia, int tipoFicha,
                                            ConfiguracaoOnline configuracaoOnline) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static void startActivityTelaFotoForResult(Activity activity, long documento, long sequencia,
                                                      FieldsFicha fieldsFicha, ArrayList<Foto> fotos) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Result of the capture screen (data is null when cancelled): saves the photos taken. */
    public static void onActivityResultTelaFoto(Activity activity, Intent data, GravacaoFoto gravacaoFoto) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Stores the photo files and rows of a record; the caller owns the transaction. */
    public static void gravarFotos(Context context, int coletor, DBTab dbTab, DBFoto dbFoto, int tipoFicha,
                                   Long documento, Long chave, String campoChave, String campoItem,
                                   List<Foto> fotos) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Appends the record's photo columns (FOTO_1..4) to a transmission record. */
    public static void recuperaEstruturaFichaTransmissaoFoto(Vector<Object> registro, ConfiguracaoOnline configuracaoOnline,
                                                             Cursor cursor) {
        // The file names; the images themselves go in the FOTO batch (DBFoto)
        for (int i = 1; i <= 4; i++) {
            int indice = cursor.getColumnIndex("FOTO_" + i);
            registro.addElement(indice < 0 ? null : cursor.getString(indice));
        }
    }
}
