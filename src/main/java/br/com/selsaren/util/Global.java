// Shared helpers of the framework: padding, connectivity, messages, date-time checks.
package br.com.selsaren.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import br.com.selsaren.database.DBConfiguracao;

public class Global {

    /** Pads valor with preenchimento up to tamanho; lado 0 pads on the left. */
    public static String formatString(String valor, String preenchimento, int tamanho, int lado) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static ArrayList<Integer> configuraArrayList(Integer[] valores) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static boolean isOnline(Context context) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static void exibeMensagemErro(Context context, String titulo, String mensagem, long duracao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public static void exibeMensagemToast(Context context, String mensagem) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** The device clock is not behind the last record saved. */
    public static boolean validaDataHoraApontamento(Activity activity, DBConfiguracao dbConfiguracao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
