/*
 * Adapts a generic form framework (BaseTelaCadastro, FieldsFicha, Field) to the checklist forms by
 * implementing each PersonalizacaoTelaCampos hook the screen calls with itself as argument. It
 * fills default values from ParametrosCL settings, Login state and Global.V_CONFIG_FICHA_CHECK,
 * and locks, hides or shows rows. It also retitles the meter fields from the selected fleet and
 * wires the special buttons for plan info, OS import and QR code reading. Most helpers walk the
 * Field list of one screen with a running index into the parallel title and input view lists, so
 * both lists must keep the same order. After a save, control goes to a checklist-list prompt,
 * PrinterActivity, or Transmissao or an info dialog; activity results come back through the
 * onActivityResult hooks. It is Parcelable but writes and reads no state.
 */
package br.com.selsaren.CL.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.model.PlanoChecklist;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.online.ImportaOS;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabChecklistTurno;
import br.com.selsaren.CL.table.TabClasseMecanica;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabEspecie;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.cadastro.ListaItemAdapterUtil;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastroFragmentLista;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.model.QRCodeFrota;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * @see PersonalizacaoTelaCampos
 */
public class PersonalizacaoTelaCamposCL implements PersonalizacaoTelaCampos {

    /**
     * Resolves three defaults and applies them to screens 1 through 5 of the form. Company comes
     * from FLD_EMPRESA_PADRAO, or from the login company when FLD_INFORMA_EMPRESA is on. Area
     * comes from the checklist configuration when it has one, else from the login area if
     * FLD_INFORMA_AREA_ATUACAO is on. User comes from the login when FLD_UTILIZA_USUA_FUNC is on.
     * Any of them left null means the matching fields are not touched.
     */
    @Override
    public void configurarValorPadraoFields(BaseTelaCadastro tela) {
        FieldsFicha fieldsFicha = tela.getFieldsFicha();

        String codiEmpresaPadrao = null;
        // An IOException leaves the company null, which the blank check below treats the same as
        // no default configured.
        try {
            codiEmpresaPadrao = ParametrosCL.getInstance().getConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
        } catch (IOException e) {
            //excessao não utilizada
        }
        // The login company wins over the configured default; otherwise null, blank or "0" all
        // become null. For example, a stored " 0" is not blank after trim, but
        // equalsIgnoreCase("0") fails on it, so only an exact "0" is dropped.
        if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_EMPRESA)) {
            codiEmpresaPadrao = Login.LOGIN_EMPRESA;
        } else if (codiEmpresaPadrao == null || codiEmpresaPadrao.trim().length() <= 0 || codiEmpresaPadrao.equalsIgnoreCase("0")) {
            codiEmpresaPadrao = null;
        }

        String codiAreaPadrao = null;
        // An area above zero in the checklist configuration takes precedence over the login area;
        // a zero or negative area falls through to the login setting.
        if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiArea() > 0) {
            codiAreaPadrao = String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiArea());
        } else if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_AREA_ATUACAO)) {
            codiAreaPadrao = Login.LOGIN_AREA_ATUACAO;
        }

        String codiUsuarioPadrao = null;
        if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_USUA_FUNC)) {
            codiUsuarioPadrao = Login.LOGIN_USUARIO_CODI;
        }

        // The screen is passed along so the meter branches in configuraValorPadrao can retitle
        // their views; screens without fields are skipped by the null and size check there.
        configuraValorPadrao(tela, fieldsFicha.getFieldsTela(1), codiEmpresaPadrao, codiAreaPadrao, codiUsuarioPadrao);
        configuraValorPadrao(tela, fieldsFicha.getFieldsTela(2), codiEmpresaPadrao, codiAreaPadrao, codiUsuarioPadrao);
        configuraValorPadrao(tela, fieldsFicha.getFieldsTela(3), codiEmpresaPadrao, codiAreaPadrao, codiUsuarioPadrao);
        configuraValorPadrao(tela, fieldsFicha.getFieldsTela(4), codiEmpresaPadrao, codiAreaPadrao, codiUsuarioPadrao);
        configuraValorPadrao(tela, fieldsFicha.getFieldsTela(5), codiEmpresaPadrao, codiAreaPadrao, codiUsuarioPadrao);
    }

    /**
     * Runs the same default resolution as configurarValorPadraoFields for a single field. Keep
     * both copies in step when the rules change.
     */
    @Override
    public void configurarValorPadraoField(Field field) {
        String codiEmpresaPadrao = null;
        try {
            codiEmpresaPadrao = ParametrosCL.getInstance().getConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
        } catch (IOException e) {
            //excessao não utilizada
        }
        if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_EMPRESA)) {
            codiEmpresaPadrao = Login.LOGIN_EMPRESA;
        } else if (codiEmpresaPadrao == null || codiEmpresaPadrao.trim().length() <= 0 || codiEmpresaPadrao.equalsIgnoreCase("0")) {
            codiEmpresaPadrao = null;
        }

        String codiAreaPadrao = null;
        if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiArea() > 0) {
            codiAreaPadrao = String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiArea());
        } else if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_INFORMA_AREA_ATUACAO)) {
            codiAreaPadrao = Login.LOGIN_AREA_ATUACAO;
        }

        String codiUsuarioPadrao = null;
        if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_USUA_FUNC)) {
            codiUsuarioPadrao = Login.LOGIN_USUARIO_CODI;
        }

        // The field is wrapped in a one-item list so the shared loop can run. The screen is passed
        // as null, so the meter branches skip their title and type changes for a single field.
        ArrayList<Field> arrayListField = new ArrayList<>();
        arrayListField.add(field);
        configuraValorPadrao(null, arrayListField, codiEmpresaPadrao, codiAreaPadrao, codiUsuarioPadrao);
    }

    /**
     * Gives each field its default by id. The if/else chain applies at most one of company, area,
     * event, plan, employee, meter 1 or meter 2, while the species check after it runs on its own.
     * The loop index i is also used as the index into tela.getTitulosTela(), so that list must
     * follow the same order as fields. Example: fields [CL_EMPRESA, CL_MEDICAO1] with company "3"
     * give the first field value "3", and the second gets the MEDICAO_1 title, the meter type and
     * its title view text.
     */
    private void configuraValorPadrao(BaseTelaCadastro tela, ArrayList<Field> fields, String codiEmpresaPadrao, String codiAreaPadrao, String codiUsuarioPadrao) {
        if (fields != null && fields.size() > 0) {

            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                // A null company default leaves all four company ids as they are, and the chain
                // continues to the next tests.
                if (codiEmpresaPadrao != null &&
                        (field.getIdObjeto() == Global.CL_EMPRESA_DOC ||
                                field.getIdObjeto() == Global.CD_EMPRESA_DOC ||
                                field.getIdObjeto() == Global.CL_EMPRESA ||
                                field.getIdObjeto() == Global.CD_EMPRESA)) {
                    field.setValorCampo(codiEmpresaPadrao);
                } else if (codiAreaPadrao != null && field.getIdObjeto() == Global.CL_AREA_ATUACAO) {
                    field.setValorCampo(codiAreaPadrao);
                } else if (field.getIdObjeto() == Global.CL_EVENTO) {
                    // The event only needs to be non-zero, whereas area and plan must be above
                    // zero. A negative event code would still be written here.
                    if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiEven() != 0) {
                        field.setValorCampo(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiEven()));
                    }
                } else if (field.getIdObjeto() == Global.CL_PLANO_CHEKCLIST ||
                        field.getIdObjeto() == Global.CD_PLANO_CHEKCLIST) {
                    if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiChec() > 0) {
                        field.setValorCampo(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiChec()));
                    }
                } else if (field.getIdObjeto() == Global.CL_FUNCIONARIO ||
                        field.getIdObjeto() == Global.CD_FUNCIONARIO) {
                    // The employee default uses the same null, blank and "0" rule that was applied
                    // to the company, checked here instead of earlier.
                    if (codiUsuarioPadrao != null && !codiUsuarioPadrao.trim().isEmpty() && !codiUsuarioPadrao.equalsIgnoreCase("0")) {
                        field.setValorCampo(codiUsuarioPadrao);
                    }
                } else if (fields.get(i).getIdObjeto() == Global.CD_MEDICAO1 ||
                        fields.get(i).getIdObjeto() == Global.CL_MEDICAO1) {
                    // Without a screen (the single-field path) the meter field keeps its title and
                    // data type.
                    if (tela != null) {
                        fields.get(i).setTitulo(tela.getString(R.string.MEDICAO_1));
                        fields.get(i).setTipoDado(Field.TIPO_MEDIDOR);

                        // The size check keeps a title list shorter than the field list from
                        // throwing; that row then only gets the Field change.
                        if (tela.getTitulosTela() != null &&
                                tela.getTitulosTela().size() > i &&
                                tela.getTitulosTela().get(i) != null) {
                            ((TextView) tela.getTitulosTela().get(i)).setText(tela.getString(R.string.MEDICAO_1));
                        }
                    }
                } else if (fields.get(i).getIdObjeto() == Global.CD_MEDICAO2 ||
                        fields.get(i).getIdObjeto() == Global.CL_MEDICAO2) {
                    if (tela != null) {
                        fields.get(i).setTitulo(tela.getString(R.string.MEDICAO_2));
                        fields.get(i).setTipoDado(Field.TIPO_MEDIDOR);

                        if (tela.getTitulosTela() != null &&
                                tela.getTitulosTela().size() > i &&
                                tela.getTitulosTela().get(i) != null) {
                            ((TextView) tela.getTitulosTela().get(i)).setText(tela.getString(R.string.MEDICAO_2));
                            // The row visibility refresh runs in the meter 2 branch only, after
                            // its title view was updated.
                            tela.setVisibilidadeLinhasTabela();
                        }
                    }
                }
                // This is an independent if, so the species default from TabEspecie applies after
                // the chain. A null code leaves the current value.
                if (field.getIdObjeto() == Global.CD_ESPECIE ||
                        field.getIdObjeto() == Global.CL_ESPECIE) {
                    Integer codigoDefault = (new TabEspecie()).getCodigo();
                    if (codigoDefault != null) {
                        field.setValorCampo(codigoDefault.toString());
                    }
                }
            }
        }
    }

    /**
     * A new online configuration object is built on each call. acaoAposGravarRegistro passes it as
     * the CONFIGURACAO_ONLINE extra to Transmissao.
     */
    @Override
    public ConfiguracaoOnline getConfiguraOnline() {
        return new ConfiguracaoOnlineCL();
    }

    @Override
    public Tabela getTabelaPesquisa(int idCampoTabela) {
        return Global.getTabelaPesquisa(idCampoTabela);
    }

    /**
     * Equipment fields on the checklist, default checklist and TFI screens get the custom
     * search-form array; 0 means no custom array.
     */
    @Override
    public int getIDArrayFormaPesquisaCustom(Field field) {
        if (field.getIdObjeto() == Global.CL_EQUIPAMENTO || field.getIdObjeto() == Global.CD_EQUIPAMENTO
                || field.getIdObjeto() == Global.TFI_EQUIPAMENTO) {
            return R.array.id_pesq_forma_custom_equi;
        }
        return 0;
    }

    /**
     * Reads TIPO_ORDENACAO as an int. A missing key, a read error or non-numeric text all give 0,
     * e.g. "2" gives 2 and "abc" gives 0.
     */
    @Override
    public int getOrdenacaoPadraoPesquisa() {
        int idOrdemPadraoPesquisa = 0;
        try {
            idOrdemPadraoPesquisa = Integer.parseInt(ParametrosCL.getInstance().getConfig("TIPO_ORDENACAO"));
        } catch (Exception e) {
            //Exception tratada
        }
        return idOrdemPadraoPesquisa;
    }

    /**
     * Same parsing as the sort order, for TIPO_PESQUISA, with 0 for any failure.
     */
    @Override
    public int getExibicaoPadraoPesquisa() {
        int idExibicaoPesquisa = 0;
        try {
            idExibicaoPesquisa = Integer.parseInt(ParametrosCL.getInstance().getConfig("TIPO_PESQUISA"));
        } catch (Exception e) {
            //Exception tratada
        }
        return idExibicaoPesquisa;
    }

    @Override
    public Class<?> getClassMenuPrincipal() {
        return MenuPrincipalCL.class;
    }

    @Override
    public DBSqlDDL_CL getDBSqlDDL() {
        return new DBSqlDDL_CL();
    }

    /**
     * Returns false for every screen and item id.
     */
    @Override
    public boolean acaoAntesGravarItem(BaseTelaCadastro tela, int idFicha) {
        return false;
    }

    @Override
    public void acaoAntesExecutarConsistencia(BaseTelaCadastro tela) {

    }

    /**
     * Returns true, so this hook never blocks a save.
     */
    @Override
    public boolean acaoAntesGravarRegistro(BaseTelaCadastro tela) {
        return true;
    }

    /**
     * Checklist fichas ask whether to open the open-checklist list. For other fichas an
     * ImpressaoCL is built from the last inserted record id. If that ficha has a print layout,
     * PrinterActivity starts; otherwise the transmit step runs at once.
     */
    @Override
    public void acaoAposGravarRegistro(BaseTelaCadastro tela) {
        if (tela.getIDFicha() == Global.ID_TELA_CHECKLIST ||
                tela.getIDFicha() == Global.ID_TELA_CHECKLIST_DEFAULT) {
            acaoAposGravarRegistroAberturaChecklist(tela);
        } else {
            Impressao impressao = new ImpressaoCL(tela.getIDFicha(), tela.getGravacao().getLastIDRecordInserted());
            if (impressao.fichaPossuiImpressao()) {
                Intent intent = new Intent(tela, PrinterActivity.class);
                intent.putExtra("IMPRESSAO", impressao);
                // Request code 6 identifies the print result in the calling screen. The transmit
                // step is not started from this branch.
                tela.startActivityForResult(intent, 6);
            } else {
                acaoTransmitirDados(tela);
            }
        }
    }

    /**
     * Continues the save flow with the close flag from fecharTelaCadastroAposEnvioDados, which is
     * true here, so the screen finishes when the final dialog is confirmed.
     */
    @Override
    public void acaoTransmitirDados(BaseTelaCadastro tela) {
        acaoAposGravarRegistro(tela, fecharTelaCadastroAposEnvioDados(tela));
    }

    /**
     * Returns false, so no ficha here may be saved without items.
     */
    @Override
    public boolean permiteGravarFichaSemItem(BaseTelaCadastro tela) {
        return false;
    }

    @Override
    public void alteraConfiguracaoFieldsFichaItem(BaseTelaCadastro tela) {

    }

    /**
     * Returns true for every screen. The after-save paths that ask this hook therefore close the
     * form once the user accepts the alert.
     */
    @Override
    public boolean fecharTelaCadastroAposEnvioDados(BaseTelaCadastro tela) {
        return true;
    }

    /**
     * Returns false for every screen.
     */
    @Override
    public boolean acaoAoSairDaFicha(BaseTelaCadastro tela) {
        return false;
    }

    @Override
    public void configurarValorObjetosTelaItem(BaseTelaCadastro tela) {

    }

    /**
     * Yes/no prompt after saving a checklist. Yes opens ListaChecklistAberto and finishes the
     * form. No continues into the same transmit or info flow that non-printing fichas use.
     */
    private void acaoAposGravarRegistroAberturaChecklist(final BaseTelaCadastro tela) {
        DialogConsistencia dialog = new DialogConsistencia(DialogConsistencia.TIPO_YESNO, tela.getString(R.string.ALERTA_ABRE_TELA_LISTA_CHECKLIST),
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list activity is started before finish() so it is launched from a
                        // context that is still running.
                        tela.startActivity(new Intent(tela, ListaChecklistAberto.class));
                        tela.finish();
                        System.gc();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acaoAposGravarRegistro(tela, fecharTelaCadastroAposEnvioDados(tela));
                    }
                }});
        dialog.exibeDialog(tela);
    }

    /**
     * This public overload takes any Activity so the checklist list screen can reuse it. With
     * TRANSMITIR_DADOS on and a connection, Transmissao starts with request code 4 and no dialog
     * is shown. With no connection, a no-signal alert is shown. With the setting off, a plain
     * saved alert is shown. Either alert's button then closes the screen or resets it.
     */
    public void acaoAposGravarRegistro(final Activity tela, final boolean fecharTela) {
        boolean exibirDialog = true;
        String titulo = null;
        String msg = null;
        if (ParametrosCL.getInstance().getBooleanConfig("TRANSMITIR_DADOS")) {
            if (br.com.selsaren.util.Global.isOnline(tela)) {
                tela.startActivityForResult(new Intent(tela, Transmissao.class).putExtra("CONFIGURACAO_ONLINE", getConfiguraOnline()), 4);
                // The dialog is skipped because what follows the transmission is handled when
                // request code 4 returns to the activity.
                exibirDialog = false;
            } else {
                titulo = tela.getString(R.string.TRANSMISSAO_TITLE_ENVIO);
                msg = tela.getString(R.string.TRANSMISSAO_MSG_SEM_SINAL);
            }
        } else {
            titulo = tela.getString(R.string.G_INFO);
            msg = tela.getString(R.string.G_INFO_GRAVACAO);
        }

        if (exibirDialog) {
            new DialogAlerta(tela, titulo, msg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the screen stays open, a list screen reloads its entries and a form
                    // screen runs its cancel handling.
                    if (fecharTela) {
                        tela.finish();
                    } else {
                        if (tela instanceof ListaChecklistAberto) {
                            ((ListaChecklistAberto) tela).atualizarLista();
                        } else if (tela instanceof BaseTelaCadastro) {
                            ((TelaCadastro) tela).tratamentoBtCancelar();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void configurarValorPadraoFieldsItem(BaseTelaCadastro tela) {

    }

    /**
     * Returns false for every screen.
     */
    @Override
    public boolean consitirFieldsTelaAuxiliarNoBotaoItem(BaseTelaCadastro tela) {
        return false;
    }

    /**
     * Only the two checklist fichas get field locking and hiding; other fichas keep their
     * configuration.
     */
    @Override
    public void alteraConfiguracaoFieldsFicha(BaseTelaCadastro tela) {
        if (tela.getIDFicha() == Global.ID_TELA_CHECKLIST || tela.getIDFicha() == Global.ID_TELA_CHECKLIST_DEFAULT) {
            alteraConfiguracaoFieldsFichaChecklist(tela);
        }
    }

    /**
     * Scans screen 1 only. It locks event, area and plan when the checklist configuration already
     * fixes them, using the same thresholds as the defaults (event non-zero, area and plan above
     * zero). It hides company fields for third-party fleets and third-party fields for own or cost
     * fleets.
     */
    private void alteraConfiguracaoFieldsFichaChecklist(BaseTelaCadastro tela) {
        ArrayList<Field> fieldAlterar = new ArrayList<>();
        FieldsFicha fieldsFicha = tela.getFieldsFicha();
        Field field;
        Iterator<Field> it = fieldsFicha.getFieldsTela(1).iterator();
        while (it.hasNext()) {
            field = it.next();
            if (field.getIdObjeto() == Global.CL_EVENTO) {
                if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiEven() != 0) {
                    field.setTipoDado(Field.TIPO_TRAVADO);
                    // Only locked fields are collected for atualizaFieldsFicha. Hidden fields are
                    // changed in place through ocultaField and are not added to the list.
                    fieldAlterar.add(field);
                }
            } else if (field.getIdObjeto() == Global.CL_AREA_ATUACAO) {
                if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiArea() > 0) {
                    field.setTipoDado(Field.TIPO_TRAVADO);
                    fieldAlterar.add(field);
                }
            } else if (field.getIdObjeto() == Global.CL_PLANO_CHEKCLIST || field.getIdObjeto() == Global.CD_PLANO_CHEKCLIST) {
                if (Global.V_CONFIG_FICHA_CHECK != null && Global.V_CONFIG_FICHA_CHECK.getCodiChec() > 0) {
                    field.setTipoDado(Field.TIPO_TRAVADO);
                    fieldAlterar.add(field);
                }
            } else if (field.getIdObjeto() == Global.CL_EMPRESA ||
                    field.getIdObjeto() == Global.CD_EMPRESA) {
                // ocultaField looks the field up again by id instead of using the iterator's
                // field, so it acts on whatever getField returns for that id.
                if (Global.V_TIPO_FROTA == Global.C_FROTA_TERCEIRO) {
                    if (field.getIdObjeto() == Global.CL_EMPRESA) {
                        ocultaField(tela, Global.CL_EMPRESA);
                    } else {
                        ocultaField(tela, Global.CD_EMPRESA);
                    }
                }
            } else if (field.getIdObjeto() == Global.CL_TERCEIRO ||
                    field.getIdObjeto() == Global.CD_TERCEIRO) {
                if (Global.V_TIPO_FROTA == Global.C_FROTA_PROPRIA ||
                        Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
                    if (field.getIdObjeto() == Global.CL_TERCEIRO) {
                        ocultaField(tela, Global.CL_TERCEIRO);
                    } else {
                        ocultaField(tela, Global.CD_TERCEIRO);
                    }
                }
            }
        }
        // Called even when nothing was locked, in which case the list is empty.
        fieldsFicha.atualizaFieldsFicha(fieldAlterar);
    }

    /**
     * A hidden field also loses validation and its required flag, so a save does not demand a
     * value in a row the user cannot see. An id not found on the form is ignored.
     */
    private void ocultaField(BaseTelaCadastro tela, int idCampo) {
        Field field;
        field = tela.getFieldsFicha().getField(idCampo);
        if (field != null) {
            field.setTipoDado(Field.TIPO_OCULTO);
            field.setConsiste(false);
            field.setObriga(false);
        }
    }

    /**
     * Replays the dependent-row logic with the values the event and plan fields hold now, so shown
     * and hidden rows match a loaded or defaulted record. The checklist ficha handles event first,
     * then plan. The default ficha only has the plan trigger.
     */
    @Override
    public void customizacaoFieldsFicha(BaseTelaCadastro tela) {
        Field field;
        if (tela.getIDFicha() == Global.ID_TELA_CHECKLIST) {
            field = tela.getFieldsFicha().getField(Global.CL_EVENTO);
            if (field != null) {
                configuraVisibilidadeField(tela, tela.getObjetosTela(), tela.getFieldsFicha(), tela.getIDTelaAtual(), field.getIdObjeto(), field.getValorCampo());
            }

            field = tela.getFieldsFicha().getField(Global.CL_PLANO_CHEKCLIST);
            if (field != null) {
                configuraVisibilidadeField(tela, tela.getObjetosTela(), tela.getFieldsFicha(), tela.getIDTelaAtual(), field.getIdObjeto(), field.getValorCampo());
            }

        } else if (tela.getIDFicha() == Global.ID_TELA_CHECKLIST_DEFAULT) {
            field = tela.getFieldsFicha().getField(Global.CD_PLANO_CHEKCLIST);
            if (field != null) {
                configuraVisibilidadeField(tela, tela.getObjetosTela(), tela.getFieldsFicha(), tela.getIDTelaAtual(), field.getIdObjeto(), field.getValorCampo());
            }
        }
    }

    @Override
    public void atualizaValorField(BaseTelaCadastro tela, int idCampoAtualiza) {

    }

    /**
     * Called when a watched field changes. Event or plan changes re-run the dependent-row
     * visibility. Changes to company, third party or equipment re-read the four vehicle fields of
     * the same ficha (CD ids for the default ficha, CL otherwise), look up the fleet, and retitle
     * the meter rows from it.
     */
    @Override
    public void atualizaValorFields(BaseTelaCadastro tela, int idCampoAtualiza, String valorTelaAtual) {
        if (idCampoAtualiza == Global.CL_EVENTO ||
                idCampoAtualiza == Global.CL_PLANO_CHEKCLIST ||
                idCampoAtualiza == Global.CD_PLANO_CHEKCLIST) {
            configuraVisibilidadeField(tela, tela.getObjetosTela(), tela.getFieldsFicha(), tela.getIDTelaAtual(), idCampoAtualiza, valorTelaAtual);
        }

        if (idCampoAtualiza == Global.CL_EMPRESA || idCampoAtualiza == Global.CL_TERCEIRO ||
                idCampoAtualiza == Global.CL_EQUIPAMENTO || idCampoAtualiza == Global.CD_EMPRESA ||
                idCampoAtualiza == Global.CD_TERCEIRO || idCampoAtualiza == Global.CD_EQUIPAMENTO) {
            String[] valorCampos = null;

            if (idCampoAtualiza == Global.CD_EMPRESA || idCampoAtualiza == Global.CD_TERCEIRO ||
                    idCampoAtualiza == Global.CD_EQUIPAMENTO) {
                // The result is read by position, so the id order here (species, company, third
                // party, equipment) must match the indexes 0 to 3 used below.
                valorCampos = tela.getFieldsFicha().recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{Global.CD_ESPECIE,
                        Global.CD_EMPRESA, Global.CD_TERCEIRO, Global.CD_EQUIPAMENTO}));
            } else {
                valorCampos = tela.getFieldsFicha().recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[]{Global.CL_ESPECIE,
                        Global.CL_EMPRESA, Global.CL_TERCEIRO, Global.CL_EQUIPAMENTO}));
            }

            String codiEspecie = valorCampos[0];
            String codiEmpresa = valorCampos[1];
            String codiTerceiro = valorCampos[2];
            String numeroequipamento = valorCampos[3];

            // When no fleet matches the four values, the meter rows keep their current titles,
            // types and values.
            Frota frota = (new TabEquipamento()).getFrota(codiEspecie, codiEmpresa, codiTerceiro, numeroequipamento);
            if (frota != null) {
                configuraMedidor(tela, frota);
            }
        }
    }

    /**
     * Picks a title and visibility for each meter from the fleet's med1 and med2. Hour or oil-hour
     * gives the hours title, km or oil-km gives the km title, and anything else gives the generic
     * title and hides the row. Example: med1 km and med2 of another type show meter 1 as km and
     * hide meter 2. Each meter row is then retitled, its input and value are cleared, and
     * visibility is refreshed.
     */
    private void configuraMedidor(BaseTelaCadastro tela, Frota frota) {
        ArrayList<View> titulos = tela.getTitulosTela();
        ArrayList<View> objetos = tela.getObjetosTela();
        FieldsFicha fieldsficha = tela.getFieldsFicha();
        String valorTitulo1 = tela.getString(R.string.MEDICAO_1);
        String valorTitulo2 = tela.getString(R.string.MEDICAO_2);
        boolean exibirMedicao1 = true;
        boolean exibirMedicao2 = true;

        // The caller only passes a found fleet. With null, both meters would stay visible under
        // their generic titles.
        if (frota != null) {
            if (frota.getMed1().equals(DBChecklist.TIPO_MEDICAO_HR) ||
                    frota.getMed1().equals(DBChecklist.TIPO_MEDICAO_OLEO_HR)) {
                valorTitulo1 = tela.getString(R.string.MEDICAO_HR);
                exibirMedicao1 = true;
            } else if (frota.getMed1().equals(DBChecklist.TIPO_MEDICAO_KM) ||
                    frota.getMed1().equals(DBChecklist.TIPO_MEDICAO_OLEO_KM)) {
                valorTitulo1 = tela.getString(R.string.MEDICAO_KM);
                exibirMedicao1 = true;
            } else {
                valorTitulo1 = tela.getString(R.string.MEDICAO_1);
                exibirMedicao1 = false;
            }

            if (frota.getMed2().equals(DBChecklist.TIPO_MEDICAO_HR) ||
                    frota.getMed2().equals(DBChecklist.TIPO_MEDICAO_OLEO_HR)) {
                valorTitulo2 = tela.getString(R.string.MEDICAO_HR);
                exibirMedicao2 = true;
            } else if (frota.getMed2().equals(DBChecklist.TIPO_MEDICAO_KM) ||
                    frota.getMed2().equals(DBChecklist.TIPO_MEDICAO_OLEO_KM)) {
                valorTitulo2 = tela.getString(R.string.MEDICAO_KM);
                exibirMedicao2 = true;
            } else {
                valorTitulo2 = tela.getString(R.string.MEDICAO_2);
                exibirMedicao2 = false;
            }
        }

        // The index starts at -1 and is incremented before use, so the first field maps to
        // position 0 of titulos and objetos.
        int indiceObjetos = -1;
        Field field;
        Iterator<Field> it = fieldsficha.getFieldsTela(tela.getIDTelaAtual()).iterator();
        while (it.hasNext()) {
            indiceObjetos++;
            field = it.next();
            if (field.getIdObjeto() == Global.CL_MEDICAO1 ||
                    field.getIdObjeto() == Global.CD_MEDICAO1) {
                // The instanceof checks let a non-text view at that position pass without a
                // ClassCastException.
                if (titulos.get(indiceObjetos) instanceof TextView) {
                    ((TextView) titulos.get(indiceObjetos)).setText(String.format(" %s: ", valorTitulo1));
                }

                if (objetos.get(indiceObjetos) instanceof TextView) {
                    ((TextView) objetos.get(indiceObjetos)).setText("");
                }
                field.setTitulo(valorTitulo1);
                field.setTipoDado(exibirMedicao1 ? Field.TIPO_MEDIDOR : Field.TIPO_OCULTO);
                // The reading is cleared on every fleet change so a value typed for one vehicle is
                // not kept for another.
                field.setValorCampo("");
                tela.setVisibilidadeLinhasTabela();
            }

            if (field.getIdObjeto() == Global.CL_MEDICAO2 ||
                    field.getIdObjeto() == Global.CD_MEDICAO2) {
                if (titulos.get(indiceObjetos) instanceof TextView) {
                    ((TextView) titulos.get(indiceObjetos)).setText(String.format(" %s: ", valorTitulo2));
                }

                if (objetos.get(indiceObjetos) instanceof TextView) {
                    ((TextView) objetos.get(indiceObjetos)).setText("");
                }
                field.setTitulo(valorTitulo2);
                field.setTipoDado(exibirMedicao2 ? Field.TIPO_MEDIDOR : Field.TIPO_OCULTO);
                field.setValorCampo("");
                tela.setVisibilidadeLinhasTabela();
            }
        }
    }

    /**
     * Shows or hides each row of the current screen that depends on the changed field. On the
     * checklist ficha, event drives OS number and transfer type, and plan drives turn and
     * responsible. On the default ficha, plan drives all four. Each dependent row is cleared. A
     * shown row copies type, validation and required flags from a freshly loaded configuration of
     * its ficha; a hidden row becomes hidden, unvalidated and optional.
     */
    private void configuraVisibilidadeField(BaseTelaCadastro tela, ArrayList<View> objetos, FieldsFicha fieldsFicha, int idTelaAtual, int idCampoAtualizou, String valorTelaAtual) {
        Field field;
        Iterator<Field> it = fieldsFicha.getFieldsTela(idTelaAtual).iterator();
        int indiceObjeto = -1;
        while (it.hasNext()) {
            indiceObjeto++;
            field = it.next();

            // campos cuja visibilidade depende do evento ou do plano de checklist informado
            if ((idCampoAtualizou == Global.CL_EVENTO && field.getIdObjeto() == Global.CL_NUMERO_OS) ||
                    (idCampoAtualizou == Global.CL_EVENTO && field.getIdObjeto() == Global.CL_TIPO_TRANSFERENCIA) ||
                    (idCampoAtualizou == Global.CL_PLANO_CHEKCLIST && field.getIdObjeto() == Global.CL_TURNO) ||
                    (idCampoAtualizou == Global.CL_PLANO_CHEKCLIST && field.getIdObjeto() == Global.CL_RESPONSAVEL) ||
                    (idCampoAtualizou == Global.CD_PLANO_CHEKCLIST && field.getIdObjeto() == Global.CD_NUMERO_OS) ||
                    (idCampoAtualizou == Global.CD_PLANO_CHEKCLIST && field.getIdObjeto() == Global.CD_TURNO) ||
                    (idCampoAtualizou == Global.CD_PLANO_CHEKCLIST && field.getIdObjeto() == Global.CD_RESPONSAVEL) ||
                    (idCampoAtualizou == Global.CD_PLANO_CHEKCLIST && field.getIdObjeto() == Global.CD_TIPO_TRANSFERENCIA)) {

                // The ficha whose configuration is reloaded follows the changed field: CL event or
                // plan selects the checklist ficha, the CD plan selects the default ficha.
                int idFicha = (idCampoAtualizou == Global.CL_EVENTO || idCampoAtualizou == Global.CL_PLANO_CHEKCLIST) ? Global.ID_TELA_CHECKLIST : Global.ID_TELA_CHECKLIST_DEFAULT;
                // These four pick the ficha 99 id when the current field carries it and fall back
                // to the ficha 101 id otherwise. For example, field 5716 gives idCampoOS 6007,
                // idCampoTurn 6008, idCampoRespEven 5716 and idCampoTipoTransferencia 6010, so only the
                // RespEven branch below can match.
                int idCampoOS = field.getIdObjeto() == Global.CL_NUMERO_OS ? Global.CL_NUMERO_OS : Global.CD_NUMERO_OS;
                int idCampoTurn = field.getIdObjeto() == Global.CL_TURNO ? Global.CL_TURNO : Global.CD_TURNO;
                int idCampoRespEven = field.getIdObjeto() == Global.CL_RESPONSAVEL ? Global.CL_RESPONSAVEL : Global.CD_RESPONSAVEL;
                int idCampoTipoTransferencia = field.getIdObjeto() == Global.CL_TIPO_TRANSFERENCIA ? Global.CL_TIPO_TRANSFERENCIA : Global.CD_TIPO_TRANSFERENCIA;

                boolean configurar = false;
                // A null value hides every dependent row.
                if (valorTelaAtual != null) {
                    if (field.getIdObjeto() == idCampoOS) {
                        // On the checklist ficha the changed value is the event code itself. On
                        // the default ficha it is a plan code, so the plan's event is looked up.
                        // Either way the OS row shows only for the open-OS or close-OS event.
                        if (idCampoOS == Global.CL_NUMERO_OS) {
                            configurar = valorTelaAtual.equalsIgnoreCase(String.valueOf(Global.C_EVENTO_ABRE_OS)) ||
                                    valorTelaAtual.equalsIgnoreCase(String.valueOf(Global.C_EVENTO_ENCERRA_OS));
                        } else {
                            PlanoChecklist planoChecklist = (new TabPlanoChecklist()).getPlanoChecklist(valorTelaAtual);
                            // A plan that is not found maps to an empty event, so the comparison
                            // fails and the row is hidden rather than throwing.
                            String codiEven = planoChecklist != null ? planoChecklist.getCodievento() : "";
                            if (codiEven.equalsIgnoreCase(String.valueOf(Global.C_EVENTO_ABRE_OS)) ||
                                    codiEven.equalsIgnoreCase(String.valueOf(Global.C_EVENTO_ENCERRA_OS))) {
                                configurar = true;
                            } else {
                                configurar = false;
                            }
                        }
                    } else if (field.getIdObjeto() == idCampoTipoTransferencia) {
                        // Same split as above for the transfer type row, which shows only for event
                        // 5.
                        if (idCampoTipoTransferencia == Global.CL_TIPO_TRANSFERENCIA) {
                            configurar = valorTelaAtual.equalsIgnoreCase(String.valueOf(Global.C_EVENTO_TRANSFERENCIA));
                        } else {
                            PlanoChecklist planoChecklist = (new TabPlanoChecklist()).getPlanoChecklist(valorTelaAtual);
                            String codiEven = "";
                            if (planoChecklist != null) {
                                codiEven = planoChecklist.getCodievento();
                            }
                            configurar = codiEven.equalsIgnoreCase(String.valueOf(Global.C_EVENTO_TRANSFERENCIA));
                        }
                    } else if (field.getIdObjeto() == idCampoTurn) {
                        PlanoChecklist planoChecklist = (new TabPlanoChecklist()).getPlanoChecklist(valorTelaAtual);
                        if (planoChecklist != null) {
                            configurar = planoChecklist.isUtilizaTurno();
                        } else {
                            configurar = false;
                        }
                    } else if (field.getIdObjeto() == idCampoRespEven) {
                        PlanoChecklist planoChecklist = (new TabPlanoChecklist()).getPlanoChecklist(valorTelaAtual);
                        if (planoChecklist != null) {
                            configurar = planoChecklist.isUtilizaResp();
                        } else {
                            configurar = false;
                        }
                    } else {
                        configurar = false;
                    }
                } else {
                    configurar = false;
                }

                // The value and text are cleared before deciding, so a row that stays visible also
                // loses its old entry on each change. The view at this index is cast to EditText.
                field.setValorCampo("");
                ((EditText) objetos.get(indiceObjeto)).setText("");
                if (configurar) {
                    // getTableRow climbs the view's parents, so each dependent input must sit
                    // inside a TableRow.
                    getTableRow(objetos.get(indiceObjeto)).setVisibility(View.VISIBLE);
                    // A new FieldsFicha is loaded from the database for every row that becomes
                    // visible, so its stored type and flags replace any earlier locking.
                    FieldsFicha fieldsFichaConfiguracao = new FieldsFicha(tela, getDBSqlDDL(), new int[]{idFicha});
                    Field fieldConfiguracao = null;
                    if (field.getIdObjeto() == idCampoOS) {
                        fieldConfiguracao = fieldsFichaConfiguracao.getField(idCampoOS);
                    } else if (field.getIdObjeto() == idCampoTipoTransferencia) {
                        fieldConfiguracao = fieldsFichaConfiguracao.getField(idCampoTipoTransferencia);
                    } else if (field.getIdObjeto() == idCampoRespEven) {
                        fieldConfiguracao = fieldsFichaConfiguracao.getField(idCampoRespEven);
                    } else {
                        fieldConfiguracao = fieldsFichaConfiguracao.getField(idCampoTurn);
                        // For the turn row, the turn TabChecklistTurno derives from the system
                        // hour for this plan pre-fills both value and input. A null turn leaves
                        // them empty.
                        String turno = (new TabChecklistTurno()).getFacilitadorTurnoBaseHoraSistema(valorTelaAtual);
                        if (turno != null) {
                            field.setValorCampo(turno);
                            ((EditText) objetos.get(indiceObjeto)).setText(turno);
                        }
                    }

                    if (fieldConfiguracao != null) {
                        field.setTipoDado(fieldConfiguracao.getTipoDado());
                        field.setConsiste(fieldConfiguracao.getConsiste());
                        field.setObriga(fieldConfiguracao.getObriga());
                    } else {
                        // When the configuration has no entry for this field, it falls back to
                        // data type code 2, validated and required.
                        field.setTipoDado(2);
                        field.setConsiste(true);
                        field.setObriga(true);
                    }
                } else {
                    getTableRow(objetos.get(indiceObjeto)).setVisibility(View.GONE);
                    field.setTipoDado(Field.TIPO_OCULTO);
                    field.setConsiste(false);
                    field.setObriga(false);
                }
            }
        }
    }

    /**
     * Walks up the parent chain until it finds a TableRow and returns it; the loop relies on one
     * being above the view.
     */
    private TableRow getTableRow(View view) {
        ViewParent viewParent = view.getParent();
        while (!(viewParent instanceof TableRow)) {
            viewParent = viewParent.getParent();
        }

        return (TableRow) viewParent;
    }

    @Override
    public boolean executaAlteracaoStatusLinhaTabela(BaseTelaCadastro tela, Field field) {
        return true;
    }

    @Override
    public void tratamentoEspecialBotaoItem(BaseTelaCadastro tela) throws Exception {

    }

    /**
     * Opens the auxiliary screen through TelaCadastro, so the screen passed in must be that type.
     */
    @Override
    public void tratamentoEspecialBotaoAuxiliar(BaseTelaCadastro tela, int idTelaAuxiliar) throws Exception {
        ((TelaCadastro) tela).abrirTelaAuxiliar(idTelaAuxiliar);
    }

    /**
     * Equipment fields get the button only when QR code reading is enabled. OS number and plan
     * fields always get it. These are the same ids eventoBotaoEspecial dispatches on.
     */
    @Override
    public boolean fieldPossuiBotaoEspecial(Field field) {
        if (field.getIdObjeto() == Global.CL_EQUIPAMENTO
                || field.getIdObjeto() == Global.CD_EQUIPAMENTO
                || field.getIdObjeto() == Global.TFI_EQUIPAMENTO) {
            return ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_QRCODE_EQUI);
        }
        if (field.getIdObjeto() == Global.CL_NUMERO_OS || field.getIdObjeto() == Global.CD_NUMERO_OS) {
            return true;
        }
        return field.getIdObjeto() == Global.CL_PLANO_CHEKCLIST ||
                field.getIdObjeto() == Global.CD_PLANO_CHEKCLIST;
    }

    @Override
    public boolean isEditavel(Field field) {
        return true;
    }

    @Override
    public boolean isFocusable(BaseTelaCadastro tela, Field field) {
        return true;
    }

    /**
     * Equipment fields ask for two extra description views, which setDescricaoCustomizada fills.
     */
    @Override
    public int fieldPossuiDescricaoComplementar(Field field) {
        if (field.getIdObjeto() == Global.CL_EQUIPAMENTO ||
                field.getIdObjeto() == Global.CD_EQUIPAMENTO) {
            return 2;
        }

        return 0;
    }

    /**
     * With extra views, parts 0 and 1 of the equipment description go to the two extras and part 2
     * to the main view. Without them, part 0 goes to the main view. Each text gets a leading
     * space, and null parts become empty. A null description leaves all views unchanged.
     */
    @Override
    public void setDescricaoCustomizada(Field field, Tabela tabela, TextView textView, TextView[] textViewsAdicionais, ParametrosPesquisa parametrosPesquisa) {
        if (field.getIdObjeto() == Global.CL_EQUIPAMENTO ||
                field.getIdObjeto() == Global.CD_EQUIPAMENTO) {
            String[] descricao = ((TabEquipamento) tabela).getDescricaoCustomizada(parametrosPesquisa);
            if (descricao != null) {
                if (textViewsAdicionais != null && textViewsAdicionais.length > 0) {
                    textViewsAdicionais[0].setText(String.format(" %s", descricao[0] != null ? descricao[0] : ""));
                    textViewsAdicionais[1].setText(String.format(" %s", descricao[1] != null ? descricao[1] : ""));
                    textView.setText(String.format(" %s", descricao[2] != null ? descricao[2] : ""));
                } else {
                    textView.setText(String.format(" %s", descricao[0] != null ? descricao[0] : ""));
                }
            }
        }
    }

    /**
     * The plan button shows plan info and the OS button starts the OS import. The equipment button
     * opens the barcode reader with the field as the FIELD extra under
     * ActBarcodeCapture.REQUEST_CODE.
     */
    @Override
    public void eventoBotaoEspecial(Activity tela, View view, Field field) {
        if (field.getIdObjeto() == Global.CL_PLANO_CHEKCLIST || field.getIdObjeto() == Global.CD_PLANO_CHEKCLIST) {
            eventoBotaoEspecialChecklist(tela, field);
        } else if (field.getIdObjeto() == Global.CL_NUMERO_OS || field.getIdObjeto() == Global.CD_NUMERO_OS) {
            eventoBotaoEspecialAberturaServicoOS((BaseTelaCadastro) tela, field);
        } else if (field.getIdObjeto() == Global.CL_EQUIPAMENTO || field.getIdObjeto() == Global.CD_EQUIPAMENTO
                || field.getIdObjeto() == Global.TFI_EQUIPAMENTO) {
            Intent intent = new Intent(tela, ActBarcodeCapture.class);
            intent.putExtra("FIELD", field);
            tela.startActivityForResult(intent, ActBarcodeCapture.REQUEST_CODE);
        }
    }

    /**
     * A null value or an unknown plan code shows the invalid-checklist alert instead of the info
     * dialog.
     */
    private void eventoBotaoEspecialChecklist(Context context, Field field) {
        PlanoChecklist planoChecklist = null;
        if (field.getValorCampo() != null) {
            planoChecklist = (new TabPlanoChecklist()).getPlanoChecklist(field.getValorCampo());
        }
        if (planoChecklist != null) {
            exibeDialogInfoChecklist(context, planoChecklist);
        } else {
            new DialogAlerta(context, context.getString(R.string.G_INFO), context.getString(R.string.ERRO_CHECK_INVALIDO), true);
        }
    }

    /**
     * Asks for confirmation, then checks the species, company, third party and equipment fields on
     * the current screen and collects their values. It then opens TelaFiltroImporta for OS import
     * with those values and the typed OS number as filters, using request code 2000.
     * onActivityResultForTelaCustomizada handles the result.
     */
    private void eventoBotaoEspecialAberturaServicoOS(final BaseTelaCadastro tela, final Field field) {
        new DialogAlerta(tela, tela.getString(R.string.IMPORTA_OS_TITLE), tela.getString(R.string.IMPORTA_OS_ALERTA), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String titulo = tela.getString(R.string.IMPORTA_OS_TITLE);
                String msgValida = tela.getString(R.string.IMPORTA_VALIDA);
                if (tela.getFieldsTela() == null || tela.getFieldsTela().size() == 0) {
                    new DialogAlerta(tela, titulo, msgValida + "Falha ao recuperar dados!", true);
                    return;
                }

                // campos da ficha de checklist default ficam na faixa 6000-6099
                boolean fichaChecklistDefault = field.getIdObjeto() >= Global.C_FAIXA_FIELD_CHECKLIST_DEFAULT_INIC && field.getIdObjeto() <= Global.C_FAIXA_FIELD_CHECKLIST_DEFAULT_FINA;
                // The four ids are taken from the ficha that the OS button's own field belongs to,
                // so the values come from the same form.
                int idCampoEspecie = fichaChecklistDefault ? Global.CD_ESPECIE : Global.CL_ESPECIE;
                int idCampoEmpresa = fichaChecklistDefault ? Global.CD_EMPRESA : Global.CL_EMPRESA;
                int idCampoTerceiro = fichaChecklistDefault ? Global.CD_TERCEIRO : Global.CL_TERCEIRO;
                int idCampoEquipamento = fichaChecklistDefault ? Global.CD_EQUIPAMENTO : Global.CL_EQUIPAMENTO;

                String codiEspecie = null;
                String codiEmpresa = null;
                String codiTerceiro = null;
                String numeroEquipamento = null;
                for (int index = 0; index < tela.getFieldsTela().size(); index++) {
                    Field fieldConsistir = tela.getFieldsTela().get(index);
                    if (fieldConsistir == null) {
                        new DialogAlerta(tela, titulo, msgValida + "Falha ao recuperar dados!", true);
                        return;
                    }
                    ConsistenciaCL consistencia = new ConsistenciaCL(tela);
                    if (fieldConsistir.getIdObjeto() == idCampoEspecie || fieldConsistir.getIdObjeto() == idCampoEmpresa
                            || fieldConsistir.getIdObjeto() == idCampoTerceiro || fieldConsistir.getIdObjeto() == idCampoEquipamento) {
                        // A required, visible field with an empty value stops the import with its
                        // title in the message. Hidden required fields skip this check and go
                        // straight to consistirDados.
                        if (fieldConsistir.getObriga()
                                && (fieldConsistir.getTipoDado() != Field.TIPO_OCULTO && fieldConsistir.getValorCampo().length() == 0)) {
                            new DialogAlerta(tela, titulo, msgValida + fieldConsistir.getTitulo() + " " + tela.getString(R.string.G_C017), true);
                            return;
                        }
                        try {
                            // The first failing validation stops the loop, and its exception
                            // message becomes the alert text.
                            consistencia.consistirDados(tela.getFieldsFicha(), tela.getFieldsTela(), fieldConsistir, false);
                        } catch (Exception e) {
                            new DialogAlerta(tela, titulo, msgValida + e.getMessage(), true);
                            return;
                        }
                        if (fieldConsistir.getIdObjeto() == idCampoEspecie) {
                            codiEspecie = fieldConsistir.getValorCampo();
                        } else if (fieldConsistir.getIdObjeto() == idCampoEmpresa) {
                            codiEmpresa = fieldConsistir.getValorCampo();
                        } else if (fieldConsistir.getIdObjeto() == idCampoTerceiro) {
                            codiTerceiro = fieldConsistir.getValorCampo();
                        } else if (fieldConsistir.getIdObjeto() == idCampoEquipamento) {
                            numeroEquipamento = fieldConsistir.getValorCampo();
                        }
                    }
                }
                // Fields missing from the screen leave their filter null. The OS number comes from
                // the button's field, even when empty.
                HashMap filtros = new HashMap();
                filtros.put(ImportaOS.C_FILTRO_CODIESPE, codiEspecie);
                filtros.put(ImportaOS.C_FILTRO_CODIEMPR, codiEmpresa);
                filtros.put(ImportaOS.C_FILTRO_CODITERC, codiTerceiro);
                filtros.put(ImportaOS.C_FILTRO_NUMEEQUI, numeroEquipamento);
                filtros.put(ImportaOS.C_FILTRO_NUMEOS, field.getValorCampo());
                Intent intent = new Intent(tela, TelaFiltroImporta.class);
                intent.putExtra("IMPORTACAO_TIPO", TelaFiltroImporta.C_IMPORTA_OS);
                intent.putExtra("IMPORTACAO_FILTRO", filtros);
                tela.startActivityForResult(intent, 2000);
            }
        }, null);
    }

    /**
     * Builds a custom dialog from the plan. Plan, event, area and mechanical class each show as
     * "code - description" from their tables. The period line adds the unit description only when
     * the period is non-blank and not "0", e.g. "30" gives "30 " plus the unit name and "0" gives
     * "0 ".
     */
    private void exibeDialogInfoChecklist(Context context, PlanoChecklist planoChecklist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_info_plano_checklist, null);
        TextView textViewPlano = view.findViewById(R.id.dialog_info_plano_checklist_tv_plan);
        TextView textViewEvento = view.findViewById(R.id.dialog_info_plano_checklist_tv_even);
        TextView textViewArea = view.findViewById(R.id.dialog_info_plano_checklist_tv_area);
        TextView textViewClasse = view.findViewById(R.id.dialog_info_plano_checklist_tv_clme);
        TextView textViewPeriodo = view.findViewById(R.id.dialog_info_plano_checklist_tv_peri);
        textViewPlano.setText(String.format("%s - %s", planoChecklist.getCodickl(),
                (new TabPlanoChecklist()).getDescricao(planoChecklist.getCodickl())));
        textViewEvento.setText(String.format("%s - %s", planoChecklist.getCodievento(),
                (new TabEvento()).getDescricao(planoChecklist.getCodievento())));
        textViewArea.setText(String.format("%s - %s", planoChecklist.getCodiarea(),
                (new TabAreaAtuacao()).getDescricao(planoChecklist.getCodiarea())));
        textViewClasse.setText(String.format("%s - %s", planoChecklist.getCodiclme(),
                (new TabClasseMecanica()).getDescricao(planoChecklist.getCodiclme())));
        textViewPeriodo.setText(String.format("%s %s", planoChecklist.getPeriodo(),
                planoChecklist.getPeriodo() != null && planoChecklist.getPeriodo().trim().length() > 0
                        && !planoChecklist.getPeriodo().equalsIgnoreCase("0")
                        ? (new TabUnidade()).getDescricao(planoChecklist.getUnid()) : ""));
        builder.setView(view);
        // The dialog is created before the OK listener is set so the listener can hold the final
        // reference it dismisses.
        final AlertDialog alertDialog = builder.create();
        view.findViewById(R.id.dialog_info_plano_checklist_bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public String getFieldDescricaoAuxiliar(BaseTelaCadastro tela, Field field, String valor) {
        return "";
    }

    @Override
    public CustomRadioGroup getChoiceGroup(BaseTelaCadastro tela, int idCampo) {
        return null;
    }

    @Override
    public CustomSpinner getSpinnerGroup(BaseTelaCadastro tela, int idCampo, TextView textViewDescricao) {
        return null;
    }

    /**
     * Handles only request 2000 (OS import) on the checklist fichas, with RESULT_OK and non-empty
     * extras. The NUMERO_OS extra goes into the OS input found by position. data is read only
     * after the result code check, and a failing read is treated as no number.
     */
    @Override
    public void onActivityResultForTelaCustomizada(BaseTelaCadastro tela, int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000 &&
                (tela.getIDFicha() == Global.ID_TELA_CHECKLIST ||
                        tela.getIDFicha() == Global.ID_TELA_CHECKLIST_DEFAULT) &&
                resultCode == Activity.RESULT_OK &&
                data.getExtras() != null && data.getExtras().size() > 0) {
            String numeroOS = null;
            try {
                numeroOS = data.getExtras().getString("NUMERO_OS");
            } catch (Exception e) {
                numeroOS = null;
            }
            if (numeroOS != null) {
                Field field;
                if (tela.getIDFicha() == Global.ID_TELA_CHECKLIST) {
                    field = Field.criaFieldAuxiliar(Global.CL_NUMERO_OS, "");
                } else {
                    field = Field.criaFieldAuxiliar(Global.CD_NUMERO_OS, "");
                }
                // A helper Field built for the OS id is used to find its position in
                // getFieldsTela. That position indexes the parallel input view list.
                int indice = tela.getFieldsTela().indexOf(field);
                if (indice >= 0) {
                    ((TextView) tela.getObjetosTela().get(indice)).setText(numeroOS);
                }
            }
        }
    }

    /**
     * Returns false for fields other than equipment and true once an equipment scan is handled.
     * The barcode is read as JSON into QRCodeFrota. "0" for species, company or third party
     * becomes empty, and the fleet is looked up. A match with a real equipment number takes
     * species and company from the database. A parse failure or no match shows a toast and empties
     * every target input.
     */
    @Override
    public boolean onActivityResultForBarCodeCustomizado(Activity tela, Field field, String barCode) {
        if (field.getIdObjeto() != Global.CL_EQUIPAMENTO &&
                field.getIdObjeto() != Global.CD_EQUIPAMENTO &&
                field.getIdObjeto() != Global.TFI_EQUIPAMENTO) {
            return false;
        }
        int idCampoEspecie = 0;
        int idCampoEmpresa = 0;
        int idCampoTerceiro = 0;
        if (field.getIdObjeto() == Global.CL_EQUIPAMENTO) {
            idCampoEspecie = Global.CL_ESPECIE;
            idCampoEmpresa = Global.CL_EMPRESA;
            idCampoTerceiro = Global.CL_TERCEIRO;
        } else if (field.getIdObjeto() == Global.CD_EQUIPAMENTO) {
            idCampoEspecie = Global.CD_ESPECIE;
            idCampoEmpresa = Global.CD_EMPRESA;
            idCampoTerceiro = Global.CD_TERCEIRO;
        } else if (field.getIdObjeto() == Global.TFI_EQUIPAMENTO) {
            idCampoEspecie = Global.TFI_ESPECIE;
            idCampoEmpresa = Global.TFI_EMPRESA;
            idCampoTerceiro = Global.TFI_TERCEIRO;
        }
        QRCodeFrota qrCodeFrota = new QRCodeFrota();

        if (barCode != null && barCode.length() > 0) {
            Gson gson = new GsonBuilder().create();
            try {
                qrCodeFrota = gson.fromJson(barCode, QRCodeFrota.class);
            } catch (Exception e) {
                Toast.makeText(tela, tela.getString(R.string.ERRO_LEITURA_QRCODE), Toast.LENGTH_LONG).show();
                qrCodeFrota = null;
            }

            if (qrCodeFrota != null) {
                // After a successful parse, species, company and third party are read without null
                // checks, so the JSON must carry all three.
                if (qrCodeFrota.getEspe().equals("0")) {
                    qrCodeFrota.setEspe("");
                }
                if (qrCodeFrota.getEmpr().equals("0")) {
                    qrCodeFrota.setEmpr("");
                }
                if (qrCodeFrota.getTerc().equals("0")) {
                    qrCodeFrota.setTerc("");
                }
                Frota frota = (new TabEquipamento()).getFrota(qrCodeFrota.getEspe(), qrCodeFrota.getEmpr(), qrCodeFrota.getTerc(), qrCodeFrota.getEqui());
                // Equipment "0" or blank is rejected even when a fleet record matches the other
                // values.
                if (frota != null
                        && !qrCodeFrota.getEqui().equals("0")
                        && qrCodeFrota.getEqui().trim().length() != 0) {
                    qrCodeFrota.setEspe(frota.getCodiespe());
                    qrCodeFrota.setEmpr(frota.getCodidiv2());
                    // The third party from the database is copied only when third-party fleets may
                    // open checklists and the species is third-party.
                    if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_ABRE_CHECK_FROTA_TERCEIRO) && Global.isFrotaTerceiro(frota.getCodiespe())) {
                        qrCodeFrota.setTerc(frota.getCoditerc());
                    }
                } else {
                    Toast.makeText(tela, tela.getString(R.string.FROTA_QRCODE_INVALIDA).replace("@EQUI@", qrCodeFrota.getEqui()), Toast.LENGTH_LONG).show();
                    qrCodeFrota = new QRCodeFrota();
                }
            } else {
                qrCodeFrota = new QRCodeFrota();
            }
        }
        // Fills species, then third party, then company, then equipment, each taking focus. Focus
        // therefore ends on the equipment input, and any setConfigurouFocus call marks focus as
        // already placed.
        if (tela instanceof BaseTelaCadastro) {
            BaseTelaCadastro base = (BaseTelaCadastro) tela;

            Field fieldAchado = Field.criaFieldAuxiliar(idCampoEspecie, "");
            int index = base.getFieldsTela().indexOf(fieldAchado);
            if (index >= 0) {
                base.getObjetosTela().get(index).requestFocus();
                base.setConfigurouFocus(true);
                ((EditText) base.getObjetosTela().get(index)).setText(qrCodeFrota.getEspe() == null ? "" : qrCodeFrota.getEspe());
            }

            // The third-party input is filled only under the same setting and species test as
            // above. A non-third-party species leaves it untouched.
            if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_ABRE_CHECK_FROTA_TERCEIRO) && Global.isFrotaTerceiro(qrCodeFrota.getEspe())) {
                Field fieldAchadoTerceiro = Field.criaFieldAuxiliar(idCampoTerceiro, "");
                int indexTerceiro = base.getFieldsTela().indexOf(fieldAchadoTerceiro);
                if (indexTerceiro >= 0) {
                    base.getObjetosTela().get(indexTerceiro).requestFocus();
                    base.setConfigurouFocus(true);
                    ((EditText) base.getObjetosTela().get(indexTerceiro)).setText(qrCodeFrota.getTerc() == null ? "" : qrCodeFrota.getTerc());
                }
            }

            Field fieldAchadoEmpresa = Field.criaFieldAuxiliar(idCampoEmpresa, "");
            int indexEmpresa = base.getFieldsTela().indexOf(fieldAchadoEmpresa);
            if (indexEmpresa >= 0) {
                base.getObjetosTela().get(indexEmpresa).requestFocus();
                base.setConfigurouFocus(true);
                ((EditText) base.getObjetosTela().get(indexEmpresa)).setText(qrCodeFrota.getEmpr() == null ? "" : qrCodeFrota.getEmpr());
            }
            // The scanned field itself is located with indexOf, so it must be in the screen's
            // field list to receive the equipment number.
            int indexEquipamento = base.getFieldsTela().indexOf(field);
            if (indexEquipamento >= 0) {
                base.getObjetosTela().get(indexEquipamento).requestFocus();
                base.setConfigurouFocus(true);
                ((EditText) base.getObjetosTela().get(indexEquipamento)).setText(qrCodeFrota.getEqui() != null ? qrCodeFrota.getEqui() : "");
            }
        }
        return true;
    }

    /**
     * Returns false, so no NFC reading is handled here.
     */
    @Override
    public boolean onActivityResultForNFCCustomizado(Activity tela, Field field, String dadosNFC) {
        return false;
    }

    @Override
    public int configuratTipoTelaCadastroListaItem(BaseTelaCadastro tela) {
        return 0;
    }

    @Override
    public boolean utilizaCamera(BaseTelaCadastro tela) {
        return false;
    }

    /**
     * The action bar title for a ficha comes from the screen configuration table read through this
     * app's DDL.
     */
    @Override
    public String getTituloActionBar(BaseTelaCadastro tela, int idFicha) {
        return (new TabConfigTela(getDBSqlDDL())).getTitulo(idFicha);
    }

    @Override
    public int getIdImageForBotaoEspecial(Field field) {
        return -1000;
    }

    /**
     * Reads RETORNO_LISTA_ITENS_GRAVACAO from the settings on each call.
     */
    @Override
    public int executaGravacaoRetornoTelaListaItens() {
        return ParametrosCL.getInstance().getIntegerConfig("RETORNO_LISTA_ITENS_GRAVACAO");
    }

    @Override
    public boolean habilitarTelaCadastroListaItem(BaseTelaCadastro tela, TelaCadastroFragmentLista telaListaFragment) {
        return true;
    }

    @Override
    public boolean isSetOnTouchListenerForDateTime() {
        return true;
    }

    /**
     * These ids get text-change listeners, so every listed field can trigger atualizaValorFields.
     * The third-party ids, which atualizaValorFields also handles, are not in this list.
     */
    @Override
    public boolean utilizaTextChangedListener(Field field) {
        return field.getIdObjeto() == Global.CL_EVENTO ||
                field.getIdObjeto() == Global.CL_PLANO_CHEKCLIST ||
                field.getIdObjeto() == Global.CD_PLANO_CHEKCLIST ||
                field.getIdObjeto() == Global.CL_EMPRESA ||
                field.getIdObjeto() == Global.CL_EQUIPAMENTO ||
                field.getIdObjeto() == Global.CD_EMPRESA ||
                field.getIdObjeto() == Global.CD_EQUIPAMENTO;
    }

    /**
     * Row visibility is recomputed per screen only for the two checklist fichas.
     */
    @Override
    public boolean executaSetVisibilidadeLinhasTabelaByTela(BaseTelaCadastro tela) {
        return tela.getIDFicha() == Global.ID_TELA_CHECKLIST ||
                tela.getIDFicha() == Global.ID_TELA_CHECKLIST_DEFAULT;
    }

    /**
     * Lists the fields whose visibility this class changes: company and third party hidden by
     * fleet type, OS, turn, transfer type and responsible driven by event or plan, and the meters
     * hidden by fleet.
     */
    @Override
    public boolean executaSetVisibilidadeLinhasTabelaByField(BaseTelaCadastro tela, Field field) {
        return field.getIdObjeto() == Global.CL_EMPRESA ||
                field.getIdObjeto() == Global.CD_EMPRESA ||
                field.getIdObjeto() == Global.CL_TERCEIRO ||
                field.getIdObjeto() == Global.CD_TERCEIRO ||
                field.getIdObjeto() == Global.CL_NUMERO_OS ||
                field.getIdObjeto() == Global.CD_NUMERO_OS ||
                field.getIdObjeto() == Global.CL_TURNO ||
                field.getIdObjeto() == Global.CD_TURNO ||
                field.getIdObjeto() == Global.CD_MEDICAO1 ||
                field.getIdObjeto() == Global.CD_MEDICAO2 ||
                field.getIdObjeto() == Global.CL_MEDICAO1 ||
                field.getIdObjeto() == Global.CL_MEDICAO2 ||
                field.getIdObjeto() == Global.CL_TIPO_TRANSFERENCIA ||
                field.getIdObjeto() == Global.CD_TIPO_TRANSFERENCIA ||
                field.getIdObjeto() == Global.CL_RESPONSAVEL ||
                field.getIdObjeto() == Global.CD_RESPONSAVEL;
    }

    /**
     * Parcelable support carries no state. writeToParcel writes nothing, so every instance read
     * back behaves the same as a new one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The creator rebuilds instances through the private Parcel constructor, whose read step
     * consumes nothing.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public PersonalizacaoTelaCamposCL createFromParcel(Parcel in) {
            return new PersonalizacaoTelaCamposCL(in);
        }

        @Override
        public PersonalizacaoTelaCamposCL[] newArray(int size) {
            return new PersonalizacaoTelaCamposCL[size];
        }
    };

    public PersonalizacaoTelaCamposCL() {
    }

    private PersonalizacaoTelaCamposCL(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
    }

    /**
     * Returns the same ParametrosCL singleton the other methods read settings from.
     */
    @Override
    public Parametros getParametros() {
        return ParametrosCL.getInstance();
    }

    @Override
    public EditText tratamentoEspecialFieldEditText(BaseTelaCadastro tela, EditText editText, Field field) {
        return editText;
    }

    @Override
    public Tabela getTabelaProviderPesquisa(Context context, int idCampoPesquisa) {
        // Returns null for every context and search field id.
        return null;
    }

    @Override
    public BaseAdapter getListaItemAdapter(Context mContext, ListaItemAdapterUtil listaItemAdapterUtil, int id, ArrayList<Hashtable<String, String>> listaItem) {
        return null;
    }

    @Override
    public void acaoAposGravarItem(BaseTelaCadastro tela) {

    }

    /**
     * Returns the already configured record and ignores the original one.
     */
    @Override
    public Hashtable<String, String> acaoAposConfigurarRegistroItem(BaseTelaCadastro tela, Hashtable<String, String> registro, Hashtable<String, String> registroAposConfigurado) {
        return registroAposConfigurado;
    }
}
