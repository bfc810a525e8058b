/*
 * Shows a dialog for choosing a checklist query: one button opens the FiltroConsulta filter screen
 * over a DBChecklist, and the other opens the photo query screen. A spinner for picking the query
 * base appears only when ConfiguracaoMenuSincronismoCL reports Bluetooth use. Its selection is
 * kept in baseSelecionada, which consulta checks before launching anything. The dialog shows
 * itself from the constructor and dismisses itself after either button.
 */
package br.com.selsaren.CL.gui.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.gui.TelaConsultaChecklistFotos;
import br.com.selsaren.CL.online.ConfiguracaoMenuSincronismoCL;
import br.com.selsaren.gui.consulta.FiltroConsulta;
import br.com.selsaren.util.EdgeToEdgeUtil;

public class MenuConsulta extends Dialog {

    /**
     * Shared value compared both with the query id passed to consulta and with the base picked in
     * the spinner.
     */
    private static final int LOCAL = 0;

    private int baseSelecionada;
    private Activity activity;

    public MenuConsulta(Activity context) {
        super(context, R.style.AppTheme_Dialog);
        EdgeToEdgeUtil.setDecorFitsSystemWindows(getWindow());
        setContentView(R.layout.dialog_menu_consulta);
        // Runs after setContentView because the root and content containers must already be
        // inflated for findViewById to find them.
        EdgeToEdgeUtil.applyEdgeToEdge(findViewById(R.id.root_container), findViewById(R.id.content_container));
        setCanceledOnTouchOutside(false);
        this.activity = context;

        Spinner spSelecao = findViewById(R.id.dialog_consulta_selecao);
        // Stays null when Bluetooth is off; the spinner is then hidden and has no items to select,
        // so baseSelecionada keeps its default 0, the LOCAL base.
        ArrayAdapter<String> adaSelecao = null;

        ConfiguracaoMenuSincronismoCL configuracao = new ConfiguracaoMenuSincronismoCL();

        if (configuracao.utilizaBlueTooth()) {
            adaSelecao = new ArrayAdapter<>(context, R.layout.spinner_item,
                    context.getResources().getStringArray(R.array.id_base_consulta));

        } else {
            spSelecao.setVisibility(View.GONE);
        }
        spSelecao.setAdapter(adaSelecao);
        spSelecao.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter item ids equal positions, so the first entry of id_base_consulta
                // maps to LOCAL and any other entry to a non-local base.
                baseSelecionada = (int) id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.dialog_consulta_checklist).setOnClickListener(v -> consulta(LOCAL));
        findViewById(R.id.dialog_consulta_checklist_com_fotos).setOnClickListener(v -> consultaChecklistFotos());

        // Showing from the constructor means callers only need to instantiate the dialog, as the
        // main menu does.
        show();
    }

    private void consulta(int id) {
        DBChecklist tabRegistro = null;

        if (id == LOCAL) {
            tabRegistro = new DBChecklist();
        }
        // With any other base selected nothing is launched and the dialog just closes.
        if (baseSelecionada == LOCAL) {
            Intent intent = new Intent(getContext(), FiltroConsulta.class)
          .putExtra("CONSULTA_DB", tabRegistro)
          .putExtra("PERSONALIZACAO", new PersonalizacaoTelaCamposCL());
             activity.startActivityForResult(intent, 900);
        }
        dismiss();
    }

    private void consultaChecklistFotos() {
        Intent intent = new Intent(activity, TelaConsultaChecklistFotos.class);
        activity.startActivity(intent);
        dismiss();
    }

    /*
	 * MÉTODOS STATIC
	 */
    public static void runConsultaLocal(Activity context, int id) {
        // Same launch as consulta but with no base check and no dialog to dismiss; for an id other
        // than LOCAL the CONSULTA_DB extra is null.
        DBChecklist tabRegistro = null;

        if (id == LOCAL) {
            tabRegistro = new DBChecklist();
        }
        Intent intent = new Intent(context, FiltroConsulta.class)
          .putExtra("CONSULTA_DB", tabRegistro)
          .putExtra("PERSONALIZACAO", new PersonalizacaoTelaCamposCL());
        context.startActivityForResult(intent, 900);
    }
}
