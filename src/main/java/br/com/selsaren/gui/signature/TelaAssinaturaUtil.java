// Signatures of a record: file naming and their part of a transmission record.
package br.com.selsaren.gui.signature;

import android.database.Cursor;

import java.util.Vector;

import br.com.selsaren.online.ConfiguracaoOnline;

public class TelaAssinaturaUtil {

    /** A new file name for a signature. */
    public static String getAssinaturaName(ConfiguracaoOnline configuracaoOnline) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Appends the document's signature to a transmission record. */
    public static void recuperaEstruturaFichaTransmissaoAssinatura(Vector<Object> registro, ConfiguracaoOnline configuracaoOnline,
                                                                   Cursor cursor, String documento) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
