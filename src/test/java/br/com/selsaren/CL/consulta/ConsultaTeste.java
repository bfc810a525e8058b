package br.com.selsaren.CL.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.cadastro.FichaTeste;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.util.DataHora;

/**
 * Set-up of the query tests: the device registered and synced with the stand-in server (form 1:
 * daily truck checklist, plan 1 with six items; the server holds an earlier checklist of truck 101),
 * checklists opened with the menu's form, and the screens reached from the main menu.
 */
final class ConsultaTeste {

    private ConsultaTeste() {
    }

    static AmbienteTeste inicia() throws Exception {
        AmbienteTeste ambiente = AmbienteTeste.inicia();
        ambiente.registraESincroniza();
        Login.LOGIN_USUARIO_CODI = "1001";
        Login.LOGIN_EMPRESA = "1";
        Login.LOGIN_AREA_ATUACAO = "2";
        return ambiente;
    }

    /**
     * Opens a daily checklist (form 1, plan 1, own fleet) of a truck from the menu's form, where the
     * device is (null: no position), then dates it back to a day; its document.
     */
    static long abreChecklist(String frota, String data, Location local) {
        LocationManager gps = (LocationManager) AmbienteTeste.contexto().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, local != null);
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        TelaCadastro tela = FichaTeste.abreFicha(FichaTeste.abreMenu(), R.id.item_abre_check_1, 0);
        FichaTeste.preencheFichaBoa(tela);
        // The equipment retitles and clears the meters
        FichaTeste.campo(tela, 5707).setText(frota);
        FichaTeste.campo(tela, 5713).setText("1000");
        if (FichaTeste.visivel(tela, 5714)) {
            FichaTeste.campo(tela, 5714).setText("500");
        }
        FichaTeste.grava(tela);
        AmbienteTeste.confirmaDialogo();
        assertTrue(AmbienteTeste.mensagemDialogo(), tela.isFinishing());
        Cursor cursor = AmbienteTeste.sql().query("DB_CHECKLIST", new String[]{"MAX(DOCUMENTO)"}, null, null, null, null, null);
        cursor.moveToFirst();
        long documento = cursor.getLong(0);
        cursor.close();
        ContentValues dia = new ContentValues();
        dia.put("DATAI", data);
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
        valores.put("REALIZADO", 1);
        valores.put("CODIRESP", "1");
        AmbienteTeste.sql().update("DB_CHECKLIST_ITEM", valores, "DOCUMENTO = ?", new String[]{String.valueOf(documento)});
        DadosChecklist dados = new DBChecklist().getDadosChecklistByDoc(documento);
        dados.setDataFina(dados.getDataInic());
        dados.setHoraFina(DataHora.getHoraAtual(false));
        new DBChecklist().finalizaChecklist(AmbienteTeste.contexto(), dados);
    }

    /** A small picture stored as a file, as the photo and signature screens leave them. */
    static File arquivo(File pasta, String nome) throws Exception {
        File arquivo = new File(pasta, nome);
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        return arquivo;
    }

    /** Runs the screen origem started last; fails unless it is a classe. */
    static <T extends Activity> T abre(Activity origem, Class<T> classe) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void devolve(Activity origem, Activity tela) {
        shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        idle();
    }

    /** The row of a list at a position, laid out on screen. */
    static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(posicao);
        assertNotNull("linha " + posicao, holder);
        return holder.itemView;
    }

    static void clica(Activity tela, int id) {
        tela.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
