// Which signature a query shows: the record's document and the module's online configuration.
package br.com.selsaren.gui.consulta;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.online.ConfiguracaoOnline;

public class DadosAssinaturaConsulta implements Parcelable {

    private final int tipoFicha;
    private final int documento;
    private final String titulo;
    private final ConfiguracaoOnline configuracaoOnline;

    public DadosAssinaturaConsulta(int tipoFicha, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        this.tipoFicha = tipoFicha;
        this.documento = documento;
        this.titulo = titulo;
        this.configuracaoOnline = configuracaoOnline;
    }

    public int getTipoFicha() {
        return tipoFicha;
    }

    public int getDocumento() {
        return documento;
    }

    public String getTitulo() {
        return titulo;
    }

    public ConfiguracaoOnline getConfiguracaoOnline() {
        return configuracaoOnline;
    }

    protected DadosAssinaturaConsulta(Parcel in) {
        tipoFicha = in.readInt();
        documento = in.readInt();
        titulo = in.readString();
        configuracaoOnline = in.readParcelable(ConfiguracaoOnline.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tipoFicha);
        dest.writeInt(documento);
        dest.writeString(titulo);
        dest.writeParcelable(configuracaoOnline, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
