// Signature capture screen; returns RESULT_OK with EXTRA_DOCUMENTO when the signature was taken.
package br.com.selsaren.gui.signature;

import android.content.Context;
import android.os.Bundle;

import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.cadastro.BaseActivity;

public class TelaValidaAssinatura extends BaseActivity {

    public static final String EXTRA_NOME_FILE = "NOME_FILE";
    public static final String EXTRA_DOCUMENTO = "DOCUMENTO";

    /** Stores the signature file of a document and marks the record signed; the caller owns the transaction. */
    public static void gravarAssinatura(Context context, int coletor, DBTab dbTab, DBAssinatura dbAssinatura,
                                        int tipoFicha, long documento, String campoChave) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
