// Sends a module's pending records to the web service and stores the server's acknowledgements:
// first the records not yet sent (transmissao_dados), then the check of those sent but not yet
// validated (validacao_dados). No UI: the transmission screen runs it off the main thread.
package br.com.selsaren.online;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;

public class ExecutaTransmissao {

    public static final int TIPO_ENVIO = 0;
    // Records sent and not yet validated.
    public static final int TIPO_VALIDACAO = 2;

    /** Told before each batch is sent. */
    public interface Progresso {
        void ficha(String descricao);
    }

    private final Context context;
    private final ConfiguracaoOnline configuracaoOnline;

    public ExecutaTransmissao(Context context, ConfiguracaoOnline configuracaoOnline) {
        this.context = context;
        this.configuracaoOnline = configuracaoOnline;
    }

    /** Returns how many records the server stored, or -1 when nothing was pending. */
    public int executa(Progresso progresso) throws Exception {
        ArrayList<FichaTransmissao> envio = configuracaoOnline.configuraEnvio(context);
        int gravados = 0;
        if (envio != null) {
            for (FichaTransmissao ficha : envio) {
                if (progresso != null) {
                    progresso.ficha(ficha.getDescricao());
                }
                // Only send batches count. Validation results do not change the return value.
                gravados += envia(ficha, TIPO_ENVIO);
            }
            // Called only when there was something to send, even if the server stored none.
            configuracaoOnline.acaoAposTransmissaoDados(TIPO_ENVIO);
        }

        // Validation runs even when nothing was sent this time.
        ArrayList<FichaTransmissao> validacao = configuracaoOnline.configuraValidacao(context, TIPO_VALIDACAO);
        if (validacao != null) {
            for (FichaTransmissao ficha : validacao) {
                envia(ficha, TIPO_VALIDACAO);
            }
        }
        return envio == null && validacao == null ? -1 : gravados;
    }

    /** Sends one batch and stores each acknowledgement; returns how many the server stored. */
    private int envia(FichaTransmissao ficha, int tipo) throws Exception {
        // Any type other than TIPO_ENVIO goes to validacao_dados.
        boolean validacao = tipo != TIPO_ENVIO;
        JsonArray registros = new JsonArray();
        HashSet<String> enviados = new HashSet<String>();
        for (EstruturaFichaTransmissao.Registro registro : ficha.getEstrutura().getRegistros()) {
            JsonObject item = new JsonObject();
            item.addProperty("no", registro.getNo());
            item.addProperty("chave", registro.getChave());
            // The values are serialized and parsed back, so "dados" is a JSON array inside the
            // body, not quoted text.
            item.add("dados", JsonParser.parseString(configuracaoOnline.configuraStringEnvio(registro.getValores())));
            registros.add(item);
            // Node and key joined by "|": node "A", key "12" gives "A|12", matched against the
            // answer below.
            enviados.add(registro.getNo() + "|" + registro.getChave());
        }
        JsonObject corpo = new JsonObject();
        corpo.add("params", WebService.GSON.toJsonTree(configuracaoOnline.configuraSincronismo("envio")));
        // The type travels in the body as well as choosing the method.
        corpo.addProperty("tipo", tipo);
        corpo.add("registros", registros);

        String resposta = WebService.executa(context, configuracaoOnline,
                validacao ? "validacao_dados" : "transmissao_dados", WebService.GSON.toJson(corpo));

        int gravados = 0;
        // The answer must be a JSON array of objects with no, chave and status. Anything else
        // throws, aborting executa with earlier batches already marked.
        for (JsonElement elemento : JsonParser.parseString(resposta).getAsJsonArray()) {
            JsonObject ack = elemento.getAsJsonObject();
            String no = ack.get("no").getAsString();
            String chave = ack.get("chave").getAsString();
            int status = ack.get("status").getAsInt();
            // Only what was sent in this batch is marked.
            if (!enviados.contains(no + "|" + chave)) {
                continue;
            }
            if (validacao) {
                configuracaoOnline.atualizaStatusValiacao(context, no, chave, status);
                // A record the server does not hold goes back to the queue.
                if (status == 0) {
                    // Status 0 on the send side puts the record back among those not yet sent.
                    configuracaoOnline.atualizaStatusEnvio(context, no, chave, 0);
                }
            } else {
                configuracaoOnline.atualizaStatusEnvio(context, no, chave, status);
            }
            // Only status 1 counts as stored, in both modes.
            if (status == 1) {
                gravados++;
            }
        }
        return gravados;
    }
}
