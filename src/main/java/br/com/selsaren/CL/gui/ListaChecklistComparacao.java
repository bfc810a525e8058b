package br.com.selsaren.CL.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.online.ImportaChecklist;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Checklists to compare an open checklist with: the finished ones of the same equipment and plan on
 * the device and the ones imported from the server. Extra "DOCUMENTO" (long).
 */
public class ListaChecklistComparacao extends BaseActivity {

    private static final int REQUEST_IMPORTACAO = 3001;

    private DadosChecklist atual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_checklist_comparacao);

        long documento = getIntent().getLongExtra(Global.EXTRA_DOCUMENTO, -1);
        atual = documento < 0 ? null : new DBChecklist().getDadosChecklistByDoc(documento);
        if (atual == null) {
            new DialogAlerta(this, getString(R.string.G_E000),
                    getString(R.string.G_ERRO_RECUPERAR_DADOS) + getString(R.string.G_ERRO_PARAMETROS), v -> finish());
            return;
        }
        setActionBar(getString(R.string.ITEM_MENU_COMPARAR_REALIZAR_APONTAMENTO),
                getString(R.string.DOC_) + " " + documento + " - " + getString(R.string.FROTA_) + " " + atual.getFrota());
        findViewById(R.id.lista_checklist_consulta_bt_voltar).setOnClickListener(v -> finish());
        findViewById(R.id.lista_checklist_comparacao_bt_importar).setOnClickListener(v -> importa());
        atualizarLista();
    }

    private void atualizarLista() {
        final List<DadosChecklist> lista = new ArrayList<>();
        final List<Integer> tipos = new ArrayList<>();
        List<String> situacoes = new ArrayList<>();
        adiciona(lista, tipos, situacoes, new DBChecklist().getListaDadosChecklistForComparacao(atual),
                Global.C_DOC_DISPOSITIVO, getString(R.string.comparacao_dispositivo));
        adiciona(lista, tipos, situacoes, new TabBaixaChecklist().getListDadosChecklistForComparacao(atual),
                Global.C_DOC_IMPORTADO, getString(R.string.comparacao_importado));
        ListaChecklistConsulta.mostraLista(this, lista, situacoes, posicao -> {
            Intent intent = new Intent(this, ListaItemChecklist.class);
            intent.putExtra(Global.EXTRA_DOCUMENTO, atual.getNumeDocu());
            intent.putExtra(Global.EXTRA_DOCUMENTO_COMPARA, lista.get(posicao).getNumeDocu());
            intent.putExtra(Global.EXTRA_TIPO_DOCUMENTO_COMPARA, tipos.get(posicao).intValue());
            startActivity(intent);
        });
    }

    // The tables give null instead of an empty list
    private static void adiciona(List<DadosChecklist> lista, List<Integer> tipos, List<String> situacoes,
                                 List<DadosChecklist> encontrados, int tipo, String situacao) {
        if (encontrados == null) {
            return;
        }
        for (DadosChecklist dados : encontrados) {
            lista.add(dados);
            tipos.add(tipo);
            situacoes.add(situacao);
        }
    }

    /** Imports from the server the latest checklist of this equipment and plan (filter rows locked). */
    private void importa() {
        HashMap<Integer, String> filtro = new HashMap<>();
        filtro.put(ImportaChecklist.C_FILTRO_CODIESPE, atual.getCodiEspe());
        filtro.put(ImportaChecklist.C_FILTRO_CODIEMPR, atual.getCodiEmpr());
        filtro.put(ImportaChecklist.C_FILTRO_CODITERC, atual.getCodiTerc());
        filtro.put(ImportaChecklist.C_FILTRO_NUMEEQUI, atual.getNumeEqui());
        filtro.put(ImportaChecklist.C_FILTRO_CODICHEC, atual.getCodiChec());
        Intent intent = new Intent(this, TelaFiltroImporta.class);
        intent.putExtra(TelaFiltroImporta.EXTRA_IMPORTACAO_TIPO, TelaFiltroImporta.C_IMPORTA_CHECKLIST);
        intent.putExtra(TelaFiltroImporta.EXTRA_IMPORTACAO_FILTRO, filtro);
        startActivityForResult(intent, REQUEST_IMPORTACAO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMPORTACAO && resultCode == Activity.RESULT_OK) {
            atualizarLista();
        }
    }
}
