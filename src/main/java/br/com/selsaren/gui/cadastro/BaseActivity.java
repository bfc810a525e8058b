// Base of the app's screens: action bar and dialog toolbar set-up, and the standard form row
// (title, input, search and description) that screens build from a Field.
package br.com.selsaren.gui.cadastro;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TableRow;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

public abstract class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setActionBar(int tituloRes, int subtituloRes) {
        // ESQUELETO
    }

    public void setActionBar(String titulo, String subtitulo) {
        // ESQUELETO
    }

    /** Toolbar of a dialog-themed screen; subtituloRes -1 means none. */
    public void setToolBarInActivityAsDialog(int toolbarId, int tituloRes, int subtituloRes) {
        // ESQUELETO
    }

    /**
     * Builds the form row of field inside row, with search on tabelaPesquisa (nullable), and
     * returns its input; a null field hides the row and returns null.
     */
    public EditText configuraLinha(Field field, TableRow row, Tabela tabelaPesquisa, PersonalizacaoTelaCampos personalizacao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Filter of a row's search list; null for none. */
    public ParametrosPesquisa getParametrosPesquisaLinha(Field field) {
        return null;
    }

    /** Keys of a row's description lookup; null for the default. */
    public ParametrosPesquisa getParametrosDescricaoLinha(Field field) {
        return null;
    }
}
