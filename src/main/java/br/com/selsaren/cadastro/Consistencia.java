// A form's validations: per field while editing, and of the whole record before it is saved.
package br.com.selsaren.cadastro;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.table.ParametrosPesquisa;

/**
 * Parcelable, so a screen can receive it through an Intent or Bundle. Implementations write and
 * restore their own state.
 */
public interface Consistencia extends Parcelable {

    /** Throws with the message to show when the field's value is not accepted. */
    void consistirDados(FieldsFicha fields, ArrayList<Field> allFields, Field campo, boolean edicao) throws Exception;

    /** Warnings (TIPO_YESNO) or blocks (TIPO_OK) for a field; null when none. */
    ArrayList<DialogConsistencia> consistirDadosEspecial(FieldsFicha fields, ArrayList<Field> allFields, Field campo);

    ParametrosPesquisa recuperaParametroPesquisa(FieldsFicha fields, ArrayList<Field> allFields, Field campo,
                                                 boolean isPesquisa) throws Exception;

    String[] recuperaParametro(FieldsFicha fields, ArrayList<Field> allFields, Field campo);

    /**
     * Runs over the whole record before saving. It returns the same kinds of DialogConsistencia as
     * consistirDadosEspecial.
     */
    ArrayList<DialogConsistencia> consistirFicha(int idTela, FieldsFicha fields) throws Exception;

    ArrayList<DialogConsistencia> consistirFichaBTItem() throws Exception;

    void consisteValorObrigaEspecial(FieldsFicha fields, ArrayList<Field> allFields, Field campo) throws Exception;

    boolean consisteFieldObrigaEspecial(Field field);

    void onActivityResultForConsistenciaCustomizada(int requestCode, int resultCode, Intent data);
}
