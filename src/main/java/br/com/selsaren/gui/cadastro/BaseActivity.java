// Base of the app's screens: action bar and dialog toolbar set-up, and the standard form row
// (title, input, search and description) that screens build from a Field.
package br.com.selsaren.gui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

/**
 * Subclasses override the hooks aoAlterarLinha and aoSairDaLinha and the two getParametros
 * methods; every row built here is also kept in linhas, which is shared by the description
 * refresh, the search dialog and the barcode result.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These are the keys of the search result maps; the list adapter reads only CODIGO and
     * DESCRICAO, and DESCRICAO_SPANNABLE is the fallback when a record has no DESCRICAO.
     */
    private static final String C_CODIGO = "CODIGO";
    private static final String C_DESCRICAO = "DESCRICAO";
    private static final String C_DESCRICAO_SPANNABLE = "DESCRICAO_SPANNABLE";

    // Customisation of the rows built by configuraLinha (the last one handed in).
    protected PersonalizacaoTelaCampos personalizacao;

    // Rows built by configuraLinha, by field id.
    private final HashMap<Integer, Linha> linhas = new HashMap<Integer, Linha>();

    /**
     * Holds what the later steps need about one row: the value, the lookup table, the input and
     * the description views. Because it is stored by field id, a second row with the same id
     * replaces the first.
     */
    private static class Linha {
        Field field;
        Tabela tabela;
        EditText editText;
        TextView descricao;
        TextView[] descricoesAdicionais;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setActionBar(int tituloRes, int subtituloRes) {
        // Any resource id of 0 or below becomes null, so -1 means none; a null title keeps the
        // current one, while a null subtitle clears it.
        setActionBar(tituloRes > 0 ? getString(tituloRes) : null, subtituloRes > 0 ? getString(subtituloRes) : null);
    }

    public void setActionBar(String titulo, String subtitulo) {
        // Without an action bar, because the theme has none and no toolbar was set, nothing is
        // shown and no error is raised.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (titulo != null) {
            actionBar.setTitle(titulo);
        }
        // The subtitle is set even when it is null, which removes one left over from an earlier
        // call.
        actionBar.setSubtitle(subtitulo);
        // The up arrow this shows is handled by onOptionsItemSelected, which turns it into a back
        // press.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Toolbar of a dialog-themed screen; subtituloRes -1 means none. */
    public void setToolBarInActivityAsDialog(int toolbarId, int tituloRes, int subtituloRes) {
        // A dialog theme wraps the content; the form rows need the screen's width.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Toolbar toolbar = findViewById(toolbarId);
        // A missing toolbar id leaves the current action bar, so the setActionBar call below may
        // do nothing.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setActionBar(tituloRes, subtituloRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routing home to onBackPressed makes subclass overrides apply to the arrow too, such as
        // the exit confirmation of the form screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the form row of field inside row, with search on tabelaPesquisa (nullable), and
     * returns its input; a null field hides the row and returns null.
     */
    public EditText configuraLinha(final Field field, TableRow row, Tabela tabelaPesquisa, PersonalizacaoTelaCampos personalizacao) {
        // Only here may row be null; with a non-null field the row is used directly below.
        if (field == null) {
            if (row != null) {
                row.setVisibility(View.GONE);
            }
            return null;
        }
        // A null argument keeps the customisation handed in earlier, so it persists across calls.
        if (personalizacao != null) {
            this.personalizacao = personalizacao;
        }
        // Clearing first lets the same row be rebuilt without stacking a second copy of the
        // layout.
        row.removeAllViews();
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.cadastro_linha, row, false);
        row.addView(view);
        // Hidden fields still get a full row, so their value, text watcher and description keep
        // working while the row is not shown.
        row.setVisibility(field.getTipoDado() == Field.TIPO_OCULTO ? View.GONE : View.VISIBLE);

        final Linha linha = new Linha();
        linha.field = field;
        linha.tabela = tabelaPesquisa;
        linha.editText = view.findViewById(R.id.cadastro_linha_valor);
        linha.descricao = view.findViewById(R.id.cadastro_linha_descricao);
        // This registration is what lets onActivityResult and the refresh loop in the text watcher
        // find the row later.
        linhas.put(field.getIdObjeto(), linha);

        ((TextView) view.findViewById(R.id.cadastro_linha_titulo)).setText(
                String.format(" %s: ", field.getTitulo() == null ? "" : field.getTitulo()));

        EditText editText = linha.editText;
        // A row is editable unless its field is TIPO_TRAVADO or the customisation refuses it.
        boolean editavel = field.getTipoDado() != Field.TIPO_TRAVADO
                && (this.personalizacao == null || this.personalizacao.isEditavel(field));
        configuraEditText(field, editText, editavel);
        // A null value becomes an empty string before display, so later trim calls in this class
        // and in TelaCadastro see text.
        if (field.getValorCampo() == null) {
            field.setValorCampo("");
        }
        editText.setText(field.getValorCampo());

        // Without a customisation there are no extra lines, which leaves an empty array that the
        // loops below can safely skip.
        int qtdAdicionais = this.personalizacao == null ? 0 : this.personalizacao.fieldPossuiDescricaoComplementar(field);
        linha.descricoesAdicionais = new TextView[qtdAdicionais];
        // The module's extra lines come before the description.
        for (int i = 0; i < qtdAdicionais; i++) {
            linha.descricoesAdicionais[i] = new TextView(this);
            // Each new line is inserted at the description's current index, so extra lines keep
            // their order: with two, the children end extra 0, extra 1, description.
            view.addView(linha.descricoesAdicionais[i], view.indexOfChild(linha.descricao));
        }
        // Rows without a search table leave the description view as the layout defines it.
        if (tabelaPesquisa != null) {
            linha.descricao.setVisibility(View.VISIBLE);
            atualizaDescricao(linha);
        }

        Button btPesquisa = view.findViewById(R.id.cadastro_linha_bt_pesquisa);
        // The search button appears only when there is a table to search and the value may be
        // changed.
        if (tabelaPesquisa != null && editavel) {
            btPesquisa.setVisibility(View.VISIBLE);
            btPesquisa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrePesquisa(linha);
                }
            });
        }

        Button btEspecial = view.findViewById(R.id.cadastro_linha_bt_especial);
        if (this.personalizacao != null && this.personalizacao.fieldPossuiBotaoEspecial(field)) {
            btEspecial.setVisibility(View.VISIBLE);
            int imagem = this.personalizacao.getIdImageForBotaoEspecial(field);
            // Any value other than -1000 is used as the button's background resource and its text
            // is removed; -1000 keeps the text.
            if (imagem != -1000) {
                btEspecial.setText("");
                btEspecial.setBackgroundResource(imagem);
            }
            btEspecial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the customisation field at click time, so a later
                    // configuraLinha call with another customisation changes which one handles it.
                    BaseActivity.this.personalizacao.eventoBotaoEspecial(BaseActivity.this, v, field);
                }
            });
        }

        // Added after the first value, so building the row runs no hook.
        aoDigitar(editText, texto -> {
            // The value is stored in the field first, so the hook and every description lookup
            // read the new text.
            field.setValorCampo(texto);
            aoAlterarLinha(field, texto);
            // Other rows' descriptions may depend on this value (a plan on its equipment).
            for (Linha outra : linhas.values()) {
                atualizaDescricao(outra);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing the focus fires the hook; locked rows are not focusable, so they
                // never fire it.
                if (!hasFocus) {
                    aoSairDaLinha(field);
                }
            }
        });
        return editText;
    }

    /** Runs aoDigitar with the input's text after each change. */
    protected static void aoDigitar(EditText editText, final Consumer<String> aoDigitar) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText, so a value picked in the search list or
                // read from a barcode runs the same hooks as typing.
                aoDigitar.accept(s.toString());
            }
        });
    }

    /** Input kind by the field's tipoDado; its size is the maximum length. */
    private static void configuraEditText(Field field, EditText editText, boolean editavel) {
        // TIPO_MEDIDOR inputs take decimal numbers; every other type takes text in capitals.
        if (field.getTipoDado() == Field.TIPO_MEDIDOR) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
        // A size of 0 or less sets no limit; setFilters replaces any filters from the layout
        // rather than adding to them.
        if (field.getTamanho() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getTamanho())});
        }
        // Disabling and removing focus together keeps a locked value from being edited or reached
        // with the keyboard.
        editText.setEnabled(editavel);
        editText.setFocusable(editavel);
        editText.setFocusableInTouchMode(editavel);
    }

    /** Called when a row's value changes. */
    protected void aoAlterarLinha(Field field, String valor) {
    }

    /** Called when a row's input loses the focus. */
    protected void aoSairDaLinha(Field field) {
    }

    /** The description of the row's value in its table, and the module's extra lines. */
    private void atualizaDescricao(Linha linha) {
        // Rows without a table have no description to compute.
        if (linha.tabela == null) {
            return;
        }
        // The extra lines are cleared first so stale text does not remain when the value is
        // emptied or the lookup fails.
        for (TextView adicional : linha.descricoesAdicionais) {
            adicional.setText("");
        }
        String valor = linha.field.getValorCampo();
        // A blank value clears the description without calling the table.
        if (valor == null || valor.trim().isEmpty()) {
            linha.descricao.setText("");
            return;
        }
        try {
            ParametrosPesquisa parametros = getParametrosDescricaoLinha(linha.field);
            if (parametros == null) {
                parametros = new ParametrosPesquisa();
            }
            // CAMPO is added only when the subclass has not supplied it, so a subclass may look up
            // a key other than the typed value.
            if (!parametros.get().containsKey(R.integer.CAMPO)) {
                parametros.addParametro(R.integer.CAMPO, valor);
            }
            String descricao = linha.tabela.getDescricao(parametros);
            linha.descricao.setText(descricao == null ? "" : descricao);
            if (personalizacao != null) {
                // The customisation may rewrite the description and fill the extra lines using the
                // same parameters.
                personalizacao.setDescricaoCustomizada(linha.field, linha.tabela, linha.descricao,
                        linha.descricoesAdicionais, parametros);
            }
        } catch (Exception e) {
            linha.descricao.setText("");
        }
    }

    /** The search list of a row: the user picks a record and its code fills the input. */
    private void abrePesquisa(final Linha linha) {
        View view = getLayoutInflater().inflate(R.layout.dialog_pesquisa, null);
        final Spinner spForma = view.findViewById(R.id.dialog_pesquisa_forma);
        final EditText etFiltro = view.findViewById(R.id.dialog_pesquisa_filtro);
        final ListView lista = view.findViewById(R.id.dialog_pesquisa_lista);
        lista.setEmptyView(view.findViewById(R.id.dialog_pesquisa_vazio));

        // A custom array id replaces the two default modes, code and description; 0 means no
        // custom array.
        int idArray = personalizacao == null ? 0 : personalizacao.getIDArrayFormaPesquisaCustom(linha.field);
        String[] formas = idArray != 0 ? getResources().getStringArray(idArray)
                : new String[]{getString(R.string.pesq_codigo), getString(R.string.pesq_descricao)};
        ArrayAdapter<String> adapterFormas = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, formas);
        adapterFormas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spForma.setAdapter(adapterFormas);
        int formaPadrao = personalizacao == null ? 0 : personalizacao.getExibicaoPadraoPesquisa();
        // An out-of-range default is ignored, so with two modes a default of 2 leaves the first
        // mode selected.
        if (formaPadrao >= 0 && formaPadrao < formas.length) {
            spForma.setSelection(formaPadrao);
        }

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(linha.field.getTitulo())
                .setView(view)
                .setNegativeButton(R.string.bt_cancelar, null)
                .create();
        // The list shown and the item click share this list, so a clicked position indexes
        // straight into the last search's records.
        final List<HashMap<String, String>> registros = new ArrayList<HashMap<String, String>>();
        final Runnable buscar = new Runnable() {
            @Override
            public void run() {
                // The list is cleared first, so a failed search shows the empty view rather than
                // old results.
                registros.clear();
                try {
                    ParametrosPesquisa parametros = getParametrosPesquisaLinha(linha.field);
                    if (parametros == null) {
                        parametros = new ParametrosPesquisa();
                    }
                    // Unlike the description lookup, the search always adds CAMPO, using the
                    // trimmed filter text.
                    parametros.addParametro(R.integer.CAMPO, etFiltro.getText().toString().trim());
                    int forma = spForma.getSelectedItemPosition();
                    // Codes are matched from the start, descriptions anywhere in the text.
                    List<HashMap<String, String>> resultado = linha.tabela.pesquisa(forma, forma == 0 ? 0 : 1,
                            personalizacao == null ? 0 : personalizacao.getOrdenacaoPadraoPesquisa(), parametros);
                    if (resultado != null) {
                        // Records are copied into maps with just the two keys the two-line adapter
                        // reads.
                        for (HashMap<String, String> registro : resultado) {
                            HashMap<String, String> item = new HashMap<String, String>();
                            item.put(C_CODIGO, registro.get(C_CODIGO));
                            item.put(C_DESCRICAO, registro.containsKey(C_DESCRICAO) ? registro.get(C_DESCRICAO)
                                    : registro.get(C_DESCRICAO_SPANNABLE));
                            registros.add(item);
                        }
                    }
                } catch (Exception e) {
                    // The error is shown, and the list below is still reset to what was collected.
                    new DialogAlerta(BaseActivity.this, getString(R.string.G_E000), mensagemErro(e), true);
                }
                // A new adapter is built on each search, replacing the previous one.
                lista.setAdapter(new SimpleAdapter(BaseActivity.this, registros, android.R.layout.simple_list_item_2,
                        new String[]{C_CODIGO, C_DESCRICAO}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        };
        view.findViewById(R.id.dialog_pesquisa_bt_buscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscar.run();
            }
        });
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog.dismiss();
                // setText fires the text watcher, so the picked code updates the field, runs
                // aoAlterarLinha and refreshes every description.
                linha.editText.setText(registros.get(position).get(C_CODIGO));
                linha.editText.requestFocus();
            }
        });
        // The first search runs before the dialog shows, with an empty filter.
        buscar.run();
        dialog.show();
    }

    protected static String mensagemErro(Exception e) {
        // Some exceptions have no message, so toString still gives the class name as text.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** Filter of a row's search list; null for none. */
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        // TelaCadastro overrides this and the method below with its consistency class's
        // parameters.
        return null;
    }

    /** Keys of a row's description lookup; null for the default. */
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK barcode result that carries data is handled here; the other requests are left
        // to subclasses.
        if (requestCode == ActBarcodeCapture.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Field field = data.getParcelableExtra(ActBarcodeCapture.EXTRA_FIELD);
            String codigo = data.getStringExtra(ActBarcodeCapture.EXTRA_CODIGO);
            // The customisation may consume the code by returning true, and then no row is
            // updated.
            if (field == null || (personalizacao != null
                    && personalizacao.onActivityResultForBarCodeCustomizado(this, field, codigo))) {
                return;
            }
            // If the page was rebuilt without this field, there is no row and the code is dropped.
            Linha linha = linhas.get(field.getIdObjeto());
            if (linha != null) {
                // This setText runs the same text watcher as typing.
                linha.editText.setText(codigo == null ? "" : codigo);
            }
        }
    }

    /** Forgets the rows built so far (a form page being rebuilt). */
    protected void limpaLinhas() {
        // Without clearing, the refresh loop would keep updating rows of a page that is no longer
        // shown.
        linhas.clear();
    }
}
