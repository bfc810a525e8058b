/*
 * Shows a read-only view of one recorded checklist, identified by the document number passed in
 * the intent. onCreate first checks that number; if it is missing or negative, an error dialog
 * finishes the activity without loading anything. Otherwise carregaLista reads the checklist
 * header and its items for the consultation type and fills the header fields. It then hands both
 * to a RecyclerView adapter. Each item row formats its group, sequence, description, answer and
 * note, looking up the group and answer descriptions from their tables.
 */
package br.com.selsaren.CL.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.CL.table.TabBaixaChecklistItem;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabGrupo;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.ArrayList;
import java.util.List;

public class ListaItemChecklistConsulta extends BaseActivity {

    /**
     * Intent extra key that holds the checklist document number as a long.
     */
    public static final String EXTRA_DOCUMENTO = "DOCUMENTO";

    /**
     * Set by validaConfiguracaoBasica, where -1 marks a missing value. The list loads only when
     * this is zero or more.
     */
    private long documento;

    private View.OnClickListener btVoltar = v -> getActivity().finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_consulta_item_checklist);

        // Stops here when the parameter is invalid, leaving the error dialog to finish the
        // activity.
        if (!validaConfiguracaoBasica())
            return;

        setActionBar(R.string.G_CON002, R.string.FROTA_CHECKLIST_ITENS);
        findViewById(R.id.lista_consulta_item_checklist_bt_voltar).setOnClickListener(btVoltar);

        carregaLista();
    }

    private boolean validaConfiguracaoBasica() {
        // A missing intent, missing extras or an empty bundle all count as no parameters.
        boolean vazio =
                getIntent() == null ||
                        getIntent().getExtras() == null ||
                        getIntent().getExtras().isEmpty();

        documento = -1;
        if (!vazio)
            documento = getIntent().getExtras().getLong(ListaItemChecklistConsulta.EXTRA_DOCUMENTO, -1);

        if (vazio || documento < 0) {
            apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));
            return false;
        }

        return true;
    }

    private void apresentaInfoErro(String msg) {
        // The given message is appended to the generic retrieval error, and clicking the alert
        // finishes the activity.
        new DialogAlerta(this, getString(R.string.G_E000),
                getString(R.string.G_ERRO_RECUPERAR_DADOS) + msg, view -> getActivity().finish());
    }

    private void carregaLista(){
        ArrayList<DadosChecklistItem> listaItens;

        // The header lookup uses the consultation type together with the document. When it returns
        // null, the header fields keep their layout contents and the item list is still loaded.
        DadosChecklist dadosChecklist = new TabBaixaChecklist().getDadosChecklistByTipoAndDoc(TabBaixaChecklist.C_TIPO_CONSULTA, documento);
        if (dadosChecklist != null) {
            Frota frota = dadosChecklist.getEquipamento();
            String descChec = new TabPlanoChecklist().getDescricao(dadosChecklist.getCodiChec());

            ((TextView) findViewById(R.id.lista_consulta_item_checklist_tv_doc)).setText(String.valueOf(dadosChecklist.getNumeDocu()));
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_tv_data)).setText(dadosChecklist.getDataHoraInicial());
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_tv_frota)).setText(dadosChecklist.getFrota());
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_tv_check)).setText(String.format("%s - %s",dadosChecklist.getCodiChec(), descChec));
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_tv_codext)).setText(frota.getNumeequiExt());
        }

        // The external equipment code row is shown only when this configuration flag is on.
        boolean exibeCodExt = ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_NUMEEQUI_EXT);
        findViewById(R.id.lista_consulta_item_checklist_tr_codext).setVisibility(exibeCodExt ? View.VISIBLE : View.GONE);

        // The item query uses the same type and document as the header lookup.
        listaItens = new TabBaixaChecklistItem().recuperaListDadosChecklistItemByTipoAndDoc(TabBaixaChecklist.C_TIPO_CONSULTA, documento);
        RecyclerView rvLista = findViewById(R.id.lista_consulta_item_checklist_rv_lista);
        rvLista.setLayoutManager(new LinearLayoutManager(this));
        rvLista.setAdapter(new ChecklistItemAdapter(this, dadosChecklist, listaItens));
        // The empty-state text appears when the item list is null or empty; the adapter reports
        // zero items in both cases.
        findViewById(R.id.lista_consulta_item_checklist_tv_info).setVisibility(listaItens == null || listaItens.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class ChecklistItemAdapter extends RecyclerView.Adapter<ViewHolderDadosChecklistItem> {

        private final List<DadosChecklistItem> lista;
        private final LayoutInflater inflater;
        /**
         * The header is passed to every row so answer descriptions can be resolved by its response
         * group. It may be null.
         */
        private final DadosChecklist dadosChecklist;

        private ChecklistItemAdapter(Context context, DadosChecklist dadosChecklist, List<DadosChecklistItem> lista) {
            this.lista = lista;
            this.inflater = LayoutInflater.from(context);
            this.dadosChecklist = dadosChecklist;
        }

        @NonNull
        @Override
        public ViewHolderDadosChecklistItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.lista_consulta_item_checklist_item, viewGroup, false);
            return new ViewHolderDadosChecklistItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderDadosChecklistItem holder, int position) {
            holder.onBind(dadosChecklist, lista.get(position));
        }

        @Override
        public int getItemCount() {
            return lista == null ? 0 : lista.size();
        }
    }

    /**
     * Each holder keeps its own TabResposta and TabGrupo and reuses them for every item it binds.
     */
    private class ViewHolderDadosChecklistItem extends RecyclerView.ViewHolder {

        private final TextView lbGrupo, tvGrupo, tvItem, tvDesc, tvResp, tvObs;
        private final TabResposta tabResposta;
        private final TabGrupo tabGrupo;

        private ViewHolderDadosChecklistItem(@NonNull View itemView) {
            super(itemView);
            lbGrupo = itemView.findViewById(R.id.lista_consulta_item_checklist_item_lb_grupo);
            tvGrupo = itemView.findViewById(R.id.lista_consulta_item_checklist_item_tv_grupo);
            tvItem = itemView.findViewById(R.id.lista_consulta_item_checklist_item_tv_item);
            tvDesc = itemView.findViewById(R.id.lista_consulta_item_checklist_item_tv_desc);
            tvResp = itemView.findViewById(R.id.lista_consulta_item_checklist_item_tv_resp);
            tvObs = itemView.findViewById(R.id.lista_consulta_item_checklist_item_tv_obs);
            tabResposta = new TabResposta();
            tabGrupo = new TabGrupo();
        }

        private void onBind(DadosChecklist dadosChecklist, DadosChecklistItem item) {
            configuraInforme(dadosChecklist, item);
        }

        private void configuraInforme(DadosChecklist dadosChecklist, DadosChecklistItem item) {
            String grupo, resp, obs;
            // Group text reads "code - description", so group 3 described as "Motor" shows "3 -
            // Motor". The label and the value are both hidden when the item is not set to show its
            // group.
            grupo = String.format("%s - %s", item.getClGrupo(), tabGrupo.getDescricao(item.getClGrupo()));

            tvGrupo.setText(grupo);
            lbGrupo.setVisibility(item.isExibirGrupo() ? View.VISIBLE : View.GONE);
            tvGrupo.setVisibility(item.isExibirGrupo() ? View.VISIBLE : View.GONE);

            tvItem.setText(String.valueOf(item.getClItemSeq()));
            tvDesc.setText(item.getClItemDesc());
            // The sequence badge always gets the blue shape here.
            tvItem.setBackgroundResource(R.drawable.shape_status_blue);

            resp = item.getCodiResp();
            obs = item.getObs();

            // The answer shows "-" when it is null, blank or equal to the not-informed code.
            // Otherwise it shows "code - description", with the description looked up under the
            // header's response group, or under null when there is no header.
            resp = resp != null && !resp.trim().isEmpty() && !resp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO)) ? String.format("%s - %s", resp, tabResposta.getDescricao(dadosChecklist == null ? null : dadosChecklist.getClCodiGrre(), resp)) : "-";
            // A blank or missing note also shows "-".
            obs = obs == null || obs.trim().isEmpty() ? "-" : obs;

            tvResp.setText(resp);
            tvObs.setText(obs);
        }
    }
}
