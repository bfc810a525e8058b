// Runs a module's sync queue against the web service: one call per queued service, its answer
// handed to that service's table. No UI: the sync screen runs it off the main thread.
package br.com.selsaren.online;

import android.app.Activity;

import java.util.Vector;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.table.Tabela;

/**
 * Blocking and it throws on failure, so it must not run on the main thread.
 */
public class ExecutaSincronismo {

    /** Told before each service runs. */
    public interface Progresso {
        void servico(int posicao, int total, String descricao);
    }

    // An Activity: the registration request is built from one (configuraSincronismoIMEI).
    private final Activity activity;
    private final ConfiguracaoOnline configuracaoOnline;

    public ExecutaSincronismo(Activity activity, ConfiguracaoOnline configuracaoOnline) {
        this.activity = activity;
        this.configuracaoOnline = configuracaoOnline;
    }

    /** Registers the device with the server (service 1000), which gives it its collector number. */
    public void registra(Progresso progresso) throws Exception {
        DadosConfiguracao config = new DBConfiguracao(configuracaoOnline.getDBSqlDDL()).getConfiguracao();
        // Setting the stored identity first makes configuraSincronismoIMEI send it rather than
        // look it up again.
        configuracaoOnline.configuraSincronismoConfiguracaoIMEI(new GUIDConfig(config.getImei(), config.getHashId()));
        // Runs whatever queue configuraSincronismoConfiguracaoIMEI leaves in the configuration.
        executaFila(progresso);
    }

    /** Runs the queue of a sync option (a position of getIDOpcoesSincronismo). */
    public void sincroniza(long idSincronismo, Progresso progresso) throws Exception {
        // Sincronismo passes the clicked list position here.
        configuracaoOnline.setIDSincronismo(activity, idSincronismo);
        executaFila(progresso);
    }

    /** Runs the queue as configured; stops at the first service that fails. */
    public void executaFila(Progresso progresso) throws Exception {
        // With this option on, any pending batch blocks the whole sync before any request is made.
        if (configuracaoOnline.naoExecutarSincronismoComFichasPendentesParaEnvio()
                && configuracaoOnline.configuraEnvio(activity) != null) {
            throw new Exception(activity.getString(R.string.ONLINE_SINCRONISMO_PENDENCIAS));
        }

        int total = configuracaoOnline.getQuantidadeSinc();
        // Services run one at a time. When a later one fails, tables written by earlier ones stay
        // written.
        for (int i = 0; i < total; i++) {
            int servico = configuracaoOnline.getSincronismo(i);
            String descricao = configuracaoOnline.getDescricaoSincronismo(activity, servico);
            if (progresso != null) {
                // posicao is 0-based, so a bar with max total shows 0 at the first service and
                // never reaches total.
                progresso.servico(i, total, descricao);
            }
            try {
                executaServico(servico);
            } catch (Exception e) {
                // Prefixed with the service's description so the user sees which one failed. The
                // cause is kept.
                throw new Exception(descricao + ": " + e.getMessage(), e);
            }
        }
        // Reached only when every service succeeded.
        configuracaoOnline.atualizaInfoSincronismo(activity);
    }

    private void executaServico(int servico) throws Exception {
        Vector<?> parametros = servico == 1000
                ? configuracaoOnline.configuraSincronismoIMEI(activity)
                : configuracaoOnline.configuraSincronismo(String.valueOf(servico));
        // The request is made even when atualizaTabela is false.
        String resposta = WebService.executa(activity, configuracaoOnline,
                configuracaoOnline.getMetodoSincronismo(servico), WebService.configuraCorpo(parametros));

        if (!configuracaoOnline.atualizaTabela(servico)) {
            return;
        }
        Tabela tabela = configuracaoOnline.recuperaTabela(servico);
        // A service without a table is skipped without error.
        if (tabela != null) {
            // The identifier is set before the answer is applied.
            tabela.setIdentificador(configuracaoOnline.recuperaIdentificadorTela(servico));
            tabela.atualizaTabela(activity, resposta);
        }
    }
}
