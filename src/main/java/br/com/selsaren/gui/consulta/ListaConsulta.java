// Query result list of a DBConsulta table, with its context menu (details, items, photos, signature).
// Extras "CONSULTA_DB" (the DBConsulta) and "FILTROS" (FiltrosSelecionados).
package br.com.selsaren.gui.consulta;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoInformacao;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Runs the DBConsulta query with the received filters and shows each row as formatted text. A tap
 * or long press sets posicao; DBConsulta handles the menu item ids with this activity as the
 * argument, and the public apresenta* methods act on the row at posicao.
 */
public class ListaConsulta extends BaseActivity {

    public static final String EXTRA_FILTROS = "FILTROS";

    /**
     * Label prefix in the display columns that stands for a line break rather than a column, for
     * example QUEBRA_LINHA_1.
     */
    private static final String C_QUEBRA_LINHA = "QUEBRA_LINHA";

    private DBConsulta dbConsulta;
    /**
     * Starts empty, so a failed query still leaves an empty list and shows the no-record info.
     */
    private ArrayList<DadosConsulta> registros = new ArrayList<DadosConsulta>();
    /**
     * Row the menu acts on. It stays -1 until a row is tapped or long-pressed, and no menu is
     * built while it is negative.
     */
    private int posicao = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_consulta);
        dbConsulta = getIntent().getParcelableExtra(FiltroConsulta.EXTRA_CONSULTA_DB);
        FiltrosSelecionados filtros = (FiltrosSelecionados) getIntent().getSerializableExtra(EXTRA_FILTROS);
        if (dbConsulta == null || filtros == null) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_ERRO_PARAMETROS), v -> finish());
            return;
        }
        setActionBar(dbConsulta.getTituloConsulta(this), getString(R.string.G_CON001));
        findViewById(R.id.lista_consulta_bt_voltar).setOnClickListener(v -> finish());

        // On failure the error alert is shown and setup continues with the empty list.
        try {
            registros = dbConsulta.getConsulta(this, filtros);
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_E015) + "\n" + e.getMessage(), true);
        }
        DadosConsulta campos = dbConsulta.getCamposExibicao(this);
        ArrayList<String> linhas = new ArrayList<String>();
        for (DadosConsulta registro : registros) {
            linhas.add(formata(campos, registro));
        }
        final ListView lista = findViewById(R.id.lista_consulta_lv_lista);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linhas));
        // The info text is visible only when there are no rows.
        findViewById(R.id.lista_consulta_tv_info).setVisibility(registros.isEmpty() ? View.VISIBLE : View.GONE);

        // A tap opens the same menu as a long press
        registerForContextMenu(lista);
        // posicao is set before opening the menu because onCreateContextMenu overwrites it only
        // when the menu info is an AdapterContextMenuInfo, which a long press supplies.
        lista.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            posicao = position;
            openContextMenu(lista);
        });
    }

    /** The row's "label: value" pairs in the order of campos (label -> column); QUEBRA_LINHA_n starts a line. */
    private static String formata(DadosConsulta campos, DadosConsulta dados) {
        // Example: campos {"Cliente"→NOME, QUEBRA_LINHA_1→x, "Valor"→TOTAL} with NOME "ABC" and
        // TOTAL empty gives "Cliente: ABC\nValor: -".
        StringBuilder texto = new StringBuilder();
        for (Map.Entry<String, String> campo : campos.getDados().entrySet()) {
            if (campo.getKey().startsWith(C_QUEBRA_LINHA)) {
                texto.append("\n");
                continue;
            }
            // Pairs on the same line are separated by three spaces, and no separator goes at the
            // start of the text or right after a break.
            if (texto.length() > 0 && texto.charAt(texto.length() - 1) != '\n') {
                texto.append("   ");
            }
            // A column that is missing from the row, or empty, shows "-".
            String valor = dados.getDado(campo.getValue());
            texto.append(campo.getKey()).append(": ").append(valor == null || valor.isEmpty() ? "-" : valor);
        }
        return texto.toString();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            posicao = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        }
        if (posicao < 0) {
            return;
        }
        // The menu resource is chosen by the table, so each query type can offer different
        // actions.
        getMenuInflater().inflate(dbConsulta.getMenuConsulta(), menu);
        menu.setHeaderTitle(tituloSelecionado());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The table handles an item only when a row is selected; otherwise the call falls through
        // to the default handling.
        if (posicao >= 0 && dbConsulta.onContextMenuItemSelected(this, item.getItemId())) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private DadosConsulta selecionado() {
        // Relies on posicao being inside registros; the apresenta* methods are reached from the
        // menu, which is built only for posicao >= 0.
        return registros.get(posicao);
    }

    private String tituloSelecionado() {
        return getString(R.string.DOC_) + " " + dbConsulta.getDocumento(selecionado());
    }

    public void apresentaConsultaDetalhes() {
        StringBuilder texto = new StringBuilder();
        // Each detail becomes one line, and the final trim drops the trailing newline.
        for (DadosDetalheConsulta detalhe : dbConsulta.getDetalhes(this, selecionado())) {
            texto.append(detalhe.getTitulo().trim()).append(" ")
                    .append(detalhe.getValor() == null ? "-" : detalhe.getValor()).append("\n");
        }
        new DialogAlerta(this, getString(R.string.menu_detalhes), texto.toString().trim(), true);
    }

    /** The items of the record (the table keeps which ones: all, answered or pending). */
    public void apresentaConsultaItens() {
        DadosConsulta dados = selecionado();
        HashMap<String, ArrayList<DadosConsulta>> itens;
        try {
            // Items are looked up by the row's document and its "CHAVE" column; a failure shows
            // the error and stops.
            itens = dbConsulta.getConsultaItens(this, dbConsulta.getDocumento(dados), dados.getDado("CHAVE"));
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_E000), getString(R.string.G_E015) + "\n" + e.getMessage(), true);
            return;
        }
        ArrayList<String> linhas = new ArrayList<String>();
        // Groups come in getCamposExibicaoItem order, and each is formatted with its own columns.
        // Groups absent from itens are skipped, so the lines follow display order rather than
        // query order.
        for (Map.Entry<String, DadosConsulta> grupo : dbConsulta.getCamposExibicaoItem(this).entrySet()) {
            ArrayList<DadosConsulta> lista = itens == null ? null : itens.get(grupo.getKey());
            if (lista != null) {
                for (DadosConsulta item : lista) {
                    linhas.add(formata(grupo.getValue(), item));
                }
            }
        }
        if (linhas.isEmpty()) {
            new DialogAlerta(this, tituloSelecionado(), getString(R.string.lb_sem_item), true);
            return;
        }
        // The lines are display-only because no item listener is given.
        new AlertDialog.Builder(this)
                .setTitle(tituloSelecionado())
                .setItems(linhas.toArray(new String[0]), null)
                .setPositiveButton(R.string.bt_ok, null)
                .show();
    }

    /** The record's own photos; one picked opens in the photo viewer, read-only. */
    public void apresentaConsultaFoto() {
        DadosFotoConsulta dadosFoto = dbConsulta.getDadosFotoConsulta(this, selecionado());
        final ArrayList<Foto> fotos = new ArrayList<Foto>();
        // Only photos whose Foto and file both exist are kept, so an empty result shows the
        // no-photo message instead of a list.
        for (Foto foto : TelaFotoUtil.loadFotos(this, dadosFoto.getDocumento(), 0, dadosFoto.getTipoFicha(),
                dadosFoto.getConfiguracaoOnline())) {
            if (foto != null && foto.getFile() != null && foto.getFile().exists()) {
                fotos.add(foto);
            }
        }
        if (fotos.isEmpty()) {
            new DialogAlerta(this, dadosFoto.getTitulo(), getString(R.string.consulta_sem_foto), true);
            return;
        }
        String[] nomes = new String[fotos.size()];
        for (int i = 0; i < nomes.length; i++) {
            // Names are numbered from 1 in filtered order; for example, three existing files give
            // numbers 1 to 3 after the FOTO_TITULO text.
            nomes[i] = getString(R.string.FOTO_TITULO) + " " + (i + 1);
        }
        new AlertDialog.Builder(this)
                .setTitle(dadosFoto.getTitulo())
                .setItems(nomes, (dialog, qual) -> {
                    Foto foto = fotos.get(qual);
                    // The chosen Foto object is flagged with setEnviado(1) before it goes into the
                    // Intent, so the viewer receives it with that flag set.
                    foto.setEnviado(1);
                    startActivity(new Intent(this, TelaFotoInformacao.class).putExtra("FOTO", foto));
                })
                .show();
    }

    public void apresentaConsultaAssinatura() {
        Intent intent = new Intent(this, ConsultaAssinatura.class);
        // The key must match the one ConsultaAssinatura reads with getParcelableExtra.
        intent.putExtra("DADOS_ASSINATURA_CONSULTA", dbConsulta.getDadosAssinaturaConsulta(this, selecionado()));
        startActivity(intent);
    }
}
