/*
 * Tests the form rules that react to input. Dependent fields show or hide according to the plan
 * typed into 6006, or to the form's event and the fleet type. Meter fields take their titles from
 * the chosen equipment and hide and clear when it has none. A shift is accepted only near its time
 * window. turno rewrites shift times relative to the current clock, so the shift test gives the
 * same result at any time of day. confereVisiveis compares a list of field ids against expected
 * visibilities, position by position.
 */
package br.com.selsaren.CL.cadastro;

import static br.com.selsaren.CL.AmbienteTeste.conta;
import static br.com.selsaren.CL.AmbienteTeste.mensagemDialogo;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.gui.cadastro.TelaCadastro;

@RunWith(RobolectricTestRunner.class)
public class RegrasFichaTest extends FichaTeste {

    @Test
    public void camposDependentesSeguemOPlanoDigitado() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_default, 0);
        // These are the fields checked in this order by each confereVisiveis call below.
        int[] dependentes = {6007, 6008, 6010, 6014};

        // Plan 1 (event 1) uses shifts; plan 2 (event 3, OS) has a responsible; plan 3 is a transfer (event 5).
        confereVisiveis(tela, dependentes, false, false, false, false);
        // Plan 2 shows 6007 and 6014. Plan 1 shows only 6008, and plan 3 only 6010.
        campo(tela, 6006).setText("2");
        confereVisiveis(tela, dependentes, true, false, false, true);
        // 5002 is typed into 6007 while plan 2 is active. After switching away and back to plan 2,
        // the field must be empty, so a plan change clears it.
        campo(tela, 6007).setText("5002");
        campo(tela, 6006).setText("1");
        confereVisiveis(tela, dependentes, false, true, false, false);
        campo(tela, 6006).setText("3");
        confereVisiveis(tela, dependentes, false, false, true, false);
        campo(tela, 6006).setText("2");
        assertEquals("", campo(tela, 6007).getText().toString());
    }

    @Test
    public void camposDependentesSeguemOEventoDaFichaEOTipoDeFrota() {
        // Only the cost-centre type is enabled, so no fleet dialog appears and -1 picks nothing.
        frotas("0", "0", "1");
        // Form 2: event 3 (OS) and plan 2 (responsible, no shift); cost centre fleet has no third party.
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_2, -1);

        confereVisiveis(tela, new int[]{5709, 5712, 5710, 5716, 5705, 5706}, true, false, false, true, true, false);
    }

    @Test
    public void medidoresTomamOTituloDoEquipamento() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        campo(tela, 5704).setText("1");
        // Equipment 102 of species 1 has both meters, so both rows show with its own titles.
        campo(tela, 5707).setText("102");

        assertEquals(" Hodômetro: ", titulo(tela, 5713));
        assertEquals(" Horímetro: ", titulo(tela, 5714));
        confereVisiveis(tela, new int[]{5713, 5714}, true, true);

        // 1500 is typed into the odometer before switching to equipment 301 of species 2. That
        // equipment hides both meters and must clear the 1500.
        campo(tela, 5713).setText("1500");
        campo(tela, 5704).setText("2");
        campo(tela, 5707).setText("301");

        confereVisiveis(tela, new int[]{5713, 5714}, false, false);
        assertEquals("", campo(tela, 5713).getText().toString());
    }

    @Test
    public void turnoSoEAceitoNaSuaJanelaComQuinzeMinutosDeTolerancia() {
        // Relative to now, shift 1 runs from −60 to +60 minutes and contains the present; it is
        // the default shown in 5710. Shift 2 starts in 10 minutes, inside the 15-minute tolerance.
        // Shift 3 starts in 30 minutes, outside it.
        turno("1", -60, 60);
        turno("2", 10, 120);
        turno("3", 30, 120);
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        assertEquals("1", campo(tela, 5710).getText().toString());
        preencheFichaBoa(tela);

        // Shift 3 is refused first. The same form is then saved with shift 2, which must store
        // CODITURN 2.
        campo(tela, 5710).setText("3");
        grava(tela);
        assertEquals(tela.getString(R.string.ERRO_CONSISTE_TURNO), mensagemDialogo());

        campo(tela, 5710).setText("2");
        grava(tela);
        assertEquals(1, conta("DB_CHECKLIST", "CODITURN = ?", "2"));
    }

    private static void confereVisiveis(TelaCadastro tela, int[] ids, boolean... visiveis) {
        for (int i = 0; i < ids.length; i++) {
            // The field id is the assertion message, so a failure names the field whose visibility
            // was wrong.
            assertEquals(String.valueOf(ids[i]), visiveis[i], visivel(tela, ids[i]));
        }
    }

    /** Moves a shift to start and end these many minutes from now. */
    private static void turno(String codigo, int inicio, int fim) {
        // Both times are written as HH:mm text, the format hora produces.
        ContentValues valores = new ContentValues();
        valores.put("HRINICIAL", hora(inicio));
        valores.put("HRFINAL", hora(fim));
        AmbienteTeste.sql().update("TURNO", valores, "CODITURN = ?", new String[]{codigo});
    }

    /**
     * Adds the minutes to the current time and formats the result as HH:mm. For example, at 14:05,
     * −60 gives "13:05" and 10 gives "14:15". Locale.ROOT keeps the digits ASCII.
     */
    private static String hora(int minutos) {
        Calendar hora = Calendar.getInstance();
        hora.add(Calendar.MINUTE, minutos);
        return String.format(Locale.ROOT, "%02d:%02d", hora.get(Calendar.HOUR_OF_DAY), hora.get(Calendar.MINUTE));
    }
}
