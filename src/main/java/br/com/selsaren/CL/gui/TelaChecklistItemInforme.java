/*
 * Shows one checklist item in a dialog-styled screen where the user records a response code and an
 * observation, then hands the edited ItemChecklistInforme back to the caller as a result extra.
 * onCreate loads the item and its checklist from the database by the item id extra, builds the
 * response lookup row and the observation field, fills them from the passed-in item or a fresh
 * one, and wires the buttons. The informe type configured for the checklist's form decides which
 * response is pre-filled and whether the response row stays editable. On OK the typed code is
 * validated against the checklist's response group and mapped to a realizado status, and both are
 * written back before the screen closes. Cancel, back and the toolbar home button close the screen
 * without applying the edits.
 */
package br.com.selsaren.CL.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.model.ConfigFichaChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.ItemChecklistInforme;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.table.ParametrosPesquisa;

public class TelaChecklistItemInforme extends BaseActivity {

    /**
     * Intent extra key for the parcelable item, used both for the optional input and for the
     * result intent built in fecharTela.
     */
    public static final String EXTRA_CHECKLIST_INFORME = "CHECKLIST_INFORME";
    /**
     * Intent extra key for the database id of the checklist item; it is read as a long, with -1
     * when absent.
     */
    public static final String EXTRA_CHECKLIST_ITEM_ID = "CHECKLIST_ITEM_ID";

    /**
     * Working copy of the item; it can arrive null in the extras and is then built in
     * configValues, and it is what fecharTela returns.
     */
    private ItemChecklistInforme itemChecklistInforme;
    private ConfigFichaChecklist configFichaChecklist;

    private DadosChecklist dadosChecklist;
    private DadosChecklistItem dadosChecklistItem;
    /**
     * Response code shown in the response field, after handeRepostaToShow and the
     * customizaTelaInforme step have adjusted it.
     */
    private String codiResp = null;
    /**
     * Working realizado status: it starts from the item, steers which rows get disabled, and is
     * recomputed and stored by the OK handler.
     */
    private int status;

    private ViewHolder vh = new ViewHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_checklist_item_informe);
        // Keeps the dialog-styled activity open when the user touches outside it, so a tap cannot
        // drop the edits.
        setFinishOnTouchOutside(false);

        setToolBarInActivityAsDialog(R.id.toolbar, R.string.ACTION_BAR_ITEM_CHECKLIST_INFORME, -1);

        vh.init(this);
        // On failure the error dialog is already showing and finishes the activity when clicked;
        // returning here matters because every later step dereferences dadosChecklist.
        if (!validacaoInicial()) return;


        // The form configuration is looked up by the checklist's form type and is read by
        // configValues, the OK handler and the customize methods.
        configFichaChecklist = ParametrosCL.getInstance().getConfigFicha(dadosChecklist.getTipoFicha());
        // configFields must run before configValues because it creates vh.etCodiResp, which
        // ViewHolder.init never assigns.
        configFields();
        configValues();
        setListeners();
    }


    private void configFields() {
        PersonalizacaoTelaCamposCL pers = new PersonalizacaoTelaCamposCL();
        Field auxField;

        // Builds an auxiliary field for the response so the shared lookup-row machinery can render
        // it; the lookup table comes from the field's object id.
        auxField = Field.criaFieldAuxiliar(Global.CLIT_RESPOSTA, false, false, false, getString(R.string.RESPOSTA));
        auxField.setTipoDado(2);
        auxField.setTamanho(5);
        // configuraLinha returns the EditText inside the row, and that becomes the response input
        // used everywhere else in this class.
        vh.etCodiResp = configuraLinha(auxField, vh.rowResposta, Global.getTabelaPesquisa(auxField.getIdObjeto()), pers);

        auxField = Field.criaFieldAuxiliar(Global.CLIT_OBS, false, false, false, null);
        auxField.setTipoDado(0);
        auxField.setTamanho(600);
        // The observation is a plain string field configured by the shared form helper and shown
        // as five lines.
        BaseTelaCadastro.configuraEditText_String(this, auxField, vh.etObs);
        vh.etObs.setLines(5);
    }

    private boolean validacaoInicial() {
        itemChecklistInforme = null;
        boolean erro = false;

        // Fails at once when there is no intent or the extras are missing or empty.
        if (null == getIntent() || null == getIntent().getExtras() || getIntent().getExtras().isEmpty()) {
            erro = true;
        }

        long idChecklistItem = -1;
        if (!erro) {
            // A missing id comes back as -1, which makes the final check fail even if the lookup
            // returns something.
            idChecklistItem = getIntent().getExtras().getLong(TelaChecklistItemInforme.EXTRA_CHECKLIST_ITEM_ID, -1);
            // The item may legitimately be absent; configValues then creates one from the database
            // row.
            itemChecklistInforme = getIntent().getExtras().getParcelable(TelaChecklistItemInforme.EXTRA_CHECKLIST_INFORME);
            dadosChecklistItem = new DBChecklistItem().getDadosChecklistItemByID(idChecklistItem);
            // A checklist is looked up only when the item exists and carries a positive document
            // number; otherwise the screen treats the parameters as invalid.
            if (null != dadosChecklistItem && dadosChecklistItem.getNumeDocu() > 0) {
                dadosChecklist = new DBChecklist().getDadosChecklistByDoc(dadosChecklistItem.getNumeDocu());
            } else {
                erro = true;
            }
        }
        // Any single failure (no extras, no id, no item, no checklist) leads to the same error
        // dialog.
        if (erro || idChecklistItem < 0 || null == dadosChecklist || null == dadosChecklistItem) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_RECUPERAR_DADOS) + getString(R.string.G_ERRO_PARAMETROS),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    }
            );
            return false;
        }
        return true;
    }

    private void configValues() {
        // One-line summary of the response group, the informe type and the three configured answer
        // codes, shown in the header.
        String descConf = "GR: " + dadosChecklist.getClCodiGrre() + " | TI: " + configFichaChecklist.getTipoInformeItem()
                + " | BS: " + configFichaChecklist.getCodiRespSim() + " | BN: " + configFichaChecklist.getCodiRespNao() + " | BNA: "
                + configFichaChecklist.getCodiRespNA();

        vh.tvTipo.setText(String.format("%d - %s", dadosChecklist.getTipoFicha(), configFichaChecklist.getDescFicha()));
        vh.tvChec.setText(String.format("%s - %s", dadosChecklist.getCodiChec(),
                new TabPlanoChecklist().getDescricao(dadosChecklistItem.getCodiChec())));
        vh.tvConf.setText(descConf);
        vh.tvItem.setText(dadosChecklistItem.getClItemDesc());

        if (null == itemChecklistInforme) {
            // With no item passed in, a fresh one is built whose response is the -500 marker,
            // meaning "no response yet". The status slot is -1, which matches none of the branches
            // in handeRepostaToShow or customizaTelaInforme_2/_3 (type 1 takes it as "não").
            itemChecklistInforme = new ItemChecklistInforme(dadosChecklistItem.getId(), DBChecklistItem.REALIZADO_NAO_INFORMADO, String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO), dadosChecklistItem.getObs(),
                    dadosChecklistItem.getTipoApontamento(), dadosChecklistItem.getStatusApontamento(), dadosChecklistItem.getObrigaFoto(),
                    dadosChecklistItem.getHashMapNomeFoto());
        }
        // handeRepostaToShow runs before status is copied, so it reads the status straight from
        // the item.
        codiResp = handeRepostaToShow(itemChecklistInforme.getCodiResp());
        status = itemChecklistInforme.getRealizado();
        String obs = itemChecklistInforme.getObs();
        vh.etObs.setText(obs);

        // Exactly one customize step runs, chosen by the form's informe type; any other type
        // leaves codiResp as handeRepostaToShow returned it and the row editable.
        if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_DEFAULT) {
            customizaTelaInforme_default(configFichaChecklist);

        } else if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_1) {
            customizaTelaInforme_1();

        } else if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_2) {
            customizaTelaInforme_2(configFichaChecklist);

        } else if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_3) {
            customizaTelaInforme_3(configFichaChecklist);
        }

        //exibe resposta da ficha.
        if (null != codiResp && !codiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
            vh.etCodiResp.setText(codiResp);
        }

        // Focus goes to the response field when it is enabled, otherwise to the observation.
        if (vh.etCodiResp.isEnabled()) {
            vh.etCodiResp.requestFocus();
        } else {
            vh.etObs.requestFocus();
        }
    }

    /**
     * Realizado is read as 1 = ok, 0 = not ok and 2 = not applicable, matching how the OK button
     * maps response codes back to status. A config code of 0 or less means that answer is not set
     * up, so it is never compared. A missing code stays missing.
     */
    private String handeRepostaToShow(String codiResp) {
        // A null code is returned as null, and configValues then leaves the response field empty.
        if (null == codiResp) return null;

        // Example with no-code 2 and N/A-code 3: an item marked as done whose stored code is "2"
        // shows an empty field instead of a code that contradicts its status.
        if (itemChecklistInforme.getRealizado() == DBChecklistItem.REALIZADO_SIM) {
            if (configFichaChecklist.getCodiRespNao() > 0) {
                if (codiResp.equalsIgnoreCase(String.valueOf(configFichaChecklist.getCodiRespNao()))) {
                    codiResp = "";
                }
            }
            if (configFichaChecklist.getCodiRespNA() > 0) {
                if (codiResp.equalsIgnoreCase(String.valueOf(configFichaChecklist.getCodiRespNA()))) {
                    codiResp = "";
                }
            }

        } else if (itemChecklistInforme.getRealizado() == DBChecklistItem.REALIZADO_NAO) {
            if (configFichaChecklist.getCodiRespSim() > 0) {
                if (codiResp.equalsIgnoreCase(String.valueOf(configFichaChecklist.getCodiRespSim()))) {
                    codiResp = "";
                }
            }
            if (configFichaChecklist.getCodiRespNA() > 0) {
                if (codiResp.equalsIgnoreCase(String.valueOf(configFichaChecklist.getCodiRespNA()))) {
                    codiResp = "";
                }
            }

        } else if (itemChecklistInforme.getRealizado() == DBChecklistItem.REALIZADO_NAO_APLICAVEL) {
            if (configFichaChecklist.getCodiRespSim() > 0) {
                if (codiResp.equalsIgnoreCase(String.valueOf(configFichaChecklist.getCodiRespSim()))) {
                    codiResp = "";
                }
            }
            if (configFichaChecklist.getCodiRespNao() > 0) {
                if (codiResp.equalsIgnoreCase(String.valueOf(configFichaChecklist.getCodiRespNao()))) {
                    codiResp = "";
                }
            }
        }
        // Codes matching the item's own status, or any other code, come back as they were.
        return codiResp;
    }

    /**
     * Default type: the response stays editable and an empty, blank or marker response is
     * pre-filled with the configured yes code when one is set.
     */
    private void customizaTelaInforme_default(ConfigFichaChecklist configFichaChecklist) {
        //padrão: TodoOk / Nao / N/A.

        if (null == codiResp || codiResp.trim().isEmpty() || codiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
            if (configFichaChecklist.getCodiRespSim() > 0) {
                codiResp = String.valueOf(configFichaChecklist.getCodiRespSim());
            }
        }
    }

    /**
     * Only the status decides the result here, so the response inputs are disabled. Enabled is
     * false, so focusable in touch mode is false as well. An item without a response gets the code
     * of its status.
     */
    private void customizaTelaInforme_1() {// somente 'ok/nok'.
        enableRow(vh.rowResposta, false, false);

        if (null == codiResp || codiResp.trim().isEmpty() || codiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
            // Example: status not-applicable with N/A code 3 pre-fills "3"; any status that is
            // neither yes nor not-applicable pre-fills the no code.
            codiResp = String.valueOf(status == DBChecklistItem.REALIZADO_SIM ? configFichaChecklist.getCodiRespSim()
                    : status == DBChecklistItem.REALIZADO_NAO_APLICAVEL ? configFichaChecklist.getCodiRespNA() : configFichaChecklist.getCodiRespNao());
        }
    }

    /**
     * Type 2: the response is editable only while the status is yes, and an empty response is
     * pre-filled with the yes code when one is configured.
     */
    private void customizaTelaInforme_2(ConfigFichaChecklist configFichaChecklist) {
        //Para o tipo 2, habilitar o campo somente se o usuário selecionar 'ok'
        if (status == DBChecklistItem.REALIZADO_NAO || status == DBChecklistItem.REALIZADO_NAO_APLICAVEL) {
            enableRow(vh.rowResposta, false, false);
        }

        if (null == codiResp || codiResp.trim().isEmpty() || codiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
            if (configFichaChecklist.getCodiRespSim() > 0) {
                codiResp = String.valueOf(configFichaChecklist.getCodiRespSim());
            }
        }
    }

    /**
     * Type 3: the response is editable only while the status is no, and an empty response is
     * pre-filled with the no code when one is configured.
     */
    private void customizaTelaInforme_3(ConfigFichaChecklist configFichaChecklist) {
        //Para o tipo 3, habilitar o campo somente se o usuário selecionar 'Nao OK'.
        if (status == DBChecklistItem.REALIZADO_SIM || status == DBChecklistItem.REALIZADO_NAO_APLICAVEL) {
            enableRow(vh.rowResposta, false, false);
        }
        if (null == codiResp || codiResp.trim().isEmpty() || codiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
            if (configFichaChecklist.getCodiRespNao() > 0) {
                codiResp = String.valueOf(configFichaChecklist.getCodiRespNao());
            }
        }
    }

    //habilita/desabilita os campos visíveis do row (exceto o primeiro).
    private void enableRow(TableRow row, boolean enabled, boolean editText_FocusableInTouchMode) {
        // Works only on the shared row layout's inner container; a row without it is left as it
        // is.
        LinearLayout campoLinha = row.findViewById(R.id.cadastro_linha);
        if (campoLinha != null) {
            // The loop starts at index 1, so the first child stays untouched while the visible
            // inputs after it change.
            for (int i = 1; i < campoLinha.getChildCount(); i++) {
                if (campoLinha.getChildAt(i) != null && campoLinha.getChildAt(i).getVisibility() == View.VISIBLE) {
                    campoLinha.getChildAt(i).setEnabled(enabled);
                    campoLinha.getChildAt(i).setClickable(enabled);
                    // Focus is allowed only when the row is enabled and the caller asks for touch
                    // focus; every call in this class passes false twice.
                    campoLinha.getChildAt(i).setFocusable(enabled && editText_FocusableInTouchMode);
                    if (campoLinha.getChildAt(i) instanceof EditText) {
                        ((EditText) campoLinha.getChildAt(i)).setFocusableInTouchMode(enabled && editText_FocusableInTouchMode);
                    }
                }
            }
        }
    }

    private void setListeners() {
        vh.btOk.setOnClickListener(btOkOnClickListener);
        vh.btCancel.setOnClickListener(btCancelOnClickListener);
    }

    private final View.OnClickListener btOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // consistencia rejects an empty response and any code the response table does not
            // accept for this checklist's group.
            if (!consistencia()) return;

            String newResp = vh.etCodiResp.getText().toString();
            String newObs = vh.etObs.getText().toString();

            // An empty response is stored as the not-informed marker instead of an empty string.
            if (newResp.isEmpty()) {
                itemChecklistInforme.setCodiResp(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO));
            } else {
                itemChecklistInforme.setCodiResp(newResp);
            }

            // Under the default type every accepted response counts as done, whatever code was
            // typed.
            if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_DEFAULT) {
                status = DBChecklistItem.REALIZADO_SIM;

            } else if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_2) {
                // While the status is yes the row is editable, so typing the no or N/A code held
                // in Global.V_CONFIG_FICHA_CHECK is refused with an error and the dialog stays
                // open.
                if (status != DBChecklistItem.REALIZADO_NAO && status != DBChecklistItem.REALIZADO_NAO_APLICAVEL) {

                    if (configFichaChecklist.getCodiRespNao() > 0 && newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNao()))) {
                        exibeErro(vh.etCodiResp, getString(R.string.ERRO_RESP_ITEM_NAO_CONFORME));
                        return;
                    }
                    if (configFichaChecklist.getCodiRespNA() > 0 && newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()))) {
                        exibeErro(vh.etCodiResp, getString(R.string.ERRO_RESP_ITEM_NAO_APLICAVEL));
                        return;
                    }
                }
                // Status follows the typed code, and any code other than no or N/A counts as yes.
                if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNao()))) {
                    status = DBChecklistItem.REALIZADO_NAO;
                } else if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()))) {
                    status = DBChecklistItem.REALIZADO_NAO_APLICAVEL;
                } else {
                    status = DBChecklistItem.REALIZADO_SIM;
                }

            } else if (configFichaChecklist.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_3) {
                // While the status is no, typing the yes or N/A code is refused with an error and
                // the dialog stays open.
                if (status != DBChecklistItem.REALIZADO_SIM && status != DBChecklistItem.REALIZADO_NAO_APLICAVEL) {

                    if (configFichaChecklist.getCodiRespSim() > 0 && newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()))) {
                        exibeErro(vh.etCodiResp, getString(R.string.ERRO_RESP_ITEM_CONFORME));
                        return;
                    }
                    if (configFichaChecklist.getCodiRespNA() > 0 && newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()))) {
                        exibeErro(vh.etCodiResp, getString(R.string.ERRO_RESP_ITEM_NAO_APLICAVEL));
                        return;
                    }
                }
                // Example with codes yes 1, no 2, N/A 3: typing "3" sets not-applicable, and
                // typing "7" counts as no.
                if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()))) {
                    status = DBChecklistItem.REALIZADO_SIM;
                } else if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()))) {
                    status = DBChecklistItem.REALIZADO_NAO_APLICAVEL;
                } else {
                    status = DBChecklistItem.REALIZADO_NAO;
                }

            } else {
                // Type 1 and any unlisted type map the three codes to their statuses, and an
                // unknown code counts as no.
                if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()))) {
                    status = DBChecklistItem.REALIZADO_SIM;
                } else if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNao()))) {
                    status = DBChecklistItem.REALIZADO_NAO;
                } else if (newResp.equals(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()))) {
                    status = DBChecklistItem.REALIZADO_NAO_APLICAVEL;
                } else {
                    status = DBChecklistItem.REALIZADO_NAO;
                }
            }

            // The item is changed only here, after every check has passed, so an early return
            // leaves it as it was.
            itemChecklistInforme.setRealizado(status);
            itemChecklistInforme.setObs(newObs);

            fecharTela(RESULT_OK);
        }
    };
    private final View.OnClickListener btCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel still sends the item in the result intent, but without the screen's edits.
            fecharTela(RESULT_CANCELED);
        }
    };

    /**
     * Shows a warning dialog and moves focus back to the given field once it is dismissed; a null
     * field just closes the dialog.
     */
    private void exibeErro(final EditText edit, String mensagem) {
        new DialogAlerta(this, getString(R.string.G_A000), mensagem,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != edit) edit.requestFocus();
                    }
                }
        );
    }


    private boolean consistencia() {

        if (vh.etCodiResp.getText().length() == 0) {
            exibeErro(vh.etCodiResp, getString(R.string.RESPOSTA) + " " + getString(R.string.G_C017));
            return false;
        }

        if (vh.etCodiResp.getText().length() > 0) {
            try {
                // The response table check receives the checklist's response group and the typed
                // code; any exception it throws is turned into a warning dialog with its message.
                new TabResposta().consistencia(this, new String[]{String.valueOf(dadosChecklist.getClCodiGrre()),
                        vh.etCodiResp.getText().toString()});
            } catch (Exception e) {
                exibeErro(vh.etCodiResp, e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home button behaves like Cancel.
            case android.R.id.home: {
                vh.btCancel.performClick();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void fecharTela(int resultado) {
        // The current item is attached for every result code, so the caller gets it on both OK and
        // cancel.
        setResult(resultado, new Intent().putExtra(EXTRA_CHECKLIST_INFORME, itemChecklistInforme));
        finish();
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        // The response lookup is filtered by the checklist's response group; other fields get no
        // filter.
        if (field.getIdObjeto() == Global.CLIT_RESPOSTA) {
            Integer[] campos = {R.integer.GRUPO_RESPOSTA};
            String[] valores = {String.valueOf(dadosChecklist.getClCodiGrre())};
            return new ParametrosPesquisa(campos, valores);
        }
        return null;
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        if (field.getIdObjeto() == Global.CLIT_RESPOSTA) {
            Integer[] campos = {R.integer.GRUPO_RESPOSTA, R.integer.CAMPO};
            // The description lookup narrows by group and by the field's current value to find
            // that one response.
            String[] valores = {String.valueOf(dadosChecklist.getClCodiGrre()), field.getValorCampo()};
            return new ParametrosPesquisa(campos, valores);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back closes with a cancel result through the same path as the Cancel button.
        fecharTela(RESULT_CANCELED);
    }


    //-----------------------------------------------------------------------------------------------------------------------
    //---------------------------------- CLASSES ----------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------------------------------

    private class ViewHolder {

        /**
         * Row that holds the response lookup; enableRow disables its inputs by informe type and
         * status.
         */
        private TableRow rowResposta;

        private TextView tvTipo;
        private TextView tvChec;
        private TextView tvConf;
        private TextView tvItem;
        /**
         * Assigned by configFields and not by init, so it stays null until configFields has run.
         */
        private EditText etCodiResp;
        private EditText etObs;

        private Button btOk;
        private Button btCancel;

        /**
         * Binds the views found in the activity's layout; setContentView has to come first or
         * every lookup returns null.
         */
        private void init(Activity a) {

            rowResposta = a.findViewById(R.id.tela_checklist_item_informe_row_resposta);

            tvTipo = a.findViewById(R.id.tela_checklist_item_informe_tv_tipo);
            tvChec = a.findViewById(R.id.tela_checklist_item_informe_tv_chec);
            tvConf = a.findViewById(R.id.tela_checklist_item_informe_tv_conf);
            tvItem = a.findViewById(R.id.tela_checklist_item_informe_tv_item);
            etObs = a.findViewById(R.id.tela_checklist_item_informe_et_obs);

            btOk = a.findViewById(R.id.tela_checklist_item_informe_bt_ok);
            btCancel = a.findViewById(R.id.tela_checklist_item_informe_bt_cancel);
        }
    }


}
