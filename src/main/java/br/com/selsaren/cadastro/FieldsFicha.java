// The fields of a form's screens (pages 1 to 5), loaded from the screen configuration.
package br.com.selsaren.cadastro;

import android.content.Context;

import java.util.ArrayList;

import br.com.selsaren.database.DBSqlDDL;

public class FieldsFicha {

    public FieldsFicha(Context context, DBSqlDDL dbSqlDDL, int[] idTelas) {
        // ESQUELETO
    }

    /** The fields of a page in order; empty for a page without fields. */
    public ArrayList<Field> getFieldsTela(int pagina) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** The field with this id, or null. */
    public Field getField(int idObjeto) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** The values of the fields in the order asked; a missing field keeps its slot. */
    public String[] recuperaValorFields(ArrayList<Integer> idsObjeto) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Takes the changed configuration of these fields. */
    public void atualizaFieldsFicha(ArrayList<Field> fields) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
