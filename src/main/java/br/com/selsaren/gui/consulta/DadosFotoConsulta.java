// Which photos a query shows: the record's document and the module's online configuration.
package br.com.selsaren.gui.consulta;

import android.os.Parcel;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Parcelable carrier for ListaConsulta's photo list that adds no fields. All values travel through
 * DadosDocumentoConsulta's fixed read and write order.
 */
public class DadosFotoConsulta extends DadosDocumentoConsulta {

    public DadosFotoConsulta(int tipoFicha, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        super(tipoFicha, documento, titulo, configuracaoOnline);
    }

    protected DadosFotoConsulta(Parcel in) {
        super(in);
    }

    /**
     * Parcel needs this CREATOR to rebuild the concrete type when the object is read back.
     */
    public static final Creator<DadosFotoConsulta> CREATOR = new Creator<DadosFotoConsulta>() {
        @Override
        public DadosFotoConsulta createFromParcel(Parcel in) {
            return new DadosFotoConsulta(in);
        }

        @Override
        public DadosFotoConsulta[] newArray(int size) {
            return new DadosFotoConsulta[size];
        }
    };
}
