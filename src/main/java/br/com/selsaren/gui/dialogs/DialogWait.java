// Non-cancelable "please wait" dialog with a spinning progress bar.
package br.com.selsaren.gui.dialogs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds a non-cancelable AlertDialog once in the constructor, with a spinner and a message side
 * by side, and lets callers show and dismiss it repeatedly. Both calls check isShowing first, so a
 * repeated show or dismiss does nothing.
 */
public class DialogWait {

    private final AlertDialog dialog;

    public DialogWait(Context context, int tituloRes, int mensagemRes) {
        // 16 dp in pixels: at density 2.0 this gives 32 px of padding, and the int cast drops any
        // fraction.
        int margem = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout corpo = new LinearLayout(context);
        corpo.setOrientation(LinearLayout.HORIZONTAL);
        corpo.setPadding(margem, margem, margem, margem);
        corpo.addView(new ProgressBar(context));
        TextView mensagem = new TextView(context);
        mensagem.setText(mensagemRes);
        // Left padding only, so the text keeps clear of the spinner.
        mensagem.setPadding(margem, 0, 0, 0);
        corpo.addView(mensagem);
        dialog = new AlertDialog.Builder(context)
                .setTitle(tituloRes)
                .setView(corpo)
                .setCancelable(false)
                .create();
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
