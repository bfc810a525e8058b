/*
 * Builds MenuPrincipalCL for a registered device and checks what the CONFIGURACAO row loaded
 * before it turns on. It covers the form slots and optional buttons in the grid and on the side,
 * the reset entry of the side menu, which empties the checklist, item, photo and signature tables
 * and deletes their files, and the logout after inactivity, which sends the next action to Login.
 */
package br.com.selsaren.CL.inicio;

import static br.com.selsaren.CL.AmbienteTeste.arquivo;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.login.Login;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

    // Slots "default" (100) and 2 configured; ';' stands for ',' as the server sends them.
    private static final String FICHAS =
            "\"json_config_ficha_default\":\"{\\\"codiFicha\\\":100;\\\"descFicha\\\":\\\"Checklist geral\\\"}\","
            + "\"json_config_ficha_2\":\"{\\\"codiFicha\\\":2;\\\"descFicha\\\":\\\"Preventiva de trator\\\"}\"";

    /**
     * Each test loads the CONFIGURACAO row before calling this, and the menu built here shows what
     * that row sets.
     */
    private static MenuPrincipalCL abreMenu() throws Exception {
        DadosTeste.registraAparelho();
        return Robolectric.buildActivity(MenuPrincipalCL.class).setup().get();
    }

    /** The labels of the grid's tiles, as drawn. */
    private static ArrayList<String> itensDaGrade(MenuPrincipalCL menu) {
        GridView grade = menu.findViewById(R.id.gv);
        ArrayList<String> itens = new ArrayList<>();
        for (int i = 0; i < grade.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each tile fresh, so the label is read
            // just as the grid would draw it.
            View tile = grade.getAdapter().getView(i, null, grade);
            itens.add(((TextView) tile.findViewById(R.id.adpter_gridview_label)).getText().toString());
        }
        return itens;
    }

    /**
     * Clicks the side menu entry whose adapter item equals the given string, then lets the main
     * looper run so the click's effects happen; an entry that is missing fails with an
     * AssertionError.
     */
    private static void clicaNoMenuLateral(MenuPrincipalCL menu, int label) {
        ListView lista = menu.findViewById(R.id.nav_view);
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (menu.getString(label).equals(adapter.getItem(i))) {
                lista.performItemClick(adapter.getView(i, null, lista), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("sem a entrada " + menu.getString(label));
    }

    /**
     * The configured slots come first, in the order default (100) then 2, followed by the
     * point-out tile and the two G_CON tiles; the map is hidden because exibir_bt_mapa is "0".
     */
    @Test
    public void menuListaAsFichasConfiguradasEOsBotoesPedidos() throws Exception {
        DadosTeste.configuracao(FICHAS + ",\"exibir_bt_consulta_online\":\"1\",\"exibir_bt_mapa\":\"0\"");
        MenuPrincipalCL menu = abreMenu();

        assertEquals(Arrays.asList("Checklist geral", "Preventiva de trator", menu.getString(R.string.MENU_CHECKLIST_APONTA),
                menu.getString(R.string.G_CON001), menu.getString(R.string.G_CON002)), itensDaGrade(menu));
        assertEquals("Preventiva de trator", ((TextView) menu.findViewById(R.id.item_abre_check_2)).getText().toString());
        // Slot 1 is not configured, so its side item is hidden, while slot 2 shows its
        // description.
        assertEquals(View.GONE, menu.findViewById(R.id.item_abre_check_1).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.item_mapa).getVisibility());
    }

    @Test
    public void limparDadosApagaChecklistsFotosEAssinaturas() throws Exception {
        DadosTeste.configuracao(FICHAS);
        Context contexto = AmbienteTeste.preparaContexto();
        ContentValues checklist = new ContentValues();
        checklist.put(DBChecklist.FLD_DOCUMENTO, 5);
        checklist.put(DBChecklist.FLD_STATUS, 0);
        AmbienteTeste.sql().insert(DBChecklist.DB_CHECKLIST, checklist);
        // The same values are inserted into the item table, so both tables hold a row for document
        // 5 before the reset.
        AmbienteTeste.sql().insert("DB_CHECKLIST_ITEM", checklist);
        ConfiguracaoOnlineCL online = new ConfiguracaoOnlineCL();
        // The photo and signature files are placed in the directories DBFoto and DBAssinatura
        // report, the same ones the reset clears.
        File foto = arquivo(DBFoto.getDiretorio(contexto), "5_1.jpg");
        new DBFoto(online).incluir(0, "5", 1, foto.getName());
        File assinatura = arquivo(DBAssinatura.getDiretorio(contexto), "5.png");
        new DBAssinatura(online).incluir(0, "5", assinatura.getName());

        MenuPrincipalCL menu = abreMenu();
        clicaNoMenuLateral(menu, R.string.MENU_RESET);
        // The reset asks for confirmation first; the success dialog appears only after it.
        AmbienteTeste.confirmaDialogo();

        assertEquals(menu.getString(R.string.RESET_SUCESSO), AmbienteTeste.mensagemDialogo());
        // All four tables must be empty afterwards, and the table name is given as the assertion
        // message so a failure names the table.
        for (String tabela : new String[]{DBChecklist.DB_CHECKLIST, "DB_CHECKLIST_ITEM", DBFoto.TBL_FOTO, DBAssinatura.TBL_ASSINATURA}) {
            assertEquals(tabela, 0, AmbienteTeste.conta(tabela, null));
        }
        assertFalse(foto.exists());
        assertFalse(assinatura.exists());
    }

    @Test
    public void sessaoTerminaAposOTempoDeInatividade() throws Exception {
        DadosTeste.configuracao(FICHAS + ",\"utiliza_logout_inatividade\":\"1\",\"pad_tempo_logout_inatividade\":\"5\"");
        MenuPrincipalCL menu = abreMenu();

        // idleFor moves the main looper's clock forward; four minutes is still within the 5-minute
        // limit, so the click opens ListaChecklistAberto.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        clica(menu, R.id.item_aponta_checklist);
        assertEquals(ListaChecklistAberto.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // After 10 minutes in all, 6 of them since the last click and so past the 5 configured,
        // the same click opens Login and the user code is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        clica(menu, R.id.item_aponta_checklist);
        assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(Login.LOGIN_USUARIO_CODI);
        // A form slot asks for the login as well
        clica(menu, R.id.item_abre_check_2);
        assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
