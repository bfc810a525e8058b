// The date filter of the query and map screens: every date, today or a period (FiltrosSelecionados.DATA_*),
// the period's two dates (today at first) shown only when a period is chosen.
package br.com.selsaren.gui.consulta;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.selsaren.CL.R;
import br.com.selsaren.util.DataHora;

public class FiltroData {

    private final Spinner spData;
    private final EditText etDataInicial;
    private final EditText etDataFinal;

    /**
     * idPeriodo is looked up on every selection, so the period layout must belong to the same
     * activity.
     */
    public FiltroData(final Activity tela, int idTipo, final int idPeriodo, int idDataInicial, int idDataFinal) {
        spData = tela.findViewById(idTipo);
        ArrayAdapter<String> tipos = new ArrayAdapter<String>(tela, android.R.layout.simple_spinner_item,
                tela.getResources().getStringArray(R.array.consulta_tipos_data));
        tipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spData.setAdapter(tipos);
        // Starts on "today". The type is the position as text, so R.array.consulta_tipos_data must
        // list its choices in DATA_* order.
        spData.setSelection(Integer.parseInt(FiltrosSelecionados.DATA_HOJE));
        spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tela.findViewById(idPeriodo).setVisibility(
                        FiltrosSelecionados.DATA_PERIODO.equals(String.valueOf(position)) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        etDataInicial = tela.findViewById(idDataInicial);
        etDataFinal = tela.findViewById(idDataFinal);
        // Both ends start at today, so switching to a period begins with a one-day range.
        etDataInicial.setText(DataHora.getDataAtual());
        etDataFinal.setText(DataHora.getDataAtual());
    }

    /** FiltrosSelecionados.DATA_* of the choice. */
    public String getTipo() {
        // Position 0, 1 or 2 becomes "0", "1" or "2", which are compared with DATA_TODAS,
        // DATA_HOJE and DATA_PERIODO.
        return String.valueOf(spData.getSelectedItemPosition());
    }

    public String getDataInicial() {
        return etDataInicial.getText().toString().trim();
    }

    public String getDataFinal() {
        return etDataFinal.getText().toString().trim();
    }

    /** For a period, throws with the message of the first end that is neither blank (open) nor a date. */
    public void consiste(Context context) throws Exception {
        // Only a period has dates to check.
        if (!FiltrosSelecionados.DATA_PERIODO.equals(getTipo())) {
            return;
        }
        // The start is checked first, so when both ends are bad the message names the start.
        for (String data : new String[]{getDataInicial(), getDataFinal()}) {
            if (!data.isEmpty() && !DataHora.isValidDate(data)) {
                // @DATA@ in the message is replaced by the rejected text.
                throw new Exception(context.getString(R.string.consulta_data_invalida).replace("@DATA@", data));
            }
        }
    }
}
