// Short toast messages.
package br.com.selsaren.util;

import android.content.Context;

public class ToastUtil {

    public static void showShortInfo(Context context, String mensagem) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
