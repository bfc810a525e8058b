// Sync screen: runs the module's sync queue against the web service. Extras "CONFIGURACAO_ONLINE"
// (ConfiguracaoOnline), "ID_SINCRONISMO" (long option; absent: the user picks) and "REGISTRO"
// (boolean: register the device first). RESULT_OK when every service succeeded.
package br.com.selsaren.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selsaren.CL.R;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Takes the configuration from the intent, or from the module configuration built last when the
 * extra is absent. It then either starts a preset option at once or waits for the user to tap one.
 */
public class Sincronismo extends BaseActivity {

    public static final String EXTRA_CONFIGURACAO_ONLINE = "CONFIGURACAO_ONLINE";
    public static final String EXTRA_ID_SINCRONISMO = "ID_SINCRONISMO";
    public static final String EXTRA_REGISTRO = "REGISTRO";

    private ConfiguracaoOnline configuracaoOnline;
    /**
     * Bound to the main looper: the worker thread posts both progress updates and the final
     * outcome through it, because views may only be touched on the main thread.
     */
    private final Handler principal = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sincronismo);
        setTitle(R.string.ONLINE_SINCRONISMO_TITULO);

        configuracaoOnline = getIntent().getParcelableExtra(EXTRA_CONFIGURACAO_ONLINE);
        if (configuracaoOnline == null) {
            configuracaoOnline = ConfiguracaoOnlineUtil.getConfiguracaoModulo();
        }

        // Checked with hasExtra, so the default of 0 is never used; a preset option skips the list
        // entirely.
        if (getIntent().hasExtra(EXTRA_ID_SINCRONISMO)) {
            inicia(getIntent().getLongExtra(EXTRA_ID_SINCRONISMO, 0));
            return;
        }

        // The tapped position becomes the sync id. The order of the array entries must therefore
        // match the module's numbering in setIDSincronismo.
        ListView opcoes = findViewById(R.id.lvOpcoesSincronismo);
        opcoes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(configuracaoOnline.getIDOpcoesSincronismo())));
        opcoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
                inicia(posicao);
            }
        });
    }

    /**
     * Swaps the option list for the progress views, then runs the whole sync on
     * WebService.EXECUTOR so the main thread never blocks on the network.
     */
    private void inicia(final long idSincronismo) {
        findViewById(R.id.lvOpcoesSincronismo).setVisibility(View.GONE);
        final TextView servico = findViewById(R.id.txtSincronismoServico);
        final ProgressBar progresso = findViewById(R.id.pbSincronismo);
        servico.setVisibility(View.VISIBLE);
        progresso.setVisibility(View.VISIBLE);

        // When true, registra runs before sincroniza. Because both share one try, a failed
        // registration skips the sync and goes straight to the error.
        final boolean registro = getIntent().getBooleanExtra(EXTRA_REGISTRO, false);
        // Called on the worker thread, so every update is posted to the main thread. The position
        // is 0-based: during the third of five services the bar shows 2 of 5, which is the count
        // of services already done.
        final ExecutaSincronismo.Progresso mostraProgresso = new ExecutaSincronismo.Progresso() {
            @Override
            public void servico(final int posicao, final int total, final String descricao) {
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        servico.setText(descricao);
                        progresso.setMax(total);
                        progresso.setProgress(posicao);
                    }
                });
            }
        };

        WebService.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null only when every step succeeded. Exceptions without a message fall
                // back to toString, so the alert never shows null.
                String erro = null;
                try {
                    ExecutaSincronismo executa = new ExecutaSincronismo(Sincronismo.this, configuracaoOnline);
                    if (registro) {
                        executa.registra(mostraProgresso);
                    }
                    executa.sincroniza(idSincronismo, mostraProgresso);
                } catch (Exception e) {
                    erro = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                // A final copy, needed because the posted Runnable cannot capture the reassigned
                // erro.
                final String erroFinal = erro;
                principal.post(new Runnable() {
                    @Override
                    public void run() {
                        termina(erroFinal);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread through the principal Handler.
     */
    private void termina(String erro) {
        // The activity can be destroyed while the worker is still running. In that case neither a
        // toast nor a dialog is shown, and no result is set.
        if (isDestroyed()) {
            return;
        }
        // Success sets RESULT_OK and closes the screen straight away.
        if (erro == null) {
            Toast.makeText(this, R.string.ONLINE_SINCRONISMO_CONCLUIDO, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
            return;
        }
        // On failure the screen stays open: RESULT_CANCELED is set and the activity finishes only
        // inside the alert's click listener.
        new DialogAlerta(this, getString(R.string.ONLINE_SINCRONISMO_ERRO), erro, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
