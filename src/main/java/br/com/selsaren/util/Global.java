// Shared helpers of the framework: padding, connectivity, messages, date-time checks.
package br.com.selsaren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;

public class Global {

    /** Pads valor with preenchimento up to tamanho; lado 0 pads on the left, any other on the right. */
    public static String formatString(String valor, String preenchimento, int tamanho, int lado) {
        StringBuilder texto = new StringBuilder(valor == null ? "" : valor);
        // preenchimento must not be empty, since the loop ends only by growing the text. A longer
        // text is not cut, and a multi-character fill can overshoot: "7", "ab", 4 gives "abab7".
        while (texto.length() < tamanho) {
            if (lado == 0) texto.insert(0, preenchimento);
            else texto.append(preenchimento);
        }
        return texto.toString();
    }

    public static ArrayList<Integer> configuraArrayList(Integer[] valores) {
        return new ArrayList<Integer>(Arrays.asList(valores));
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager conectividade = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo rede = conectividade == null ? null : conectividade.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }

    /** An error dialog that closes itself after duracao milliseconds (a toast where there is no screen). */
    public static void exibeMensagemErro(Context context, String titulo, String mensagem, long duracao) {
        // Only an Activity can host the dialog. The toast lasts LENGTH_LONG whatever duracao is.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
            return;
        }
        final AlertDialog dialogo = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have closed it with OK.
                if (dialogo.isShowing()) dialogo.dismiss();
            }
        }, duracao);
    }

    public static void exibeMensagemToast(Context context, String mensagem) {
        Toast.makeText(context, mensagem, Toast.LENGTH_SHORT).show();
    }

    /**
     * The device clock is not behind the last record saved (a clock set back would date new
     * records before old ones); otherwise shows why and returns false.
     */
    public static boolean validaDataHoraApontamento(Activity activity, DBConfiguracao dbConfiguracao) {
        DadosConfiguracao configuracao = dbConfiguracao.getConfiguracao();
        String dataAtual = DataHora.getDataAtual();
        String horaAtual = DataHora.getHoraAtual(false);
        // The same minute counts as valid. A stored date-time that cannot be read counts as the
        // earliest, so the check passes.
        if (DataHora.comparaDataHora(dataAtual, horaAtual,
                configuracao.getDataControleGrava(), configuracao.getHoraControleGrava()) >= 0) {
            return true;
        }
        exibeMensagemErro(activity, activity.getString(R.string.G_A000),
                activity.getString(R.string.ERRO_DATA_HORA_APONTAMENTO)
                        .replace("@ATUAL@", dataAtual + " " + horaAtual)
                        .replace("@ULTIMA@", configuracao.getDataControleGrava() + " " + configuracao.getHoraControleGrava()),
                5000L);
        return false;
    }
}
