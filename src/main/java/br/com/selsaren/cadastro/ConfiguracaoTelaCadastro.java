// Names the Gravacao and Consistencia classes of each form screen (fully qualified).
package br.com.selsaren.cadastro;

import android.os.Parcelable;

/**
 * Parcelable, so it can be passed inside an Intent or Bundle.
 */
public interface ConfiguracaoTelaCadastro extends Parcelable {

    String getClassNameForGravacao(int idTela) throws Exception;

    String getClassNameForConsistencia(int idTela) throws Exception;
}
