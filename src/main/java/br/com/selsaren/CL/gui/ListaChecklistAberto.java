/*
 * Shows the checklists that are still open as a scrolling list and offers per-row actions on each
 * one. On every resume, atualizarLista loads the open checklists, attaches per-status item counts
 * to each, and hands the list to ChecklistAdapter, whose ViewHolderDadosChecklist fills one card
 * per checklist. Tapping a card's option icon builds a menu whose entries depend on item counts,
 * configuration and checklist type, then opens other screens, dialogs or a deletion. The
 * handleChecklistAberto callback object connects the holders and ChecklistAbertoUtil back to this
 * activity for refreshes, errors and access to the Activity. The dadosCL field carries the
 * checklist whose menu was last opened so the signature result can be applied to it in
 * onActivityResult.
 */
package br.com.selsaren.CL.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.cadastro.GravacaoAbreChecklist;
import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.gui.util.ChecklistAbertoUtil;
import br.com.selsaren.CL.gui.util.HandleChecklistAberto;
import br.com.selsaren.CL.model.ConfigFichaChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabTipoTransferencia;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.consulta.ConsultaAssinatura;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.util.EdgeToEdgeUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

public class ListaChecklistAberto extends AppCompatActivity {

    /**
     * Gets its layout manager in onCreate and a new adapter on every atualizarLista call.
     */
    private RecyclerView rvLista;

    /**
     * Set in exibirOpcoesMecanico when a row's menu opens and read in onActivityResult for request
     * code 9998, so it always refers to the last checklist whose menu was shown.
     */
    DadosChecklist dadosCL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window insets are configured before the layout is inflated; applyEdgeToEdge needs the
        // inflated root and content views, so it must come after setContentView.
        EdgeToEdgeUtil.setDecorFitsSystemWindows(getWindow());
        setContentView(R.layout.lista_checklist_aberto);
        EdgeToEdgeUtil.applyEdgeToEdge(findViewById(R.id.root_container), findViewById(R.id.content_container));

        // se a tela rodou pi ocasião do reload -  pega as classes estáticas de variavéis
        if(savedInstanceState!=null){
            // This branch runs only when the activity is recreated from saved state; it restores
            // the static context, database connection and configuration before onResume queries
            // the database through atualizarLista.
            Log.i("SELSAREN","###############################################");
            Log.i("SELSAREN","ListaChecklistAberto -> Executou SavedInstanceState - Reload de Objetos");
            Log.i("SELSAREN","###############################################");

            // carregando variaves globais
            SismaCL.contexto = this;

            // reconecta o datasource
            DBConnection.getInstance(new DBSqlDDL_CL());

            // atualiza config
            ParametrosCL.getInstance().atualizaConfig();
        }

        // The action bar can be null depending on the theme, so it is configured only when
        // present.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ACTION_BAR_LISTA_CHECKLIST);
            actionBar.setSubtitle(R.string.ACTION_BAR_INFORMES);
        }

        Button bt_voltar = findViewById(R.id.lista_checklist_aberto_bt_voltar);

        // The back button closes only this activity; the list is rebuilt in onResume of whatever
        // screen is shown next, not here.
        bt_voltar.setOnClickListener(view -> ListaChecklistAberto.this.getActivity().finish());

        rvLista = findViewById(R.id.lista_checklist_aberto_rv_lista);
        rvLista.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){
        // The action bar's up arrow behaves the same as the system back action.
        if(item.getItemId()== android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

        // Nothing beyond the superclass state is saved; the static state restored in onCreate is
        // rebuilt from the database and configuration instead.
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onResume(){
        super.onResume();

        // Reloading on every resume is what makes changes from screens started with plain
        // startActivity (groups, items, comparison, observation, signature view) appear when the
        // user returns.
        atualizarLista();
    }

    /**
     * Queries the open checklists, attaches item counts to each, toggles the empty-list message
     * and replaces the adapter with a new one built from the fresh list.
     */
    public void atualizarLista(){

        List<DadosChecklist> listDadosChecklistAberto = new DBChecklist().getListDadosChecklistAberto();

        // formatando informacoes sobre itens para cada un dos checklist
        if(listDadosChecklistAberto != null && !listDadosChecklistAberto.isEmpty()){
            // One DBChecklistItem is reused for all rows; the counts stored here are what onBind
            // and exibirOpcoesMecanico later read.
            DBChecklistItem dbChecklistItem = new DBChecklistItem();

            for(DadosChecklist dadosChecklist : listDadosChecklistAberto){
                // The returned SparseIntArray is keyed by the DBChecklistItem.REALIZADO_*
                // constants; a key that is absent reads as 0 through SparseIntArray.get.
                SparseIntArray infoQtdItens = dbChecklistItem.getInfoQtdItens(dadosChecklist.getNumeDocu(),0);
                dadosChecklist.setInfoQtdItens(infoQtdItens);
            }
        }

        // The info message is shown both for a null result and an empty list, and hidden
        // otherwise.
        findViewById(R.id.lista_checklist_aberto_tv_info).setVisibility(listDadosChecklistAberto == null || listDadosChecklistAberto.isEmpty() ? View.VISIBLE : View.GONE);

        // A null list is passed through unchanged; the adapter reports 0 items for it, so no row
        // is bound.
        RecyclerView.Adapter adapter = new ChecklistAdapter(handleChecklistAberto, listDadosChecklistAberto);
        rvLista.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 4 only reloads the list; each code is handled in its own branch and returns
        // early so super is not called for it.
        if(requestCode == 4){
            atualizarLista();
            return;
        }

        if(requestCode == TelaFotoUtil.REQUEST_TELA_FOTO){
            onActivityResultFoto(data);
            return;
        }

        // The list is reloaded before the signature result is processed, and the processing uses
        // the dadosCL field stored when the menu was opened.
        if(requestCode == 9998){
            atualizarLista();
            ChecklistAbertoUtil.INSTANCE.onActivityResultTelaAssinatura(resultCode, data, true, handleChecklistAberto, dadosCL);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached for TelaFotoUtil.REQUEST_TELA_FOTO; the returned photos are passed to TelaFotoUtil
     * together with a GravacaoAbreChecklist for this activity.
     */
    private void onActivityResultFoto(Intent data){

        TelaFotoUtil.onActivityResultTelaFoto(this, data, new GravacaoAbreChecklist(this));
    }

    /**
     * Binds one open checklist to a card and builds its option menu; each holder creates its own
     * description lookup objects and configuration table once, and RecyclerView reuses the holder
     * for many rows.
     */
    private class ViewHolderDadosChecklist extends RecyclerView.ViewHolder {

        private final HandleChecklistAberto handleChecklistAberto;

        private final TextView tvKey;
        private final TextView tvCust;
        private final TextView tvTipo;
        private final TextView tvChec;
        private final TextView tvEven;
        private final TextView tvArea;
        private final TextView lbTTrf;
        private final TextView tvTTrf;
        private final TextView lbPeri;
        private final TextView tvPeri;
        private final TextView tvDocu;
        private final TextView tvInic;
        private final TextView tvStatusAberto;
        private final TextView tvStatusAguarda;
        private final TextView tvQtd;
        private final ImageView ivOpcao;
        private final ProgressBar pgProgress;

        private final TabPlanoChecklist tabPlanoChecklist;
        private final TabEvento tabEvento;
        private final TabAreaAtuacao tabAreaAtuacao;
        private final TabUnidade tabUnidade;
        private final TabTipoTransferencia tabTipoTransferencia;
        private final TabCentroCusto tabCentroCusto;
        /**
         * Maps each ficha type to its configuration; onBind and exibirOpcoesMecanico look up the
         * row's tipoFicha here.
         */
        private final Hashtable<Integer, ConfigFichaChecklist> hashtableConfigFichaChecklist;

        private ViewHolderDadosChecklist(HandleChecklistAberto handleChecklistAberto, View itemView) {
            super(itemView);

            this.handleChecklistAberto = handleChecklistAberto;

            this.tvKey = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_key);
            this.tvCust = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_custo);
            this.tvTipo = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_tipo);
            this.tvChec = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_check);
            this.tvEven = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_evento);
            this.tvArea = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_area);
            this.lbTTrf = itemView.findViewById(R.id.lista_checklist_aberto_item_lb_tipo_transf);
            this.tvTTrf = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_tipo_transf);
            this.lbPeri = itemView.findViewById(R.id.lista_checklist_aberto_item_lb_periodo);
            this.tvPeri = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_periodo);
            this.tvDocu = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_doc);
            this.tvInic = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_inicio);
            this.tvStatusAberto = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_status_aberto);
            this.tvStatusAguarda = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_status_aguarda);
            this.tvQtd = itemView.findViewById(R.id.lista_checklist_aberto_item_tv_qtd);
            this.ivOpcao = itemView.findViewById(R.id.lista_checklist_aberto_item_iv_opcao);
            this.pgProgress = itemView.findViewById(R.id.lista_checklist_aberto_item_pb_progress);

            this.tabPlanoChecklist = new TabPlanoChecklist();
            this.tabEvento = new TabEvento();
            this.tabAreaAtuacao = new TabAreaAtuacao();
            this.tabUnidade = new TabUnidade();
            this.tabTipoTransferencia = new TabTipoTransferencia();
            this.tabCentroCusto = new TabCentroCusto();
            this.hashtableConfigFichaChecklist = getHashtableConfigFichaChecklist();
        }

        /**
         * Fills the table for every index from Global.C_MIN_IDX_FICHA to Global.C_MAX_IDX_FICHA
         * inclusive plus Global.C_FICHA_DEFAULT; Hashtable rejects null values, so getConfigFicha
         * must return a non-null value for each of these indices or construction throws
         * NullPointerException.
         */
        private Hashtable<Integer, ConfigFichaChecklist> getHashtableConfigFichaChecklist(){
            Hashtable<Integer, ConfigFichaChecklist> table = new Hashtable<>();
            for(int i=Global.C_MIN_IDX_FICHA; i<=Global.C_MAX_IDX_FICHA; i++){
                table.put(i, ParametrosCL.getInstance().getConfigFicha(i));
            }
            table.put(Global.C_FICHA_DEFAULT, ParametrosCL.getInstance().getConfigFicha(Global.C_FICHA_DEFAULT));
            return table;
        }

        /**
         * Called for every bind, including recycled holders, so every view whose state varies
         * (visibility, icon, progress, listener) is set explicitly here instead of relying on the
         * layout defaults.
         */
        private void onBind(DadosChecklist dadosCL){

            Activity act = handleChecklistAberto.getACT();

            tvKey.setText(String.format("%s %s", act.getString(R.string.FROTA_), dadosCL.getFrota()));

            Frota equipamento = dadosCL.getEquipamento();

            // Without equipment the cost centre shows a dash; with it, the text is the label, the
            // two codes joined by a hyphen, then the description, e.g. codes 1 and 20 give
            // "<label> 1-20 - <description>".
            if(equipamento == null){
                tvCust.setText(String.format("%s %s", act.getString(R.string.CCUSTO_), "-"));
            } else {
                tvCust.setText(String.format("%s %s-%s - %s",
                                act.getString(R.string.CCUSTO_),
                                equipamento.getDiv2cust(),
                                equipamento.getCodicust(),
                                tabCentroCusto.getDescricao(equipamento.getDiv2cust(), equipamento.getCodicust())
                        ) );
            }

            // Type, plan, event, area and transfer type are each shown as "code - description",
            // with descriptions resolved through the holder's lookup objects.
            tvTipo.setText( String.format( "%s - %s",
                    dadosCL.getTipoFicha(), Objects.requireNonNull(hashtableConfigFichaChecklist.get(dadosCL.getTipoFicha())).getDescFicha()));

            tvChec.setText( String.format( "%s - %s",
                    dadosCL.getCodiChec(), tabPlanoChecklist.getDescricao(dadosCL.getCodiChec())));

            tvEven.setText( String.format( "%s - %s",
                    dadosCL.getClCodiEven(), tabEvento.getDescricao(dadosCL.getClCodiEven())));

            tvArea.setText( String.format( "%s - %s",
                    dadosCL.getClCodiArea(), tabAreaAtuacao.getDescricao(dadosCL.getClCodiArea())));

            tvTTrf.setText( String.format( "%s - %s",
                    dadosCL.getTipoTransf(), tabTipoTransferencia.getDescricao(dadosCL.getTipoTransf())));

            // The period is shown as the value followed by the unit description, with no separator
            // dash.
            tvPeri.setText( String.format( "%s %s",
                    dadosCL.getClPeriodo(), tabUnidade.getDescricao(dadosCL.getClCodiUnid())));

            tvDocu.setText(String.valueOf(dadosCL.getNumeDocu()));

            tvInic.setText(dadosCL.getDataHoraInicial());

            // The transfer type row is shown only for a non-null, non-blank value other than "0";
            // e.g. "2" shows it, while null, "  " and "0" hide both the label and the value.
            if(dadosCL.getTipoTransf()!=null && !dadosCL.getTipoTransf().trim().isEmpty() && !dadosCL.getTipoTransf().equalsIgnoreCase("0")){
                lbTTrf.setVisibility(View.VISIBLE);
                tvTTrf.setVisibility(View.VISIBLE);
            } else {
                lbTTrf.setVisibility(View.GONE);
                tvTTrf.setVisibility(View.GONE);
            }

            // The same rule applies to the period: "0", blank or null hide it, any other value
            // shows it.
            if(dadosCL.getClPeriodo()!=null && !dadosCL.getClPeriodo().trim().isEmpty() && !dadosCL.getClPeriodo().equalsIgnoreCase("0")){
                lbPeri.setVisibility(View.VISIBLE);
                tvPeri.setVisibility(View.VISIBLE);
            } else {
                lbPeri.setVisibility(View.GONE);
                tvPeri.setVisibility(View.GONE);
            }

            // Both status labels are hidden first so that exactly one of them is visible after the
            // branch below, whatever the recycled holder showed before.
            tvStatusAberto.setVisibility(View.GONE);
            tvStatusAguarda.setVisibility(View.GONE);

            // A checklist awaiting closure gets the closing icon and status; any other open
            // checklist gets the appointment icon and status.
            if(dadosCL.isAguardandoEncerramento()){
                tvStatusAguarda.setVisibility(View.VISIBLE);
                ivOpcao.setImageResource(R.drawable.info_ficha_encerrar);
            } else {
                tvStatusAberto.setVisibility(View.VISIBLE);
                ivOpcao.setImageResource(R.drawable.info_ficha_apontar);
            }

            tvQtd.setText(dadosCL.infoQtdItensRealizados(act));

            // The bar's maximum is the total item count and its progress the completed count, so 6
            // of 10 items fills it to 60%.
            pgProgress.setMax(dadosCL.getQtdItensTotal());
            pgProgress.setProgress(dadosCL.getQtdItensRealizados());

            // The listener is replaced on each bind so that it captures this row's checklist and
            // not the one the holder showed earlier.
            ivOpcao.setOnClickListener(view -> exibirOpcoesMecanico(dadosCL));
        }

        /**
         * Builds the option list for one checklist from item counts and configuration, shows it as
         * a dialog and runs the chosen action.
         */
        private void exibirOpcoesMecanico(DadosChecklist dadosCL){

            // These local codes identify options independent of where they appear in the menu; the
            // switch statements below depend on them.
            final int MENU_OPCAO_ASSINAR = 0;
            final int MENU_OPCAO_ASSINATURA_VISUALIZAR = 1;
            final int MENU_OPCAO_ENCERRAR_FICHA = 2;
            final int MENU_OPCAO_OBSERVACAO = 3;
            final int MENU_OPCAO_APONTAR = 4;
            final int MENU_OPCAO_COMPARAR_APONTAR = 5;
            final int MENU_OPCAO_ANALISAR = 6;
            final int MENU_OPCAO_FOTO = 7;
            final int MENU_OPCAO_EXCLUIR = 8;

            // Counts come from the SparseIntArray attached in atualizarLista; a missing status key
            // reads as 0.
            int qtdItensRealizados = dadosCL.getInfoQtdItens().get(DBChecklistItem.REALIZADO_SIM);
            int qtdItensNaoRealizados = dadosCL.getInfoQtdItens().get(DBChecklistItem.REALIZADO_NAO);
            int qtdItensNaoAplicaveis = dadosCL.getInfoQtdItens().get(DBChecklistItem.REALIZADO_NAO_APLICAVEL);
            int qtdItensTotal = dadosCL.getInfoQtdItens().get(DBChecklistItem.REALIZADO_TODOS);

            // Stored on the activity so onActivityResult can pass this checklist on when the
            // signature screen returns.
            ListaChecklistAberto.this.dadosCL = dadosCL;
            boolean utilizaAssinatura = ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_ASSINATURA);

            ArrayList<Integer> arrayOpcoesMenu = new ArrayList<>();

            // The closing options (sign, view signature, close) appear only when every item has an
            // answer, i.e. the total equals done + not done + not applicable. For example, 10 == 6 + 2
            // + 2 shows them, while 10 vs 6 + 2 + 1 hides them. Observation, appoint, analyse and
            // delete are always offered.
            if (qtdItensTotal == qtdItensRealizados + qtdItensNaoRealizados + qtdItensNaoAplicaveis) {
                // With signatures enabled, an unsigned checklist offers only signing, and a signed
                // one offers viewing the signature and closing; without signatures, closing is
                // offered directly.
                if(utilizaAssinatura){
                    if(ChecklistAbertoUtil.INSTANCE.isChecklistAssinado(dadosCL)){
                        arrayOpcoesMenu.add(MENU_OPCAO_ASSINATURA_VISUALIZAR);
                        arrayOpcoesMenu.add(MENU_OPCAO_ENCERRAR_FICHA);
                    } else {
                        arrayOpcoesMenu.add(MENU_OPCAO_ASSINAR);
                    }
                } else {
                    arrayOpcoesMenu.add(MENU_OPCAO_ENCERRAR_FICHA);
                }
            }

            arrayOpcoesMenu.add(MENU_OPCAO_OBSERVACAO);
            arrayOpcoesMenu.add(MENU_OPCAO_APONTAR);

            // This throws NullPointerException when the checklist's tipoFicha is not one of the
            // keys loaded into the table (1 to 5 and 100). onBind has the same requirement.
            if (Objects.requireNonNull(hashtableConfigFichaChecklist.get(dadosCL.getTipoFicha())).permiteCompararFicha()) {
                arrayOpcoesMenu.add(MENU_OPCAO_COMPARAR_APONTAR);
            }

            arrayOpcoesMenu.add(MENU_OPCAO_ANALISAR);

            // The photo option appears only when header photos are enabled in the parameters.
            if (ParametrosCL.getInstance().utilizaFotoChecklistCabecalho()) {
                arrayOpcoesMenu.add(MENU_OPCAO_FOTO);
            }

            arrayOpcoesMenu.add(MENU_OPCAO_EXCLUIR);

            // For example, with signatures off, all items answered, no comparison and no photo,
            // the list is [2, 3, 4, 6, 8], so tapping position 0 runs code 2 and closes the ficha.
            int[] codigosOpcao = new int[arrayOpcoesMenu.size()];
            String[] descricoesOpcao = new String[arrayOpcoesMenu.size()];

            int index = 0;
            for(Integer i : arrayOpcoesMenu){
                String desc;
                switch (i) {
                    case MENU_OPCAO_ASSINAR:
                        desc = ListaChecklistAberto.this.getString(R.string.ITEM_MENU_ASSINAR);
                        break;
                    case MENU_OPCAO_ASSINATURA_VISUALIZAR:
                        desc = ListaChecklistAberto.this.getString(R.string.ASSINATURA_VISUALIZAR);
                        break;
                    case MENU_OPCAO_APONTAR:
                        desc = ListaChecklistAberto.this.getString(R.string.ITEM_MENU_REALIZAR_APONTAMENTO);
                        break;
                    case MENU_OPCAO_COMPARAR_APONTAR:
                        desc = ListaChecklistAberto.this.getString(R.string.ITEM_MENU_COMPARAR_REALIZAR_APONTAMENTO);
                        break;
                    case MENU_OPCAO_FOTO:
                        desc = ListaChecklistAberto.this.getString(R.string.FOTO_TITULO);
                        break;
                    case MENU_OPCAO_ENCERRAR_FICHA:
                        desc = ListaChecklistAberto.this.getString(R.string.ITEM_MENU_ENCERRAR_FICHA);
                        break;
                    case MENU_OPCAO_OBSERVACAO:
                        desc = ListaChecklistAberto.this.getString(R.string.OBSERVACAO);
                        break;
                    case MENU_OPCAO_EXCLUIR:
                        desc = ListaChecklistAberto.this.getString(R.string.ITEM_MENU_EXCLUIR_FICHA);
                        break;
                    case MENU_OPCAO_ANALISAR:
                        desc = ListaChecklistAberto.this.getString(R.string.ITEM_MENU_VERIFICAR_ITENS);
                        break;
                    default:
                        // Any code without a case gets a dash as its label.
                        desc = "-";
                        break;
                }

                descricoesOpcao[index] = desc;
                codigosOpcao[index] = i;
                index++;
            }

            // The dialog is built on the Activity from the handle with the app's alert dialog
            // style.
            new AlertDialog.Builder(handleChecklistAberto.getACT(), R.style.AppTheme_AlertDialog)
                    .setIcon(R.drawable.info_ficha_apontar)
                    .setTitle(ListaChecklistAberto.this.getString(R.string.G_OPCOES))
                    .setItems(descricoesOpcao, (dialog, which) -> {

                        // The dialog is dismissed before the action runs, so actions that open new
                        // screens or dialogs do not leave it on screen.
                        dialog.dismiss();

                        // `which` is the position in the displayed list, not an option code.
                        // Because options are added conditionally, codigosOpcao maps each position back
                        // to its code, so both arrays must be filled in the same order.
                        switch (codigosOpcao[which]) {
                            case MENU_OPCAO_ASSINAR:
                                ListaChecklistAberto.this.opcaoAssinar(dadosCL);
                                break;
                            case MENU_OPCAO_ASSINATURA_VISUALIZAR:
                                ListaChecklistAberto.this.opcaoVerAssinatura(dadosCL);
                                break;
                            case MENU_OPCAO_OBSERVACAO:
                                this.opcaoObservacao(dadosCL);
                                break;
                            case MENU_OPCAO_APONTAR:
                                this.opcaoApontar(dadosCL);
                                break;
                            case MENU_OPCAO_COMPARAR_APONTAR:
                                this.opcaoCompararApontar(dadosCL);
                                break;
                            case MENU_OPCAO_FOTO:
                                this.opcaoFoto(dadosCL);
                                break;
                            case MENU_OPCAO_ENCERRAR_FICHA:
                                ListaChecklistAberto.this.opcaoFinalizar(dadosCL);
                                break;
                            case MENU_OPCAO_ANALISAR:
                                this.opcaoAnalisar(dadosCL);
                                break;
                            case MENU_OPCAO_EXCLUIR:
                                this.opcaoExcluir(dadosCL);
                                break;
                            default:
                                break;
                        }
                    }).show();
        }

        /**
         * Opens the group list for appointments; the list refreshes through onResume when the user
         * returns.
         */
        private void opcaoApontar(DadosChecklist dadosCL){
            abrirTelaGrupo(dadosCL);
        }

        private void opcaoObservacao(DadosChecklist dadosCL){
            // Only the document number is passed to the observation screen.
            TelaChecklistObs.startActivityTelaChecklistObs(handleChecklistAberto.getACT(), dadosCL.getNumeDocu());
        }

        private void opcaoCompararApontar(DadosChecklist dadosCL){
            abrirTelaComparacao(dadosCL);
        }

        /**
         * Opens the item list with TELA_CONSULTA set to true.
         */
        private void opcaoAnalisar(DadosChecklist dadosCL){
            abrirTelaItem(dadosCL, true);
        }

        /**
         * Both extras are read by ListaItemChecklist; DOCUMENTO holds the checklist's document
         * number.
         */
        private void abrirTelaItem(DadosChecklist dadosCL, boolean telaConsulta){
            Intent intent = new Intent(handleChecklistAberto.getACT(), ListaItemChecklist.class);
            intent.putExtra("DOCUMENTO", dadosCL.getNumeDocu());
            intent.putExtra("TELA_CONSULTA", telaConsulta);
            startActivity(intent);
        }

        private void abrirTelaGrupo(DadosChecklist dadosCL){
            Intent intent = new Intent(ListaChecklistAberto.this, ListaGrupoChecklist.class);
            intent.putExtra("DOCUMENTO", dadosCL.getNumeDocu());
            startActivity(intent);
        }

        private void abrirTelaComparacao(DadosChecklist dadosCL){
            Intent intent = new Intent(handleChecklistAberto.getACT(), ListaChecklistComparacao.class);
            intent.putExtra("DOCUMENTO", dadosCL.getNumeDocu());
            startActivity(intent);
        }

        /**
         * Loads the photos already stored for this document with sequence 0 and opens the photo
         * screen for result with them and the checklist screen's field definitions.
         */
        private void opcaoFoto(DadosChecklist dadosCL){

            FieldsFicha fieldsFicha = new FieldsFicha(ListaChecklistAberto.this.getContext(), new DBSqlDDL_CL(), new int[]{Global.ID_TELA_CHECKLIST});

            Context context = ListaChecklistAberto.this.getContext();
            Long numeDocu = dadosCL.getNumeDocu();
            Long clSequencia = 0L;
            ArrayList<Foto> fotoArrayList = TelaFotoUtil.loadFotos(context, numeDocu, clSequencia,0, new ConfiguracaoOnlineCL());

            TelaFotoUtil.startActivityTelaFotoForResult(handleChecklistAberto.getACT(), dadosCL.getNumeDocu(), clSequencia, fieldsFicha, fotoArrayList);
        }

        private void opcaoExcluir(DadosChecklist dadosCL) {

            Activity act = handleChecklistAberto.getACT();

            String info = ListaChecklistAberto.this.getString(R.string.EXCLUIR_FICHA_CHECKLIST).replace("@INFO@", String.valueOf(dadosCL.getNumeDocu()));

            new DialogAlerta(act, act.getString(R.string.G_A000), info, excluirFicha(dadosCL), null);
        }

        /**
         * Deletes the checklist and refreshes the list through the handle; any exception shows the
         * error message instead, and the list is then left as it was.
         */
        private View.OnClickListener excluirFicha(DadosChecklist dadosCL){
            return (view) -> {
                try {
                    new DBChecklist().excluirFicha(dadosCL.getNumeDocu());
                    handleChecklistAberto.runAtualizarLista();
                } catch (Exception  e) {
                    infoExclusaoErro(e.getMessage());
                }
            };
        }

        /**
         * Appends the exception message after a blank line to the standard error text.
         */
        private void infoExclusaoErro(String mensagem) {
            Activity act = handleChecklistAberto.getACT();
            new DialogAlerta(act,
                    act.getString(R.string.G_A000),
                    act.getString(R.string.G_E030) + "\n\n" + mensagem, null);
        }
    }

    /**
     * Signing is delegated to ChecklistAbertoUtil; its result comes back through onActivityResult.
     */
    private void opcaoAssinar(DadosChecklist dadosCL){
        ChecklistAbertoUtil.INSTANCE.startActivityTelaAssinatura(handleChecklistAberto, dadosCL);
    }

    /**
     * The document number goes through a String and Integer.parseInt, so it must fit in an int; a
     * value above 2147483647 throws NumberFormatException.
     */
    private void opcaoVerAssinatura(DadosChecklist dadosCL){
        String numeDocu = String.valueOf(dadosCL.getNumeDocu());
        DadosAssinaturaConsulta dados = new DadosAssinaturaConsulta(0, Integer.parseInt(numeDocu), getString(R.string.DOC_) + " " + numeDocu, new ConfiguracaoOnlineCL());
        Intent intent = new Intent(this, ConsultaAssinatura.class);
        intent.putExtra("DADOS_ASSINATURA_CONSULTA", dados);
        startActivity(intent);
    }

    /**
     * The closing confirmation and its follow-up are handled by ChecklistAbertoUtil through the
     * handle.
     */
    private void opcaoFinalizar (DadosChecklist dadosCL){
        ChecklistAbertoUtil.INSTANCE.showDialogFinalizarChecklist(handleChecklistAberto, dadosCL);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate and atualizarLista pass
     * it to adapters and holders; every method resolves to this activity instance.
     */
    public final HandleChecklistAberto handleChecklistAberto = new HandleChecklistAberto(){
        @Override
        public void runEnvioDados() {
            // Runs the post-save step of PersonalizacaoTelaCamposCL on this activity with false as
            // its flag.
            new PersonalizacaoTelaCamposCL().acaoAposGravarRegistro(getActivity(), false);
        }

        @Override
        public void runAtualizarLista() {
            atualizarLista();
        }

        @Override
        public void onError(String mensagem) {
            // Shows the given message below the standard error text after a blank line.
            new DialogAlerta(getActivity(), getActivity().getString(R.string.G_A000), getActivity().getString(R.string.G_E017) + "\n\n" + mensagem, null);
        }

        @Override
        public Activity getACT() {
            return getActivity();
        }
    };

    /**
     * Adapts the list built in atualizarLista; a new instance is created on every refresh, so the
     * list it holds is never updated in place.
     */
    private class ChecklistAdapter extends RecyclerView.Adapter<ViewHolderDadosChecklist> {

        private final HandleChecklistAberto handleChecklistAberto;
        private final List<DadosChecklist> lista;
        private final LayoutInflater inflater;

        private ChecklistAdapter(HandleChecklistAberto handleChecklistAberto, List<DadosChecklist> lista){
            this.handleChecklistAberto = handleChecklistAberto;
            this.lista = lista;
            inflater = LayoutInflater.from(handleChecklistAberto.getACT());
        }

        @NonNull
        @Override
        public ViewHolderDadosChecklist onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is passed for layout parameters with attachToRoot false, because
            // RecyclerView attaches the view itself.
            View view = inflater.inflate(R.layout.lista_checklist_aberto_item, parent, false);
            return new ViewHolderDadosChecklist(handleChecklistAberto, view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderDadosChecklist holder, int position) {
            holder.onBind(lista.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so onBindViewHolder is never called against a null
            // list.
            return lista == null ? 0 : lista.size();
        }
    }

    /**
     * Returns this activity; used by the handle and the back button so they reach the outer
     * instance.
     */
    private Activity getActivity(){
        return this;
    }

    private Context getContext(){
        return this;
    }

}
