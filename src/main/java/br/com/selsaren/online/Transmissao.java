// Transmission screen: sends the records the module has pending and stores the server's
// acknowledgements. Extra "CONFIGURACAO_ONLINE" (ConfiguracaoOnline). Tells the result, then
// finishes (RESULT_OK when the transmission ran).
package br.com.selsaren.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.selsaren.CL.R;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Runs the transmission on WebService.EXECUTOR, the single-thread executor shared with the
 * web-service calls, so it waits behind any call already queued there; progress and the final
 * result reach the views only through the main-thread handler.
 */
public class Transmissao extends BaseActivity {

    public static final String EXTRA_CONFIGURACAO_ONLINE = "CONFIGURACAO_ONLINE";

    /**
     * Handler on the main looper: the worker thread never touches a view directly, it posts here
     * instead.
     */
    private final Handler principal = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transmissao);
        setTitle(R.string.ONLINE_TRANSMISSAO_TITULO);

        // When the caller sends no configuration, the module's own configuration from
        // ConfiguracaoOnlineUtil is used.
        ConfiguracaoOnline configuracaoOnline = getIntent().getParcelableExtra(EXTRA_CONFIGURACAO_ONLINE);
        if (configuracaoOnline == null) {
            configuracaoOnline = ConfiguracaoOnlineUtil.getConfiguracaoModulo();
        }
        final TextView ficha = findViewById(R.id.txtTransmissaoFicha);
        ficha.setText(R.string.ONLINE_TRANSMISSAO_PREPARANDO);

        final ExecutaTransmissao executa = new ExecutaTransmissao(this, configuracaoOnline);
        // ficha is called from the worker thread, so each description is posted to the main thread
        // before it is set on the TextView.
        final ExecutaTransmissao.Progresso progresso = new ExecutaTransmissao.Progresso() {
            @Override
            public void ficha(final String descricao) {
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        ficha.setText(descricao);
                    }
                });
            }
        };
        WebService.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String mensagem;
                boolean ok = true;
                try {
                    int gravados = executa.executa(progresso);
                    // A negative count means nothing was pending; any other count fills @QTD@, so
                    // 3 records give the concluded message with "3", and 0 still gives the
                    // concluded message with "0".
                    mensagem = gravados < 0 ? getString(R.string.ONLINE_TRANSMISSAO_SEM_PENDENCIAS)
                            : getString(R.string.ONLINE_TRANSMISSAO_CONCLUIDA).replace("@QTD@", String.valueOf(gravados));
                } catch (Exception e) {
                    // Any exception marks the run as failed; its message, or its toString when the
                    // message is null, is shown to the user as it is.
                    ok = false;
                    mensagem = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                // Copies into final locals so the posted Runnable can capture them.
                final String mensagemFinal = mensagem;
                final boolean okFinal = ok;
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        termina(okFinal, mensagemFinal);
                    }
                });
            }
        });
    }

    private void termina(final boolean ok, String mensagem) {
        // The activity can be destroyed while the worker runs; the result is then dropped and no
        // alert is built on a dead activity.
        if (isDestroyed()) {
            return;
        }
        String titulo = getString(ok ? R.string.ONLINE_TRANSMISSAO_TITULO : R.string.ONLINE_TRANSMISSAO_ERRO);
        new DialogAlerta(this, titulo, mensagem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set only when the user closes the alert: RESULT_OK whenever the
                // transmission ran, including when nothing was pending, and RESULT_CANCELED when
                // it threw.
                setResult(ok ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }
}
