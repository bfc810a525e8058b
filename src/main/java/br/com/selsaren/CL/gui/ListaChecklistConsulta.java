package br.com.selsaren.CL.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabFuncionario;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.gui.cadastro.BaseActivity;

import java.util.List;

/**
 * Checklists brought by an online query (BAIXA_CHECKLIST type 0); a tap opens its items.
 */
public class ListaChecklistConsulta extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_checklist_consulta);
        setActionBar(R.string.G_CON002, R.string.CONSULTA_ONLINE_FROTA_X_CHECKLIST);
        findViewById(R.id.lista_checklist_consulta_bt_voltar).setOnClickListener(v -> finish());

        final List<DadosChecklist> lista = new TabBaixaChecklist().getListDadosChecklistConsulta();
        mostraLista(this, lista, null, posicao -> {
            Intent intent = new Intent(this, ListaItemChecklistConsulta.class);
            intent.putExtra(ListaItemChecklistConsulta.EXTRA_DOCUMENTO, lista.get(posicao).getNumeDocu());
            startActivity(intent);
        });
    }

    interface EscolhaChecklist {
        void escolhe(int posicao);
    }

    /**
     * Fills the screen's list (layout lista_checklist_consulta) with the checklists; situacoes
     * (nullable) replaces each row's status line. The info line shows when there are none.
     */
    static void mostraLista(BaseActivity tela, List<DadosChecklist> lista, List<String> situacoes, EscolhaChecklist escolha) {
        RecyclerView rvLista = tela.findViewById(R.id.lista_checklist_consulta_rv_lista);
        rvLista.setLayoutManager(new LinearLayoutManager(tela));
        rvLista.setAdapter(new ChecklistAdapter(tela, lista, situacoes, escolha));
        tela.findViewById(R.id.lista_checklist_consulta_tv_info)
                .setVisibility(lista == null || lista.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static class ChecklistAdapter extends RecyclerView.Adapter<LinhaChecklist> {

        private final Context ctx;
        private final List<DadosChecklist> lista;
        private final List<String> situacoes;
        private final EscolhaChecklist escolha;

        private ChecklistAdapter(Context ctx, List<DadosChecklist> lista, List<String> situacoes, EscolhaChecklist escolha) {
            this.ctx = ctx;
            this.lista = lista;
            this.situacoes = situacoes;
            this.escolha = escolha;
        }

        @NonNull
        @Override
        public LinhaChecklist onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_consulta_checklist_com_fotos, parent, false);
            return new LinhaChecklist(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LinhaChecklist holder, int position) {
            DadosChecklist dados = lista.get(position);
            String situacao = situacoes != null ? situacoes.get(position)
                    : ctx.getString(dados.getStatus() == DBChecklist.CHECKLIST_ABERTO ? R.string.ABERTO : R.string.ENCERRADO);
            holder.onBind(ctx, dados, situacao);
            View.OnClickListener clique = v -> escolha.escolhe(holder.getAdapterPosition());
            holder.itemView.setOnClickListener(clique);
            holder.itemView.findViewById(R.id.item_consulta_checklist_com_fotos_iv_opcao).setOnClickListener(clique);
        }

        @Override
        public int getItemCount() {
            return lista == null ? 0 : lista.size();
        }
    }

    private static class LinhaChecklist extends RecyclerView.ViewHolder {

        private LinhaChecklist(@NonNull View itemView) {
            super(itemView);
        }

        private void texto(int id, String texto) {
            ((TextView) itemView.findViewById(id)).setText(texto);
        }

        private void onBind(Context ctx, DadosChecklist dados, String situacao) {
            texto(R.id.item_consulta_checklist_com_fotos_tv_key, ctx.getString(R.string.FROTA_) + " " + dados.getFrota());
            Frota frota = dados.getEquipamento();
            texto(R.id.item_consulta_checklist_com_fotos_tv_custo, ctx.getString(R.string.CCUSTO_) + " " + (frota == null ? "-"
                    : frota.getDiv2cust() + "-" + frota.getCodicust() + " - " + new TabCentroCusto().getDescricao(frota.getDiv2cust(), frota.getCodicust())));
            texto(R.id.item_consulta_checklist_com_fotos_tv_status, situacao);
            texto(R.id.item_consulta_checklist_com_fotos_check, ctx.getString(R.string.PLANO_) + " " + dados.getCodiChec() + " - " + new TabPlanoChecklist().getDescricao(dados.getCodiChec()));
            texto(R.id.item_consulta_checklist_com_fotos_tv_evento, ctx.getString(R.string.EVENTO_) + " " + dados.getClCodiEven() + " - " + new TabEvento().getDescricao(dados.getClCodiEven()));
            texto(R.id.item_consulta_checklist_com_fotos_tv_area, ctx.getString(R.string.AREA_ATUACAO_) + " " + dados.getClCodiArea() + " - " + new TabAreaAtuacao().getDescricao(dados.getClCodiArea()));
            boolean semPeriodo = dados.getClPeriodo() == null || dados.getClPeriodo().trim().isEmpty() || dados.getClPeriodo().equals("0");
            itemView.findViewById(R.id.item_consulta_checklist_com_fotos_lb_periodo).setVisibility(semPeriodo ? View.GONE : View.VISIBLE);
            itemView.findViewById(R.id.item_consulta_checklist_com_fotos_tv_periodo).setVisibility(semPeriodo ? View.GONE : View.VISIBLE);
            texto(R.id.item_consulta_checklist_com_fotos_tv_periodo, dados.getClPeriodo() + " " + new TabUnidade().getDescricao(dados.getClCodiUnid()));
            texto(R.id.item_consulta_checklist_com_fotos_tv_doc, ctx.getString(R.string.DOC_) + " " + dados.getNumeDocu());
            texto(R.id.item_consulta_checklist_com_fotos_tv_inicio, ctx.getString(R.string.DTHR_INICIAL_) + " " + dados.getDataHoraInicial());
            texto(R.id.item_consulta_checklist_com_fotos_tv_executor, ctx.getString(R.string.FUNCIONARIO_) + " " + dados.getCodiFunc() + " - " + new TabFuncionario().getDescricao(dados.getCodiFunc()));
            texto(R.id.item_consulta_checklist_com_fotos_tv_qtd, ctx.getString(R.string.QTD_ITEM_VERIFICADOS) + ": " + dados.getQtdItens());
        }
    }
}
