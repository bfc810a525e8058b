// Map of the records' GPS positions for a date filter. Extra "PERSONALIZACAO_MAPA" (PersonalizacaoMapa).
// Stand-in for the map view: no map library is available to this build, so the points are listed
// (what each one marks, then its latitude and longitude) instead of drawn on a map.
package br.com.selsaren.gui.mapa;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.util.DataHora;

public class TelaMapa extends BaseActivity {

    public static final String EXTRA_PERSONALIZACAO_MAPA = "PERSONALIZACAO_MAPA";

    private PersonalizacaoMapa personalizacaoMapa;
    private Spinner spData;
    private EditText etDataInicial;
    private EditText etDataFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_mapa);
        personalizacaoMapa = getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO_MAPA);
        if (personalizacaoMapa == null) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_PARAMETROS), v -> finish());
            return;
        }
        setActionBar(getString(R.string.G_GPS_APONTAMENTOS), null);

        spData = findViewById(R.id.tela_mapa_sp_data);
        ArrayAdapter<String> tipos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.consulta_tipos_data));
        tipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spData.setAdapter(tipos);
        spData.setSelection(Integer.parseInt(FiltrosSelecionados.DATA_HOJE));
        spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                findViewById(R.id.tela_mapa_ll_periodo).setVisibility(
                        FiltrosSelecionados.DATA_PERIODO.equals(String.valueOf(position)) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        etDataInicial = findViewById(R.id.tela_mapa_et_data_inicial);
        etDataFinal = findViewById(R.id.tela_mapa_et_data_final);
        etDataInicial.setText(DataHora.getDataAtual());
        etDataFinal.setText(DataHora.getDataAtual());

        findViewById(R.id.tela_mapa_bt_atualizar).setOnClickListener(v -> atualizaPontos());
        findViewById(R.id.tela_mapa_bt_voltar).setOnClickListener(v -> finish());
        atualizaPontos();
    }

    /** Puts the chosen filter in the personalization and lists the points of every table it names. */
    private void atualizaPontos() {
        String tipoData = String.valueOf(spData.getSelectedItemPosition());
        String inicial = etDataInicial.getText().toString().trim();
        String fim = etDataFinal.getText().toString().trim();
        if (FiltrosSelecionados.DATA_PERIODO.equals(tipoData)) {
            for (String data : new String[]{inicial, fim}) {
                if (!data.isEmpty() && !DataHora.isValidDate(data)) {
                    new DialogAlerta(this, getString(R.string.G_A000),
                            getString(R.string.consulta_data_invalida).replace("@DATA@", data), true);
                    return;
                }
            }
        }
        personalizacaoMapa.setSelectedFiltroData(tipoData);
        personalizacaoMapa.setSelectedDataInic(inicial);
        personalizacaoMapa.setSelectedDataFina(fim);

        ArrayList<String> pontos = new ArrayList<String>();
        try {
            for (DBConsulta consulta : personalizacaoMapa.getConsultasGPS()) {
                List<FichaGPS> fichas = consulta.getConsultaGPS(this, personalizacaoMapa);
                if (fichas != null) {
                    for (FichaGPS ficha : fichas) {
                        pontos.add(descreve(ficha));
                    }
                }
            }
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_E015) + "\n" + e.getMessage(), true);
        }
        ListView lista = findViewById(R.id.tela_mapa_lv_pontos);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, pontos));
        findViewById(R.id.tela_mapa_tv_info).setVisibility(pontos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String descreve(FichaGPS ficha) {
        StringBuilder texto = new StringBuilder(ficha.getTitulo() == null ? "" : ficha.getTitulo());
        for (String linha : ficha.getInformacoes()) {
            texto.append("\n").append(linha);
        }
        return texto.append("\n").append(getString(R.string.mapa_coordenadas)
                .replace("@LAT@", String.valueOf(ficha.getLatitude()))
                .replace("@LON@", String.valueOf(ficha.getLongitude()))).toString();
    }
}
