// What a module puts on the map, and the date filter chosen on the map screen.
package br.com.selsaren.mapa;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import br.com.selsaren.database.DBConsulta;

/**
 * Abstract: each module supplies getConsultasGPS. It declares no CREATOR, so any subclass that is
 * read back from a Parcel needs its own CREATOR calling the Parcel constructor.
 */
public abstract class PersonalizacaoMapa implements Parcelable {

    /**
     * The three filter values are null until set; readString and writeString carry null through a
     * Parcel unchanged.
     */
    private String selectedFiltroData;
    private String selectedDataInic;
    private String selectedDataFina;

    protected PersonalizacaoMapa() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A subclass with more fields must
     * read them after these, just as it must write them after super.writeToParcel.
     */
    protected PersonalizacaoMapa(Parcel in) {
        selectedFiltroData = in.readString();
        selectedDataInic = in.readString();
        selectedDataFina = in.readString();
    }

    /** The tables whose records' positions the map shows. */
    public abstract List<DBConsulta> getConsultasGPS();

    public String getSelectedFiltroData() {
        return selectedFiltroData;
    }

    public void setSelectedFiltroData(String selectedFiltroData) {
        this.selectedFiltroData = selectedFiltroData;
    }

    public String getSelectedDataInic() {
        return selectedDataInic;
    }

    public void setSelectedDataInic(String selectedDataInic) {
        this.selectedDataInic = selectedDataInic;
    }

    public String getSelectedDataFina() {
        return selectedDataFina;
    }

    public void setSelectedDataFina(String selectedDataFina) {
        this.selectedDataFina = selectedDataFina;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectedFiltroData);
        dest.writeString(selectedDataInic);
        dest.writeString(selectedDataFina);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors, only strings.
        return 0;
    }
}
