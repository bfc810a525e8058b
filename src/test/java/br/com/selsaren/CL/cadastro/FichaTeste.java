package br.com.selsaren.CL.cadastro;

import static br.com.selsaren.CL.AmbienteTeste.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.util.CLPreferences;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.login.Login;

/**
 * Set-up shared by the form tests: the device registered and synced with the stand-in server, user
 * 1001 logged in at company 1 and area 2 (as the login leaves them), forms opened from the menu.
 */
public abstract class FichaTeste {

    protected AmbienteTeste ambiente;

    @Before
    public void inicia() throws Exception {
        ambiente = AmbienteTeste.inicia();
        // Every test starts from a registered and synced device.
        ambiente.registraESincroniza();
        // The item list's help shows until dismissed; only its own test wants it
        new CLPreferences(RuntimeEnvironment.getApplication()).setShowInfoAtListaChecklistItem(false);
        // Set directly, so no test has to go through the login screen.
        Login.LOGIN_USUARIO_CODI = "1001";
        Login.LOGIN_EMPRESA = "1";
        Login.LOGIN_AREA_ATUACAO = "2";
    }

    @After
    public void para() {
        // Runs after every test, including one that failed.
        ambiente.para();
    }

    /** Changes settings of the synced configuration (column, value, ...). */
    public static void configura(String... colunasValores) {
        ContentValues valores = new ContentValues();
        // Reads column, value pairs. An odd count throws on the last column.
        for (int i = 0; i < colunasValores.length; i += 2) {
            valores.put(colunasValores[i], colunasValores[i + 1]);
        }
        // A null where clause updates every row of CONFIGURACAO.
        AmbienteTeste.sql().update("CONFIGURACAO", valores, null, null);
        // Runs after the update, so the reload sees the new values.
        ParametrosCL.getInstance().atualizaConfig();
    }

    /** Leaves only these fleet types enabled ("1"/"0": own, third party, cost). */
    public static void frotas(String propria, String terceiro, String custo) {
        configura("ABRE_CHECK_FROTA_PROPRIA", propria, "ABRE_CHECK_FROTA_TERCEIRO", terceiro, "ABRE_CHECK_CUSTO", custo);
    }

    public static MenuPrincipalCL abreMenu() {
        return Robolectric.buildActivity(MenuPrincipalCL.class).setup().get();
    }

    /** Clicks a form slot of the menu (picking the fleet type in when asked) and opens the form. */
    public static TelaCadastro abreFicha(MenuPrincipalCL menu, int idSlot, int opcaoFrota) {
        menu.findViewById(idSlot).performClick();
        // Runs the posted work, so the fleet dialog or the started intent is there to read.
        idle();
        // A negative opcaoFrota means no fleet dialog is expected.
        if (opcaoFrota >= 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, opcaoFrota, opcaoFrota);
            idle();
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Fails here when the slot started some other screen.
        assertEquals(TelaCadastro.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TelaCadastro.class, intent).setup().get();
    }

    /** The input of a field on the page shown. */
    public static EditText campo(TelaCadastro tela, int idObjeto) {
        // getFieldsTela and getObjetosTela are read as parallel lists: the same index is the same
        // field.
        for (int i = 0; i < tela.getFieldsTela().size(); i++) {
            if (tela.getFieldsTela().get(i).getIdObjeto() == idObjeto) {
                return (EditText) tela.getObjetosTela().get(i);
            }
        }
        // Only fields on the page shown are found.
        throw new AssertionError("campo " + idObjeto + " fora da tela");
    }

    public static String titulo(TelaCadastro tela, int idObjeto) {
        // A row's title is the first child of its cadastro_linha.
        return ((TextView) ((ViewGroup) linha(tela, idObjeto).findViewById(R.id.cadastro_linha)).getChildAt(0))
                .getText().toString();
    }

    public static boolean visivel(TelaCadastro tela, int idObjeto) {
        return linha(tela, idObjeto).getVisibility() == View.VISIBLE;
    }

    /** A button of a field's row. */
    public static View botao(TelaCadastro tela, int idObjeto, int idBotao) {
        return linha(tela, idObjeto).findViewById(idBotao);
    }

    public static String descricao(TelaCadastro tela, int idObjeto) {
        return ((TextView) linha(tela, idObjeto).findViewById(R.id.cadastro_linha_descricao)).getText().toString();
    }

    private static TableRow linha(TelaCadastro tela, int idObjeto) {
        View view = campo(tela, idObjeto);
        // The field must sit inside a TableRow. Otherwise the walk runs off the top of the view
        // tree and fails.
        while (!(view instanceof TableRow)) {
            view = (View) view.getParent();
        }
        return (TableRow) view;
    }

    /** Fills what form 1 (screen 99, own fleet) leaves open: employee, species, equipment 101, meter. */
    public static void preencheFichaBoa(TelaCadastro tela) {
        campo(tela, 5703).setText("1001");
        campo(tela, 5704).setText("1");
        campo(tela, 5707).setText("101");
        campo(tela, 5713).setText("1000");
    }

    public static void grava(TelaCadastro tela) {
        tela.findViewById(R.id.tela_cadastro_bt_gravar).performClick();
        idle();
    }

    /**
     * Opens a daily checklist (form 1, plan 1, own fleet) of a truck with the main menu's form; the
     * form, saved and asking whether to go to the list of open checklists.
     */
    public static TelaCadastro gravaChecklist(String frota) {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        campo(tela, 5703).setText("1001");
        campo(tela, 5704).setText("1");
        campo(tela, 5707).setText(frota);
        campo(tela, 5713).setText("1000");
        // Only some equipment shows the second meter. Truck 102, for example, shows both odometer
        // and hour meter.
        if (visivel(tela, 5714)) {
            campo(tela, 5714).setText("500");
        }
        grava(tela);
        // Fails unless the save went through.
        assertEquals(tela.getString(R.string.ALERTA_ABRE_TELA_LISTA_CHECKLIST), AmbienteTeste.mensagemDialogo());
        return tela;
    }

    /** The document of the checklist opened last. */
    public static long ultimoDocumento() {
        // Valid only after a checklist was saved. On an empty table MAX gives NULL and parseLong
        // throws.
        return Long.parseLong(AmbienteTeste.valor("DB_CHECKLIST", "MAX(DOCUMENTO)", null));
    }
}
