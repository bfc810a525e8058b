// What a query shows of a record's document (its photos or its signature): the record's document,
// its title and the module's online configuration.
package br.com.selsaren.gui.consulta;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Base of DadosFotoConsulta and DadosAssinaturaConsulta. It owns the four fields and their Parcel
 * order, while each subclass supplies its own CREATOR.
 */
public abstract class DadosDocumentoConsulta implements Parcelable {

    /**
     * tipoFicha is the record type that ListaConsulta passes to TelaFotoUtil.loadFotos together
     * with the document.
     */
    private final int tipoFicha;
    private final int documento;
    private final String titulo;
    private final ConfiguracaoOnline configuracaoOnline;

    protected DadosDocumentoConsulta(int tipoFicha, int documento, String titulo, ConfiguracaoOnline configuracaoOnline) {
        this.tipoFicha = tipoFicha;
        this.documento = documento;
        this.titulo = titulo;
        this.configuracaoOnline = configuracaoOnline;
    }

    /**
     * Reads in exactly the order writeToParcel writes: tipoFicha, documento, titulo,
     * configuracaoOnline. Changing the order on one side only garbles every field after the
     * change.
     */
    protected DadosDocumentoConsulta(Parcel in) {
        tipoFicha = in.readInt();
        documento = in.readInt();
        titulo = in.readString();
        // The ConfiguracaoOnline class loader lets Parcel find that class's CREATOR; a null
        // written by writeParcelable reads back as null.
        configuracaoOnline = in.readParcelable(ConfiguracaoOnline.class.getClassLoader());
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tipoFicha);
        dest.writeInt(documento);
        dest.writeString(titulo);
        dest.writeParcelable(configuracaoOnline, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }
}
