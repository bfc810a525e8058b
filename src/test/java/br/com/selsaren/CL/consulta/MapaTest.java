/*
 * Checks the point list of the map screen. pontos fills the period fields, presses update and
 * returns the list shown under the map. Two checklists with positions are opened on different
 * days. A period that covers only the first lists one point, with its document, day, fleet and
 * coordinates, and hides the info text. A later period with no checklists shows the info text.
 */
package br.com.selsaren.CL.consulta;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.gui.mapa.TelaMapa;

/** The map of the checklists' positions from the main menu, for a period. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest extends ConsultaTeste {

    /**
     * Called twice on the same screen; each call reads the list again after the update.
     */
    private static ListView pontos(TelaMapa mapa, String inicio, String fim) {
        ((Spinner) mapa.findViewById(R.id.tela_mapa_sp_data)).setSelection(2);
        ((EditText) mapa.findViewById(R.id.tela_mapa_et_data_inicial)).setText(inicio);
        ((EditText) mapa.findViewById(R.id.tela_mapa_et_data_final)).setText(fim);
        clica(mapa, R.id.tela_mapa_bt_atualizar);
        return mapa.findViewById(R.id.tela_mapa_lv_pontos);
    }

    @Test
    public void mostraOsChecklistsDoPeriodoComAsCoordenadasEAvisaQuandoNaoHa() throws Exception {
        // local gives the device a GPS fix, so the checklist is stored with these coordinates.
        long documento = abreChecklist("101", "05/03/2025", local(-23.55, -46.63));
        abreChecklist("102", "20/03/2025", local(-22.9, -43.2));

        MenuPrincipalCL menu = abreMenu();
        clica(menu, R.id.item_mapa);
        TelaMapa mapa = abre(menu, TelaMapa.class);

        ListView lista = pontos(mapa, "01/03/2025", "10/03/2025");
        assertEquals(1, lista.getAdapter().getCount());
        String ponto = lista.getAdapter().getItem(0).toString();
        assertTrue(ponto, ponto.startsWith(mapa.getString(R.string.FICHA_CHECKLIST) + "\n" + mapa.getString(R.string.DOC) + ": " + documento
                + "\n" + mapa.getString(R.string.DATA) + ": 05/03/2025 "));
        // The coordinates appear exactly as given to local, after the fleet's composite code.
        assertTrue(ponto, ponto.endsWith("\n" + mapa.getString(R.string.FROTA) + ": 1-1-101\nLatitude: -23.55, longitude: -46.63"));
        assertEquals(View.GONE, mapa.findViewById(R.id.tela_mapa_tv_info).getVisibility());

        lista = pontos(mapa, "01/04/2025", "30/04/2025");
        // No checklist falls in this period, so the list is empty and the info text takes its
        // place.
        assertEquals(0, lista.getAdapter().getCount());
        assertEquals(View.VISIBLE, mapa.findViewById(R.id.tela_mapa_tv_info).getVisibility());
    }
}
