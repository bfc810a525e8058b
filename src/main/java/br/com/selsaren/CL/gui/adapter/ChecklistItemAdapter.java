/*
 * Binds each checklist item to a RecyclerView row on the ListaItemChecklist screen and turns the
 * row's radio buttons and buttons into recorded answers. The adapter gets its lists from the
 * activity. In edit mode it looks up the matching item of the previous checklist, so that an
 * unanswered item can inherit that item's answer. The view holder asks the activity for the item's
 * current ItemChecklistInforme by id, and when one exists its values take precedence over the
 * item's own data. A radio selection either saves an ItemChecklistInforme through
 * updateItemApontado or opens the informe screen, depending on
 * Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem(). Binding has to detach the radio listener, set
 * the checked button and only then attach a new listener.
 */
package br.com.selsaren.CL.gui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.gui.ListaItemChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.ItemChecklistInforme;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabGrupo;
import br.com.selsaren.CL.table.TabResposta;

import java.util.ArrayList;

/**
 * getItemCount uses the list reference captured in the constructor, while onBindViewHolder calls
 * the activity's getter again each time. Positions and count stay aligned only while that getter
 * returns this same list object.
 */
public class ChecklistItemAdapter
        extends RecyclerView.Adapter<ChecklistItemAdapter.ViewHolderDadosChecklistItem> {
    /**
     * Filtered list taken once from the activity; here it is used only to report the item count.
     */
    final private ArrayList<DadosChecklistItem> listaDadosChecklistItem;
    /**
     * Items of the previous checklist; in edit mode every bind scans this whole list looking for
     * the current item's counterpart.
     */
    final private ArrayList<DadosChecklistItem> listaDadosChecklistItemAnterior;
    final private LayoutInflater inflater;
    final private ListaItemChecklist actListaItemChecklist;

    /**
     * The activity also serves as the Context for the LayoutInflater, so rows are inflated with
     * its theme.
     */
    public ChecklistItemAdapter(ListaItemChecklist atual) {
        actListaItemChecklist = atual;
        listaDadosChecklistItem = atual.getListaDadosChecklistItemFiltro();
        listaDadosChecklistItemAnterior = atual.getListaDadosChecklistItemAnterior();
        this.inflater = LayoutInflater.from(atual);
    }

    @Override
    public ChecklistItemAdapter.ViewHolderDadosChecklistItem onCreateViewHolder(
            ViewGroup viewGroup,
            int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the row's layout params resolve against it.
        View itemView = inflater
                .inflate(R.layout.lista_item_checklist_item, viewGroup, false);
        return new ViewHolderDadosChecklistItem(actListaItemChecklist, itemView);
    }

    @Override
    public void onBindViewHolder(
            ChecklistItemAdapter.ViewHolderDadosChecklistItem holder,
            int position) {
        // The item is read through the activity's getter, not the captured field, so it reflects
        // whatever list the activity currently returns.
        final DadosChecklistItem dadosChecklistItem = actListaItemChecklist.getListaDadosChecklistItemFiltro()
                .get(position);
        // The consultation screen never passes a previous item, so no answer is inherited there.
        if (actListaItemChecklist.isTelaConsulta()) {
            holder.onBind(dadosChecklistItem, null);
        } else {
            // A previous item matches only when both getCodiChec() and getClItem() are equal, and
            // the first match wins. For example, a current item with codiChec "10" and clItem "3"
            // pairs only with a previous item holding "10" and "3". equals is called on the
            // current item's values, so these must not be null.
            for (DadosChecklistItem dadosChecklistItemAnterior : listaDadosChecklistItemAnterior) {
                if (dadosChecklistItem.getCodiChec()
                        .equals(dadosChecklistItemAnterior.getCodiChec()) &&
                        dadosChecklistItem.getClItem()
                                .equals(dadosChecklistItemAnterior.getClItem())) {
                    holder.onBind(dadosChecklistItem, dadosChecklistItemAnterior);
                    return;
                }
            }
            // Reached when no previous item matched, so the row binds without an inherited answer.
            holder.onBind(dadosChecklistItem, null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and yields 0 rows.
        return listaDadosChecklistItem == null ? 0 : listaDadosChecklistItem.size();
    }

    /**
     * Holds one row's views, found once in the constructor and reused on each rebind. It also
     * holds its own TabGrupo and TabResposta for turning codes into descriptions.
     */
    class ViewHolderDadosChecklistItem extends RecyclerView.ViewHolder {

        /**
         * The owning screen; it answers mode queries and stores answers, and it opens the informe
         * and photo screens.
         */
        private final ListaItemChecklist actListaItemChecklist;
        private final TextView tvItem;
        private final TextView tvGrupo;
        private final TextView lbGrupo;
        private final TextView tvDesc;
        private final RadioGroup rgVerificou;
        private final RadioButton rbSim;
        private final RadioButton rbNAO;
        private final RadioButton rbNA;
        private final TextView lbVerificou;

        private final View viewLineInforme;
        private final TextView lbInforme;
        private final TextView tvInforme;

        private final View viewLineObs;
        private final TextView lbObs;
        private final TextView tvObs;

        private final View viewLineAval;
        private final TextView lbAval;
        private final TextView tvAval;

        private final View viewLineBT;
        private final ImageButton btInforme;
        private final ImageButton btFoto;
        private final TextView lbQtdFoto;

        private final LinearLayout layoutOpcao;
        private final TextView tvSiglaOpcao1;
        private final TextView tvSiglaOpcao2;
        private final TextView tvSiglaOpcao3;
        private final TextView tvDescOpcao1;
        private final TextView tvDescOpcao2;
        private final TextView tvDescOpcao3;

        private final TextView tvCompInforme;
        private final TextView tvCompObs;
        private final LinearLayout layoutVerificacao;
        private final LinearLayout layoutComparacao;

        /**
         * Used only on the consultation screen, to look up the group description shown next to the
         * group code.
         */
        private final TabGrupo tabGrupo;
        /**
         * Turns a response code into its description within Global.V_GRUPO_RESPOSTA, for both the
         * current and the comparison answer.
         */
        private final TabResposta tabResposta;

        /**
         * All view lookups happen here, so onBind touches only cached references; every id must
         * exist in lista_item_checklist_item or the field stays null.
         */
        private ViewHolderDadosChecklistItem(ListaItemChecklist atual, View itemView) {
            super(itemView);
            actListaItemChecklist = atual;

            lbGrupo = itemView.findViewById(R.id.lista_item_checklist_item_lb_grupo);
            tvGrupo = itemView.findViewById(R.id.lista_item_checklist_item_tv_grupo);
            tvItem = itemView.findViewById(R.id.lista_item_checklist_item_tv_item);
            tvDesc = itemView.findViewById(R.id.lista_item_checklist_item_tv_desc);

            viewLineInforme = itemView.findViewById(R.id.lista_item_checklist_item_view_resp);
            lbInforme = itemView.findViewById(R.id.lista_item_checklist_item_lb_resp);
            tvInforme = itemView.findViewById(R.id.lista_item_checklist_item_tv_resp);

            viewLineObs = itemView.findViewById(R.id.lista_item_checklist_item_view_obs);
            lbObs = itemView.findViewById(R.id.lista_item_checklist_item_lb_obs);
            tvObs = itemView.findViewById(R.id.lista_item_checklist_item_tv_obs);

            viewLineAval = itemView.findViewById(R.id.lista_item_checklist_item_view_aval);
            lbAval = itemView.findViewById(R.id.lista_item_checklist_item_lb_aval);
            tvAval = itemView.findViewById(R.id.lista_item_checklist_item_tv_aval);
            lbVerificou = itemView.findViewById(R.id.lista_item_checklist_item_tv_label_radio);
            rgVerificou = itemView.findViewById(R.id.lista_item_checklist_item_rg);
            rbSim = itemView.findViewById(R.id.lista_item_checklist_item_rb_sim);
            rbNAO = itemView.findViewById(R.id.lista_item_checklist_item_rb_nao);
            rbNA = itemView.findViewById(R.id.lista_item_checklist_item_rb_na);

            viewLineBT = itemView.findViewById(R.id.lista_item_checklist_item_view_bt);
            btInforme = itemView.findViewById(R.id.lista_item_checklist_item_bt_info);
            btFoto = itemView.findViewById(R.id.lista_item_checklist_item_bt_foto);
            lbQtdFoto = itemView.findViewById(R.id.lista_item_checklist_item_lb_qtd_foto);

            layoutVerificacao = itemView.findViewById(R.id.lista_item_checklist_item_layout_verificacao);

            layoutComparacao = itemView.findViewById(R.id.lista_item_checklist_item_layout_comparacao);
            tvCompInforme = itemView.findViewById(R.id.lista_item_checklist_item_tv_comp_resp);
            tvCompObs = itemView.findViewById(R.id.lista_item_checklist_item_tv_comp_obs);

            layoutOpcao = itemView.findViewById(R.id.lista_item_checklist_item_ll_opcao);
            tvSiglaOpcao1 = itemView.findViewById(R.id.lista_item_checklist_item_tv_sigla_1);
            tvSiglaOpcao2 = itemView.findViewById(R.id.lista_item_checklist_item_tv_sigla_2);
            tvSiglaOpcao3 = itemView.findViewById(R.id.lista_item_checklist_item_tv_sigla_3);
            tvDescOpcao1 = itemView.findViewById(R.id.lista_item_checklist_item_tv_desc_1);
            tvDescOpcao2 = itemView.findViewById(R.id.lista_item_checklist_item_tv_desc_2);
            tvDescOpcao3 = itemView.findViewById(R.id.lista_item_checklist_item_tv_desc_3);

            tabResposta = new TabResposta();
            tabGrupo = new TabGrupo();
        }

        /**
         * Gets the answer the activity holds for this item. When there is none, the item is still
         * unanswered and a previous item exists, it copies that item's answer and evaluation and
         * registers the result as a new answer. After that it draws the row and attaches the radio
         * listener.
         */
        private void onBind(final DadosChecklistItem dadosChecklistItem,
                DadosChecklistItem dadosChecklistItemAnterior) {

            // A null result means the activity has no answer recorded for this item id yet.
            ItemChecklistInforme itemChecklistInforme =
                    actListaItemChecklist.getItemApontado(dadosChecklistItem.getId());

            if (itemChecklistInforme == null) {

                // item ainda sem apontamento: herda a resposta do checklist anterior
                if (dadosChecklistItem.getStatus() == DBChecklistItem.REALIZADO_NAO_INFORMADO && dadosChecklistItemAnterior != null) {

                    // The inherited item is always marked REALIZADO_NAO, whatever the previous
                    // item's status was. Because this changes the shared DadosChecklistItem, its
                    // status is no longer REALIZADO_NAO_INFORMADO afterwards, and the inheritance
                    // block does not run again when the row is rebound.
                    dadosChecklistItem.setStatus(DBChecklistItem.REALIZADO_NAO);
                    dadosChecklistItem.setCodiResp(dadosChecklistItemAnterior.getCodiResp());
                    dadosChecklistItem.setObs(dadosChecklistItemAnterior.getObs());

                    // Built after the setters above, so it carries the new status, the copied
                    // response and observation, and TIPO_APONTAMENTO_CLANTERIOR as its kind.
                    itemChecklistInforme = new ItemChecklistInforme(
                            dadosChecklistItem.getId(),
                            dadosChecklistItem.getStatus(),
                            dadosChecklistItem.getCodiResp(),
                            dadosChecklistItem.getObs(),
                            DBChecklistItem.TIPO_APONTAMENTO_CLANTERIOR,
                            dadosChecklistItem.getStatusApontamento(),
                            dadosChecklistItem.getObrigaFoto(),
                            dadosChecklistItem.getHashMapNomeFoto());

                    // A null or empty evaluation on the previous item leaves AVALIACAO_NENHUM.
                    // That keeps the evaluation rows hidden and keeps the switch below from
                    // getting null.
                    String avaliacao = DBChecklistItem.AVALIACAO_NENHUM;
                    String obsAvaliacao = "";

                    if (dadosChecklistItemAnterior.getAvaliacao() != null
                            && !dadosChecklistItemAnterior.getAvaliacao()
                            .isEmpty()) {
                        avaliacao = dadosChecklistItemAnterior.getAvaliacao();
                    }

                    // Each known evaluation fills its string resource by replacing "@INFO@". For
                    // AGENDA with division "A1", order 15 and item 3, the info is "A1 - 15 - 3".
                    switch (avaliacao) {
                        case DBChecklistItem.AVALIACAO_AGENDA:
                            String info = String.format("%s - %d - %d",
                                    dadosChecklistItemAnterior.getCodidiv2Agend(),
                                    dadosChecklistItemAnterior.getNumeosAgend(),
                                    dadosChecklistItemAnterior.getItemAgenda());
                            obsAvaliacao = actListaItemChecklist.getString(
                                    R.string.AVALIACAO_TIPO_AGENDA)
                                    .replace("@INFO@", info);
                            break;
                        // Same format as the agenda case, but built from the service order fields
                        // of the previous item.
                        case DBChecklistItem.AVALIACAO_PREOS:
                            info = String.format("%s - %d - %d",
                                    dadosChecklistItemAnterior.getCodidiv2OS(),
                                    dadosChecklistItemAnterior.getNumeos(),
                                    dadosChecklistItemAnterior.getItemos());
                            obsAvaliacao = actListaItemChecklist.getString(R.string.AVALIACAO_TIPO_PREOS)
                                    .replace("@INFO@", info);
                            break;
                        // String.replace throws NullPointerException on a null replacement, so a
                        // previous IGNORADO item must carry a motive.
                        case DBChecklistItem.AVALIACAO_IGNORADO:
                            obsAvaliacao =
                                    actListaItemChecklist.getString(R.string.AVALIACAO_TIPO_IGNORADO)
                                            .replace("@INFO@",
                                                    dadosChecklistItemAnterior.getMotivoAvaliacao());
                            break;
                        // Any unrecognised value is reset to AVALIACAO_NENHUM, so configuraInforme
                        // hides the evaluation rows instead of showing a code it cannot describe.
                        default:
                            avaliacao = DBChecklistItem.AVALIACAO_NENHUM;
                    }

                    // Stored on the item itself; configuraInforme later reads these two values to
                    // decide whether to show the evaluation rows and what they say.
                    dadosChecklistItem.setAvaliacao(avaliacao);
                    dadosChecklistItem.setObsAvaliacao(obsAvaliacao);

                    // Passes false here, while the radio handlers that save an answer directly
                    // pass true.
                    actListaItemChecklist.updateItemApontado(itemChecklistInforme, false);
                }

            }

            // configuraInforme clears the old listener before setting the checked button.
            // configuraRadioGroup must come after it, or the programmatic check would run a
            // handler and record an answer while the row is being drawn.
            configuraInforme(actListaItemChecklist, dadosChecklistItem, itemChecklistInforme);
            configuraRadioGroup(dadosChecklistItem, itemChecklistInforme);
        }

        /**
         * Replaces the listener on every bind, because a recycled holder would otherwise act on
         * the item it showed before. The item and the answer captured here are the ones seen at
         * bind time.
         */
        private void configuraRadioGroup(final DadosChecklistItem dadosChecklistItem,
                final ItemChecklistInforme itemChecklistInforme) {

            rgVerificou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // tag 0 (mesma instância de Integer) desativa o tratamento da seleção
                    if (rgVerificou.getTag() == Integer.valueOf(0)) {
                        return;
                    }

                    // SIM is routed by informe type. Types 1 and 3 save the configured SIM code at
                    // once; type 2 and any other type open the informe screen.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.lista_item_checklist_item_rb_sim:

                            switch (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem()) {

                                case Global.C_TIPO_ITEM_INFORME_1:
                                    checkInformeTipo_Tela_1_SIM(
                                            dadosChecklistItem,
                                            itemChecklistInforme);
                                    break;
                                case Global.C_TIPO_ITEM_INFORME_2:
                                    checkInformeTipo_Tela_2_SIM(
                                            dadosChecklistItem,
                                            itemChecklistInforme);
                                    break;
                                case Global.C_TIPO_ITEM_INFORME_3:
                                    checkInformeTipo_Tela_3_SIM(
                                            dadosChecklistItem,
                                            itemChecklistInforme);
                                    break;
                                default:
                                    checkInformeTipo_Tela_DEFAULT_SIM(
                                            dadosChecklistItem,
                                            itemChecklistInforme);

                            }
                            break;
                        // Types 1 and 2 save the configured NAO code at once, type 3 opens the
                        // informe screen marked NAO, and the default type does nothing. In default
                        // mode configOpcoes hides this button.
                        case R.id.lista_item_checklist_item_rb_nao:
                            if (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_1
                                    || Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_2) {
                                checkInforme_NAO(
                                        dadosChecklistItem,
                                        itemChecklistInforme);
                            }

                            if (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_3) {
                                checkInformeTipo_Tela_3_NAO(
                                        dadosChecklistItem,
                                        itemChecklistInforme);
                            }
                            break;
                        // Types 1, 2 and 3 all save the configured N/A code directly; the default
                        // type ignores the selection, and its N/A button is hidden.
                        case R.id.lista_item_checklist_item_rb_na:
                            if (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_1
                                    || Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_2) {
                                checkInforme_NAO_APLICAVEL(
                                        dadosChecklistItem,
                                        itemChecklistInforme);
                            }

                            if (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_3) {
                                checkInforme_NAO_APLICAVEL(
                                        dadosChecklistItem,
                                        itemChecklistInforme);
                            }
                            break;
                    }
                }
            });
        }

        /**
         * With no current answer it builds one from the item, with status SIM and the configured
         * SIM code. Otherwise it changes the existing answer's status and code in place. Either
         * way the result goes to updateItemApontado with true.
         */
        private void checkInformeTipo_Tela_1_SIM(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            if (itemChecklistInforme == null) {
                itemChecklistInforme = new ItemChecklistInforme(
                        dadosChecklistItem.getId(),
                        DBChecklistItem.REALIZADO_SIM,
                        String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()),
                        dadosChecklistItem.getObs(),
                        dadosChecklistItem.getTipoApontamento(),
                        dadosChecklistItem.getStatusApontamento(),
                        dadosChecklistItem.getObrigaFoto(),
                        dadosChecklistItem.getHashMapNomeFoto());
            } else {
                itemChecklistInforme.setRealizado(DBChecklistItem.REALIZADO_SIM);
                itemChecklistInforme.setCodiResp(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()));
            }
            actListaItemChecklist.updateItemApontado(itemChecklistInforme, true);

        }

        /**
         * Makes a new object marked SIM that keeps the existing answer's response code, so the
         * answer passed in is left unchanged until the informe screen acts. With no current
         * answer, null is passed on and the screen gets nothing to prefill.
         */
        private void checkInformeTipo_Tela_2_SIM(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            if (itemChecklistInforme != null) {
                itemChecklistInforme = new ItemChecklistInforme(
                        itemChecklistInforme.getId(),
                        DBChecklistItem.REALIZADO_SIM,
                        itemChecklistInforme.getCodiResp(),
                        itemChecklistInforme.getObs(),
                        itemChecklistInforme.getTipoApontamento(),
                        itemChecklistInforme.getStatusApontamento(),
                        itemChecklistInforme.getObrigaFoto(),
                        itemChecklistInforme.getHashMapNomeFoto());
            }

            exibirTelaInforme(dadosChecklistItem, itemChecklistInforme);
        }

        /**
         * Same steps as the type 1 SIM handler: create or change the answer with the configured
         * SIM code, then save it with true.
         */
        private void checkInformeTipo_Tela_3_SIM(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {


            if (itemChecklistInforme == null) {
                itemChecklistInforme = new ItemChecklistInforme(
                        dadosChecklistItem.getId(),
                        DBChecklistItem.REALIZADO_SIM,
                        String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()),
                        dadosChecklistItem.getObs(),
                        dadosChecklistItem.getTipoApontamento(),
                        dadosChecklistItem.getStatusApontamento(),
                        dadosChecklistItem.getObrigaFoto(),
                        dadosChecklistItem.getHashMapNomeFoto());
            } else {
                itemChecklistInforme.setRealizado(DBChecklistItem.REALIZADO_SIM);
                itemChecklistInforme.setCodiResp(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespSim()));
            }

            actListaItemChecklist.updateItemApontado(itemChecklistInforme, true);
        }

        /**
         * Always passes a new object marked NAO to the informe screen. Without a current answer it
         * takes the item's own response code rather than the configured NAO code; otherwise it
         * copies every other field of the existing answer.
         */
        private void checkInformeTipo_Tela_3_NAO(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            if (itemChecklistInforme == null) {
                itemChecklistInforme = new ItemChecklistInforme(
                        dadosChecklistItem.getId(),
                        DBChecklistItem.REALIZADO_NAO,
                        dadosChecklistItem.getCodiResp(),
                        dadosChecklistItem.getObs(),
                        dadosChecklistItem.getTipoApontamento(),
                        dadosChecklistItem.getStatusApontamento(),
                        dadosChecklistItem.getObrigaFoto(),
                        dadosChecklistItem.getHashMapNomeFoto());
            } else {
                itemChecklistInforme = new ItemChecklistInforme(
                        itemChecklistInforme.getId(),
                        DBChecklistItem.REALIZADO_NAO,
                        itemChecklistInforme.getCodiResp(),
                        itemChecklistInforme.getObs(),
                        itemChecklistInforme.getTipoApontamento(),
                        itemChecklistInforme.getStatusApontamento(),
                        itemChecklistInforme.getObrigaFoto(),
                        itemChecklistInforme.getHashMapNomeFoto());
            }

            exibirTelaInforme(dadosChecklistItem, itemChecklistInforme);
        }


        /**
         * Delegates to the activity, which receives the item together with the answer it should
         * start from, possibly null.
         */
        private void exibirTelaInforme(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            actListaItemChecklist.exibirTelaInforme(dadosChecklistItem, itemChecklistInforme);

        }

        /**
         * Delegates to the activity; only the item is passed, with no answer object.
         */
        private void exibirTelaFoto(DadosChecklistItem dadosChecklistItem) {

            actListaItemChecklist.exibirTelaFoto(dadosChecklistItem);

        }

        /**
         * The default informe type behaves exactly like type 2: mark SIM and open the informe
         * screen.
         */
        private void checkInformeTipo_Tela_DEFAULT_SIM(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            checkInformeTipo_Tela_2_SIM(dadosChecklistItem, itemChecklistInforme);

        }

        /**
         * With no current answer it creates one marked NAO with the configured NAO code and the
         * item's observation; otherwise it changes status and code in place. It then saves with
         * true.
         */
        private void checkInforme_NAO(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            if (itemChecklistInforme == null) {
                itemChecklistInforme = new ItemChecklistInforme(
                        dadosChecklistItem.getId(),
                        DBChecklistItem.REALIZADO_NAO,
                        String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNao()),
                        dadosChecklistItem.getObs(),
                        dadosChecklistItem.getTipoApontamento(),
                        dadosChecklistItem.getStatusApontamento(),
                        dadosChecklistItem.getObrigaFoto(),
                        dadosChecklistItem.getHashMapNomeFoto());
            } else {
                itemChecklistInforme.setRealizado(DBChecklistItem.REALIZADO_NAO);
                itemChecklistInforme.setCodiResp(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNao()));
            }

            actListaItemChecklist.updateItemApontado(itemChecklistInforme, true);
        }

        /**
         * Same pattern as the NAO handler, using REALIZADO_NAO_APLICAVEL and the configured N/A
         * code.
         */
        private void checkInforme_NAO_APLICAVEL(
                DadosChecklistItem dadosChecklistItem,
                ItemChecklistInforme itemChecklistInforme) {

            if (itemChecklistInforme == null) {
                itemChecklistInforme = new ItemChecklistInforme(
                        dadosChecklistItem.getId(),
                        DBChecklistItem.REALIZADO_NAO_APLICAVEL,
                        String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()),
                        dadosChecklistItem.getObs(),
                        dadosChecklistItem.getTipoApontamento(),
                        dadosChecklistItem.getStatusApontamento(),
                        dadosChecklistItem.getObrigaFoto(),
                        dadosChecklistItem.getHashMapNomeFoto());
            } else {
                itemChecklistInforme.setRealizado(DBChecklistItem.REALIZADO_NAO_APLICAVEL);
                itemChecklistInforme.setCodiResp(String.valueOf(Global.V_CONFIG_FICHA_CHECK.getCodiRespNA()));
            }

            actListaItemChecklist.updateItemApontado(itemChecklistInforme, true);
        }


        /**
         * Always returns a new object. The id and the given status come from the caller; every
         * other field comes from the existing answer if there is one, or else from the item. For
         * example, if the item holds response "5" and the answer holds "7", the result carries
         * "7".
         */
        private ItemChecklistInforme configuraItemApontado(
                DadosChecklistItem dadosChecklistItem,
                final ItemChecklistInforme itemChecklistInforme,
                int realizado) {

            ItemChecklistInforme itemChecklistInformeCriado = new ItemChecklistInforme(
                    dadosChecklistItem.getId(),
                    realizado,
                    dadosChecklistItem.getCodiResp(),
                    dadosChecklistItem.getObs(),
                    dadosChecklistItem.getTipoApontamento(),
                    dadosChecklistItem.getStatusApontamento(),
                    dadosChecklistItem.getObrigaFoto(),
                    dadosChecklistItem.getHashMapNomeFoto());

            if (itemChecklistInforme != null) {
                itemChecklistInformeCriado.setCodiResp(itemChecklistInforme.getCodiResp());
                itemChecklistInformeCriado.setObs(itemChecklistInforme.getObs());
                itemChecklistInformeCriado.setHashMapNomeFoto(itemChecklistInforme.getHashMapNomeFoto());
                itemChecklistInformeCriado.setObrigaFoto(itemChecklistInforme.getObrigaFoto());
                itemChecklistInformeCriado.setStatusApontamento(itemChecklistInforme.getStatusApontamento());
                itemChecklistInformeCriado.setTipoApontamento(itemChecklistInforme.getTipoApontamento());
            }

            return itemChecklistInformeCriado;
        }

        /**
         * Draws the whole row from the item and its optional answer: mode-specific sections, the
         * status colour, the radio selection, the response and observation text, the photo button,
         * the evaluation and the comparison.
         */
        private void configuraInforme(
                final ListaItemChecklist atual,
                final DadosChecklistItem dadosChecklistItem,
                final ItemChecklistInforme itemChecklistInforme) {
            // The consultation screen hides the radio area and the option legend and may show the
            // group. Edit mode shows the radio area, always hides the group and refreshes the
            // option labels.
            if (atual.isTelaConsulta()) {
                layoutVerificacao.setVisibility(View.GONE);

                // Shown as "code - description", for example "02 - " followed by the description
                // TabGrupo returns for group 02.
                String descGrupo = String.format("%s - %s", dadosChecklistItem.getClGrupo(),
                        tabGrupo.getDescricao(dadosChecklistItem.getClGrupo()));
                tvGrupo.setText(descGrupo);
                lbGrupo.setVisibility(dadosChecklistItem.isExibirGrupo() ? View.VISIBLE : View.GONE);
                tvGrupo.setVisibility(dadosChecklistItem.isExibirGrupo() ? View.VISIBLE : View.GONE);

                layoutOpcao.setVisibility(View.GONE);
            } else {
                layoutVerificacao.setVisibility(View.VISIBLE);

                lbGrupo.setVisibility(View.GONE);
                tvGrupo.setVisibility(View.GONE);

                configOpcoes();
            }


            tvItem.setText(String.valueOf(dadosChecklistItem.getClItemSeq()));
            tvDesc.setText(dadosChecklistItem.getClItemDesc());

            // A recorded answer takes precedence over the item's stored status, so the colour and
            // selection reflect the latest choice.
            int realizado = dadosChecklistItem.getStatus();
            if (itemChecklistInforme != null) {
                realizado = itemChecklistInforme.getRealizado();
            }

            int status;
            String strVerificou;
            // NAO is red, N/A is yellow and SIM is green. Any other status, including not yet
            // answered, is blue.
            switch (realizado) {
                case DBChecklistItem.REALIZADO_NAO:
                    status = R.drawable.shape_status_red;
                    break;
                case DBChecklistItem.REALIZADO_NAO_APLICAVEL:
                    status = R.drawable.shape_status_yellow;
                    break;
                case DBChecklistItem.REALIZADO_SIM:
                    status = R.drawable.shape_status_green;
                    break;
                default:
                    status = R.drawable.shape_status_blue;
            }
            tvItem.setBackgroundResource(status);

            // A blank description from the configuration falls back to the ITEM_VERIFICADO string
            // resource.
            strVerificou = Global.V_CONFIG_FICHA_CHECK.getDescItem();
            if (strVerificou == null || strVerificou.trim().isEmpty()) {
                strVerificou = atual.getText(R.string.ITEM_VERIFICADO)
                        .toString();
            }
            lbVerificou.setText(strVerificou);

            // Detaching first keeps check() below from running a listener left by an earlier bind
            // of this recycled holder, which still refers to a different item.
            rgVerificou.setOnCheckedChangeListener(null);

            // -1 tells RadioGroup.check to clear the selection, which is the result for any status
            // not handled below.
            int codiRadioSelected = -1;
            // The default informe type uses a single unlabeled radio button that is checked for
            // any answered status, whether SIM, NAO or N/A.
            if (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_DEFAULT) {
                if (realizado == DBChecklistItem.REALIZADO_NAO ||
                        realizado == DBChecklistItem.REALIZADO_NAO_APLICAVEL ||
                        realizado == DBChecklistItem.REALIZADO_SIM) {
                    codiRadioSelected = R.id.lista_item_checklist_item_rb_sim;
                }
            } else {

                // Other types map each status to its own button; an unanswered status keeps -1 and
                // nothing is checked.
                switch (realizado) {
                    case DBChecklistItem.REALIZADO_SIM:
                        codiRadioSelected = R.id.lista_item_checklist_item_rb_sim;
                        break;
                    case DBChecklistItem.REALIZADO_NAO:
                        codiRadioSelected = R.id.lista_item_checklist_item_rb_nao;
                        break;
                    case DBChecklistItem.REALIZADO_NAO_APLICAVEL:
                        codiRadioSelected = R.id.lista_item_checklist_item_rb_na;
                        break;
                }
            }

            rgVerificou.check(codiRadioSelected);


            // Starts from the item's data and is replaced wholesale by the answer's values when an
            // answer exists.
            String strResp = dadosChecklistItem.getCodiResp();
            String strObs = dadosChecklistItem.getObs();
            int qtdFoto = dadosChecklistItem.getQtdFoto();
            int obrigaFoto = dadosChecklistItem.getObrigaFoto();
            // The detail rows and buttons are shown only once the item has one of the three
            // answered statuses.
            int visibility = View.GONE;

            if (realizado == DBChecklistItem.REALIZADO_SIM ||
                    realizado == DBChecklistItem.REALIZADO_NAO ||
                    realizado == DBChecklistItem.REALIZADO_NAO_APLICAVEL) {
                visibility = View.VISIBLE;
            }

            if (itemChecklistInforme != null) {
                strResp = itemChecklistInforme.getCodiResp();
                strObs = itemChecklistInforme.getObs();
                qtdFoto = itemChecklistInforme.getQtdFoto();
                obrigaFoto = itemChecklistInforme.getObrigaFoto();
            }

            final String textoResp;
            // Shows "-" for a null, blank or not-informed response code. Otherwise it shows "code
            // - description", for example "7 - " followed by the description of code 7 in the
            // response group.
            if (strResp == null || strResp.trim().isEmpty() ||
                    strResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
                textoResp = "-";
            } else {
                textoResp = String.format("%s - %s", strResp, tabResposta.getDescricao(
                        String.valueOf(Global.V_GRUPO_RESPOSTA), strResp));
            }

            final String textoObs;
            if (strObs == null || strObs.trim().isEmpty()) {
                textoObs = "-";
            } else {
                textoObs = strObs;
            }

            // Photo button colour: FOTO_OBRIGA_ITEM_NAO_CONFORME highlights only when the answer
            // is NAO, and FOTO_OBRIGA is always red. With NAO_CONFORME, NAO and no photo the
            // button is dark yellow; with two photos it reverts to shape_button.
            switch (obrigaFoto) {
                case Global.FOTO_OBRIGA_ITEM_NAO_CONFORME:
                    status = R.drawable.shape_status_dark_yellow;
                    if (realizado != DBChecklistItem.REALIZADO_NAO) {
                        status = R.drawable.shape_button;
                    }
                    break;
                case Global.FOTO_OBRIGA:
                    status = R.drawable.shape_status_red;
                    break;
                default:
                    status = R.drawable.shape_button;
            }

            // com foto já registrada o botão volta ao estilo padrão
            if (qtdFoto > 0) {
                status = R.drawable.shape_button;
            }

            viewLineInforme.setVisibility(visibility);
            lbInforme.setVisibility(visibility);
            tvInforme.setVisibility(visibility);
            viewLineObs.setVisibility(visibility);
            lbObs.setVisibility(visibility);
            tvObs.setVisibility(visibility);
            viewLineBT.setVisibility(visibility);
            btInforme.setVisibility(visibility);
            // Reads the status again at click time instead of reusing the bind-time value, so
            // in-place changes to the captured answer since binding are taken into account.
            btInforme.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int realizado = dadosChecklistItem.getStatus();

                            if (itemChecklistInforme != null) {
                                realizado = itemChecklistInforme.getRealizado();
                            }

                            // The informe screen gets a merged copy, not the captured answer
                            // itself.
                            ItemChecklistInforme itemChecklistInformeCriado = configuraItemApontado(
                                    dadosChecklistItem, itemChecklistInforme, realizado);

                            exibirTelaInforme(
                                    dadosChecklistItem, itemChecklistInformeCriado);
                        }
                    });
            // The photo button requires both the photo parameter and an answered item.
            btFoto.setVisibility(ParametrosCL.getInstance()
                    .utilizaFotoChecklistItem() && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            btFoto.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exibirTelaFoto(dadosChecklistItem);
                        }
                    });
            // The count label additionally needs at least one photo; with zero it stays hidden.
            lbQtdFoto.setVisibility( ParametrosCL.getInstance()
                    .utilizaFotoChecklistItem() && visibility == View.VISIBLE  && qtdFoto > 0 ?
                    View.VISIBLE : View.GONE);
            // The literal "QTD" in the FOTO_QTD resource is replaced, so three photos put "3" in
            // its place.
            lbQtdFoto.setText(atual.getString(R.string.FOTO_QTD)
                    .replace("QTD", String.valueOf(qtdFoto)));
            btFoto.setBackgroundResource(status);
            tvInforme.setText(textoResp);
            tvObs.setText(textoObs);

            // getAvaliacao() is dereferenced directly, so every item bound here must carry a
            // non-null evaluation. The inheritance path guarantees one; other items need it
            // already set.
            viewLineAval.setVisibility(
                    dadosChecklistItem.getAvaliacao().equals(DBChecklistItem.AVALIACAO_NENHUM) ? View.GONE : View.VISIBLE);
            lbAval.setVisibility(
                    dadosChecklistItem.getAvaliacao().equals(DBChecklistItem.AVALIACAO_NENHUM) ? View.GONE : View.VISIBLE);
            tvAval.setVisibility(
                    dadosChecklistItem.getAvaliacao().equals(DBChecklistItem.AVALIACAO_NENHUM) ? View.GONE : View.VISIBLE);
            tvAval.setText(dadosChecklistItem.getObsAvaliacao());

            // The comparison block appears only on the comparison screen, and its texts are only
            // updated there.
            layoutComparacao.setVisibility(atual.isTelaComparacao() ? View.VISIBLE : View.GONE);
            if (atual.isTelaComparacao()) {
                String itemCompCodiResp = dadosChecklistItem.getItemCompCodiResp();
                String itemCompObs = dadosChecklistItem.getItemCompObs();
                final String textoCompResp;
                // Same rule as the main response: null, blank or not-informed shows "-", otherwise
                // "code - description".
                if (itemCompCodiResp == null || itemCompCodiResp.trim().isEmpty() ||
                        itemCompCodiResp.equalsIgnoreCase(String.valueOf(Global.C_RESP_SERV_NAO_INFORMADO))) {
                    textoCompResp = "-";
                } else {
                    textoCompResp = String.format("%s - %s", itemCompCodiResp, tabResposta.getDescricao(
                            String.valueOf(Global.V_GRUPO_RESPOSTA), itemCompCodiResp));
                }

                final String textoCompObs;
                if (itemCompObs == null || itemCompObs.trim().isEmpty() ) {
                    textoCompObs = "-";
                } else {
                    textoCompObs = itemCompObs;
                }

                tvCompInforme.setText(textoCompResp);
                tvCompObs.setText(textoCompObs);
            }


        }

        /**
         * Default informe type: hides the legend and the NAO and N/A buttons and leaves the single
         * radio unlabeled. Other types label SIM and NAO with the activity's abbreviations, repeat
         * them with descriptions in the legend and show N/A only when the activity enables it.
         */
        private void configOpcoes() {

            if (Global.V_CONFIG_FICHA_CHECK.getTipoInformeItem() == Global.C_TIPO_ITEM_INFORME_DEFAULT) {
                layoutOpcao.setVisibility(View.GONE);

                rbSim.setText("");

                rbNAO.setVisibility(View.GONE);

                rbNA.setVisibility(View.GONE);

            } else {
                layoutOpcao.setVisibility(View.VISIBLE);

                rbSim.setText(actListaItemChecklist.getSiglaOpcaoSim());
                tvSiglaOpcao1.setText(String.format("%s -", actListaItemChecklist.getSiglaOpcaoSim()));
                tvDescOpcao1.setText(actListaItemChecklist.getDescOpcaoSim());

                rbNAO.setText(actListaItemChecklist.getSiglaOpcaoNao());
                tvSiglaOpcao2.setText(String.format("%s -", actListaItemChecklist.getSiglaOpcaoNao()));
                tvDescOpcao2.setText(actListaItemChecklist.getDescOpcaoNao());

                // The N/A button and its two legend texts are shown or hidden together, so the
                // legend never describes a button that is not there.
                if (actListaItemChecklist.isUtilizaOpcaoNA()) {
                    rbNA.setVisibility(View.VISIBLE);
                    tvSiglaOpcao3.setVisibility(View.VISIBLE);
                    tvDescOpcao3.setVisibility(View.VISIBLE);
                    rbNA.setText(actListaItemChecklist.getSiglaOpcaoNA());
                    tvSiglaOpcao3.setText(String.format("%s -", actListaItemChecklist.getSiglaOpcaoNA()));
                    tvDescOpcao3.setText(actListaItemChecklist.getDescOpcaoNA());
                } else {
                    rbNA.setVisibility(View.GONE);
                    tvSiglaOpcao3.setVisibility(View.GONE);
                    tvDescOpcao3.setVisibility(View.GONE);
                }
            }
        }
    }


}
