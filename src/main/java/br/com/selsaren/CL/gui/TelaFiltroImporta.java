/*
 * Shows a filter dialog for three flows picked by an int extra: online work-order import, online
 * checklist import, or an online fleet-by-checklist query. onCreate reads the flow type and any
 * earlier filter map from the intent, sets the toolbar, then configuraTela builds the filter rows
 * through ViewHolder.init. It then attaches watchers that tie the species, company, third-party
 * and equipment fields together, fills the fields from the map, and locks rows per flow. On OK,
 * the field texts go into a new map keyed by ImportaOS or ImportaChecklist constants, and a new
 * instance of that class is created with it. The two getParametros overrides feed lookups with the
 * current values of the other fields.
 */
package br.com.selsaren.CL.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.online.ImportaChecklist;
import br.com.selsaren.CL.online.ImportaOS;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;

public class TelaFiltroImporta extends BaseActivity {

    /**
     * Intent extra keys: the flow type as an int and the previous filter as a serialized
     * HashMap<Integer, String>.
     */
    public static final String EXTRA_IMPORTACAO_TIPO = "IMPORTACAO_TIPO";
    public static final String EXTRA_IMPORTACAO_FILTRO = "IMPORTACAO_FILTRO";
    /**
     * Flow type values compared against tipoImportacao throughout the class.
     */
    public static final int C_IMPORTA_OS = 0;
    public static final int C_IMPORTA_CHECKLIST = 1;
    public static final int C_CONSULTA_CHECKLIST = 2;

    /**
     * Rows and edit texts of the layout, plus the two buttons. Every later use of an EditText here
     * checks it for null.
     */
    private class ViewHolder {
        EditText etEspe = null;
        EditText etEmpr = null;
        EditText etTerc = null;
        EditText etEqui = null;
        EditText etChec = null;
        EditText etNumeOS = null;
        TableRow rowEspe = null;
        TableRow rowEmpr = null;
        TableRow rowTerc = null;
        TableRow rowEqui = null;
        TableRow rowChec = null;
        TableRow rowNumeOS = null;
        Button btOK = null;
        Button btCancel = null;

        /**
         * Rows are looked up first because each configField call needs its row to build the field
         * into.
         */
        private void init(Activity activity, PersonalizacaoTelaCamposCL perso, int idTela, FieldsFicha fieldsFicha) {
            this.rowEspe = activity.findViewById(R.id.tela_filtro_importa_row_espe);
            this.rowEmpr = activity.findViewById(R.id.tela_filtro_importa_row_empr);
            this.rowTerc = activity.findViewById(R.id.tela_filtro_importa_row_terc);
            this.rowEqui = activity.findViewById(R.id.tela_filtro_importa_row_equi);
            this.rowChec = activity.findViewById(R.id.tela_filtro_importa_row_chec);
            this.rowNumeOS = activity.findViewById(R.id.tela_filtro_importa_row_numeos);

            // ids dos campos da ficha: 101 = ficha completa, senão ficha resumida
            int idCampoEmpr;
            int idCampoTerc;
            int idCampoEqui;
            int idCampoChec;
            // The form-field ids depend on which form configuration configuraTela picked: the CD_
            // set for the default checklist screen, the CL_ set otherwise.
            if (idTela == Global.ID_TELA_CHECKLIST_DEFAULT) {
                idCampoEmpr = Global.CD_EMPRESA;
                idCampoTerc = Global.CD_TERCEIRO;
                idCampoEqui = Global.CD_EQUIPAMENTO;
                idCampoChec = Global.CD_PLANO_CHEKCLIST;
            } else {
                idCampoEmpr = Global.CL_EMPRESA;
                idCampoTerc = Global.CL_TERCEIRO;
                idCampoEqui = Global.CL_EQUIPAMENTO;
                idCampoChec = Global.CL_PLANO_CHEKCLIST;
            }

            int idCampoEspe = idTela == Global.ID_TELA_CHECKLIST_DEFAULT ? Global.CD_ESPECIE : Global.CL_ESPECIE;
            // TFI_ ids become the ids of the auxiliary fields, and getParametrosDescricaoLinha and
            // getParametrosPesquisaLinha match on them.
            int idTableCampoEspe = Global.TFI_ESPECIE;
            int idTableCampoEmpr = Global.TFI_EMPRESA;
            int idTableCampoTerc = Global.TFI_TERCEIRO;
            int idTableCampoEqui = Global.TFI_EQUIPAMENTO;
            int idTableCampoChec = Global.TFI_CHECKLIST;
            this.etEspe = this.configField(perso, fieldsFicha, idCampoEspe, idTableCampoEspe, R.string.ESPECIE, this.rowEspe);
            this.etEmpr = this.configField(perso, fieldsFicha, idCampoEmpr, idTableCampoEmpr, R.string.EMPRESA, this.rowEmpr);
            this.etTerc = this.configField(perso, fieldsFicha, idCampoTerc, idTableCampoTerc, R.string.TERCEIRO, this.rowTerc);
            this.etEqui = this.configField(perso, fieldsFicha, idCampoEqui, idTableCampoEqui, R.string.FROTA, this.rowEqui);
            this.etChec = this.configField(perso, fieldsFicha, idCampoChec, idTableCampoChec, R.string.CHECKLIST, this.rowChec);

            // The order number has no entry in the form configuration, so it is built with all
            // three flags false and its label only.
            Field field = Field.criaFieldAuxiliar(Global.TFI_OS,
                    false, false, false, getString(R.string.NUM_OS));
            // No lookup table is passed for the order number row.
            this.etNumeOS = TelaFiltroImporta.this.configuraLinha(field, this.rowNumeOS, null, perso);

            this.btOK = activity.findViewById(R.id.tela_filtro_importa_ok);
            this.btCancel = activity.findViewById(R.id.tela_filtro_importa_cancelar);
        }

        /**
         * Copies the search flags, data type and size of the configured form field into an
         * auxiliary field that carries this screen's own id and label. The lookup table is then
         * fetched from Global by that id. If the form has no such field, both field and table are
         * null when passed to configuraLinha.
         */
        private EditText configField(PersonalizacaoTelaCamposCL perso, FieldsFicha fieldsFicha, int idFieldFicha, int idTable, int idString, TableRow row) {
            Tabela table = null;
            Field field;
            Field fieldAux = fieldsFicha.getField(idFieldFicha);
            if (fieldAux != null) {
                field = Field.criaFieldAuxiliar(idTable, fieldAux.getPesquisa(), fieldAux.getPesquisaTelaFiltro(),
                        fieldAux.getPesquisaOpcaoTodos(), getString(idString),
                        fieldAux.getTipoDado(), fieldAux.getTamanho());
                table = Global.getTabelaPesquisa(field.getIdObjeto());
            } else {
                field = null;
            }
            return TelaFiltroImporta.this.configuraLinha(field, row, table, perso);
        }
    }

    /**
     * One holder per activity instance, filled once by configuraTela.
     */
    private final ViewHolder vh = new ViewHolder();

    /**
     * Stays 0, which is C_IMPORTA_OS, when the intent carries no extras. If extras exist but lack
     * the type, onCreate falls back to C_IMPORTA_CHECKLIST.
     */
    private int tipoImportacao;
    /**
     * Null unless passed in the intent; setValue treats null as an empty filter. It is replaced by
     * a fresh map on each OK press.
     */
    private HashMap<Integer, String> hashMapFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the dialog-style activity open when the user touches outside it.
        this.setFinishOnTouchOutside(false);
        this.setContentView(R.layout.tela_filtro_importa);

        if (this.getIntent().getExtras() != null && !this.getIntent().getExtras().isEmpty()) {
            this.tipoImportacao = this.getIntent().getIntExtra(EXTRA_IMPORTACAO_TIPO, C_IMPORTA_CHECKLIST);
            // Unchecked cast; a missing extra yields null here.
            this.hashMapFiltro = (HashMap<Integer, String>) this.getIntent().getSerializableExtra(EXTRA_IMPORTACAO_FILTRO);
        }

        // toolbar
        if (this.tipoImportacao == C_IMPORTA_OS) {
            this.setToolBarInActivityAsDialog(R.id.toolbar, R.string.IMPORTA_OS_TITLE, -1);
        } else if (this.tipoImportacao == C_IMPORTA_CHECKLIST) {
            this.setToolBarInActivityAsDialog(R.id.toolbar, R.string.IMPORTA_CHECKLIST_TITLE, -1);
        } else {
            // Any type other than the two import values, including C_CONSULTA_CHECKLIST, gets the
            // query toolbar with a subtitle.
            this.setToolBarInActivityAsDialog(R.id.toolbar, R.string.G_CON002, R.string.CONSULTA_ONLINE_FROTA_X_CHECKLIST);
        }

        // configuração da tela
        this.configuraTela();
    }

    private void configuraTela() {
        PersonalizacaoTelaCamposCL perso = new PersonalizacaoTelaCamposCL();
        DBSqlDDL_CL dbSqlDDL = new DBSqlDDL_CL();
        TabConfigTela tabConfigTela = new TabConfigTela(dbSqlDDL);
        int idTela;
        // Uses the default checklist form when its configuration validates; otherwise it falls
        // back to ID_TELA_CHECKLIST. The chosen id drives both the field ids in init and the
        // FieldsFicha load.
        if (tabConfigTela.validaConfiguracaoFicha(Global.ID_TELA_CHECKLIST_DEFAULT)) {
            idTela = Global.ID_TELA_CHECKLIST_DEFAULT;
        } else {
            idTela = Global.ID_TELA_CHECKLIST;
        }
        this.vh.init(this, perso, idTela, new FieldsFicha(this, dbSqlDDL, new int[]{idTela}));

        // Species decides whether the fleet belongs to a third party. If it does, the company row
        // hides and its text is cleared; if not, the third-party row hides and its text is
        // cleared. Clearing keeps a hidden value out of the filter map built on OK. The other row
        // is shown only when its field exists.
        if (this.vh.etEspe != null) {
            this.vh.etEspe.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (Global.isFrotaTerceiro(s.toString())) {
                        vh.rowEmpr.setVisibility(View.GONE);
                        if (vh.etEmpr != null) {
                            vh.etEmpr.setText("");
                        }
                        if (vh.etTerc != null) {
                            vh.rowTerc.setVisibility(View.VISIBLE);
                        }
                    } else {
                        vh.rowTerc.setVisibility(View.GONE);
                        if (vh.etTerc != null) {
                            vh.etTerc.setText("");
                        }
                        if (vh.etEmpr != null) {
                            vh.rowEmpr.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // After each edit of the equipment number, its fleet record is looked up, and the species,
        // company and third-party fields are filled, but only in visible rows.
        if (this.vh.etEqui != null) {
            this.vh.etEqui.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    TabEquipamento tabEquipamento = new TabEquipamento();
                    Frota frota = tabEquipamento.getEspeEmprTerc(vh.etEqui.getText().toString());
                    if (frota != null) {
                        if (vh.rowEspe.getVisibility() == View.VISIBLE) {
                            // Species is set before the company and third-party checks. setText
                            // runs the species watcher at once, so those checks already see the
                            // rows shown or hidden for the new species.
                            vh.etEspe.setText(frota.getCodiespe());
                        }
                        if (vh.rowEmpr.getVisibility() == View.VISIBLE) {
                            vh.etEmpr.setText(frota.getCodidiv2());
                        }
                        if (vh.rowTerc.getVisibility() == View.VISIBLE) {
                            vh.etTerc.setText(frota.getCoditerc());
                        }
                    }
                }
            });
        }

        // Both checklist flows hide the order number row and read their values under
        // ImportaChecklist keys. The work-order flow hides the checklist row and uses ImportaOS
        // keys.
        if (tipoImportacao == C_IMPORTA_CHECKLIST || tipoImportacao == C_CONSULTA_CHECKLIST) {
            if (this.vh.rowNumeOS != null) {
                this.vh.rowNumeOS.setVisibility(View.GONE);
            }
            // The watchers are already attached, so these setText calls run them. Species toggles
            // the company and third-party rows, and equipment may overwrite the visible codes with
            // its fleet's values.
            this.setValue(this.vh.etEspe, ImportaChecklist.C_FILTRO_CODIESPE);
            this.setValue(this.vh.etEmpr, ImportaChecklist.C_FILTRO_CODIEMPR);
            this.setValue(this.vh.etTerc, ImportaChecklist.C_FILTRO_CODITERC);
            this.setValue(this.vh.etEqui, ImportaChecklist.C_FILTRO_NUMEEQUI);
            this.setValue(this.vh.etChec, ImportaChecklist.C_FILTRO_CODICHEC);
        } else {
            if (this.vh.rowChec != null) {
                this.vh.rowChec.setVisibility(View.GONE);
            }
            this.setValue(this.vh.etEspe, ImportaOS.C_FILTRO_CODIESPE);
            this.setValue(this.vh.etEmpr, ImportaOS.C_FILTRO_CODIEMPR);
            this.setValue(this.vh.etTerc, ImportaOS.C_FILTRO_CODITERC);
            this.setValue(this.vh.etEqui, ImportaOS.C_FILTRO_NUMEEQUI);
            this.setValue(this.vh.etNumeOS, ImportaOS.C_FILTRO_NUMEOS);
        }
        // Runs after the fields are filled, so the locked rows keep the values passed in by the
        // caller.
        this.customizaTela();
        this.vh.btOK.setOnClickListener(this.acaoOk);
        this.vh.btCancel.setOnClickListener(this.acaoCancelar);
    }

    /**
     * Both import flows disable every filter row they show. The order number row is left out, so
     * in the work-order flow it stays the only editable field. The query flow locks nothing and
     * only moves focus: species if present, else company, else equipment.
     */
    private void customizaTela() {
        if (this.tipoImportacao == C_IMPORTA_CHECKLIST) {
            this.enableRow(this.vh.rowEspe, false, false);
            this.enableRow(this.vh.rowEmpr, false, false);
            this.enableRow(this.vh.rowTerc, false, false);
            this.enableRow(this.vh.rowEqui, false, false);
            this.enableRow(this.vh.rowChec, false, false);
        } else if (this.tipoImportacao == C_IMPORTA_OS) {
            this.enableRow(this.vh.rowEspe, false, false);
            this.enableRow(this.vh.rowEmpr, false, false);
            this.enableRow(this.vh.rowTerc, false, false);
            this.enableRow(this.vh.rowEqui, false, false);
        } else if (this.tipoImportacao == C_CONSULTA_CHECKLIST) {
            EditText et;
            if (this.vh.etEmpr != null) {
                et = this.vh.etEmpr;
            } else {
                et = this.vh.etEqui;
            }
            if (this.vh.etEspe != null) {
                et = this.vh.etEspe;
            }
            et.requestFocus();
        }
    }

    /**
     * Writes an empty string when there is no map, no key, or a null value. Otherwise it writes
     * the stored text, e.g. key C_FILTRO_NUMEEQUI mapped to "120" puts "120" in the equipment
     * field.
     */
    private void setValue(EditText et, int index) {
        if (et == null) {
            return;
        }
        if (this.hashMapFiltro == null || !this.hashMapFiltro.containsKey(index) || this.hashMapFiltro.get(index) == null) {
            et.setText("");
        } else {
            et.setText(this.hashMapFiltro.get(index));
        }
    }

    @Override
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        if (field.getIdObjeto() == Global.TFI_CHECKLIST) {
            ParametrosPesquisa parametrosPesquisa = new ParametrosPesquisa();
            parametrosPesquisa.addParametro(R.integer.ESPECIE, this.vh.etEspe == null ? null : this.vh.etEspe.getText().toString());
            parametrosPesquisa.addParametro(R.integer.EMPRESA, this.vh.etEmpr == null ? null : this.vh.etEmpr.getText().toString());
            parametrosPesquisa.addParametro(R.integer.EQUIPAMENTO, this.vh.etEqui == null ? null : this.vh.etEqui.getText().toString());
            parametrosPesquisa.addParametro(R.integer.CAMPO, this.vh.etChec == null ? null : this.vh.etChec.getText().toString());
            return parametrosPesquisa;
        } else {
            return null;
        }
    }

    @Override
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        if (field.getIdObjeto() == Global.TFI_EQUIPAMENTO) {
            ParametrosPesquisa parametrosPesquisa = new ParametrosPesquisa();
            parametrosPesquisa.addParametro(R.integer.ESPECIE, this.vh.etEspe == null || this.vh.etEspe.getText().toString().isEmpty() ? null : this.vh.etEspe.getText().toString());
            parametrosPesquisa.addParametro(R.integer.EMPRESA, this.vh.etEmpr == null || this.vh.etEmpr.getText().toString().isEmpty() ? null : this.vh.etEmpr.getText().toString());
            parametrosPesquisa.addParametro(R.integer.TERCEIRO, this.vh.etTerc == null || this.vh.etTerc.getText().toString().isEmpty() ? null : this.vh.etTerc.getText().toString());
            return parametrosPesquisa;
        } else if (field.getIdObjeto() == Global.TFI_CHECKLIST) {
            ParametrosPesquisa parametrosPesquisa = new ParametrosPesquisa();
            parametrosPesquisa.addParametro(R.integer.ESPECIE, this.vh.etEspe == null || this.vh.etEspe.getText().toString().isEmpty() ? null : this.vh.etEspe.getText().toString());
            parametrosPesquisa.addParametro(R.integer.EMPRESA, this.vh.etEmpr == null || this.vh.etEmpr.getText().toString().isEmpty() ? null : this.vh.etEmpr.getText().toString());
            parametrosPesquisa.addParametro(R.integer.TERCEIRO, this.vh.etTerc == null || this.vh.etTerc.getText().toString().isEmpty() ? null : this.vh.etTerc.getText().toString());
            parametrosPesquisa.addParametro(R.integer.EQUIPAMENTO, this.vh.etEqui == null || this.vh.etEqui.getText().toString().isEmpty() ? null : this.vh.etEqui.getText().toString());
            return parametrosPesquisa;
        } else {
            return null;
        }
    }

    /**
     * The query flow shares the checklist path; any other type runs the work-order import.
     */
    private final View.OnClickListener acaoOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tipoImportacao == C_IMPORTA_CHECKLIST || tipoImportacao == C_CONSULTA_CHECKLIST) {
                TelaFiltroImporta.this.importacaoChecklist();
            } else {
                TelaFiltroImporta.this.importacaoOS();
            }
        }
    };

    /**
     * Missing fields are stored as null and blank ones as empty strings. The ImportaOS instance is
     * created and not kept, and the dialog stays open afterwards.
     */
    private void importacaoOS() {
        this.hashMapFiltro = new HashMap<>();
        this.hashMapFiltro.put(ImportaOS.C_FILTRO_CODIESPE, this.vh.etEspe == null ? null : this.vh.etEspe.getText().toString());
        this.hashMapFiltro.put(ImportaOS.C_FILTRO_CODIEMPR, this.vh.etEmpr == null ? null : this.vh.etEmpr.getText().toString());
        this.hashMapFiltro.put(ImportaOS.C_FILTRO_CODITERC, this.vh.etTerc == null ? null : this.vh.etTerc.getText().toString());
        this.hashMapFiltro.put(ImportaOS.C_FILTRO_NUMEEQUI, this.vh.etEqui == null ? null : this.vh.etEqui.getText().toString());
        this.hashMapFiltro.put(ImportaOS.C_FILTRO_NUMEOS, this.vh.etNumeOS == null ? null : this.vh.etNumeOS.getText().toString());
        new ImportaOS(this.getContext(), this.hashMapFiltro);
    }

    private void importacaoChecklist() {
        this.hashMapFiltro = new HashMap<>();
        this.hashMapFiltro.put(ImportaChecklist.C_FILTRO_CODIESPE, this.vh.etEspe == null ? null : this.vh.etEspe.getText().toString());
        this.hashMapFiltro.put(ImportaChecklist.C_FILTRO_CODIEMPR, this.vh.etEmpr == null ? null : this.vh.etEmpr.getText().toString());
        this.hashMapFiltro.put(ImportaChecklist.C_FILTRO_CODITERC, this.vh.etTerc == null ? null : this.vh.etTerc.getText().toString());
        this.hashMapFiltro.put(ImportaChecklist.C_FILTRO_NUMEEQUI, this.vh.etEqui == null ? null : this.vh.etEqui.getText().toString());
        this.hashMapFiltro.put(ImportaChecklist.C_FILTRO_CODICHEC, this.vh.etChec == null ? null : this.vh.etChec.getText().toString());
        // The flow type is passed on as well, since this one path serves both checklist import and
        // checklist query.
        new ImportaChecklist(this.getContext(), this.tipoImportacao, this.hashMapFiltro);
    }

    /**
     * Cancel only closes the screen and returns no result.
     */
    private final View.OnClickListener acaoCancelar = v -> TelaFiltroImporta.this.fecharTela();

    @Override
    public void onBackPressed() {
        this.fecharTela();
    }

    private void fecharTela() {
        this.finish();
    }

    /**
     * Skips the child at index 0 and any hidden child, and only changes visible children from
     * index 1 on. A child is focusable only when both enabled and focusable are true, so
     * enableRow(row, false, false) leaves every such child disabled, unclickable and unfocusable.
     */
    private void enableRow(final TableRow row, final boolean enabled, final boolean focusable) {
        if (row == null) {
            return;
        }
        LinearLayout linearLayout = row.findViewById(R.id.cadastro_linha);
        if (linearLayout != null) {
            for (int i = 1; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i) != null && linearLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    linearLayout.getChildAt(i).setEnabled(enabled);
                    linearLayout.getChildAt(i).setClickable(enabled);
                    linearLayout.getChildAt(i).setFocusable(enabled && focusable);
                    if (linearLayout.getChildAt(i) instanceof EditText) {
                        ((EditText)linearLayout.getChildAt(i)).setFocusableInTouchMode(enabled && focusable);
                    }
                }
            }
        }
    }

}
