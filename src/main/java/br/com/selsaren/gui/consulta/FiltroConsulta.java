// Query filter screen. Extras "CONSULTA_DB" (DBConsulta table) and "PERSONALIZACAO" (PersonalizacaoTelaCampos); opens ListaConsulta.
package br.com.selsaren.gui.consulta;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.ArrayList;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.table.Tabela;

/**
 * Builds the filter form from the DBConsulta it receives. When Consultar is pressed it checks the
 * entries and then hands the same table plus a FiltrosSelecionados to ListaConsulta.
 */
public class FiltroConsulta extends BaseActivity {

    public static final String EXTRA_CONSULTA_DB = "CONSULTA_DB";
    public static final String EXTRA_PERSONALIZACAO = "PERSONALIZACAO";

    private DBConsulta dbConsulta;
    private PersonalizacaoTelaCampos personalizacao;
    /**
     * ORDER BY clauses indexed by spinner position, kept parallel to spOrdenacao's labels so that
     * a position indexes straight into this list.
     */
    private final ArrayList<String> ordenacoes = new ArrayList<String>();
    private FiltroData filtroData;
    private Spinner spSituacao;
    private Spinner spOrdenacao;
    /**
     * etFiltro1 and etFiltro2 are null when the table gives no title for that filter; consulta()
     * then sends "" for it.
     */
    private EditText etFiltro1;
    private EditText etFiltro2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_consulta);
        dbConsulta = getIntent().getParcelableExtra(EXTRA_CONSULTA_DB);
        personalizacao = getIntent().getParcelableExtra(EXTRA_PERSONALIZACAO);
        // Without the table nothing on the screen can be built, so the alert closes the activity
        // on OK and the return skips the rest of the setup. A null personalizacao is tolerated by
        // linhaFiltro.
        if (dbConsulta == null) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_PARAMETROS), v -> finish());
            return;
        }
        setActionBar(dbConsulta.getTituloConsulta(this), getString(R.string.G_CON001));

        filtroData = new FiltroData(this, R.id.filtro_consulta_sp_data, R.id.filtro_consulta_ll_periodo,
                R.id.filtro_consulta_et_data_inicial, R.id.filtro_consulta_et_data_final);

        spSituacao = findViewById(R.id.filtro_consulta_sp_situacao);
        // The selected position becomes the SITUACAO_* code directly, so the array must list all,
        // pending and sent in that order.
        spSituacao.setAdapter(lista(getResources().getStringArray(R.array.consulta_situacoes)));

        // Order labels on screen, their ORDER BY clauses kept beside them
        DadosConsulta campos = dbConsulta.getCamposOrdenacao(this);
        ArrayList<String> titulos = new ArrayList<String>();
        // A null campos leaves both lists empty, so the spinner is empty and consulta() sends a
        // null ordenacao.
        if (campos != null) {
            titulos.addAll(campos.getDados().keySet());
            ordenacoes.addAll(campos.getDados().values());
        }
        spOrdenacao = findViewById(R.id.filtro_consulta_sp_ordenacao);
        spOrdenacao.setAdapter(lista(titulos.toArray(new String[0])));

        etFiltro1 = linhaFiltro(R.id.filtro_consulta_row_filtro1, dbConsulta.getTitleFiltro1(this), dbConsulta.getFieldIDFiltro1());
        etFiltro2 = linhaFiltro(R.id.filtro_consulta_row_filtro2, dbConsulta.getTitleFiltro2(this), dbConsulta.getFieldIDFiltro2());

        findViewById(R.id.filtro_consulta_bt_voltar).setOnClickListener(v -> finish());
        findViewById(R.id.filtro_consulta_bt_consultar).setOnClickListener(v -> consulta());
    }

    private ArrayAdapter<String> lista(String[] itens) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itens);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** A filter row only when the table titles it; its search comes from the personalization. */
    private EditText linhaFiltro(int idLinha, String titulo, int idCampo) {
        TableRow linha = findViewById(idLinha);
        // A null title hides the row and returns null, which consulta() treats as a blank filter
        // that is never checked.
        if (titulo == null) {
            linha.setVisibility(View.GONE);
            return null;
        }
        // The second argument of criaFieldAuxiliar is true only when the personalization has a
        // search table for this field id. The EditText returned by configuraLinha is what
        // consulta() reads later.
        Tabela tabela = personalizacao == null ? null : personalizacao.getTabelaPesquisa(idCampo);
        Field field = Field.criaFieldAuxiliar(idCampo, tabela != null, false, false, titulo);
        return configuraLinha(field, linha, tabela, personalizacao);
    }

    private void consulta() {
        FiltrosSelecionados filtros = new FiltrosSelecionados();
        filtros.tipoData = filtroData.getTipo();
        filtros.dataInicial = filtroData.getDataInicial();
        filtros.dataFinal = filtroData.getDataFinal();
        // The spinner position is sent as text; for example, position 1 becomes "1", which is
        // SITUACAO_PENDENTE.
        filtros.situacao = String.valueOf(spSituacao.getSelectedItemPosition());
        int ordem = spOrdenacao.getSelectedItemPosition();
        // A position of -1, which an empty spinner reports, or one past the clause list gives null
        // instead of an index error.
        filtros.ordenacao = ordem < 0 || ordem >= ordenacoes.size() ? null : ordenacoes.get(ordem);
        filtros.filtro1 = etFiltro1 == null ? "" : etFiltro1.getText().toString().trim();
        filtros.filtro2 = etFiltro2 == null ? "" : etFiltro2.getText().toString().trim();
        // The date period is checked first and then each non-blank filter. The first exception's
        // message is shown and no list is opened; blank filters skip their table check.
        try {
            filtroData.consiste(this);
            if (etFiltro1 != null && !filtros.filtro1.isEmpty()) {
                dbConsulta.consisteFiltro1(this, filtros.filtro1);
            }
            if (etFiltro2 != null && !filtros.filtro2.isEmpty()) {
                dbConsulta.consisteFiltro2(this, filtros.filtro2);
            }
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_A000), e.getMessage(), true);
            return;
        }
        Intent intent = new Intent(this, ListaConsulta.class);
        // The table goes on under the same key that ListaConsulta reads through
        // FiltroConsulta.EXTRA_CONSULTA_DB.
        intent.putExtra(EXTRA_CONSULTA_DB, dbConsulta);
        intent.putExtra(ListaConsulta.EXTRA_FILTROS, filtros);
        startActivity(intent);
    }
}
