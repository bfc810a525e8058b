// What a module tells the signature screen: the database its records are in.
package br.com.selsaren.gui.signature;

import android.os.Parcelable;

import br.com.selsaren.database.DBSqlDDL;

/**
 * Parcelable so it can travel to the screen as an intent extra.
 */
public interface ConfiguraTelaAssinatura extends Parcelable {

    DBSqlDDL getDBSqlDDL();
}
