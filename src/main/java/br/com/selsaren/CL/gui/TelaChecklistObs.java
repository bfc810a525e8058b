/*
 * Edits the free-text observation of one stored checklist inside a dialog-styled screen. A caller
 * starts it through the static launcher with a document number. onCreate binds the views and loads
 * the checklist from DBChecklist. Only if that load succeeds does it configure the observation
 * input, fill the read-only summary and wire the buttons. The loaded DadosChecklist and the
 * form-type table are shared between those steps, so both must be set before the summary is
 * filled. Confirming writes the edited text back by document number and closes the screen, while
 * cancel or the home arrow closes it without saving.
 */
package br.com.selsaren.CL.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.ConfigFichaChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabTipoTransferencia;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.Hashtable;
import java.util.Objects;

public class TelaChecklistObs extends BaseActivity {

    /**
     * Intent extra key; the launcher writes the document number under it and validacaoInicial
     * reads it back as a long.
     */
    private static final String EXTRA_CHECKLIST_DOC = "CHECKLIST_DOC";

    /**
     * Starts the screen from any context; the document number travels as a long extra, which
     * validacaoInicial reads with -1 as its fallback.
     */
    public static final void startActivityTelaChecklistObs(Context ctx, long checklistDoc) {
        Intent i = new Intent(ctx, TelaChecklistObs.class);
        i.putExtra(EXTRA_CHECKLIST_DOC, checklistDoc);
        ctx.startActivity(i);
    }

    /**
     * Created with the activity but holds no views until init runs in onCreate; every later use
     * relies on init having been called first.
     */
    private final ViewHolder vh = new ViewHolder();

    /**
     * Set only in validacaoInicial; null means the document was not found and the rest of onCreate
     * is skipped.
     */
    private DadosChecklist dadosChecklist;

    /**
     * Form-type configurations keyed by form index, filled once after the checklist loads and read
     * when the type line of the summary is built.
     */
    private Hashtable<Integer, ConfigFichaChecklist> hashtableConfigFichaChecklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_checklist_obs);
        // Touching outside the dialog-styled window does not close it, so the screen ends only
        // through the buttons or the home arrow.
        setFinishOnTouchOutside(false);
        setToolBarInActivityAsDialog(R.id.toolbar, R.string.ACTION_BAR_CHECKLIST_OBSERVACAO, -1);

        // Views are looked up before anything writes to them; configValues and setListeners both
        // dereference vh fields.
        vh.init(this);

        // On a missing extra or unknown document the error alert has already been built, so the
        // input, values and listeners are left unset and nothing further runs here.
        if (!validacaoInicial()) {
            return;
        }

        configFields();

        configValues();

        setListeners();
    }

    private void configFields() {
        // Builds a standalone field descriptor for the observation; its type and size are set
        // before the shared helper reads it to configure etObs.
        Field field = Field.criaFieldAuxiliar(Global.CL_OBS, false, false, false, null);
        field.setTipoDado(0);
        field.setTamanho(600);
        BaseTelaCadastro.configuraEditText_String(this, field, vh.etObs);
        vh.etObs.setLines(5);
    }

    private boolean validacaoInicial() {
        //Verifica se foi passado parametro
        boolean erroGeral = getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty();
        //Se foi passado recupera os parametros
        if (!erroGeral) {
            // The earlier check only guarantees that some extra exists; if this key is absent, the
            // fallback -1 is passed to the lookup, which then decides whether a checklist comes
            // back.
            long checklistDoc = getIntent().getExtras().getLong(EXTRA_CHECKLIST_DOC, -1);
            DBChecklist dbChecklist = new DBChecklist();
            dadosChecklist = dbChecklist.getDadosChecklistByDoc(checklistDoc);
        }
        //Se nao foi passado parametro de entrada ou se os dados do checklist atual nao foram carregados.
        if (erroGeral || dadosChecklist == null) {
            // The alert's callback finishes the activity; returning false stops onCreate before
            // any field is filled.
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + getString(R.string.G_ERRO_PARAMETROS), (view) -> getActivity().finish());
            return false;
        }

        //Carrega descricao do tipo de ficha
        hashtableConfigFichaChecklist = getHashtableConfigFichaChecklist();

        return true;
    }

    //Recupera a descricao do tipo de ficha
    private Hashtable<Integer, ConfigFichaChecklist> getHashtableConfigFichaChecklist() {
        // Hashtable rejects null values, so getConfigFicha must return an object for every index
        // or put throws NullPointerException.
        Hashtable<Integer, ConfigFichaChecklist> hashtable = new Hashtable<>();

        // Both bounds are inclusive: with a minimum of 1 and a maximum of 3, keys 1, 2 and 3 are
        // loaded.
        for (int cont = Global.C_MIN_IDX_FICHA; cont <= Global.C_MAX_IDX_FICHA; cont++) {
            hashtable.put(cont, ParametrosCL.getInstance().getConfigFicha(cont));
        }

        // The default form is added on its own because it may lie outside the min..max range; if
        // it lies inside, this put just replaces the same key.
        hashtable.put(Global.C_FICHA_DEFAULT, ParametrosCL.getInstance().getConfigFicha(Global.C_FICHA_DEFAULT));

        return hashtable;
    }

    private void configValues() {

        vh.tvFrota.setText(String.format("%s %s", getString(R.string.FROTA_), dadosChecklist.getFrota()));

        Frota frota = dadosChecklist.getEquipamento();
        if (frota == null) {
            vh.tvCusto.setText(String.format("%s %s", getString(R.string.CCUSTO_), "-"));
        } else {
            // With an equipment record the line reads label, the two cost-centre parts joined by a
            // hyphen, then the description looked up from them, e.g. label 2-150 - description;
            // without one it shows a dash.
            vh.tvCusto.setText(String.format("%s %s-%s - %s", getString(R.string.CCUSTO_), frota.getDiv2cust(), frota.getCodicust(), new TabCentroCusto().getDescricao(frota.getDiv2cust(), frota.getCodicust())));
        }

        // requireNonNull throws NullPointerException when the stored form type is neither in the
        // min..max range nor the default key, so such a checklist makes onCreate fail here.
        vh.tvTipo.setText(String.format("%s - %s", dadosChecklist.getTipoFicha(), Objects.requireNonNull(hashtableConfigFichaChecklist.get(dadosChecklist.getTipoFicha())).getDescFicha()));

        vh.tvChec.setText(String.format("%s - %s", dadosChecklist.getCodiChec(), new TabPlanoChecklist().getDescricao(dadosChecklist.getCodiChec())));

        vh.tvEven.setText(String.format("%s - %s", dadosChecklist.getClCodiEven(), new TabEvento().getDescricao(dadosChecklist.getClCodiEven())));

        vh.tvArea.setText(String.format("%s - %s", dadosChecklist.getClCodiArea(), new TabAreaAtuacao().getDescricao(dadosChecklist.getClCodiArea())));

        vh.tvTTrf.setText(String.format("%s - %s", dadosChecklist.getTipoTransf(), new TabTipoTransferencia().getDescricao(dadosChecklist.getTipoTransf())));

        // The period value is followed by the unit description, separated by a space rather than a
        // hyphen.
        vh.tvPeri.setText(String.format("%s %s", dadosChecklist.getClPeriodo(), new TabUnidade().getDescricao(dadosChecklist.getClCodiUnid())));

        vh.tvDocu.setText(String.valueOf(dadosChecklist.getNumeDocu()));

        vh.tvInic.setText(dadosChecklist.getDataHoraInicial());

        // The transfer-type row is hidden for null, blank or the literal 0: "  " trims to empty
        // and hides it, while "00" does not equal "0" and stays visible.
        if (dadosChecklist.getTipoTransf() == null || dadosChecklist.getTipoTransf().trim().isEmpty() || dadosChecklist.getTipoTransf().equalsIgnoreCase("0")) {
            vh.lbTTrf.setVisibility(View.GONE);
            vh.tvTTrf.setVisibility(View.GONE);
        } else {
            vh.lbTTrf.setVisibility(View.VISIBLE);
            vh.tvTTrf.setVisibility(View.VISIBLE);
        }

        // The period row follows the same rule; the text set above stays in the views even while
        // they are hidden.
        if (dadosChecklist.getClPeriodo() == null || dadosChecklist.getClPeriodo().trim().isEmpty() || dadosChecklist.getClPeriodo().equalsIgnoreCase("0")) {
            vh.lbPeri.setVisibility(View.GONE);
            vh.tvPeri.setVisibility(View.GONE);
        } else {
            vh.lbPeri.setVisibility(View.VISIBLE);
            vh.tvPeri.setVisibility(View.VISIBLE);
        }

        // The existing observation is preloaded, so confirming without edits writes the same text
        // back.
        vh.etObs.setText(dadosChecklist.getObs());
        vh.etObs.requestFocus();

    }

    private void setListeners() {
        vh.btOk.setOnClickListener(btOkOnClickListener);

        vh.btCancel.setOnClickListener(btCancelOnClickListener);
    }

    /**
     * The screen closes once the observation is saved; when saving throws, the error dialog's own
     * finish call closes it.
     */
    private final View.OnClickListener btOkOnClickListener = view -> {
        // Text is read at tap time, so whatever is in the box is what gets saved, an empty string
        // included.
        String obs = vh.etObs.getText().toString();

        try {
            // Saves under the loaded document number; finish runs only if the update returns
            // without throwing.
            new DBChecklist().atualizarObservacao(getContext(), dadosChecklist.getNumeDocu(), obs);
            finish();
        } catch (Exception ex) {
            // Any exception's message goes to the alert; getMessage can be null for some
            // exceptions.
            exibeErro(ex.getMessage());
        }
    };

    private final View.OnClickListener btCancelOnClickListener = view -> finish();

    private void exibeErro(String msg) {
        // The callback finishes the activity, so after an error the screen closes as well and the
        // typed text is not kept.
        new DialogAlerta(this, getString(R.string.G_A000), msg, (v) -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow reuses the cancel button's listener, so both leave the screen the
            // same way.
            vh.btCancel.performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the view references from tela_checklist_obs so each lookup happens once per activity.
     */
    private class ViewHolder {

        private TextView tvFrota;
        private TextView tvCusto;

        private TextView tvTipo;
        private TextView tvChec;
        private TextView tvEven;
        private TextView tvArea;

        private TextView lbTTrf;
        private TextView tvTTrf;

        private TextView lbPeri;
        private TextView tvPeri;

        private TextView tvDocu;
        private TextView tvInic;

        private EditText etObs;

        private Button btOk;
        private Button btCancel;

        private void init(Activity act) {

            tvFrota = act.findViewById(R.id.tela_checklist_obs_tv_frota);
            tvCusto = act.findViewById(R.id.tela_checklist_obs_tv_custo);

            tvTipo = act.findViewById(R.id.tela_checklist_obs_tv_tipo);
            tvChec = act.findViewById(R.id.tela_checklist_obs_tv_chec);
            tvEven = act.findViewById(R.id.tela_checklist_obs_tv_even);
            tvArea = act.findViewById(R.id.tela_checklist_obs_tv_area);

            lbTTrf = act.findViewById(R.id.tela_checklist_obs_lb_ttrf);
            tvTTrf = act.findViewById(R.id.tela_checklist_obs_tv_ttrf);

            lbPeri = act.findViewById(R.id.tela_checklist_obs_lb_peri);
            tvPeri = act.findViewById(R.id.tela_checklist_obs_tv_peri);

            tvDocu = act.findViewById(R.id.tela_checklist_obs_tv_docu);
            tvInic = act.findViewById(R.id.tela_checklist_obs_tv_inic);

            etObs = act.findViewById(R.id.tela_checklist_obs_et_obs);

            btOk = act.findViewById(R.id.tela_checklist_obs_bt_ok);
            btCancel = act.findViewById(R.id.tela_checklist_obs_bt_cancel);

        }

    }
}
