// Saves a form's record; implementations have a public (Context) constructor.
package br.com.selsaren.cadastro;

import android.location.Location;
import android.os.Parcelable;

/**
 * Parcelable, so it can be passed in an Intent or Bundle. Implementations rebuild their own state
 * from the Parcel.
 */
public interface Gravacao extends Parcelable {

    void gravarDados(FieldsFicha fieldsFicha, Location location) throws Exception;

    /** The id of the record saved last, or -1. */
    long getLastIDRecordInserted();
}
