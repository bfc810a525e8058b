// Settings screen: the web-service addresses of CONFIGURACAO_SERVIDOR (main and auxiliary), with the
// module's defaults a button away. Extras "configuracao" (ConfigPersonalizada) and "personalizacao"
// (PersonalizacaoTelaCampos). RESULT_OK once saved.
package br.com.selsaren.gui.configuracao;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Loads the stored DadosConfiguracao into the fields. The defaults button only refills the fields.
 * Saving reads the stored record again, replaces its server values with the edited ones and writes
 * it back, with each flag stored as "1" or "0". Cancel finishes without setting a result.
 */
public class Configuracao extends BaseActivity {

    private ConfigPersonalizada configPersonalizada;
    private DBConfiguracao dbConfiguracao;
    private EditText etHost, etPorta, etServico, etHostAux, etPortaAux, etServicoAux;
    private CheckBox ckCertificado, ckServicoAux, ckCertificadoAux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracao);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.CONFIG_TITULO);
        }
        configPersonalizada = getIntent().getParcelableExtra("configuracao");
        PersonalizacaoTelaCampos personalizacao = getIntent().getParcelableExtra("personalizacao");
        // Needs the "personalizacao" extra, whose DDL is handed to DBConfiguracao.
        dbConfiguracao = new DBConfiguracao(personalizacao.getDBSqlDDL());

        etHost = findViewById(R.id.configuracao_et_host);
        etPorta = findViewById(R.id.configuracao_et_porta);
        etServico = findViewById(R.id.configuracao_et_servico);
        ckCertificado = findViewById(R.id.configuracao_ck_certificado);
        ckServicoAux = findViewById(R.id.configuracao_ck_servico_aux);
        etHostAux = findViewById(R.id.configuracao_et_host_aux);
        etPortaAux = findViewById(R.id.configuracao_et_porta_aux);
        etServicoAux = findViewById(R.id.configuracao_et_servico_aux);
        ckCertificadoAux = findViewById(R.id.configuracao_ck_certificado_aux);

        ((TextView) findViewById(R.id.configuracao_tv_modulo)).setText(configPersonalizada.getDescModulo(this)
                + " - " + configPersonalizada.getLabelVersaoModulo(this));
        // The same record supplies the collector and IMEI for the G_COLETOR text, replacing its
        // @COLETOR@ and @IMEI@ markers; these values are only shown here, never edited.
        DadosConfiguracao dados = dbConfiguracao.getConfiguracao();
        ((TextView) findViewById(R.id.configuracao_tv_coletor)).setText(getString(R.string.G_COLETOR)
                .replace("@COLETOR@", valor(dados.getColetor())).replace("@IMEI@", valor(dados.getImei())));
        exibe(dados);

        // Refills the fields with the module defaults; nothing is stored until save is pressed.
        findViewById(R.id.configuracao_bt_padrao).setOnClickListener(v -> exibe(getPadrao()));
        findViewById(R.id.configuracao_bt_cancelar).setOnClickListener(v -> finish());
        findViewById(R.id.configuracao_bt_gravar).setOnClickListener(v -> gravar());
    }

    /** The module's server defaults. */
    private DadosConfiguracao getPadrao() {
        // A fresh object rather than the stored record, because it only feeds exibe.
        DadosConfiguracao padrao = new DadosConfiguracao();
        padrao.setHost(configPersonalizada.getServerConfigHost(this));
        padrao.setPorta(configPersonalizada.getServerConfigPorta(this));
        padrao.setServico(configPersonalizada.getServerConfigServico(this));
        padrao.setUtilizaCertificado(configPersonalizada.getServerConfigUtilizaCertificado(this));
        // The defaults always switch the auxiliary server off, while still filling in its address
        // fields.
        padrao.setUtilizaServicoAux("0");
        padrao.setHostAux(configPersonalizada.getServerConfigHostAux(this));
        padrao.setPortaAux(configPersonalizada.getServerConfigPortaAux(this));
        padrao.setServicoAux(configPersonalizada.getServerConfigServicoAux(this));
        padrao.setUtilizaCertificadoAux(configPersonalizada.getServerConfigUtilizaCertificadoAux(this));
        return padrao;
    }

    private void exibe(DadosConfiguracao dados) {
        etHost.setText(valor(dados.getHost()));
        etPorta.setText(valor(dados.getPorta()));
        etServico.setText(valor(dados.getServico()));
        ckCertificado.setChecked("1".equals(dados.getUtilizaCertificado()));
        ckServicoAux.setChecked("1".equals(dados.getUtilizaServicoAux()));
        etHostAux.setText(valor(dados.getHostAux()));
        etPortaAux.setText(valor(dados.getPortaAux()));
        etServicoAux.setText(valor(dados.getServicoAux()));
        ckCertificadoAux.setChecked("1".equals(dados.getUtilizaCertificadoAux()));
    }

    private void gravar() {
        try {
            // Starts from the stored record, so fields this screen does not edit, such as
            // collector and IMEI, are written back unchanged.
            DadosConfiguracao dados = dbConfiguracao.getConfiguracao();
            dados.setHost(consiste(etHost, R.string.CONFIG_HOST, false));
            dados.setPorta(consiste(etPorta, R.string.CONFIG_PORTA, true));
            dados.setServico(consiste(etServico, R.string.CONFIG_SERVICO, false));
            dados.setUtilizaCertificado(ckCertificado.isChecked() ? "1" : "0");
            dados.setUtilizaServicoAux(ckServicoAux.isChecked() ? "1" : "0");
            // The auxiliary server is checked only when it is used.
            boolean aux = ckServicoAux.isChecked();
            // When the auxiliary server is off, its fields are stored exactly as typed, even
            // blank.
            dados.setHostAux(aux ? consiste(etHostAux, R.string.CONFIG_HOST_AUX, false) : texto(etHostAux));
            dados.setPortaAux(aux ? consiste(etPortaAux, R.string.CONFIG_PORTA_AUX, true) : texto(etPortaAux));
            dados.setServicoAux(aux ? consiste(etServicoAux, R.string.CONFIG_SERVICO_AUX_NOME, false) : texto(etServicoAux));
            dados.setUtilizaCertificadoAux(ckCertificadoAux.isChecked() ? "1" : "0");
            // Any validation failure throws before this write, so a rejected entry leaves the
            // stored record untouched.
            dbConfiguracao.atualizarConfiguracao(dados);
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            // Both validation messages and database errors end in this alert, and the screen stays
            // open for correction.
            new DialogAlerta(this, getString(R.string.G_E000), e.getMessage(), true);
        }
    }

    /**
     * Returns the trimmed text, or throws with the field's title before the message. Blank text
     * fails for every field, port or not.
     */
    private String consiste(EditText campo, int titulo, boolean porta) throws Exception {
        String valor = texto(campo);
        if (valor.isEmpty()) {
            throw new Exception(getString(titulo) + " " + getString(R.string.G_C017));
        }
        // A port must be 1 to 5 digits and at most 65535. For example, "8080" and "0" pass, while
        // "70000" and "80a" fail; the five-digit limit keeps parseInt within int range.
        if (porta && !(valor.matches("\\d{1,5}") && Integer.parseInt(valor) <= 65535)) {
            throw new Exception(getString(titulo) + " " + getString(R.string.CONFIG_PORTA_INVALIDA));
        }
        return valor;
    }

    private static String texto(EditText campo) {
        // Trimming makes text of only spaces count as blank.
        return campo.getText().toString().trim();
    }

    private static String valor(String valor) {
        // Maps null to "" so setText and the marker replacements never receive null.
        return valor == null ? "" : valor;
    }
}
