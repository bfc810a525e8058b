package br.com.selsaren.CL.mapa;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.mapa.PersonalizacaoMapa;

/**
 * Map configuration of the checklist module; the date filter chosen on the map travels in its parcel.
 */
public class PersonalizacaoMapaCL extends PersonalizacaoMapa {

    /**
     * Used for normal creation. The private constructor is only for restoring from a parcel.
     */
    public PersonalizacaoMapaCL() {
    }

    private PersonalizacaoMapaCL(Parcel in) {
        // No fields of its own, so the superclass reads the whole parcel.
        super(in);
    }

    /** The checklists' start positions; the items have none of their own. */
    @Override
    public List<DBConsulta> getConsultasGPS() {
        // A new list on each call. Only DBChecklist positions are shown.
        List<DBConsulta> consultas = new ArrayList<DBConsulta>();
        consultas.add(new DBChecklist());
        return consultas;
    }

    public static final Parcelable.Creator<PersonalizacaoMapaCL> CREATOR = new Parcelable.Creator<PersonalizacaoMapaCL>() {
        public PersonalizacaoMapaCL createFromParcel(Parcel in) {
            return new PersonalizacaoMapaCL(in);
        }

        public PersonalizacaoMapaCL[] newArray(int size) {
            return new PersonalizacaoMapaCL[size];
        }
    };
}
