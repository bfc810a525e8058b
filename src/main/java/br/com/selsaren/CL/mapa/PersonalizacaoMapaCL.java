package br.com.selsaren.CL.mapa;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.mapa.PersonalizacaoMapa;

/**
 * Map configuration of the checklist module; the date filter chosen on the map travels in its parcel.
 */
public class PersonalizacaoMapaCL extends PersonalizacaoMapa {

    public PersonalizacaoMapaCL() {
    }

    private PersonalizacaoMapaCL(Parcel in) {
        super(in);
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
