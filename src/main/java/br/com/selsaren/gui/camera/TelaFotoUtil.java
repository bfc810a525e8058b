// Photos of a record: loading its four slots, the capture screen (request 5), saving them, and
// their part of a transmission record.
package br.com.selsaren.gui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.online.ConfiguracaoOnline;

public class TelaFotoUtil {

    public static final int QTD_FOTOS = 4;
    /**
     * The caller's onActivityResult must match this code before handing the data to
     * onActivityResultTelaFoto.
     */
    public static final int REQUEST_TELA_FOTO = 5;

    /** The four photo slots of a record's item (sequencia 0 = the header), empty slots included. */
    public static ArrayList<Foto> loadFotos(Context context, long documento, long sequencia, int tipoFicha,
                                            ConfiguracaoOnline configuracaoOnline) {
        ArrayList<Foto> fotos = new ArrayList<Foto>();
        DBFoto dbFoto = new DBFoto(configuracaoOnline);
        Cursor cursor = dbFoto.consultar(DBFoto.FLD_TIPO_FICHA + " = ? AND " + DBFoto.FLD_CHAVE + " = ? AND "
                        + DBFoto.FLD_ITEM + " = ?",
                new String[]{String.valueOf(tipoFicha), String.valueOf(documento), String.valueOf(sequencia)}, "ROWID");
        try {
            // Rows are taken in ROWID order. Rows past the fourth are never loaded.
            while (cursor.moveToNext() && fotos.size() < QTD_FOTOS) {
                String nome = cursor.getString(cursor.getColumnIndexOrThrow(DBFoto.FLD_NOME));
                fotos.add(new Foto(nome, dbFoto.getArquivo(nome).getAbsolutePath(),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DBTab.FLD_ENVIO))));
            }
        } finally {
            cursor.close();
        }
        // Pads with empty slots so the list always has QTD_FOTOS entries. TelaFoto indexes slots
        // 0..3 directly.
        while (fotos.size() < QTD_FOTOS) {
            fotos.add(new Foto());
        }
        return fotos;
    }

    public static void startActivityTelaFotoForResult(Activity activity, long documento, long sequencia,
                                                      FieldsFicha fieldsFicha, ArrayList<Foto> fotos) {
        Intent intent = new Intent(activity, TelaFoto.class)
                .putExtra(TelaFoto.EXTRA_DOCUMENTO, documento)
                .putExtra(TelaFoto.EXTRA_SEQUENCIA, sequencia)
                .putParcelableArrayListExtra(TelaFoto.EXTRA_FOTOS, fotos);
        activity.startActivityForResult(intent, REQUEST_TELA_FOTO);
    }

    /** Result of the capture screen (data is null when cancelled): saves the photos taken. */
    public static void onActivityResultTelaFoto(Activity activity, Intent data, GravacaoFoto gravacaoFoto) {
        // A cancelled capture screen returns null data, so nothing is written.
        if (data == null || !data.hasExtra(TelaFoto.EXTRA_FOTOS)) {
            return;
        }
        ArrayList<Foto> fotos = data.getParcelableArrayListExtra(TelaFoto.EXTRA_FOTOS);
        try {
            // Document and sequence are the extras TelaFoto copied back from the intent it was
            // started with.
            gravacaoFoto.gravarFotos(data.getLongExtra(TelaFoto.EXTRA_DOCUMENTO, 0),
                    data.getLongExtra(TelaFoto.EXTRA_SEQUENCIA, 0), fotos);
        } catch (Exception e) {
            new DialogAlerta(activity, activity.getString(R.string.G_A000),
                    activity.getString(R.string.FOTO_ERRO_GRAVACAO) + "\n\n" + e.getMessage(), null);
        }
    }

    /**
     * Stores the photo rows of a record's item (sequencia: the item, 0 for the header): the files
     * listed get a row, the rows of files no longer listed go with their files. The record's own
     * photo columns are its owner's. The caller owns the transaction.
     */
    public static void gravarFotos(Context context, int coletor, DBTab dbTab, DBFoto dbFoto, int tipoFicha,
                                   Long documento, Long sequencia, String campoChave, String campoItem,
                                   List<Foto> fotos) throws Exception {
        // A set, so a duplicate name is inserted only once.
        HashSet<String> nomes = new HashSet<String>();
        for (Foto foto : fotos) {
            if (foto.getNome() != null) nomes.add(foto.getNome());
        }
        String where = DBFoto.FLD_TIPO_FICHA + " = ? AND " + DBFoto.FLD_CHAVE + " = ? AND " + DBFoto.FLD_ITEM + " = ?";
        String[] args = {String.valueOf(tipoFicha), String.valueOf(documento), String.valueOf(sequencia)};
        HashSet<String> gravados = new HashSet<String>();
        Cursor cursor = dbFoto.consultar(where, args);
        try {
            while (cursor.moveToNext()) {
                gravados.add(cursor.getString(cursor.getColumnIndexOrThrow(DBFoto.FLD_NOME)));
            }
        } finally {
            cursor.close();
        }
        // Names no longer listed lose both row and file. This includes photos replaced by a retake
        // on the capture screen.
        for (String nome : gravados) {
            if (!nomes.contains(nome)) {
                dbFoto.apagaDados(where + " AND " + DBFoto.FLD_NOME + " = ?",
                        new String[]{args[0], args[1], args[2], nome}, false);
                dbFoto.getArquivo(nome).delete();
            }
        }
        for (String nome : nomes) {
            // Only names without a row are inserted. -1 from incluir aborts with an exception so
            // the caller can abandon its transaction.
            if (!gravados.contains(nome) && dbFoto.incluir(tipoFicha, args[1], sequencia, nome) == -1) {
                throw new Exception(context.getString(R.string.FOTO_ERRO_GRAVACAO));
            }
        }
    }

    /** Appends the record's photo columns (FOTO_1..4) to a transmission record. */
    public static void recuperaEstruturaFichaTransmissaoFoto(Vector<Object> registro, ConfiguracaoOnline configuracaoOnline,
                                                             Cursor cursor) {
        // The file names; the images themselves go in the FOTO batch (DBFoto)
        for (int i = 1; i <= QTD_FOTOS; i++) {
            // A missing column adds null, so the record always gets four elements in fixed
            // positions.
            int indice = cursor.getColumnIndex("FOTO_" + i);
            registro.addElement(indice < 0 ? null : cursor.getString(indice));
        }
    }
}
