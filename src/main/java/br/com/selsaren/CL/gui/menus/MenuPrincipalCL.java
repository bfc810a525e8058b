/*
 * Builds the checklist module's main menu on top of MenuPrincipal: it loads six checklist form
 * configurations from ParametrosCL, registers ten menu items with their click handlers, and wires
 * the same handlers to fixed views in the layout. Menu ids 0 to 5 double as indexes into
 * arrayFichas, so the labels, the visibility and the form opened all come from that array. Opening
 * a form runs from the item's listener through abreChecklist, which fixes the fleet type either
 * directly or through a choice dialog, to novaFicha, which validates and starts TelaCadastro.
 * Every handler here first checks for an active session, and form and apontamento taps are logged
 * to Firebase Analytics.
 */
package br.com.selsaren.CL.gui.menus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.cadastro.ConfiguracaoTelaCadastroCL;
import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.configuracao.ConfPersonalizadaCL;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.login.LoginConfiguracaoCL;
import br.com.selsaren.CL.mapa.PersonalizacaoMapaCL;
import br.com.selsaren.CL.model.ConfigFichaChecklist;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.CL.table.TabBaixaChecklistItem;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.dialogs.DialogReset;
import br.com.selsaren.gui.mapa.TelaMapa;
import br.com.selsaren.gui.menus.MenuPrincipal;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.Global;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class MenuPrincipalCL extends MenuPrincipal {

    /**
     * Set at the end of onCreate; fireBaseButtonEvent reads it and is only called from click
     * listeners.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Ids of the menu items; values 0 to 5 are also the positions of the matching forms in
     * arrayFichas, so the order in getFichasChecklist must keep that match.
     */
    private final int C_MENU_CHECKLIST_FICHA_DEFAULT = 0;
    private final int C_MENU_CHECKLIST_FICHA_1 = 1;
    private final int C_MENU_CHECKLIST_FICHA_2 = 2;
    private final int C_MENU_CHECKLIST_FICHA_3 = 3;
    private final int C_MENU_CHECKLIST_FICHA_4 = 4;
    private final int C_MENU_CHECKLIST_FICHA_5 = 5;
    private final int C_MENU_CHECKLIST_APONTA = 6;
    private final int C_MENU_CONSULTA = 7;
    private final int C_MENU_CONSULTA_ONLINE = 8;
    private final int C_MENU_MAPA = 9;

    /**
     * Six form configurations in default, custom 1 to 5 order; entries are checked for null before
     * use.
     */
    private ConfigFichaChecklist[] arrayFichas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The module's fields and collaborators are all assigned before super.onCreate, so they
        // are already set when the base class's onCreate runs.
        SismaCL.contexto = this;
        sistema = 1;
        modulo = 9;

        dbSqlDDL = new DBSqlDDL_CL();
        parametros = ParametrosCL.getInstance();
        configuraOnline = new ConfiguracaoOnlineCL();
        personalizacaoTelaCampos = new PersonalizacaoTelaCamposCL();
        personalizacaoMapa = new PersonalizacaoMapaCL();
        configPersonalizada = new ConfPersonalizadaCL();
        loginConfiguracao = new LoginConfiguracaoCL();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_principal);
        setGridAndScroll(R.id.gv, R.id.scroll);
        setToolBar(R.id.menu_principal_toolbar, R.string.app_titulo, R.id.drawer_layout, R.id.nav_view);
        verificaAtualizacao();

        // Must be loaded before setItensMenu, whose labels index into this array.
        arrayFichas = getFichasChecklist();
        setItensMenu();

        configuraInfoModulo();
        configuraBotoesMenuFooter();

        // These lookups use the items registered by setItensMenu above, so they must come after
        // it; each fixed view gets the same listener as its grid item.
        findViewById(R.id.item_abre_check_default).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_FICHA_DEFAULT).getOnClickListener());
        findViewById(R.id.item_abre_check_1).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_FICHA_1).getOnClickListener());
        findViewById(R.id.item_abre_check_2).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_FICHA_2).getOnClickListener());
        findViewById(R.id.item_abre_check_3).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_FICHA_3).getOnClickListener());
        findViewById(R.id.item_abre_check_4).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_FICHA_4).getOnClickListener());
        findViewById(R.id.item_abre_check_5).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_FICHA_5).getOnClickListener());
        findViewById(R.id.item_aponta_checklist).setOnClickListener(getItemMenu(C_MENU_CHECKLIST_APONTA).getOnClickListener());
        findViewById(R.id.item_consulta).setOnClickListener(getItemMenu(C_MENU_CONSULTA).getOnClickListener());
        findViewById(R.id.item_consulta_online).setOnClickListener(getItemMenu(C_MENU_CONSULTA_ONLINE).getOnClickListener());
        findViewById(R.id.item_mapa).setOnClickListener(getItemMenu(C_MENU_MAPA).getOnClickListener());

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs an app-open event carrying the collector id and the company name.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(coletor));
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ParametrosCL.getInstance().getNomeEmpresaForFirebase());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);
    }

    private View.OnClickListener getOnClickListenerConsulta() {
        return v -> {
            if (!verificarSessaoAtiva()){return;}
            // MenuConsulta displays itself from its constructor, so no reference is kept.
            new MenuConsulta(MenuPrincipalCL.this);
        };
    }

    private View.OnClickListener getOnClickListenerConsultaOnLine() {
        return v -> {
            if (!verificarSessaoAtiva()){return;}
            // Without connectivity only an error message is shown and no screen opens.
            boolean conectado = Global.isOnline(getContext());
            if (conectado) {
                // The global fleet type is set to -1 before the import screen opens in checklist
                // query mode.
                br.com.selsaren.CL.Global.V_TIPO_FROTA = -1;
                Intent intent = new Intent(getContext(), TelaFiltroImporta.class);
                intent.putExtra("IMPORTACAO_TIPO", TelaFiltroImporta.C_CONSULTA_CHECKLIST);
                startActivity(intent);
            } else {
                Global.exibeMensagemErro(getContext(), getContext().getString(R.string.G_ONLINE)
                        , getContext().getString(R.string.G_ONLINE_SEM_SINAL)
                        , 5000L);
            }
        };
    }

    private View.OnClickListener getOnClickListenerAponta() {
        return view -> {
            if (!verificarSessaoAtiva()){return;}
            fireBaseButtonEvent("BT_APONTA_CHECKLIST");
            // The apontamento list opens only when the date and time validation passes.
            abrirTelaApontamento();
        };
    }

    private View.OnClickListener getOnClickListenerMapa() {
        return view -> {
            if (!verificarSessaoAtiva()){return;}
            Intent intent = new Intent(MenuPrincipalCL.this, TelaMapa.class);
            // The map screen receives the map customisation created in onCreate.
            intent.putExtra("PERSONALIZACAO_MAPA", personalizacaoMapa);
            startActivity(intent);
        };
    }

    /*
    * MÉTODOS ITENS DO MENU
    * */
    private void setItensMenu() {
        // Each item pairs an id, label, icon, cell layout and listener; form labels are read from
        // arrayFichas, and each form listener captures its id as the index used on click.
        ItemMenu[] itens = {
                new ItemMenu(C_MENU_CHECKLIST_FICHA_DEFAULT, getLabelFicha(C_MENU_CHECKLIST_FICHA_DEFAULT), R.drawable.atalho_ficha, R.layout.adpter_gridview, setOnClickListernerAbreFicha(C_MENU_CHECKLIST_FICHA_DEFAULT)),
                new ItemMenu(C_MENU_CHECKLIST_FICHA_1, getLabelFicha(C_MENU_CHECKLIST_FICHA_1), R.drawable.atalho_ficha, R.layout.adpter_gridview, setOnClickListernerAbreFicha(C_MENU_CHECKLIST_FICHA_1)),
                new ItemMenu(C_MENU_CHECKLIST_FICHA_2, getLabelFicha(C_MENU_CHECKLIST_FICHA_2), R.drawable.atalho_ficha, R.layout.adpter_gridview, setOnClickListernerAbreFicha(C_MENU_CHECKLIST_FICHA_2)),
                new ItemMenu(C_MENU_CHECKLIST_FICHA_3, getLabelFicha(C_MENU_CHECKLIST_FICHA_3), R.drawable.atalho_ficha, R.layout.adpter_gridview, setOnClickListernerAbreFicha(C_MENU_CHECKLIST_FICHA_3)),
                new ItemMenu(C_MENU_CHECKLIST_FICHA_4, getLabelFicha(C_MENU_CHECKLIST_FICHA_4), R.drawable.atalho_ficha, R.layout.adpter_gridview, setOnClickListernerAbreFicha(C_MENU_CHECKLIST_FICHA_4)),
                new ItemMenu(C_MENU_CHECKLIST_FICHA_5, getLabelFicha(C_MENU_CHECKLIST_FICHA_5), R.drawable.atalho_ficha, R.layout.adpter_gridview, setOnClickListernerAbreFicha(C_MENU_CHECKLIST_FICHA_5)),
                new ItemMenu(C_MENU_CHECKLIST_APONTA, getString(R.string.MENU_CHECKLIST_APONTA), R.drawable.atalho_ficha, R.layout.adpter_gridview, getOnClickListenerAponta()),
                new ItemMenu(C_MENU_CONSULTA, getString(R.string.G_CON001), R.drawable.atalho_consulta, R.layout.adpter_gridview_light_blue, getOnClickListenerConsulta()),
                new ItemMenu(C_MENU_CONSULTA_ONLINE, getString(R.string.G_CON002), R.drawable.atalho_consulta_online, R.layout.adpter_gridview_medium_blue, getOnClickListenerConsultaOnLine()),
                new ItemMenu(C_MENU_MAPA, getString(R.string.G_GPS_APONTAMENTOS), R.drawable.atalho_mapa, R.layout.adpter_gridview_dark_blue, getOnClickListenerMapa())
        };
        setItensMenu(itens);
    }

    @Override
    protected void onResume() {
        // Restores this activity as the module's shared context before the base class resumes, as
        // onCreate does.
        SismaCL.contexto = this;
        super.onResume();
        // Refreshes the fixed form labels from arrayFichas as last loaded, in onCreate or
        // carregaListaItemMenu; this call does not reload the array.
        configuraLabelFicha();
    }

    private void configuraLabelFicha() {
        ((TextView) findViewById(R.id.item_abre_check_default)).setText(getLabelFicha(C_MENU_CHECKLIST_FICHA_DEFAULT));
        ((TextView) findViewById(R.id.item_abre_check_1)).setText(getLabelFicha(C_MENU_CHECKLIST_FICHA_1));
        ((TextView) findViewById(R.id.item_abre_check_2)).setText(getLabelFicha(C_MENU_CHECKLIST_FICHA_2));
        ((TextView) findViewById(R.id.item_abre_check_3)).setText(getLabelFicha(C_MENU_CHECKLIST_FICHA_3));
        ((TextView) findViewById(R.id.item_abre_check_4)).setText(getLabelFicha(C_MENU_CHECKLIST_FICHA_4));
        ((TextView) findViewById(R.id.item_abre_check_5)).setText(getLabelFicha(C_MENU_CHECKLIST_FICHA_5));
    }

    /**
     * Valid indexes are 0 to 5; a missing form or description yields "-", e.g. a null entry at
     * index 3 labels that button "-".
     */
    private String getLabelFicha(int indice) {
        ConfigFichaChecklist ficha = arrayFichas[indice];
        return (ficha != null && ficha.getDescFicha() != null) ? ficha.getDescFicha() : "-";
    }

    /**
     * The array order defines the index mapping: position 0 is the default form and positions 1 to
     * 5 are the custom forms.
     */
    private ConfigFichaChecklist[] getFichasChecklist() {
        return new ConfigFichaChecklist[]{
                ParametrosCL.getInstance().getConfigFicha(br.com.selsaren.CL.Global.C_FICHA_DEFAULT),
                ParametrosCL.getInstance().getConfigFicha(br.com.selsaren.CL.Global.C_FICHA_CUSTOM_1),
                ParametrosCL.getInstance().getConfigFicha(br.com.selsaren.CL.Global.C_FICHA_CUSTOM_2),
                ParametrosCL.getInstance().getConfigFicha(br.com.selsaren.CL.Global.C_FICHA_CUSTOM_3),
                ParametrosCL.getInstance().getConfigFicha(br.com.selsaren.CL.Global.C_FICHA_CUSTOM_4),
                ParametrosCL.getInstance().getConfigFicha(br.com.selsaren.CL.Global.C_FICHA_CUSTOM_5)
        };
    }

    private View.OnClickListener setOnClickListernerAbreFicha(final int idx) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!verificarSessaoAtiva()){return;}
                fireBaseButtonEvent("BT_CHECKLIST");
                // Stored before abreChecklist so the chosen form's configuration is already in
                // place when novaFicha starts the cadastro screen.
                br.com.selsaren.CL.Global.V_CONFIG_FICHA_CHECK = arrayFichas[idx];
                abreChecklist(idx);
            }
        };
    }

    private void abrirTelaApontamento(){
        boolean criterioData = Global.validaDataHoraApontamento(this, new DBConfiguracao(dbSqlDDL));
        if (criterioData){
            Intent intent = new Intent(getContext(), ListaChecklistAberto.class);
            startActivity(intent);
        }
    }

    private void abreChecklist(final int indice) {
        // Index 0 opens the default checklist screen; indexes 1 to 5 all share ID_TELA_CHECKLIST
        // and differ only by the form stored in V_CONFIG_FICHA_CHECK.
        int idFicha = 0;
        if (indice == C_MENU_CHECKLIST_FICHA_DEFAULT) {
            idFicha = br.com.selsaren.CL.Global.ID_TELA_CHECKLIST_DEFAULT;
        } else {
            idFicha = br.com.selsaren.CL.Global.ID_TELA_CHECKLIST;
        }

        // Counts the enabled fleet options among own, third-party and cost; with none enabled the
        // method ends without opening anything.
        int opcoesFrotaDisponiveis = 0;
        boolean opcaoFrotaPropria = ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_ABRE_CHECK_FROTA_PROPRIA);
        if (opcaoFrotaPropria) {
            ++opcoesFrotaDisponiveis;
        }

        boolean opcaoFrotaTerceiro = ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_ABRE_CHECK_FROTA_TERCEIRO);
        if (opcaoFrotaTerceiro) {
            ++opcoesFrotaDisponiveis;
        }

        boolean opcaoFrotaCusto = ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_ABRE_CHECK_CUSTO);
        if (opcaoFrotaCusto) {
            ++opcoesFrotaDisponiveis;
        }

        //se houver opcoes de frotas
        if (opcoesFrotaDisponiveis > 0) {
            //Se houver apenas uma opção de frota(propria/outros) faz a chamada da tela direto, sem passar pelo menu de opções
            if (opcoesFrotaDisponiveis == 1) {
                // With exactly one option enabled the chain picks it, and the final else is
                // reached only when cost is the enabled one.
                if (opcaoFrotaPropria) {
                    br.com.selsaren.CL.Global.V_TIPO_FROTA = br.com.selsaren.CL.Global.C_FROTA_PROPRIA;
                } else if (opcaoFrotaTerceiro) {
                    br.com.selsaren.CL.Global.V_TIPO_FROTA = br.com.selsaren.CL.Global.C_FROTA_TERCEIRO;
                } else {
                    br.com.selsaren.CL.Global.V_TIPO_FROTA = br.com.selsaren.CL.Global.C_FROTA_CUSTO;
                }
                novaFicha(idFicha);
            } else {
                // arrayOpcoes and arrayID are parallel, filled in the fixed order own,
                // third-party, cost; the post-increment sits on the label line so both use the
                // same slot. E.g. third-party and cost enabled gives count 2 and ids {TERCEIRO,
                // CUSTO}, and tapping the second entry (which = 1) sets C_FROTA_CUSTO.
                String[] arrayOpcoes = new String[opcoesFrotaDisponiveis];
                int[] arrayID = new int[opcoesFrotaDisponiveis];
                int contaOpcao = 0;
                if (opcaoFrotaPropria) {
                    arrayID[contaOpcao] = br.com.selsaren.CL.Global.C_FROTA_PROPRIA;
                    arrayOpcoes[contaOpcao++] = getString(R.string.CHECK_FOR_FROTA_PROPRIA);
                }
                if (opcaoFrotaTerceiro) {
                    arrayID[contaOpcao] = br.com.selsaren.CL.Global.C_FROTA_TERCEIRO;
                    arrayOpcoes[contaOpcao++] = getString(R.string.CHECK_FOR_FROTA_TERCEIRO);
                }
                if (opcaoFrotaCusto) {
                    arrayID[contaOpcao] = br.com.selsaren.CL.Global.C_FROTA_CUSTO;
                    arrayOpcoes[contaOpcao++] = getString(R.string.CHECK_FOR_FROTA_CUSTO);
                }
                // idFicha is assigned more than once, so it is not effectively final and cannot be
                // captured by the anonymous listener; this final copy can.
                final int idTela = idFicha;
                AlertDialog.Builder dialogOpcoesFrota = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog);
                dialogOpcoesFrota.setIcon(R.drawable.info_ficha_apontar);
                dialogOpcoesFrota.setTitle(this.getString(R.string.G_OPCOES));
                dialogOpcoesFrota.setItems(arrayOpcoes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        br.com.selsaren.CL.Global.V_TIPO_FROTA = arrayID[which];
                        novaFicha(idTela);
                    }
                });
                dialogOpcoesFrota.show();
            }
        }
    }

    /**
     * Logs SELECT_CONTENT with the collector id, the button name as category and the company name;
     * relies on mFirebaseAnalytics already set by onCreate.
     */
    private void fireBaseButtonEvent(String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(coletor));
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, name);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, ParametrosCL.getInstance().getNomeEmpresaForFirebase());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    @Override
    protected void acaoExclucao() {
        // The first list holds DBTab registers and the second holds plain Tabela tables passed as
        // having no dependencies; what gets cleared is decided inside DialogReset.
        ArrayList<DBTab> arrayTabRegistros = new ArrayList<>();
        arrayTabRegistros.add(new DBChecklist());
        arrayTabRegistros.add(new DBFoto(configuraOnline));
        arrayTabRegistros.add(new DBAssinatura(configuraOnline));

        ArrayList<Tabela> arrayTabRegistrosSemDependencias = new ArrayList<>();
        arrayTabRegistrosSemDependencias.add(new TabBaixaChecklist());
        arrayTabRegistrosSemDependencias.add(new TabBaixaChecklistItem());

        // The only preference file the reset dialog clears is "bt".
        String[] arquivosPreferencias = new String[]{"bt"};
        new DialogReset(this, arrayTabRegistros, arrayTabRegistrosSemDependencias, arquivosPreferencias);
    }

    private void novaFicha(int idTela) {

        // Check se a configuração de campos da tabtela está válida
        boolean configuracaoValida = new TabConfigTela(dbSqlDDL).validaConfiguracaoFicha(idTela);
        // An invalid field configuration for the screen stops here with a toast, and nothing is
        // started.
        if (!configuracaoValida) {
            Global.exibeMensagemToast(this, getString(R.string.FICHA_INVALIDA));
            return;
        }

        // The date and time recording check can also abort the launch before any record is
        // created.
        if (!validarControleDataHoraGravacao()){return;}

        int[] arrayIdTelas = null;

        // Both cases start a new record through DBChecklist.novaFicha and pass a single screen id;
        // abreChecklist only ever passes one of these two ids.
        switch (idTela) {
            case br.com.selsaren.CL.Global.ID_TELA_CHECKLIST:
                arrayIdTelas = new int[]{br.com.selsaren.CL.Global.ID_TELA_CHECKLIST};
                DBChecklist.novaFicha();
                break;
            case br.com.selsaren.CL.Global.ID_TELA_CHECKLIST_DEFAULT:
                arrayIdTelas = new int[]{br.com.selsaren.CL.Global.ID_TELA_CHECKLIST_DEFAULT};
                DBChecklist.novaFicha();
                break;
        }

        // Inicia a tela de cadastro
        Intent intent = new Intent(this, TelaCadastro.class)
                .putExtra("id_tela", arrayIdTelas)
                .putExtra("configuracao", new ConfiguracaoTelaCadastroCL())
                .putExtra("personalizacao", personalizacaoTelaCampos);
        startActivity(intent);
    }

    // Adiciona a ficha ao menu somente se estiver configurada
    private void addItemAndUpdateLabelMenuLista(int itemId){
        // A form is listed only when its configuration exists and has a positive code; e.g. a code
        // of 0 leaves the item out of the list, and configuraListaMenu then hides its view.
        ConfigFichaChecklist ficha = arrayFichas[itemId];
        if (ficha != null && ficha.getCodiFicha() > 0){
            addItemMenuLista(itemId);
            // The label is rewritten after adding because arrayFichas was just reloaded and the
            // description may differ from the one used in setItensMenu.
            replaceItemMenuLabel(itemId, getLabelFicha(itemId));
        }
    }

    @Override
    protected void carregaListaItemMenu() {
        // Reloaded first so that both the configured check and the labels use the current
        // parameters.
        arrayFichas = getFichasChecklist();
        addItemAndUpdateLabelMenuLista(C_MENU_CHECKLIST_FICHA_DEFAULT);
        addItemAndUpdateLabelMenuLista(C_MENU_CHECKLIST_FICHA_1);
        addItemAndUpdateLabelMenuLista(C_MENU_CHECKLIST_FICHA_2);
        addItemAndUpdateLabelMenuLista(C_MENU_CHECKLIST_FICHA_3);
        addItemAndUpdateLabelMenuLista(C_MENU_CHECKLIST_FICHA_4);
        addItemAndUpdateLabelMenuLista(C_MENU_CHECKLIST_FICHA_5);
        // Apontamento and local query are always listed; online query and map depend on
        // configuration flags.
        addItemMenuLista(C_MENU_CHECKLIST_APONTA);
        addItemMenuLista(C_MENU_CONSULTA);
        if (ParametrosCL.getInstance().getBooleanConfig("EXIBIR_BT_CONSULTA_ONLINE")) {
            addItemMenuLista(C_MENU_CONSULTA_ONLINE);
        }
        if (ParametrosCL.getInstance().getBooleanConfig("EXIBIR_BT_MAPA")) {
            addItemMenuLista(C_MENU_MAPA);
        }
    }

    @Override
    protected void configuraListaMenu() {
        // Each fixed view follows whether its item is in the menu list; the local query view is
        // not toggled here, which matches carregaListaItemMenu always adding it.
        findViewById(R.id.item_abre_check_default).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_FICHA_DEFAULT) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_abre_check_1).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_FICHA_1) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_abre_check_2).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_FICHA_2) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_abre_check_3).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_FICHA_3) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_abre_check_4).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_FICHA_4) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_abre_check_5).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_FICHA_5) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_aponta_checklist).setVisibility(containsItemMenuLista(C_MENU_CHECKLIST_APONTA) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_consulta_online).setVisibility(containsItemMenuLista(C_MENU_CONSULTA_ONLINE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.item_mapa).setVisibility(containsItemMenuLista(C_MENU_MAPA) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean getUtilizaLogoutInatividade() {
        // Inactivity logout settings come from the module parameters.
        return ParametrosCL.getInstance().getUtilizaLogoutInatividade();
    }

    @Override
    protected int getTempoInatividade() {
        return ParametrosCL.getInstance().getTempoInatividade();
    }

    /**
     * Returns the activity itself, letting the listener lambdas call getContext() wherever a
     * Context is needed.
     */
    private Context getContext() {
        return this;
    }
}
