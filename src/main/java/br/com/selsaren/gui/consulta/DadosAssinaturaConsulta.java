// Which signature a query shows: the record's document and the module's online configuration.
package br.com.selsaren.gui.consulta;

import android.os.Parcel;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Parcelable carrier for ConsultaAssinatura that adds no fields of its own, so all four values are
 * written and read by DadosDocumentoConsulta in that class's order.
 */
public class DadosAssinaturaConsulta extends DadosDocumentoConsulta {

    public DadosAssinaturaConsulta(int tipoFicha, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        super(tipoFicha, documento, titulo, configuracaoOnline);
    }

    protected DadosAssinaturaConsulta(Parcel in) {
        super(in);
    }

    /**
     * Parcel needs this CREATOR to rebuild the concrete type, so getParcelableExtra hands back a
     * DadosAssinaturaConsulta rather than failing on the abstract base.
     */
    public static final Creator<DadosAssinaturaConsulta> CREATOR = new Creator<DadosAssinaturaConsulta>() {
        @Override
        public DadosAssinaturaConsulta createFromParcel(Parcel in) {
            return new DadosAssinaturaConsulta(in);
        }

        @Override
        public DadosAssinaturaConsulta[] newArray(int size) {
            return new DadosAssinaturaConsulta[size];
        }
    };
}
