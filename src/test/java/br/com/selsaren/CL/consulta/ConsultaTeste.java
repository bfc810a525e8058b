package br.com.selsaren.CL.consulta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.cadastro.FichaTeste;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.util.DataHora;

/**
 * Set-up of the query tests, over the form tests' one (device synced with the stand-in server, user
 * 1001 logged in; form 1: daily truck checklist, plan 1 with six items; the server holds an earlier
 * checklist of truck 101): checklists opened with the menu's form, dated and placed.
 */
public abstract class ConsultaTeste extends FichaTeste {

    /**
     * Opens a daily checklist (form 1, plan 1, own fleet) of a truck from the menu's form, where the
     * device is (null: no position), then dates it back to a day; its document.
     */
    static long abreChecklist(String frota, String data, Location local) {
        LocationManager gps = (LocationManager) AmbienteTeste.contexto().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on only when a position is given, so null leaves the checklist without
        // coordinates.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, local != null);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        TelaCadastro tela = gravaChecklist(frota);
        // Confirms the dialog the save shows. The form must then finish, and if it does not, the
        // assert reports the message left on screen.
        AmbienteTeste.confirmaDialogo();
        assertTrue(AmbienteTeste.mensagemDialogo(), tela.isFinishing());
        // The document of the checklist just saved.
        long documento = ultimoDocumento();
        ContentValues dia = new ContentValues();
        dia.put("DATAI", data);
        // DATAI is overwritten after saving, so the checklist counts as opened on that day
        // whatever today's date is.
        AmbienteTeste.sql().update("DB_CHECKLIST", dia, "DOCUMENTO = ?", new String[]{String.valueOf(documento)});
        return documento;
    }

    static Location local(double latitude, double longitude) {
        Location local = new Location("gps");
        local.setLatitude(latitude);
        local.setLongitude(longitude);
        local.setTime(System.currentTimeMillis());
        return local;
    }

    /** Answers every item (conforming) and closes the checklist, as the open list does. */
    static void encerra(long documento) throws Exception {
        ContentValues valores = new ContentValues();
        // The item table is updated directly, for every item of the document, before the checklist
        // is closed.
        valores.put("REALIZADO", 1);
        valores.put("CODIRESP", "1");
        AmbienteTeste.sql().update("DB_CHECKLIST_ITEM", valores, "DOCUMENTO = ?", new String[]{String.valueOf(documento)});
        DadosChecklist dados = new DBChecklist().getDadosChecklistByDoc(documento);
        // Ends on the day it was dated to by abreChecklist, at the current hour.
        dados.setDataFina(dados.getDataInic());
        dados.setHoraFina(DataHora.getHoraAtual(false));
        new DBChecklist().finalizaChecklist(AmbienteTeste.contexto(), dados);
    }
}
