package br.com.selsaren.CL.inicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import br.com.selsaren.CL.AmbienteTeste;

/**
 * A screen that another one started for a result, run as the device runs it, and the way back:
 * the finished screen's result goes to the one that asked for it.
 */
public final class TelaIniciada<T extends Activity> {

    /**
     * The screen that asked, its request and the screen it started.
     */
    public final Activity origem;
    public final Intent pedido;
    public final T tela;

    private TelaIniciada(Activity origem, Intent pedido, T tela) {
        this.origem = origem;
        this.pedido = pedido;
        this.tela = tela;
    }

    /** Runs the screen origem asked for last; fails unless it is a classe. */
    public static <T extends Activity> TelaIniciada<T> abre(Activity origem, Class<T> classe) {
        // Robolectric hands out each started-for-result request once, so this takes the latest
        // pending one.
        ShadowActivity.IntentForResult pedido = shadowOf(origem).getNextStartedActivityForResult();
        assertNotNull("nenhuma tela pedida", pedido);
        assertEquals(classe.getName(), pedido.intent.getComponent().getClassName());
        // The screen is built from the very intent origem made, so its extras arrive intact.
        T tela = Robolectric.buildActivity(classe, pedido.intent).setup().get();
        return new TelaIniciada<>(origem, pedido.intent, tela);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public void devolve() {
        // Only a finishing screen has a final result to hand back.
        assertTrue(tela.getClass().getSimpleName() + " não terminou", tela.isFinishing());
        // receiveResult delivers the result to origem's onActivityResult with the original
        // request.
        shadowOf(origem).receiveResult(pedido, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        // Idling lets whatever origem starts in reply run before the test goes on.
        AmbienteTeste.idle();
    }

    /**
     * The text is set directly, with no key events, so typing listeners do not fire.
     */
    public static void digita(Activity tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
    }
}
