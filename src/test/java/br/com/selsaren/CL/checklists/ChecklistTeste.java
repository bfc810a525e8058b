package br.com.selsaren.CL.checklists;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.devolve;
import static br.com.selsaren.CL.AmbienteTeste.idle;
import static br.com.selsaren.CL.AmbienteTeste.linha;
import static br.com.selsaren.CL.AmbienteTeste.valor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.cadastro.FichaTeste;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.ListaItemChecklist;
import br.com.selsaren.CL.gui.TelaChecklistItemInforme;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.gui.signature.TelaValidaAssinatura;

/**
 * Set-up of the open-checklist tests, over the form tests' one (device synced with the stand-in
 * server, user 1001 logged in): checklists opened with form 1 from the main menu (yes/no/N-A
 * answered directly, codes 1/2/3; plan 1 has six items in four groups) and the screens reached
 * from the menu's list of open checklists.
 */
public abstract class ChecklistTeste extends FichaTeste {

    /** Opens a daily checklist (form 1, plan 1) of truck 102, which has no earlier one; its document. */
    static long abreChecklist() {
        // Truck 102 has no earlier checklist, so the save is not refused for one already open.
        return abreChecklist("102");
    }

    /** Opens a daily checklist of a truck with form 1 of the main menu; its document. */
    static long abreChecklist(String frota) {
        gravaChecklist(frota);
        // Read after the save: the highest document is the one just opened.
        return ultimoDocumento();
    }

    /** Answers every item of a document as saved answers are stored. */
    static void respondeTodos(long documento, int realizado, String codiResp) {
        responde(documento, 0, realizado, codiResp);
    }

    /** Answers an item (clItem; 0 for all) of a document: REALIZADO and CODIRESP. */
    static void responde(long documento, int clItem, int realizado, String codiResp) {
        ContentValues valores = new ContentValues();
        valores.put("REALIZADO", realizado);
        valores.put("CODIRESP", codiResp);
        // A clItem of 0 or below updates every item of the document.
        if (clItem > 0) {
            AmbienteTeste.sql().update("DB_CHECKLIST_ITEM", valores, "DOCUMENTO = ? AND CL_ITEM = ?",
                    new String[]{String.valueOf(documento), String.valueOf(clItem)});
        } else {
            AmbienteTeste.sql().update("DB_CHECKLIST_ITEM", valores, "DOCUMENTO = ?", new String[]{String.valueOf(documento)});
        }
    }

    /** A photo name in an item's first photo column. */
    static void comFoto(long documento, int clItem) {
        ContentValues foto = new ContentValues();
        // Only the name is stored; no file is written.
        foto.put("FOTO_1", "foto.jpg");
        AmbienteTeste.sql().update("DB_CHECKLIST_ITEM", foto, "DOCUMENTO = ? AND CL_ITEM = ?",
                new String[]{String.valueOf(documento), String.valueOf(clItem)});
    }

    /** Main menu, "Apontar checklist". */
    static ListaChecklistAberto abreLista() {
        MenuPrincipalCL menu = abreMenu();
        menu.findViewById(R.id.item_aponta_checklist).performClick();
        // Takes the activity the click started and builds it.
        return abre(menu, ListaChecklistAberto.class);
    }

    /** The row of the item list at a position. */
    static View linhaItem(ListaItemChecklist itens, int posicao) {
        return linha((RecyclerView) itens.findViewById(R.id.lista_item_checklist_rv_lista), posicao);
    }

    /** The screen's options menu as the action bar builds it. */
    static Menu menu(Activity tela) {
        // A fresh menu on each call, so visibility reflects the screen's state at the time of the
        // call.
        Menu menu = new RoboMenu(tela);
        tela.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks an entry of the screen's options menu; it must be on show. */
    static void escolheMenu(Activity tela, int id) {
        MenuItem item = menu(tela).findItem(id);
        // A hidden item can still be found and selected, hence the check before the selection.
        assertTrue(item.isVisible());
        tela.onOptionsItemSelected(item);
        idle();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The labels of the options dialog of a row of the open-checklist list. */
    static ArrayList<String> opcoes(ListaChecklistAberto lista, int posicao) {
        clica(linha(lista.findViewById(R.id.lista_checklist_aberto_rv_lista), posicao), R.id.lista_checklist_aberto_item_iv_opcao);
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < itens.getAdapter().getCount(); i++) {
            // The labels are the adapter items' toString values.
            labels.add(itens.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    /** Picks an option (by its label) of a row of the open-checklist list. */
    static void escolhe(ListaChecklistAberto lista, int posicao, int opcao) {
        // Matched by label, so a change in option order does not break callers. A missing label
        // gives -1 and the click below fails.
        int indice = opcoes(lista, posicao).indexOf(lista.getString(opcao));
        ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A real row view is passed, so the listener gets an actual view.
        itens.performItemClick(itens.getAdapter().getView(indice, null, itens), indice, indice);
        idle();
    }

    /** Types the answer screen's code and observation and confirms it. */
    static void informa(ListaItemChecklist itens, String codigo, String obs) {
        // The code goes into the value field of the answer row.
        TelaChecklistItemInforme informe = abre(itens, TelaChecklistItemInforme.class);
        ((EditText) informe.findViewById(R.id.tela_checklist_item_informe_row_resposta)
                .findViewById(R.id.cadastro_linha_valor)).setText(codigo);
        ((EditText) informe.findViewById(R.id.tela_checklist_item_informe_et_obs)).setText(obs);
        clica(informe, R.id.tela_checklist_item_informe_bt_ok);
        // Hands the answer screen's result back to the item list.
        devolve(itens, informe);
    }

    /** Runs the signature screen origem opened: a stroke across its drawing area, confirmed, result handed back. */
    static TelaValidaAssinatura assina(Activity origem) {
        TelaValidaAssinatura tela = abre(origem, TelaValidaAssinatura.class);
        View area = ((ViewGroup) tela.findViewById(R.id.tela_valida_assinatura_fl_area)).getChildAt(0);
        long agora = SystemClock.uptimeMillis();
        // One stroke from (10,10) to (80,40). All three events share the same downTime and are 10
        // ms apart.
        area.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 10, 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 20, MotionEvent.ACTION_UP, 80, 40, 0));
        // Confirmed only after the stroke, so the area holds something drawn.
        clica(tela, R.id.tela_valida_assinatura_bt_confirmar);
        devolve(origem, tela);
        return tela;
    }

    /** A column of a document's item (by CL_ITEM). */
    static String item(long documento, int clItem, String coluna) {
        return valor("DB_CHECKLIST_ITEM", coluna, "DOCUMENTO = ? AND CL_ITEM = ?", String.valueOf(documento), String.valueOf(clItem));
    }

    /** A column of a document's header. */
    static String checklist(long documento, String coluna) {
        return valor("DB_CHECKLIST", coluna, "DOCUMENTO = ?", String.valueOf(documento));
    }

    /** Clicks the negative button of the dialog on screen. */
    static void recusaDialogo() {
        // button2 is the negative button of a platform alert dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        idle();
    }
}
