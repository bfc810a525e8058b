// Message dialog shown as soon as it is built: OK only, or Yes/No, each button closing it and
// then running the listener it was given.
package br.com.selsaren.gui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.CL.R;

public class DialogAlerta {

    private final AlertDialog dialog;

    /** OK only; exibir false builds it to be shown later with show(). */
    public DialogAlerta(Context context, String titulo, String mensagem, boolean exibir) {
        this(context, titulo, mensagem, null, null, false, exibir);
    }

    /** OK only; ok (nullable) runs after the dialog closes. */
    public DialogAlerta(Context context, String titulo, String mensagem, View.OnClickListener ok) {
        this(context, titulo, mensagem, ok, null, false, true);
    }

    /** Yes/No; nao may be null. */
    public DialogAlerta(Context context, String titulo, String mensagem, View.OnClickListener sim,
                        View.OnClickListener nao) {
        this(context, titulo, mensagem, sim, nao, true, true);
    }

    /**
     * The builder gets null listeners, and ligaBotao attaches the real handlers to the buttons
     * afterwards.
     */
    private DialogAlerta(Context context, String titulo, String mensagem, final View.OnClickListener positivo,
                         final View.OnClickListener negativo, boolean simNao, boolean exibir) {
        // Not cancelable: back and outside taps do nothing, and only the buttons close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(simNao ? R.string.G_BTN_SIM : R.string.bt_ok, null);
        if (simNao) {
            builder.setNegativeButton(R.string.G_BTN_NAO, null);
        }
        dialog = builder.create();
        // Builds the views now, so the buttons exist before the dialog is shown.
        dialog.create();
        // getButton returns null until the dialog has been created, so without the call above both
        // ligaBotao calls would be skipped.
        ligaBotao(AlertDialog.BUTTON_POSITIVE, positivo);
        // An OK-only dialog has no negative button, and ligaBotao returns at its null check.
        ligaBotao(AlertDialog.BUTTON_NEGATIVE, negativo);
        if (exibir) {
            show();
        }
    }

    private void ligaBotao(int qual, final View.OnClickListener listener) {
        Button botao = dialog.getButton(qual);
        if (botao == null) return;
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so a listener that opens another
                // dialog or finishes the activity does so after this one is gone.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void show() {
        // Calling show() again while the dialog is showing does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
