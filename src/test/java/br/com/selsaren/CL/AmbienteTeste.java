package br.com.selsaren.CL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
 * it, and the device registered and synced through the app's own sync screen.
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
        ActivityPrincipal.contexto = RuntimeEnvironment.getApplication();
        AmbienteTeste ambiente = new AmbienteTeste(ServidorSisma.inicia(0));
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
        String imei = new DBConfiguracao(new DBSqlDDL_CL()).getIMEI();
        if (imei == null || imei.trim().isEmpty()) {
            valores.put("IMEI", IMEI);
        }
        sql().update("CONFIGURACAO_SERVIDOR", valores, null, null);
    }

    /** Registers the device and runs the full sync; fails the test unless it succeeded. */
    public void registraESincroniza() {
        Sincronismo tela = sincroniza(0, true);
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
        long limite = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("Tempo esgotado esperando a tela");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the dialog on screen, or null. */
    public static String mensagemDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo == null || !dialogo.isShowing()) {
            return null;
        }
        TextView mensagem = dialogo.findViewById(android.R.id.message);
        return mensagem != null ? mensagem.getText().toString() : null;
    }

    /** Clicks the positive button of the dialog on screen. */
    public static void confirmaDialogo() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static DBSqlDML sql() {
        return new DBSqlDML(DBConnection.getInstance(new DBSqlDDL_CL()));
    }

    /** Rows of a local table that match where (null: all). */
    public static int conta(String tabela, String where, String... args) {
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
}
