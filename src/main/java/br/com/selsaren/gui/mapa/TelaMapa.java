// Map of the records' GPS positions for a date filter. Extra "PERSONALIZACAO_MAPA" (PersonalizacaoMapa).
// Stand-in for the map view: no map library is available to this build, so the points are listed
// (what each one marks, then its latitude and longitude) instead of drawn on a map.
package br.com.selsaren.gui.mapa;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.consulta.FiltroData;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;

/**
 * Takes a PersonalizacaoMapa from the intent, lets the user pick a date filter, and lists one text
 * entry per GPS record found by the queries the personalization returns. Each refresh validates
 * the filter and copies it into the personalization before running the queries, so the queries
 * read the filter from that shared object and not from the screen. The list is built once on
 * creation and again on each press of the refresh button.
 */
public class TelaMapa extends BaseActivity {

    public static final String EXTRA_PERSONALIZACAO_MAPA = "PERSONALIZACAO_MAPA";

    private PersonalizacaoMapa personalizacaoMapa;
    private FiltroData filtroData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_mapa);
        personalizacaoMapa = getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO_MAPA);
        if (personalizacaoMapa == null) {
            // Without the personalization there is nothing to query, so the screen closes once the
            // error is dismissed.
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_PARAMETROS), v -> finish());
            // Returning here keeps the rest of the setup from running against a null
            // personalization.
            return;
        }
        setActionBar(getString(R.string.G_GPS_APONTAMENTOS), null);

        filtroData = new FiltroData(this, R.id.tela_mapa_sp_data, R.id.tela_mapa_ll_periodo,
                R.id.tela_mapa_et_data_inicial, R.id.tela_mapa_et_data_final);

        findViewById(R.id.tela_mapa_bt_atualizar).setOnClickListener(v -> atualizaPontos());
        findViewById(R.id.tela_mapa_bt_voltar).setOnClickListener(v -> finish());
        atualizaPontos();
    }

    /** Puts the chosen filter in the personalization and lists the points of every table it names. */
    private void atualizaPontos() {
        try {
            filtroData.consiste(this);
        } catch (Exception e) {
            // An invalid filter leaves both the list and the personalization as they were.
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), true);
            return;
        }
        personalizacaoMapa.setSelectedFiltroData(filtroData.getTipo());
        personalizacaoMapa.setSelectedDataInic(filtroData.getDataInicial());
        personalizacaoMapa.setSelectedDataFina(filtroData.getDataFinal());

        ArrayList<String> pontos = new ArrayList<String>();
        // A single try covers all queries: an error in one stops the rest, and the points gathered
        // so far are still listed behind the error dialog.
        try {
            for (DBConsulta consulta : personalizacaoMapa.getConsultasGPS()) {
                List<FichaGPS> fichas = consulta.getConsultaGPS(this, personalizacaoMapa);
                // A query returning null adds no points.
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
        // The info text shows only when no point was gathered, including after an error that came
        // before the first point.
        findViewById(R.id.tela_mapa_tv_info).setVisibility(pontos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String descreve(FichaGPS ficha) {
        // For title T, one information line L, latitude -23.5 and longitude -46.6, the entry is T,
        // L and the coordinates text with @LAT@ as -23.5 and @LON@ as -46.6, each on its own line.
        // A null title starts the entry empty, so it then begins with a line break.
        StringBuilder texto = new StringBuilder(ficha.getTitulo() == null ? "" : ficha.getTitulo());
        for (String linha : ficha.getInformacoes()) {
            texto.append("\n").append(linha);
        }
        return texto.append("\n").append(getString(R.string.mapa_coordenadas)
                .replace("@LAT@", String.valueOf(ficha.getLatitude()))
                .replace("@LON@", String.valueOf(ficha.getLongitude()))).toString();
    }
}
