// A validation message of a form: TIPO_OK blocks the save, TIPO_YESNO asks whether to go on.
// The listeners, when given, are {yes, no} (or {ok}).
package br.com.selsaren.gui.dialogs;

import android.app.Activity;
import android.view.View;

import br.com.selsaren.CL.R;

/**
 * Holds a validation outcome, its kind and text, and turns it into a DialogAlerta on demand.
 * exibeDialog picks the title by kind and hands over up to two listeners, so a caller can keep the
 * object and show it later.
 */
public class DialogConsistencia {

    public static final int TIPO_OK = 0;
    public static final int TIPO_YESNO = 1;

    private final int tipo;
    private final String mensagem;
    private final View.OnClickListener[] listeners;

    public DialogConsistencia(int tipo, String mensagem) {
        this(tipo, mensagem, null);
    }

    public DialogConsistencia(int tipo, String mensagem, View.OnClickListener[] listeners) {
        this.tipo = tipo;
        this.mensagem = mensagem;
        this.listeners = listeners;
    }

    public int getTipo() {
        return tipo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void exibeDialog(Activity activity) {
        // A null or short array leaves the missing listener null, so {yes} alone gives a yes
        // handler only and an empty array gives none.
        View.OnClickListener primeiro = listeners != null && listeners.length > 0 ? listeners[0] : null;
        if (tipo == TIPO_YESNO) {
            View.OnClickListener segundo = listeners != null && listeners.length > 1 ? listeners[1] : null;
            new DialogAlerta(activity, activity.getString(R.string.G_A000), mensagem, primeiro, segundo);
        } else {
            new DialogAlerta(activity, activity.getString(R.string.G_E000), mensagem, primeiro);
        }
    }
}
