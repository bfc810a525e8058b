// Client of the company web service: POST http(s)://HOST:PORTA/SERVICO/<metodo> with a JSON body,
// the address taken from the device's CONFIGURACAO_SERVIDOR row (the _AUX one when the main server
// cannot be reached and UTILIZA_SERVICO_AUX = 1). ExecutaMetodoWS runs one call in the background
// and hands the answer to a callback on the main thread.
package br.com.selsaren.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.dialogs.DialogWait;

public class WebService {

    /**
     * Both values are in milliseconds: 15 s to connect and 60 s for each read.
     */
    private static final int TEMPO_CONEXAO = 15000;
    private static final int TEMPO_LEITURA = 60000;

    /**
     * Null fields of objects inside the parameters stay in the JSON as null instead of being left
     * out.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    // Calls run one at a time, off the main thread.
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** A call the server refused (non-200) or that could not reach it; the message is for the user. */
    public static class ErroWebService extends Exception {
        public ErroWebService(String mensagem) {
            super(mensagem);
        }
    }

    /** The body of a sync or import call: {"params":[...]}. */
    public static String configuraCorpo(Vector<?> parametros) {
        JsonObject corpo = new JsonObject();
        // The parameters keep their order as a JSON array, e.g. {"params":["a",1]}.
        corpo.add("params", GSON.toJsonTree(parametros));
        return GSON.toJson(corpo);
    }

    /** Sends corpo to metodo and returns the answer's body. Must not run on the main thread. */
    public static String executa(Context context, ConfiguracaoOnline configuracaoOnline, String metodo, String corpo)
            throws ErroWebService {
        DadosConfiguracao config = new DBConfiguracao(configuracaoOnline.getDBSqlDDL()).getConfiguracao();
        try {
            return post(context, config.getUtilizaCertificado(), config.getHost(), config.getPorta(), config.getServico(), metodo, corpo);
        } catch (IOException e) {
            // Unless UTILIZA_SERVICO_AUX is exactly "1", the error names the main server's
            // host:port.
            if (!"1".equals(config.getUtilizaServicoAux())) {
                throw erroConexao(context, config.getHost(), config.getPorta(), e);
            }
        }
        // This is reached only when the main server could not be reached and the auxiliary is
        // enabled. The same body is sent again.
        try {
            return post(context, config.getUtilizaCertificadoAux(), config.getHostAux(), config.getPortaAux(), config.getServicoAux(), metodo, corpo);
        } catch (IOException e) {
            throw erroConexao(context, config.getHostAux(), config.getPortaAux(), e);
        }
    }

    private static ErroWebService erroConexao(Context context, String host, String porta, IOException e) {
        // @SERVIDOR@ becomes host + ":" + porta, and @ERRO@ the exception's message, or "null"
        // when it has none.
        return new ErroWebService(context.getString(R.string.ONLINE_ERRO_CONEXAO)
                .replace("@SERVIDOR@", host + ":" + porta)
                .replace("@ERRO@", String.valueOf(e.getMessage())));
    }

    /** IOException: the server could not be reached; ErroWebService: it answered with an error. */
    private static String post(Context context, String certificado, String host, String porta, String servico,
                               String metodo, String corpo) throws IOException, ErroWebService {
        // Only "1" selects https; any other value, null included, gives plain http.
        String protocolo = "1".equals(certificado) ? "https" : "http";
        URL url = new URL(protocolo + "://" + host + ":" + porta + "/" + servico + "/" + metodo);
        HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
        try {
            conexao.setConnectTimeout(TEMPO_CONEXAO);
            conexao.setReadTimeout(TEMPO_LEITURA);
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream saida = conexao.getOutputStream();
            try {
                saida.write(corpo.getBytes(StandardCharsets.UTF_8));
            } finally {
                saida.close();
            }

            // Only 200 counts as success; any other code, other 2xx included, takes the error
            // path.
            int codigo = conexao.getResponseCode();
            if (codigo == HttpURLConnection.HTTP_OK) {
                return le(conexao.getInputStream());
            }
            // getErrorStream can return null; le turns that into "".
            String erro = le(conexao.getErrorStream());
            // A blank error body is replaced by the generic message with @CODIGO@, e.g. "500".
            throw new ErroWebService(erro.trim().isEmpty()
                    ? context.getString(R.string.ONLINE_ERRO_SERVIDOR).replace("@CODIGO@", String.valueOf(codigo))
                    : erro);
        } finally {
            // This runs on every path, including when ErroWebService is thrown.
            conexao.disconnect();
        }
    }

    private static String le(InputStream entrada) throws IOException {
        if (entrada == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) {
                bytes.write(buffer, 0, lidos);
            }
            // The answer is decoded as UTF-8 whatever charset the server declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            entrada.close();
        }
    }

    /** What a caller supplies to one web-service call and how it takes the answer. */
    public interface CallBackWebService {

        Context getContext();

        byte getSincServico();

        Vector<?> getSincInformacao();

        String getSincMetodo();

        /** The wait dialog shown while the call runs; dismissed when it ends. */
        DialogWait onPreExecute(int serviceID);

        void showMessageOffLine();

        void onPostExecuteSuccess(int serviceID, String resposta);

        void onPostExecuteError(int serviceID, String mensagemErro);
    }

    /** One call: onPreExecute, the request in the background, then success or error. */
    public static class ExecutaMetodoWS {

        private final int serviceID;
        private final CallBackWebService callBack;

        // arquivo: a file to send with the call (ConfiguracaoOnline.getArquivoEnvio); this client sends none.
        public ExecutaMetodoWS(int serviceID, CallBackWebService callBack, String arquivo) {
            this.serviceID = serviceID;
            this.callBack = callBack;
        }

        /**
         * Must be called on the main thread, since the wait dialog is shown here directly.
         */
        public void execute() {
            final Context context = callBack.getContext();
            final DialogWait espera = callBack.onPreExecute(serviceID);
            if (espera != null) {
                espera.show();
            }
            final String metodo = callBack.getSincMetodo();
            // The body is built now, on the caller's thread, so later changes to the vector do not
            // reach the request.
            final String corpo = configuraCorpo(callBack.getSincInformacao());
            // This is always the module's configuration, never one chosen by the caller.
            final ConfiguracaoOnline configuracaoOnline = ConfiguracaoOnlineUtil.getConfiguracaoModulo();
            final Handler principal = new Handler(Looper.getMainLooper());

            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String resposta = null;
                    String erro = null;
                    try {
                        resposta = executa(context, configuracaoOnline, metodo, corpo);
                    } catch (Exception e) {
                        // Any exception, not only ErroWebService, is handed to onPostExecuteError
                        // as text.
                        erro = e.getMessage() != null ? e.getMessage() : e.toString();
                    }
                    final String respostaFinal = resposta;
                    final String erroFinal = erro;
                    principal.post(new Runnable() {
                        @Override
                        public void run() {
                            if (espera != null) {
                                espera.dismiss();
                            }
                            // A null error means success. The answer may then be "" when the
                            // server sent an empty body.
                            if (erroFinal == null) {
                                callBack.onPostExecuteSuccess(serviceID, respostaFinal);
                            } else {
                                callBack.onPostExecuteError(serviceID, erroFinal);
                            }
                        }
                    });
                }
            });
        }
    }
}
