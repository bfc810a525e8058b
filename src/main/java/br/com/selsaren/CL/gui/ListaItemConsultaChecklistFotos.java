/*
 * Shows a read-only view of one checklist document whose number arrives as an intent extra. The
 * header and its items are read from the local database, and each item becomes a RecyclerView row
 * showing its group, sequence number, status colour, answer, observation and up to four photo
 * thumbnails. onCreate checks the extra before loading anything, so carregaLista only runs with a
 * non-negative documento. Each row loads its photos when it is bound and keeps them in holder
 * fields. Tapping a visible thumbnail opens the photo detail screen for that photo.
 */
package br.com.selsaren.CL.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.TabGrupo;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoInformacao;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListaItemConsultaChecklistFotos extends BaseActivity {

    /**
     * Intent extra key for the document number, read as a long; documento stays -1 until
     * validaConfiguracaoBasica reads it.
     */
    public static final String EXTRA_DOCUMENTO = "DOCUMENTO";
    private long documento;

    private final View.OnClickListener btVoltar = view -> getActivity().finish();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_consulta_item_checklist_fotos);
        // On a missing or invalid extra an error dialog is shown and the rest of setup is skipped;
        // the dialog's button closes the screen.
        if (!validaConfiguracaoBasica()) {
            return;
        }
        setActionBar(R.string.G_CON001, R.string.FROTA_CHECKLIST_ITENS);
        findViewById(R.id.lista_consulta_item_checklist_fotos_bt_voltar).setOnClickListener(btVoltar);
        carregaLista();
    }

    private boolean validaConfiguracaoBasica() {

        // A null intent, null extras and an empty bundle all count as missing parameters.
        boolean semExtras = getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().isEmpty();


        documento = -1;
        if (!semExtras) {
            // getLong falls back to -1 when the key is absent, so a bundle that carries other
            // extras but no DOCUMENTO still fails below. Example: extras {"X": 1} gives documento
            // -1, which shows the error dialog.
            documento = getIntent().getExtras().getLong(EXTRA_DOCUMENTO, -1);
        }

        // Zero is accepted; only negative document numbers are rejected.
        if (semExtras || documento < 0) {
            apresentaInfoErro(getString(R.string.G_ERRO_PARAMETROS));
            return false;
        }
        return true;
    }

    /**
     * The message body is appended directly after the generic data-recovery error text, so callers
     * pass a complete phrase.
     */
    private void apresentaInfoErro(String corpoMensagem) {

        //apresenta uma mensagem de erro
        new DialogAlerta(this,
                getString(R.string.G_E000),
                getString(R.string.G_ERRO_RECUPERAR_DADOS) + corpoMensagem,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
    }

    private void carregaLista() {

        // The header may be null; the header TextViews then keep their layout defaults and the
        // adapter receives a null header.
        DadosChecklist dadosChecklist = new DBChecklist().getDadosChecklistByDoc(documento);

        if (dadosChecklist != null) {
            String descPlanoChecklist = new TabPlanoChecklist().getDescricao(dadosChecklist.getCodiChec());
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_fotos_tv_doc)).setText(String.valueOf(dadosChecklist.getNumeDocu()));
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_fotos_tv_data)).setText(dadosChecklist.getDataHoraInicial());
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_fotos_tv_frota)).setText(dadosChecklist.getFrota());
            ((TextView) findViewById(R.id.lista_consulta_item_checklist_fotos_tv_check)).setText(String.format("%s - %s", dadosChecklist.getCodiChec(), descPlanoChecklist));
        }
        // Rows are read for the validated document; the list may be null or empty.
        ArrayList<DadosChecklistItem> lista = new DBChecklistItem().getItens(documento, 0);

        RecyclerView lv = findViewById(R.id.lista_consulta_item_checklist_fotos_rv_lista);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setAdapter(new ChecklistItemAdapter(getActivity(), dadosChecklist, lista));

        // The info view is shown only when there is nothing to list, covering both a null and an
        // empty result.
        findViewById(R.id.lista_consulta_item_checklist_fotos_tv_info).setVisibility((lista == null || lista.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds each item row together with the single header shared by all rows.
     */
    private class ChecklistItemAdapter extends RecyclerView.Adapter<ViewHolderDadosChecklistItem> {

        private final List<DadosChecklistItem> lista;
        private final Activity act;
        private final LayoutInflater inflater;
        private final DadosChecklist dadosChecklist;

        private ChecklistItemAdapter(Activity act, DadosChecklist dadosChecklist, List<DadosChecklistItem> lista) {

            this.lista = lista;
            this.inflater = LayoutInflater.from(act);
            this.act = act;
            this.dadosChecklist = dadosChecklist;
        }

        @Override

        public ViewHolderDadosChecklistItem onCreateViewHolder(ViewGroup parent, int viewType) {

            View item = inflater.inflate(R.layout.item_consulta_checklist_com_fotos_item, parent, false);
            return new ViewHolderDadosChecklistItem(item, act);
        }

        @Override
        public void onBindViewHolder(ViewHolderDadosChecklistItem holder, int position) {

            holder.onBind(dadosChecklist, lista.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
            return lista == null ? 0 : lista.size();
        }
    }

    /**
     * Row holder. RecyclerView reuses holders for different items, so every bind sets all texts,
     * visibilities, backgrounds and photo fields again.
     */
    private class ViewHolderDadosChecklistItem extends RecyclerView.ViewHolder {

        private final TextView lbGrupo;
        private final TextView tvGrupo;
        private final TextView tvItem;
        private final TextView tvDesc;
        private final TextView tvResp;
        private final TextView tvObs;
        private final ImageView iv_1;
        private final ImageView iv_2;
        private final ImageView iv_3;
        private final ImageView iv_4;
        private final Activity act;

        private final TabResposta tabResposta;
        private final TabGrupo tabGrupo;

        private ViewHolderDadosChecklistItem(View itemView, Activity act) {

            super(itemView);
            lbGrupo = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_lb_grupo);
            tvGrupo = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_tv_grupo);
            tvItem = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_tv_item);
            tvDesc = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_tv_desc);
            tvResp = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_tv_resp);
            tvObs = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_tv_obs);
            iv_1 = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_iv_foto1);
            iv_2 = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_iv_foto2);
            iv_3 = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_iv_foto3);
            iv_4 = itemView.findViewById(R.id.item_consulta_checklist_com_fotos_item_iv_foto4);
            this.act = act;
            // Lookup tables are created once per holder and reused across binds.
            tabResposta = new TabResposta();
            tabGrupo = new TabGrupo();
        }

        private void onBind(DadosChecklist dadosChecklist, DadosChecklistItem dados) {

            configuraInforme(dadosChecklist, dados);
        }

        /**
         * Photos of the item currently bound; the click listener reads these at tap time, so a
         * recycled holder opens the current item's photos rather than earlier ones.
         */
        private Foto foto1;
        private Foto foto2;
        private Foto foto3;
        private Foto foto4;

        private void configuraInforme(DadosChecklist dadosChecklist, DadosChecklistItem dados) {

            String descGrupo = String.format("%s - %s", dados.getClGrupo(), tabGrupo.getDescricao(dados.getClGrupo()));
            tvGrupo.setText(descGrupo);

            // Group label and value are hidden together; both branches set visibility because a
            // recycled row may have had the other state.
            lbGrupo.setVisibility(dados.isExibirGrupo() ? View.VISIBLE : View.GONE);
            tvGrupo.setVisibility(dados.isExibirGrupo() ? View.VISIBLE : View.GONE);

            tvItem.setText(String.valueOf(dados.getClItemSeq()));
            tvDesc.setText(dados.getClItemDesc());

            // The result is indexed 0 to 3 directly, so loadFotos must return at least four
            // entries; a slot without a file is hidden by showImage.
            ArrayList<Foto> fotos = TelaFotoUtil.loadFotos(act, dados.getNumeDocu(), dados.getId(), 0, new ConfiguracaoOnlineCL());
            foto1 = fotos.get(0);
            foto2 = fotos.get(1);
            foto3 = fotos.get(2);
            foto4 = fotos.get(3);

            showImage(iv_1, foto1.getFile());
            showImage(iv_2, foto2.getFile());
            showImage(iv_3, foto3.getFile());
            showImage(iv_4, foto4.getFile());

            // cor do item conforme o status da resposta
            switch (dados.getStatus()) {

                // Status colours the sequence badge: not done is red, done is green, not
                // applicable is yellow and any other status is blue.
                case DBChecklistItem.REALIZADO_NAO:
                    tvItem.setBackgroundResource(R.drawable.shape_status_red);
                    break;
                case DBChecklistItem.REALIZADO_SIM:
                    tvItem.setBackgroundResource(R.drawable.shape_status_green);
                    break;
                case DBChecklistItem.REALIZADO_NAO_APLICAVEL:
                    tvItem.setBackgroundResource(R.drawable.shape_status_yellow);
                    break;
                default:
                    tvItem.setBackgroundResource(R.drawable.shape_status_blue);
                    break;

            }

            String codiResp = dados.getCodiResp();
            String obs = dados.getObs();

            // A dash is shown when there is no answer or no observation.
            String descResp = "-";
            String descObs = "-";

            // The answer counts only when it is non-blank and differs, ignoring case, from the
            // not-informed code in string form. Example: codiResp "A" gives "A - " followed by the
            // table description.
            if (codiResp != null && !codiResp.trim().isEmpty() && !codiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {

                // Answer descriptions are looked up by the header's answer group together with the
                // code; without a header the description is blank.
                String descRespFromTable = tabResposta.getDescricao(dadosChecklist == null ? null : dadosChecklist.getClCodiGrre(), codiResp);

                descResp = String.format("%s - %s",
                        codiResp,
                        descRespFromTable);
            }

            // A whitespace-only observation is treated as empty and shows the dash.
            if (obs != null && !obs.trim().isEmpty()) {
                descObs = obs;
            }

            tvResp.setText(descResp);
            tvObs.setText(descObs);
        }

        private void exibirTelaFoto(Foto foto) {
            // The enviado flag is set on the holder's own Foto object before it goes into the
            // intent, so the field keeps the change.
            foto.setEnviado(1);
            Intent intent = new Intent(act, TelaFotoInformacao.class);
            intent.putExtra("FOTO", foto);
            startActivity(intent);
        }

        /**
         * One listener serves all four image views and finds the tapped slot by comparing view
         * references.
         */
        private final View.OnClickListener onClickFoto = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (view == iv_1) {

                    exibirTelaFoto(foto1);
                } else if (view == iv_2) {

                    exibirTelaFoto(foto2);
                } else if (view == iv_3) {

                    exibirTelaFoto(foto3);
                } else if (view == iv_4) {

                    exibirTelaFoto(foto4);
                }
            }
        };

        private void showImage(ImageView foto, File file) {

            // Visibility is toggled on the image's parent container, not the ImageView itself, so
            // the whole slot disappears when the file is null or missing.
            if (file != null && file.exists()) {

                ((View) foto.getParent()).setVisibility(View.VISIBLE);

                Bitmap bitmapFoto = BitmapFactory.decodeFile(file.getAbsolutePath());

                // The decoded bitmap is scaled and centre-cropped to 80 by 107 pixels; if the file
                // cannot be decoded, decodeFile gives null, extractThumbnail then returns null and
                // the camera icon is shown instead.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmapFoto, 80, 107);
                if (thumbnail != null) {

                    foto.setImageBitmap(thumbnail);
                } else {

                    foto.setImageResource(R.drawable.ic_camera);
                }

                // The listener is attached only to slots with an existing file; a hidden slot may
                // keep an earlier listener, but being GONE it cannot be tapped.
                foto.setOnClickListener(onClickFoto);
            } else {

                ((View) foto.getParent()).setVisibility(View.GONE);
            }
        }
    }
}
