/*
 * Drives the app end to end under Robolectric, from a ServidorSisma started on port 0 through the
 * settings, sync, login and main menu screens. The launcher activity is found through the package
 * manager and used as the starting point for every later screen. Each screen is opened with
 * TelaIniciada.abre, filled with digita and clica, and captured by registra before devolve is
 * called and the next screen opens. The menu is built from the intent the login leaves on the
 * launcher activity. registra draws the window to a PNG, and textos walks the view tree to list
 * its visible texts. The server is stopped in finally, so a failing step still shuts it down.
 */
package br.com.selsaren.CL;

import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.inicio.TelaIniciada.digita;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import br.com.selsaren.CL.inicio.TelaIniciada;
import br.com.selsaren.gui.configuracao.Configuracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.online.Sincronismo;
import servidor.ServidorSisma;

/**
 * The app's start (README): the stand-in server runs on a free port, then the manifest's launcher
 * activity starts on a new device and is used as a person would: settings (the server's port),
 * registration and full sync, login (the server's user 1, password 1234, company 1, area 1), main
 * menu. Each screen is left in target/inicio as a PNG and a text file.
 * Run with: mvn -q test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    /**
     * The path is relative, so it resolves against the test's working directory.
     */
    private static final File SAIDA = new File("target/inicio");

    @Test
    public void inicia() throws Exception {
        // With port 0, the port actually in use is read back through getPorta() and typed into the
        // settings screen below.
        ServidorSisma servidor = ServidorSisma.inicia(0);
        try {
            // Every PNG and text file is written under this folder. mkdirs returning false because
            // the folder already exists is harmless.
            SAIDA.mkdirs();
            // This is the launcher intent the manifest declares. It is null when there is none,
            // and the next statement would then fail.
            Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class is loaded by name, and asSubclass rejects anything that is not an
            // Activity. setup() takes it through create, start and resume.
            Activity inicial = Robolectric.buildActivity(
                    Class.forName(lancador.getComponent().getClassName()).asSubclass(Activity.class), lancador).setup().get();

            TelaIniciada<Configuracao> configuracao = TelaIniciada.abre(inicial, Configuracao.class);
            digita(configuracao.tela, R.id.configuracao_et_porta, String.valueOf(servidor.getPorta()));
            // The capture is taken before saving, so the image shows the filled-in port.
            registra(configuracao.tela, "1-configuracao");
            clica(configuracao.tela, R.id.configuracao_bt_gravar);
            configuracao.devolve();

            TelaIniciada<Sincronismo> sincronismo = TelaIniciada.abre(inicial, Sincronismo.class);
            // The capture is taken only once the sync has finished or shown a dialog, so the image
            // reflects its outcome.
            AmbienteTeste.aguardaFimOuDialogo(sincronismo.tela);
            registra(sincronismo.tela, "2-sincronismo");
            sincronismo.devolve();

            TelaIniciada<Login> login = TelaIniciada.abre(inicial, Login.class);
            digita(login.tela, R.id.login_et_usuario, "1");
            digita(login.tela, R.id.login_et_senha, "1234");
            digita(login.tela, R.id.login_et_empresa, "1");
            digita(login.tela, R.id.login_et_area, "1");
            registra(login.tela, "3-login");
            clica(login.tela, R.id.login_bt_entrar);
            login.devolve();

            // Robolectric records started activities without running them. The menu started after
            // login is therefore popped from the launcher activity's shadow and built by hand.
            Intent menu = shadowOf(inicial).getNextStartedActivity();
            registra(Robolectric.buildActivity(Class.forName(menu.getComponent().getClassName())
                    .asSubclass(Activity.class), menu).setup().get(), "4-menu");
        } finally {
            // This runs even when an assertion or a screen throws, so the server is never left
            // running.
            servidor.para();
        }
    }

    /** Leaves the screen (and the dialog over it) as nome.png and its texts as nome.txt. */
    private static void registra(Activity tela, String nome) throws Exception {
        // The decor view covers the whole window, including the action bar, not just the content
        // layout.
        View raiz = tela.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        // setup() takes care of this for each screen.
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        try (FileOutputStream saida = new FileOutputStream(new File(SAIDA, nome + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        // UTF-8 keeps accented labels such as "diálogo" readable.
        try (PrintWriter texto = new PrintWriter(new File(SAIDA, nome + ".txt"), "UTF-8")) {
            textos(raiz, texto);
            // The latest dialog may belong to an earlier screen. isShowing keeps dismissed ones
            // out of this screen's text.
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (dialogo != null && dialogo.isShowing()) {
                texto.println("--- diálogo");
                textos(dialogo.getWindow().getDecorView(), texto);
            }
        }
    }

    /**
     * Writes the texts depth-first in child order. isShown is false when the view or any ancestor
     * is hidden, so a hidden group drops its whole subtree. Buttons and EditTexts are TextViews,
     * so they are listed too. Password fields always print **** whatever they hold. A field with
     * text prints the text; an empty field prints its hint in brackets, or nothing when it has no
     * hint.
     */
    private static void textos(View view, PrintWriter texto) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView campo = (TextView) view;
            if (campo.getTransformationMethod() instanceof PasswordTransformationMethod) {
                texto.println("****");
            } else if (campo.getText().length() > 0) {
                texto.println(campo.getText());
            } else if (campo.getHint() != null) {
                texto.println("[" + campo.getHint() + "]");
            }
        }
        // A view can be both TextView and ViewGroup only in theory, so the two checks are not
        // exclusive.
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                textos(grupo.getChildAt(i), texto);
            }
        }
    }
}
