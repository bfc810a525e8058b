package br.com.selsaren.CL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.online.Sincronismo;
import servidor.ServidorSisma;

/**
 * Test set-up shared by the app's tests: the stand-in server (stubs/servidor) running in the test
 * JVM on a free port from a fresh copy of its data, the device's CONFIGURACAO_SERVIDOR pointing at
 * it, the device registered and synced through the app's own sync screen, and the steps that drive
 * the screens and read what the app stored.
 * Use: {@code ambiente = AmbienteTeste.inicia(); ambiente.registraESincroniza(); ... ambiente.para();}
 */
public class AmbienteTeste {

    public static final String IMEI = "aparelho-de-teste";

    public final ServidorSisma servidor;

    private AmbienteTeste(ServidorSisma servidor) {
        this.servidor = servidor;
    }

    /** Starts the server and points the device at it (the device keeps its IMEI, or gets IMEI). */
    public static AmbienteTeste inicia() throws IOException {
        // Must come first: the data classes used below, such as DBConfiguracao, read
        // ActivityPrincipal.contexto.
        preparaContexto();
        AmbienteTeste ambiente = new AmbienteTeste(ServidorSisma.inicia(0));
        // getPorta is the port the server actually took, since it was started with 0.
        ambiente.apontaServidor(ambiente.servidor.getPorta());
        return ambiente;
    }

    public void para() {
        servidor.para();
    }

    /** Points CONFIGURACAO_SERVIDOR at localhost:porta (no certificate, no auxiliary server). */
    public void apontaServidor(int porta) {
        ContentValues valores = new ContentValues();
        valores.put("HOST", "localhost");
        valores.put("PORTA", String.valueOf(porta));
        valores.put("SERVICO", ServidorSisma.SERVICO);
        valores.put("UTILIZA_CERTIFICADO", "0");
        valores.put("UTILIZA_SERVICO_AUX", "0");
        // An IMEI already stored is kept, so pointing the device at a new server keeps the same
        // device identity.
        String imei = new DBConfiguracao(new DBSqlDDL_CL()).getIMEI();
        if (imei == null || imei.trim().isEmpty()) {
            valores.put("IMEI", IMEI);
        }
        // No where clause, so every row of CONFIGURACAO_SERVIDOR is pointed at the server.
        sql().update("CONFIGURACAO_SERVIDOR", valores, null, null);
    }

    /** Registers the device and runs the full sync; fails the test unless it succeeded. */
    public void registraESincroniza() {
        // Option position 0, registering the device first.
        Sincronismo tela = sincroniza(0, true);
        // The dialog message, if any, is the assertion text, so a failure shows why the sync
        // stopped.
        assertEquals(mensagemDialogo(), Activity.RESULT_OK, shadowOf(tela).getResultCode());
    }

    /**
     * Runs the sync screen as the app starts it (option position, registering first or not) and
     * returns it once it has finished or is showing its error.
     */
    public static Sincronismo sincroniza(long opcao, boolean registro) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sincronismo.class)
                .putExtra(Sincronismo.EXTRA_CONFIGURACAO_ONLINE, new ConfiguracaoOnlineCL())
                .putExtra(Sincronismo.EXTRA_ID_SINCRONISMO, opcao)
                .putExtra(Sincronismo.EXTRA_REGISTRO, registro);
        // setup takes the screen through create, start and resume, which begins the sync.
        final Sincronismo tela = Robolectric.buildActivity(Sincronismo.class, intent).setup().get();
        aguardaFimOuDialogo(tela);
        return tela;
    }

    /** Runs the main looper until the screen finishes or shows a message dialog, not the wait dialog (30 s at most). */
    public static void aguardaFimOuDialogo(final Activity tela) {
        aguarda(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                String mensagem = mensagemDialogo();
                return tela.isFinishing() || (mensagem != null && !mensagem.isEmpty());
            }
        });
    }

    public static void aguarda(BooleanSupplier condicao) {
        // Wall-clock limit. The sleeps let work on other threads progress, such as the server
        // running in this JVM.
        long limite = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs the tasks posted to the main thread before each check.
            idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("Tempo esgotado esperando a tela");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test; the interrupt flag is not restored.
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog on screen, or null. */
    public static String mensagemDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed; only one still showing counts.
        if (dialogo == null || !dialogo.isShowing()) {
            return null;
        }
        TextView mensagem = dialogo.findViewById(android.R.id.message);
        return mensagem != null ? mensagem.getText().toString() : null;
    }

    /** Clicks the positive button of the dialog on screen. */
    public static void confirmaDialogo() {
        // button1 is an AlertDialog's positive button. With no dialog shown this throws a
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clica(View raiz, int id) {
        raiz.findViewById(id).performClick();
        idle();
    }

    public static void clica(Activity tela, int id) {
        clica(tela.getWindow().getDecorView(), id);
    }

    /** Runs the screen origem started last; fails unless it is a classe. */
    public static <T extends Activity> T abre(Activity origem, Class<T> classe) {
        // getNextStartedActivity consumes the intent, so each call returns the next screen
        // started.
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    public static void devolve(Activity origem, Activity tela) {
        // The screen's own starting intent is what Robolectric matches to the request that origem
        // made.
        shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        idle();
    }

    /** The row of a list at a position, brought on screen. */
    public static View linha(RecyclerView lista, int posicao) {
        lista.scrollToPosition(posicao);
        idle();
        // Under Robolectric the list has no real size. Measuring and laying it out at a fixed
        // 480x800 makes it bind the holder for the position.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(posicao);
        assertNotNull("linha " + posicao, holder);
        return holder.itemView;
    }

    public static DBSqlDML sql() {
        // A new DBSqlDML on each call, over the DBConnection.getInstance connection the app itself
        // uses.
        return new DBSqlDML(DBConnection.getInstance(new DBSqlDDL_CL()));
    }

    /** A column of the first row of a local table that matches where. */
    public static String valor(String tabela, String coluna, String where, String... args) {
        // No args means none are passed, as for a where without ? marks.
        Cursor cursor = sql().query(tabela, new String[]{coluna}, where, args.length > 0 ? args : null, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Rows of a local table that match where (null: all). */
    public static int conta(String tabela, String where, String... args) {
        // null columns: the count is over all columns.
        Cursor cursor = sql().query(tabela, null, where, args.length > 0 ? args : null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** As the app does on start: the data classes read ActivityPrincipal.contexto. */
    public static Context preparaContexto() {
        ActivityPrincipal.contexto = RuntimeEnvironment.getApplication();
        return ActivityPrincipal.contexto;
    }

    /** A small picture stored as a file, as the photo and signature screens leave them. */
    public static File arquivo(File pasta, String nome) throws Exception {
        File arquivo = new File(pasta, nome);
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            // A 20x10 PNG at quality 100; PNG ignores the quality value.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        return arquivo;
    }
}
