// Base of the form screens: the record's fields, the current page's rows and its saving class.
package br.com.selsaren.gui.cadastro;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TableRow;

import java.util.ArrayList;

import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;

/**
 * Holds the state the customisation hooks read and change through the getters below.
 */
public abstract class BaseTelaCadastro extends BaseActivity {

    protected FieldsFicha fieldsFicha;
    protected Gravacao gravacao;
    protected Consistencia consistencia;
    // The form's screen ids; the first is the form's own.
    protected int[] idTelas;
    // Page shown, 1 to 5.
    protected int idTelaAtual = 1;
    // Fields of the page shown, with their inputs and titles at the same index.
    protected ArrayList<Field> fieldsTela = new ArrayList<Field>();
    /**
     * Same index as fieldsTela. An entry may be a view returned by the customisation instead of
     * the row's own input.
     */
    protected ArrayList<View> objetosTela = new ArrayList<View>();
    protected ArrayList<View> titulosTela = new ArrayList<View>();
    protected boolean configurouFocus;

    /** Sets up a free-text input from the field (its size is the maximum length). */
    public static void configuraEditText_String(Context context, Field field, EditText editText) {
        // Sentence capitals and several lines, unlike the all-capitals single line of
        // configuraLinha.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        if (field.getTamanho() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getTamanho())});
        }
    }

    public FieldsFicha getFieldsFicha() {
        return fieldsFicha;
    }

    public ArrayList<Field> getFieldsTela() {
        return fieldsTela;
    }

    public ArrayList<View> getObjetosTela() {
        return objetosTela;
    }

    public ArrayList<View> getTitulosTela() {
        return titulosTela;
    }

    public int getIDFicha() {
        // Throws when idTelas is null or empty; onCreate stops before use in that case.
        return idTelas[0];
    }

    public int getIDTelaAtual() {
        return idTelaAtual;
    }

    public Gravacao getGravacao() {
        return gravacao;
    }

    public void setConfigurouFocus(boolean configurouFocus) {
        this.configurouFocus = configurouFocus;
    }

    /** Shows or hides the page's rows by their fields' tipoDado (145000 hidden). */
    public void setVisibilidadeLinhasTabela() {
        // Runs only when a customisation exists and accepts this screen.
        if (personalizacao == null || !personalizacao.executaSetVisibilidadeLinhasTabelaByTela(this)) {
            return;
        }
        // Bounded by both lists, so lists of different sizes do not throw.
        for (int i = 0; i < fieldsTela.size() && i < objetosTela.size(); i++) {
            Field field = fieldsTela.get(i);
            TableRow row = getTableRow(objetosTela.get(i));
            if (row != null && personalizacao.executaSetVisibilidadeLinhasTabelaByField(this, field)) {
                row.setVisibility(field.getTipoDado() == Field.TIPO_OCULTO ? View.GONE : View.VISIBLE);
            }
        }
    }

    /** The table row holding a row's input, or null. */
    protected static TableRow getTableRow(View view) {
        // Walks up to the nearest TableRow; null for a null view or one outside any row.
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null && !(parent instanceof TableRow)) {
            parent = parent.getParent();
        }
        return (TableRow) parent;
    }
}
