/*
 * Hands the signature screen the checklist module's DDL through getDBSqlDDL, and is Parcelable so
 * an instance can be passed as an intent extra.
 */
package br.com.selsaren.CL.cadastro

import android.os.Parcel
import android.os.Parcelable
import br.com.selsaren.CL.database.DBSqlDDL_CL
import br.com.selsaren.database.DBSqlDDL
import br.com.selsaren.gui.signature.ConfiguraTelaAssinatura

class ConfiguraTelaAssinaturaCL : ConfiguraTelaAssinatura {

  override fun getDBSqlDDL(): DBSqlDDL {
    return DBSqlDDL_CL()
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Nothing is written because the class holds no fields, and createFromParcel reads nothing back,
   * so both sides stay in step.
   */
  override fun writeToParcel(
    parcel: Parcel,
    flags: Int,
  ) {}

  companion object CREATOR : Parcelable.Creator<ConfiguraTelaAssinaturaCL> {
    override fun createFromParcel(parcel: Parcel): ConfiguraTelaAssinaturaCL {
      return ConfiguraTelaAssinaturaCL()
    }

    override fun newArray(size: Int): Array<ConfiguraTelaAssinaturaCL?> {
      return arrayOfNulls(size)
    }
  }
}
