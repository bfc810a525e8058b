// Base of the form screens: the record's fields, the current page's rows and its saving class.
package br.com.selsaren.gui.cadastro;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;

public abstract class BaseTelaCadastro extends BaseActivity {

    protected FieldsFicha fieldsFicha;
    protected Gravacao gravacao;
    // The form's screen ids; the first is the form's own.
    protected int[] idTelas;
    // Page shown, 1 to 5.
    protected int idTelaAtual = 1;
    // Fields of the page shown, with their inputs and titles at the same index.
    protected ArrayList<Field> fieldsTela = new ArrayList<Field>();
    protected ArrayList<View> objetosTela = new ArrayList<View>();
    protected ArrayList<View> titulosTela = new ArrayList<View>();
    protected boolean configurouFocus;

    /** Sets up a free-text input from the field (its size is the maximum length). */
    public static void configuraEditText_String(Context context, Field field, EditText editText) {
        // ESQUELETO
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
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
