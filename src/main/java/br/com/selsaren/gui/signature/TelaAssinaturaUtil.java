// Signatures of a record: file naming and their part of a transmission record.
package br.com.selsaren.gui.signature;

import android.database.Cursor;

import java.util.Vector;

import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DadosAssinatura;
import br.com.selsaren.online.ConfiguracaoOnline;

public class TelaAssinaturaUtil {

    /** A new file name for a signature. */
    public static String getAssinaturaName(ConfiguracaoOnline configuracaoOnline) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Appends the document's signature to a transmission record. */
    public static void recuperaEstruturaFichaTransmissaoAssinatura(Vector<Object> registro, ConfiguracaoOnline configuracaoOnline,
                                                                   Cursor cursor, String documento) {
        // Signed or not, and the file's name; the image itself goes in the ASSINATURA batch
        DadosAssinatura assinatura = new DBAssinatura(configuracaoOnline).getAssinaturaByDoc(documento);
        registro.addElement(assinatura != null && assinatura.isAssinado() ? 1 : 0);
        registro.addElement(assinatura == null ? null : assinatura.getNome());
    }
}
