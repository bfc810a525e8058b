package br.com.selsaren.CL.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.GrupoPlanoChecklist;
import br.com.selsaren.CL.table.TabGrupo;
import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Groups of an open checklist with their progress; a group opens its items, the button all of
 * them. Extra "DOCUMENTO" (long).
 */
public class ListaGrupoChecklist extends BaseActivity {

    private long documento;
    private RecyclerView rvLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_grupo_checklist);

        documento = getIntent().getLongExtra(Global.EXTRA_DOCUMENTO, 0);
        setActionBar(getString(R.string.ITEM_MENU_REALIZAR_APONTAMENTO), getString(R.string.DOC_) + " " + documento);

        rvLista = findViewById(R.id.lista_grupo_checklist_rv_lista);
        rvLista.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.lista_grupo_checklist_bt_todos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirItens(0);
            }
        });
        findViewById(R.id.lista_grupo_checklist_bt_voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The items screen may have closed (or another screen deleted) the checklist
        DadosChecklist dadosChecklist = new DBChecklist().getDadosChecklistByDoc(documento);
        if (dadosChecklist == null || dadosChecklist.getStatus() != DBChecklist.CHECKLIST_ABERTO) {
            finish();
            return;
        }
        rvLista.setAdapter(new GrupoAdapter(new DBChecklistItem().getListaGrupoPlanoChecklist(documento)));
    }

    private void abrirItens(int grupo) {
        startActivity(new Intent(this, ListaItemChecklist.class)
                .putExtra(Global.EXTRA_DOCUMENTO, documento)
                .putExtra(Global.EXTRA_GRUPO, grupo));
    }

    private class GrupoAdapter extends RecyclerView.Adapter<GrupoAdapter.ViewHolderGrupo> {

        private final List<GrupoPlanoChecklist> grupos;
        private final TabGrupo tabGrupo = new TabGrupo();

        private GrupoAdapter(List<GrupoPlanoChecklist> grupos) {
            this.grupos = grupos;
        }

        @NonNull
        @Override
        public ViewHolderGrupo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderGrupo(getLayoutInflater().inflate(R.layout.lista_grupo_checklist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderGrupo holder, int position) {
            final GrupoPlanoChecklist grupo = grupos.get(position);
            holder.tvGrupo.setText(String.format("%s - %s", grupo.getCodiGrupo(), tabGrupo.getDescricao(grupo.getCodiGrupo())));
            holder.tvQtd.setText(String.format("%s %d/%d", getString(R.string.QTD_ITEM_VERIFICADOS),
                    grupo.getQtdItemRealizado(), grupo.getQtdItem()));
            holder.pbProgress.setMax(grupo.getQtdItem());
            holder.pbProgress.setProgress(grupo.getQtdItemRealizado());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirItens(Integer.parseInt(grupo.getCodiGrupo()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return grupos.size();
        }

        private class ViewHolderGrupo extends RecyclerView.ViewHolder {

            private final TextView tvGrupo;
            private final TextView tvQtd;
            private final ProgressBar pbProgress;

            private ViewHolderGrupo(View itemView) {
                super(itemView);
                tvGrupo = itemView.findViewById(R.id.lista_grupo_checklist_item_tv_grupo);
                tvQtd = itemView.findViewById(R.id.lista_grupo_checklist_item_tv_qtd);
                pbProgress = itemView.findViewById(R.id.lista_grupo_checklist_item_pb_progress);
            }
        }
    }
}
