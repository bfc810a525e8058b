/*
 * Shows the work orders received through the intent, lets the user mark the ones to import, and
 * records the marked ones. Each DadosOS keeps its selection in its tag string, where "1" means
 * marked and any other value, including null, means unmarked. The adapter toggles, bulk-sets and
 * filters on that tag, then calls notifyDataSetChanged so the checkboxes redraw from it. Saving
 * selects, validates through ImportaOS and records behind a wait dialog, and the screen closes
 * when the success dialog is clicked. Cancel and Back both ask for confirmation before finishing.
 */
package br.com.selsaren.CL.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.model.DadosOS;
import br.com.selsaren.CL.online.ImportaOS;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogWait;

import java.util.ArrayList;
import java.util.List;

public class ListaImportaOS extends BaseActivity {

    /**
     * Intent key under which the caller passes the DadosOS list as a parcelable ArrayList.
     */
    public static final String EXTRA_LISTA_DADOS_OS = "LISTA_DADOS_OS";

    private AdapterImportaOS adapterImportaOS;

    /**
     * Tag values written into each DadosOS. Reads compare them case-insensitively, and a null tag
     * counts as unmarked.
     */
    private String C_FLAG_MARCAR = "1";
    private String C_FLAG_DESMARCAR = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_importa_os);

        // This is null when the extra is absent; the subtitle and the adapter both treat null as
        // an empty list.
        List<DadosOS> lista = getIntent().getParcelableArrayListExtra(ListaImportaOS.EXTRA_LISTA_DADOS_OS);

        String sub = getString(R.string.IMPORTA_OS_SUBTITLE);
        // The @QTD@ placeholder becomes the number of received orders, so a list of 5 gives "5"
        // and a null list gives "0".
        sub = sub.replace("@QTD@", lista == null ? "0" : String.valueOf(lista.size()));
        setActionBar(getString(R.string.IMPORTA_OS_TITLE), sub);

        ListView lstOS = findViewById(R.id.lista_importa_os_lst);
        lstOS.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lstOS.setEmptyView(findViewById(R.id.lista_importa_os_empty));
        lstOS.setAdapter(adapterImportaOS = new AdapterImportaOS(this, lista));
        // Tapping a row flips that order's tag. The checkbox is then redrawn from the tag, not
        // from the ListView's own checked-item state.
        lstOS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                adapterImportaOS.setCheckBox(position);
            }
        });

        findViewById(R.id.lista_importa_os_bt_gravar).setOnClickListener(btGravar);
        findViewById(R.id.lista_importa_os_bt_cancelar).setOnClickListener(btCancelar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tela_importa_os, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // These menu items mark or unmark every order at once.
        if( item.getItemId() == R.id.menu_tela_importa_os_marca ) {
            adapterImportaOS.checkAll(true);
            return true;
        } else if (item.getItemId() == R.id.menu_tela_importa_os_desmarca) {
            adapterImportaOS.checkAll(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Routes Back through the cancel button, so the same confirmation dialog appears instead
        // of the screen finishing at once.
        findViewById(R.id.lista_importa_os_bt_cancelar).performClick();
    }

    private View.OnClickListener btGravar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogAlerta dialogAlerta;

            // The finally block below dismisses this wait dialog on every way out, including the
            // early returns.
            DialogWait dialogWait = new DialogWait(getContext(), R.string.IMPORTA_OS_TITLE, R.string.G_INFO_PROCESSANDO);
            try{
                dialogWait.show();
                List<DadosOS> listaSel = adapterImportaOS.getListaDadosOSSelecionada();
                // When nothing is marked, an alert is built and saving stops before validation.
                if(listaSel.size() == 0){
                    new DialogAlerta(getContext(), getString(R.string.G_A000),
                            getString(R.string.IMPORTA_VALIDA) + getString(R.string.LISTA_OS_NAO_SELECIONADA), true);
                    return;
                }

                // A non-null result is the alert explaining why the selection cannot be imported.
                // Null means validation passed and recording may go ahead. The wait dialog is
                // passed along to the validation.
                dialogAlerta = ImportaOS.validaListaOSImportada(getContext(), listaSel, dialogWait);

                if(dialogAlerta != null){
                    dialogAlerta.show();
                    return;
                }

                try {
                    // A failure here is reported with the exception message appended after the
                    // error text, and the screen stays open.
                    ImportaOS.gravaListaOSImportada(getContext(), listaSel);
                }catch (Exception e) {
                    dialogWait.dismiss();
                    new DialogAlerta(getContext(), getString(R.string.G_E000), getContext().getString(R.string.IMPORTA_ERRO_GRAVACAO) + "\n" + e.getMessage(), true);
                    return;
                }
            }finally {
                dialogWait.dismiss();
            }

            // Reached only when recording finished without an exception; confirming this dialog
            // closes the activity.
            new DialogAlerta(getContext(), getString(R.string.G_A000),
                    getContext().getString(R.string.IMPORTA_SUCESSO), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    };

    private View.OnClickListener btCancelar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The activity finishes only if the confirmation's click listener runs.
            new DialogAlerta(getContext(), getString(R.string.G_A000),
                    getString(R.string.IMPORTA_OS_CANCELA), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            }, null);
        }
    };


    /**
     * Adapter over the received orders that also holds the selection logic, reading and writing
     * each order's tag.
     */
    private class AdapterImportaOS extends BaseAdapter {

        private List<DadosOS> lista;
        private LayoutInflater inflater;

        private AdapterImportaOS(Context context, List<DadosOS> lista) {
            this.lista = lista;
            this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView, which indexes the list directly, is never
            // called for it.
            return lista != null ? lista.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return lista != null ? lista.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return montaLista(convertView, lista.get(position));
        }

        /**
         * When the list recycles a row, this reuses convertView and reads its cached ViewHolder
         * from the tag. Only a new row inflates the layout and looks up its child views.
         */
        private View montaLista(View convertView, DadosOS dadosOS) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.lista_importa_os_item, null);
                holder = new ViewHolder();
                
                holder.tvNumeOS = view.findViewById(R.id.lista_importa_os_item_tv_os);
                holder.tvFrota = view.findViewById(R.id.lista_importa_os_item_tv_frota);
                holder.tvData = view.findViewById(R.id.lista_importa_os_item_tv_data);
                holder.tvModelo = view.findViewById(R.id.lista_importa_os_item_tv_modelo);

                holder.tvProg = view.findViewById(R.id.lista_importa_os_item_tv_prog);
                holder.lbProg = view.findViewById(R.id.lista_importa_os_item_lb_prog);

                holder.ckImporta = view.findViewById(R.id.lista_importa_os_item_ck_importa);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvNumeOS.setText(dadosOS.getNumeOS());
            holder.tvFrota.setText(dadosOS.getFrota());
            holder.tvData.setText(String.format("%s %s", dadosOS.getDataInic(), dadosOS.getHoraInic()));
            holder.tvModelo.setText(dadosOS.getModeloFrota());

            holder.tvProg.setText(dadosOS.getInfoProg());
            // True when the scheduling info is null or blank. In that case both its label and its
            // value are hidden, so rows without it collapse.
            boolean isInfoProg = dadosOS.getInfoProg() == null || dadosOS.getInfoProg().trim().length() == 0;
            holder.lbProg.setVisibility( isInfoProg ? View.GONE : View.VISIBLE);
            holder.tvProg.setVisibility( isInfoProg ? View.GONE : View.VISIBLE);

            // The checkbox is set from the tag each time a row is bound, so a recycled row never
            // keeps the previous order's check.
            boolean marcado = dadosOS.getTag() != null && dadosOS.getTag().equalsIgnoreCase(C_FLAG_MARCAR);
            holder.ckImporta.setChecked(marcado);
            return view;
        }

        private void setCheckBox(int position) {
            DadosOS dadosOS = lista.get(position);
            // Toggle rule: a "1" tag becomes "0", and "0", null or any other value becomes "1".
            dadosOS.setTag( dadosOS.getTag() != null && dadosOS.getTag().equalsIgnoreCase(C_FLAG_MARCAR) ? C_FLAG_DESMARCAR : C_FLAG_MARCAR);
            notifyDataSetChanged();
        }

        private void checkAll(boolean flag) {
            for(DadosOS dadosOS : lista)
                dadosOS.setTag(flag ? C_FLAG_MARCAR : C_FLAG_DESMARCAR);
            notifyDataSetChanged();
        }

        /**
         * Collects the orders whose tag equals "1", in list order; an empty result means nothing
         * is marked.
         */
        private List<DadosOS> getListaDadosOSSelecionada() {
            List<DadosOS> listaSel = new ArrayList<>();
            for(DadosOS dadosOS : lista)
                if(dadosOS.getTag() != null && dadosOS.getTag().equalsIgnoreCase(C_FLAG_MARCAR))
                    listaSel.add(dadosOS);
            return listaSel;
        }
    }

    /**
     * Caches a row's child views in its tag so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        private TextView tvNumeOS, tvFrota, tvData, tvModelo, lbProg, tvProg;
        private CheckBox ckImporta;
    }
}
