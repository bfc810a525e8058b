/*
 * Lists every stored checklist in a RecyclerView and lets the user open a chosen one. onCreate
 * sets up the action bar and back button, then atualizarLista reads all checklists from
 * DBChecklist and hands them to the adapter. The adapter inflates one row per entry and asks the
 * row holder to bind it. Each holder formats codes with descriptions from its own lookup-table
 * instances and attaches a per-row click to the option icon. That click opens a choice between the
 * signature view and the item list when the signature setting is on, and otherwise goes straight
 * to the item list.
 */
package br.com.selsaren.CL.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabFuncionario;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.consulta.ConsultaAssinatura;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;

import java.util.List;

public class TelaConsultaChecklistFotos extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_checklist_consulta);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.FICHA_CHECKLIST);
            actionBar.setSubtitle(R.string.G_CON001);
        }

        Button btVoltar = findViewById(R.id.lista_checklist_consulta_bt_voltar);
        // The back button finishes the activity directly; the home arrow below goes through
        // onBackPressed instead.
        btVoltar.setOnClickListener((v) -> getActivity().finish());

        atualizarLista();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call reloads every checklist and installs a fresh layout manager and adapter, so it can
     * be called again to refresh the list.
     */
    public void atualizarLista() {
        DBChecklist db = new DBChecklist();
        List<DadosChecklist> listaChecklist = db.getAllListDadosChecklist();

        RecyclerView rvListaChecklist = findViewById(R.id.lista_checklist_consulta_rv_lista);
        rvListaChecklist.setLayoutManager(new LinearLayoutManager(this));
        ConsultaChecklistAdapter consultaChecklistAdapter = new ConsultaChecklistAdapter(this, listaChecklist);
        rvListaChecklist.setAdapter(consultaChecklistAdapter);

        // The info text shows when the query returns null or an empty list and hides once there is
        // at least one row.
        findViewById(R.id.lista_checklist_consulta_tv_info).setVisibility(listaChecklist != null && !listaChecklist.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Row holder bound to item_consulta_checklist_com_fotos; holders are recycled, so every bind
     * must overwrite all texts, visibilities and the click listener left by the previous row.
     */
    private class ViewHolderConsultaChecklist extends RecyclerView.ViewHolder {

        private final Context ctx;

        private final TextView tvKey;
        private final TextView tvCust;

        private final TextView tvStatus;

        private final TextView tvChec;
        private final TextView tvEven;
        private final TextView tvArea;

        private final TextView lbPeri;
        private final TextView tvPeri;

        private final TextView tvDocu;
        private final TextView tvInic;
        private final TextView tvExec;
        private final TextView tvQtd;

        private final ImageView ivOpcao;

        /**
         * Lookup tables are created once per holder and reused on every bind rather than once per
         * row shown.
         */
        private final TabPlanoChecklist tabPlanoChecklist;
        private final TabEvento tabEvento;
        private final TabAreaAtuacao tabAreaAtuacao;
        private final TabUnidade tabUnidade;
        private final TabFuncionario tabFuncionario;
        private final TabCentroCusto tabCentroCusto;

        private ViewHolderConsultaChecklist(Context ctx, @NonNull View itemView) {
            super(itemView);

            this.ctx = ctx;

            this.tvKey = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_key);
            this.tvCust = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_custo);

            this.tvStatus = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_status);

            this.tvChec = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_check);
            this.tvEven = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_evento);
            this.tvArea = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_area);

            this.lbPeri = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_lb_periodo);
            this.tvPeri = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_periodo);

            this.tvDocu = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_doc);
            this.tvInic = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_inicio);
            this.tvExec = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_executor);
            this.tvQtd  = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_qtd);

            this.ivOpcao = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_iv_opcao);

            this.tabPlanoChecklist = new TabPlanoChecklist();
            this.tabEvento = new TabEvento();
            this.tabAreaAtuacao = new TabAreaAtuacao();
            this.tabUnidade = new TabUnidade();
            this.tabFuncionario = new TabFuncionario();
            this.tabCentroCusto = new TabCentroCusto();

        }

        /**
         * Fills one row from a checklist; each coded field is shown as code, hyphen, description.
         */
        private void onBind(DadosChecklist dadosChecklist) {

            this.tvKey.setText(String.format("%s %s", ctx.getString(R.string.FROTA_), dadosChecklist.getFrota()));

            Frota frota = dadosChecklist.getEquipamento();
            if (frota == null) {
                this.tvCust.setText(String.format("%s %s", ctx.getString(R.string.CCUSTO_), "-"));
            } else {
                this.tvCust.setText(String.format("%s %s-%s - %s", ctx.getString(R.string.CCUSTO_), frota.getDiv2cust(), frota.getCodicust(), this.tabCentroCusto.getDescricao(frota.getDiv2cust(), frota.getCodicust())));
            }

            // Only the open and closed status constants get a label; any other status shows a
            // dash.
            if (dadosChecklist.getStatus() == DBChecklist.CHECKLIST_ABERTO) {
                this.tvStatus.setText(getString(R.string.ABERTO));
            } else if (dadosChecklist.getStatus() == DBChecklist.CHECKLIST_ENCERRADO) {
                this.tvStatus.setText(getString(R.string.ENCERRADO));
            } else {
                this.tvStatus.setText("-");
            }

            this.tvChec.setText(String.format("%s - %s", dadosChecklist.getCodiChec(), this.tabPlanoChecklist.getDescricao(dadosChecklist.getCodiChec())));

            this.tvEven.setText(String.format("%s - %s", dadosChecklist.getClCodiEven(), this.tabEvento.getDescricao(dadosChecklist.getClCodiEven())));

            this.tvArea.setText(String.format("%s - %s", dadosChecklist.getClCodiArea(), this.tabAreaAtuacao.getDescricao(dadosChecklist.getClCodiArea())));

            // Set even when the period is hidden below, so a recycled row never keeps stale text.
            this.tvPeri.setText(String.format("%s %s", dadosChecklist.getClPeriodo(), this.tabUnidade.getDescricao(dadosChecklist.getClCodiUnid())));

            this.tvDocu.setText(String.valueOf(dadosChecklist.getNumeDocu()));

            this.tvInic.setText(dadosChecklist.getDataHoraInicial());

            this.tvExec.setText(String.format("%s - %s", dadosChecklist.getCodiFunc(), this.tabFuncionario.getDescricao(dadosChecklist.getCodiFunc())));

            // Null, blank or exactly "0" hides the period label and value; because rows are
            // recycled, the else branch is needed to show them again.
            if (dadosChecklist.getClPeriodo() == null || dadosChecklist.getClPeriodo().trim().isEmpty() || dadosChecklist.getClPeriodo().equalsIgnoreCase("0")) {
                this.lbPeri.setVisibility(View.GONE);
                this.tvPeri.setVisibility(View.GONE);
            } else {
                this.lbPeri.setVisibility(View.VISIBLE);
                this.tvPeri.setVisibility(View.VISIBLE);
            }

            this.tvQtd.setText(String.valueOf(dadosChecklist.getQtdItens()));

            // The listener is replaced on each bind, so a tap acts on the checklist currently
            // shown in this row and not on one bound earlier.
            this.ivOpcao.setOnClickListener(view -> handleOpcao(dadosChecklist));

        }

        private void handleOpcao(DadosChecklist dadosChecklist) {
            // With the signature setting off there is nothing to choose, so the item list opens
            // directly.
            if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_ASSINATURA)) {
                exibeDialogOpcao(dadosChecklist);
            } else {
                abrirTelaItem(dadosChecklist);
            }
        }

        private void exibeDialogOpcao(DadosChecklist dadosChecklist) {

            // Item order matters: the click handler maps index 0 to the signature view and any
            // other index to the item list.
            String[] itens = new String[2];
            itens[0] = ctx.getString(R.string.ASSINATURA_VISUALIZAR);
            itens[1] = ctx.getString(R.string.VISUALIZAR_ITENS);

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AppTheme_AlertDialog);
            builder.setIcon(R.drawable.info_list);
            builder.setTitle(getString(R.string.G_OPCOES));
            builder.setItems(itens, (dialog, opcao) -> {

                if (opcao == 0) {
                    abrirTelaConsultaAssinatura(dadosChecklist);
                } else {
                    abrirTelaItem(dadosChecklist);
                }

            });

            builder.show();
        }

        private void abrirTelaConsultaAssinatura(DadosChecklist dadosChecklist) {
            String numeDocu = String.valueOf(dadosChecklist.getNumeDocu());
            // The document number passes through its decimal text into Integer.parseInt, so a
            // value beyond int range throws NumberFormatException; e.g. 1234 stays 1234 and the
            // caption becomes the DOC_ string followed by " 1234".
            DadosAssinaturaConsulta dadosAssinaturaConsulta = new DadosAssinaturaConsulta(0, Integer.parseInt(numeDocu), ctx.getString(R.string.DOC_) + " " + numeDocu, new ConfiguracaoOnlineCL());

            Intent it = new Intent(ctx, ConsultaAssinatura.class);
            // Passed as an intent extra, so DadosAssinaturaConsulta has to be a type that putExtra
            // accepts, such as Serializable or Parcelable.
            it.putExtra("DADOS_ASSINATURA_CONSULTA", dadosAssinaturaConsulta);
            startActivity(it);
        }

        private void abrirTelaItem(DadosChecklist dadosChecklist) {

            // Passa dados pela tela
            Intent intent = new Intent(ctx, ListaItemConsultaChecklistFotos.class);
            // The document number and a consultation flag set to true go to the item list as
            // extras.
            intent.putExtra("DOCUMENTO", dadosChecklist.getNumeDocu());
            intent.putExtra("TELA_CONSULTA", true);
            startActivity(intent);
        }

    }

    private class ConsultaChecklistAdapter extends RecyclerView.Adapter<ViewHolderConsultaChecklist> {

        private final Context ctx;
        private final List<DadosChecklist> lista;
        private final LayoutInflater inflater;

        private ConsultaChecklistAdapter(Context ctx, List<DadosChecklist> lista) {
            // Keeps the list reference as given; a null list is allowed and counts as zero items.
            this.ctx = ctx;
            this.lista = lista;
            this.inflater = LayoutInflater.from(ctx);
        }

        @NonNull
        @Override
        public ViewHolderConsultaChecklist onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // still passed so the row's layout params resolve.
            View view = inflater.inflate(R.layout.item_consulta_checklist_com_fotos, parent, false);

            return new ViewHolderConsultaChecklist(ctx, view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderConsultaChecklist holder, int position) {
            // Each bind delegates to the holder, which resets every field for the item at this
            // position.
            holder.onBind(lista.get(position));
        }

        @Override
        public int getItemCount() {
            // The count is null-safe, so a null query result shows an empty list instead of
            // throwing.
            return lista == null ? 0 : lista.size();
        }

    }

}
