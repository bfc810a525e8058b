// The configurable form screen. Extras "id_tela" (int[]), "configuracao" (ConfiguracaoTelaCadastro)
// and "personalizacao" (PersonalizacaoTelaCampos).
package br.com.selsaren.gui.cadastro;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.ConfiguracaoTelaCadastro;
import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.ParametrosPesquisa;

/**
 * The flow is onCreate, then iniciaFicha and montaTela to show a page; saving goes gravar,
 * consisteCampo for each field, consistirFicha, exibeDialogs and finally gravaRegistro. The
 * customisation hooks run in between at fixed points.
 */
public class TelaCadastro extends BaseTelaCadastro {

    public static final String EXTRA_ID_TELA = "id_tela";
    public static final String EXTRA_CONFIGURACAO = "configuracao";
    public static final String EXTRA_PERSONALIZACAO = "personalizacao";

    // Request codes of the screens the form opens (the module's own choice).
    private static final int REQUEST_TRANSMISSAO = 4;
    private static final int REQUEST_IMPRESSAO = 6;

    // While a page is rebuilt, inputs losing the focus are not checked.
    private boolean montandoTela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With any of the three extras missing, an alert whose button finishes the screen is shown
        // and no form is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_cadastro);

        idTelas = getIntent().getIntArrayExtra(EXTRA_ID_TELA);
        ConfiguracaoTelaCadastro configuracao = getIntent().getParcelableExtra(EXTRA_CONFIGURACAO);
        personalizacao = getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO);
        if (idTelas == null || idTelas.length == 0 || configuracao == null || personalizacao == null) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_PARAMETROS), fechar);
            return;
        }
        try {
            // Both class names are looked up by the form's own id, idTelas[0]; an empty name
            // yields null.
            consistencia = (Consistencia) criaPorNome(configuracao.getClassNameForConsistencia(getIDFicha()));
            gravacao = (Gravacao) criaPorNome(configuracao.getClassNameForGravacao(getIDFicha()));
        } catch (Exception e) {
            // A class that cannot be loaded or lacks a Context constructor is reported, and the
            // alert closes the screen.
            new DialogAlerta(this, getString(R.string.G_E000),
                    getString(R.string.CADASTRO_ERRO_CONFIGURACAO) + mensagemErro(e), fechar);
            return;
        }

        findViewById(R.id.tela_cadastro_bt_gravar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gravar();
            }
        });
        findViewById(R.id.tela_cadastro_bt_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tela_cadastro_bt_anterior).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paginaVizinha returns 0 when there is no neighbour page; the buttons are hidden
                // in that case, and abrirTelaAuxiliar ignores 0.
                mudaPagina(paginaVizinha(-1));
            }
        });
        findViewById(R.id.tela_cadastro_bt_proxima).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mudaPagina(paginaVizinha(1));
            }
        });

        // The fields are loaded only after the configuration has been checked.
        fieldsFicha = new FieldsFicha(this, personalizacao.getDBSqlDDL(), idTelas);
        setActionBar(personalizacao.getTituloActionBar(this, getIDFicha()), null);
        iniciaFicha();
    }

    /** A form class named by the configuration, built with its (Context) constructor. */
    private Object criaPorNome(String nomeClasse) throws Exception {
        if (nomeClasse == null || nomeClasse.trim().isEmpty()) {
            return null;
        }
        // The class needs a public constructor taking a Context, and this activity is passed as
        // that Context.
        return Class.forName(nomeClasse).getConstructor(Context.class).newInstance(this);
    }

    /**
     * As a field initialiser, this is set when the object is built, before onCreate, so onCreate
     * can hand it to alerts.
     */
    private final View.OnClickListener fechar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /** The module's field rules and defaults, then the first page with fields. */
    private void iniciaFicha() {
        // The field rules and the defaults are applied before any row is built, so the first page
        // already shows the default values.
        personalizacao.alteraConfiguracaoFieldsFicha(this);
        personalizacao.configurarValorPadraoFields(this);
        idTelaAtual = 1;
        // The first page with fields is chosen; for example, if pages 1 and 2 are empty, page 3.
        // If every page is empty, the loop stops at the last page.
        while (idTelaAtual < FieldsFicha.QTD_PAGINAS && fieldsFicha.getFieldsTela(idTelaAtual).isEmpty()) {
            idTelaAtual++;
        }
        montaTela();
        // The customisation runs after the rows exist, so it can reach objetosTela and
        // titulosTela.
        personalizacao.customizacaoFieldsFicha(this);
        setVisibilidadeLinhasTabela();
        configuraFocus();
    }

    /** One row per field of the page shown; inputs and titles kept at the field's index. */
    private void montaTela() {
        TableLayout tabela = findViewById(R.id.tela_cadastro_tabela);
        // Removing a focused input makes it lose the focus, and the flag keeps aoSairDaLinha from
        // checking the page being removed.
        montandoTela = true;
        tabela.removeAllViews();
        montandoTela = false;
        // Rows of the old page are forgotten, so the refresh loop and barcode results only reach
        // the new page.
        limpaLinhas();
        fieldsTela = fieldsFicha.getFieldsTela(idTelaAtual);
        objetosTela = new ArrayList<View>();
        titulosTela = new ArrayList<View>();
        // The focus flag is reset here, so configuraFocus runs for the new page unless the
        // customisation sets the flag again.
        configurouFocus = false;
        for (Field field : fieldsTela) {
            TableRow row = new TableRow(this);
            tabela.addView(row);
            EditText editText = configuraLinha(field, row, personalizacao.getTabelaPesquisa(field.getIdObjeto()), personalizacao);
            if (!personalizacao.isFocusable(this, field)) {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
            }
            // The customisation may return another view for the row, such as a spinner, and that
            // view is what objetosTela holds at the field's index.
            objetosTela.add(personalizacao.tratamentoEspecialFieldEditText(this, editText, field));
            // The first child of the row layout is taken as the title.
            titulosTela.add(((ViewGroup) row.findViewById(R.id.cadastro_linha)).getChildAt(0));
        }
        findViewById(R.id.tela_cadastro_bt_anterior).setVisibility(paginaVizinha(-1) > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tela_cadastro_bt_proxima).setVisibility(paginaVizinha(1) > 0 ? View.VISIBLE : View.GONE);
    }

    /** The nearest page with fields before (-1) or after (1) the one shown; 0 when none. */
    private int paginaVizinha(int sentido) {
        // Example: showing page 2 and moving forward, with page 3 empty and page 4 filled, this
        // returns 4; moving back from page 1, it returns 0.
        for (int pagina = idTelaAtual + sentido; pagina >= 1 && pagina <= FieldsFicha.QTD_PAGINAS; pagina += sentido) {
            if (!fieldsFicha.getFieldsTela(pagina).isEmpty()) {
                return pagina;
            }
        }
        return 0;
    }

    private void mudaPagina(int pagina) {
        try {
            // The customisation performs the page change itself, usually by calling
            // abrirTelaAuxiliar; its errors are shown in an alert.
            personalizacao.tratamentoEspecialBotaoAuxiliar(this, pagina);
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), mensagemErro(e), true);
        }
    }

    private void configuraFocus() {
        // The flag is set when the customisation has already placed the focus.
        if (configurouFocus) {
            return;
        }
        for (View objeto : objetosTela) {
            TableRow row = getTableRow(objeto);
            // The focus goes to the first input that is enabled, focusable and in a visible row.
            if (objeto.isEnabled() && objeto.isFocusable() && row != null && row.getVisibility() == View.VISIBLE) {
                objeto.requestFocus();
                return;
            }
        }
    }

    /** Leaves the record being edited so the form can be filled again. */
    public void tratamentoBtCancelar() {
        // A fresh FieldsFicha discards every value entered, and iniciaFicha shows the first page
        // again with its defaults.
        fieldsFicha = new FieldsFicha(this, personalizacao.getDBSqlDDL(), idTelas);
        iniciaFicha();
    }

    /** Shows page idTelaAuxiliar (1 to 5) of the form. */
    public void abrirTelaAuxiliar(int idTelaAuxiliar) {
        // Out-of-range pages, including the 0 from paginaVizinha, and the page already shown are
        // ignored.
        if (idTelaAuxiliar < 1 || idTelaAuxiliar > FieldsFicha.QTD_PAGINAS || idTelaAuxiliar == idTelaAtual) {
            return;
        }
        idTelaAtual = idTelaAuxiliar;
        montaTela();
        setVisibilidadeLinhasTabela();
        configuraFocus();
    }

    @Override
    protected void aoAlterarLinha(Field field, String valor) {
        // The customisation opts in field by field to be told of each change.
        if (personalizacao.utilizaTextChangedListener(field)) {
            personalizacao.atualizaValorFields(this, field.getIdObjeto(), valor);
        }
    }

    @Override
    protected void aoSairDaLinha(Field field) {
        // Checks are skipped while the page is rebuilt, for hidden fields, while finishing and for
        // blank values, so an empty field is only judged on saving.
        if (montandoTela || field.getTipoDado() == Field.TIPO_OCULTO || isFinishing()
                || field.getValorCampo() == null || field.getValorCampo().trim().isEmpty()) {
            return;
        }
        // Passing false means not saving, so the required and special-required checks do not apply
        // here.
        String erro = consisteCampo(field, fieldsTela, false);
        if (erro != null) {
            new DialogAlerta(this, getString(R.string.G_E000), erro, true);
            return;
        }
        // With a null follow-up step, the messages are shown and nothing is saved.
        ArrayList<DialogConsistencia> dialogs = consistencia.consistirDadosEspecial(fieldsFicha, fieldsTela, field);
        exibeDialogs(dialogs, 0, null);
    }

    /** The message of a field's first failed check, or null when it passes. */
    private String consisteCampo(Field field, ArrayList<Field> allFields, boolean gravacao) {
        String valor = field.getValorCampo() == null ? "" : field.getValorCampo().trim();
        try {
            // The special required check runs only when saving, before the value is looked at.
            if (gravacao && consistencia.consisteFieldObrigaEspecial(field)) {
                consistencia.consisteValorObrigaEspecial(fieldsFicha, allFields, field);
            }
            if (valor.isEmpty()) {
                // For example, an empty required field whose title is "Placa" gives "Placa"
                // followed by the G_C017 text.
                return gravacao && field.getObriga() ? field.getTitulo() + " " + getString(R.string.G_C017) : null;
            }
            if (field.getTipoDado() == Field.TIPO_MEDIDOR) {
                try {
                    // Double.parseDouble decides the format: "12.5" passes, and "12,5" fails with
                    // the conversion message.
                    Double.parseDouble(valor);
                } catch (NumberFormatException e) {
                    return getString(R.string.ERRO_CONVERSAO).replace("@CAMPO", String.valueOf(field.getTitulo()));
                }
            }
            // The last argument is true when not saving.
            consistencia.consistirDados(fieldsFicha, allFields, field, !gravacao);
        } catch (Exception e) {
            return mensagemErro(e);
        }
        return null;
    }

    /**
     * Checks every shown field of every page, then the whole record; TIPO_OK messages stop the
     * save, TIPO_YESNO ones ask whether to go on. Then saves and hands over to the module.
     */
    private void gravar() {
        personalizacao.acaoAntesExecutarConsistencia(this);
        ArrayList<DialogConsistencia> dialogs = new ArrayList<DialogConsistencia>();
        // Every page is checked, not only the one shown, and each field is checked against its own
        // page's fields.
        for (int pagina = 1; pagina <= FieldsFicha.QTD_PAGINAS; pagina++) {
            ArrayList<Field> fields = fieldsFicha.getFieldsTela(pagina);
            for (Field field : fields) {
                if (field.getTipoDado() == Field.TIPO_OCULTO) {
                    continue;
                }
                String erro = consisteCampo(field, fields, true);
                if (erro != null) {
                    // On the first error, the screen moves to that field's page before showing the
                    // message, and nothing more is checked.
                    abrirTelaAuxiliar(pagina);
                    new DialogAlerta(this, getString(R.string.G_E000), erro, true);
                    return;
                }
                // Special messages are only collected here and shown once every field has passed.
                ArrayList<DialogConsistencia> especiais = consistencia.consistirDadosEspecial(fieldsFicha, fields, field);
                if (especiais != null) {
                    dialogs.addAll(especiais);
                }
            }
        }
        try {
            // The whole-record check runs after all the field checks.
            ArrayList<DialogConsistencia> ficha = consistencia.consistirFicha(getIDFicha(), fieldsFicha);
            if (ficha != null) {
                dialogs.addAll(ficha);
            }
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), mensagemErro(e), true);
            return;
        }
        // The record is saved only after the last message has been accepted.
        exibeDialogs(dialogs, 0, new Runnable() {
            @Override
            public void run() {
                gravaRegistro();
            }
        });
    }

    /** Shows the messages in turn; seguir (nullable) runs once every question was answered yes. */
    private void exibeDialogs(final ArrayList<DialogConsistencia> dialogs, final int indice, final Runnable seguir) {
        // The end of the list, or a null list, runs the follow-up step.
        if (dialogs == null || indice >= dialogs.size()) {
            if (seguir != null) {
                seguir.run();
            }
            return;
        }
        DialogConsistencia dialog = dialogs.get(indice);
        if (dialog.getTipo() == DialogConsistencia.TIPO_YESNO) {
            // Answering yes moves on to the next message; the other button has no listener, so the
            // chain stops there and the save never runs.
            new DialogAlerta(this, getString(R.string.G_A000), dialog.getMensagem(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exibeDialogs(dialogs, indice + 1, seguir);
                }
            }, null);
        } else {
            // After this message, no further messages are shown and the follow-up step does not
            // run.
            new DialogAlerta(this, getString(R.string.G_E000), dialog.getMensagem(), true);
        }
    }

    private void gravaRegistro() {
        // The customisation can veto the save.
        if (!personalizacao.acaoAntesGravarRegistro(this)) {
            return;
        }
        try {
            if (gravacao == null) {
                throw new Exception(getString(R.string.G_E017));
            }
            // The location may be null, for example when no provider has a fix or permission is
            // missing.
            gravacao.gravarDados(fieldsFicha, getLocalizacao());
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), mensagemErro(e), true);
            return;
        }
        // This runs only after the save has succeeded.
        personalizacao.acaoAposGravarRegistro(this);
    }

    /** The newest last known location of the enabled providers; null when there is none. */
    private Location getLocalizacao() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location localizacao = null;
        if (locationManager == null) {
            return null;
        }
        // Only enabled providers are asked, and the fix with the greatest getTime wins.
        for (String provedor : locationManager.getProviders(true)) {
            try {
                Location ultima = locationManager.getLastKnownLocation(provedor);
                if (ultima != null && (localizacao == null || ultima.getTime() > localizacao.getTime())) {
                    localizacao = ultima;
                }
            } catch (SecurityException e) {
                // No location permission: the record is saved without a position.
            }
        }
        return localizacao;
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        return getParametrosConsistencia(field, true);
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        return getParametrosConsistencia(field, false);
    }

    private ParametrosPesquisa getParametrosConsistencia(Field field, boolean isPesquisa) {
        // Without a consistency class, null makes the base class fall back to its default
        // parameters.
        if (consistencia == null) {
            return null;
        }
        try {
            return consistencia.recuperaParametroPesquisa(fieldsFicha, fieldsTela, field, isPesquisa);
        } catch (Exception e) {
            // The exception is wrapped as unchecked so it can leave the overridden methods; the
            // callers in the base class catch it.
            throw new IllegalStateException(mensagemErro(e), e);
        }
    }

    @Override
    public void onBackPressed() {
        // If the screen failed to set up, back behaves normally.
        if (personalizacao == null || fieldsFicha == null) {
            super.onBackPressed();
        } else if (!personalizacao.acaoAoSairDaFicha(this)) {
            new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.CADASTRO_SAIR), fechar, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handles the barcode reader (3000).
        super.onActivityResult(requestCode, resultCode, data);
        if (personalizacao == null) {
            return;
        }
        // After the transmission screen, the customisation decides whether to close the form or
        // clear it for a new record.
        if (requestCode == REQUEST_TRANSMISSAO) {
            if (personalizacao.fecharTelaCadastroAposEnvioDados(this)) {
                finish();
            } else {
                tratamentoBtCancelar();
            }
        } else if (requestCode == REQUEST_IMPRESSAO) {
            // Returning from printing goes on to the transmission.
            personalizacao.acaoTransmitirDados(this);
        } else if (requestCode != ActBarcodeCapture.REQUEST_CODE) {
            // Any other request code reaches both the customisation and the consistency class.
            personalizacao.onActivityResultForTelaCustomizada(this, requestCode, resultCode, data);
            consistencia.onActivityResultForConsistenciaCustomizada(requestCode, resultCode, data);
        }
    }
}
