// Short toast messages.
package br.com.selsaren.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in a short toast, as Global.exibeMensagemToast does.
 */
public class ToastUtil {

    public static void showShortInfo(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
    }
}
