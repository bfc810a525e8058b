/*
 * Carries one item's answer between screens as a Parcelable: item id, result code, response code,
 * note, three int settings and a map of photo names. Every field but id can be changed through
 * setters. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. getQtdFoto derives the photo count from the map instead of storing it.
 */
package br.com.selsaren.CL.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

// The answer given to one checklist item (result, response code, note, photos), handed between
// the item list and the answer screen. realizado: -1 not informed, 0 no, 1 yes, 2 not applicable.
public class ItemChecklistInforme implements Parcelable {

    private long id;
    private int realizado;
    private String codiResp;
    private String obs;
    private int tipoApontamento;
    private int statusApontamento;
    private int obrigaFoto;
    private HashMap<String, String> hashMapNomeFoto;

    public ItemChecklistInforme(long id, int realizado, String codiResp, String obs, int tipoApontamento,
                                int statusApontamento, int obrigaFoto, HashMap<String, String> hashMapNomeFoto) {
        this.id = id;
        this.realizado = realizado;
        this.codiResp = codiResp;
        this.obs = obs;
        this.tipoApontamento = tipoApontamento;
        this.statusApontamento = statusApontamento;
        this.obrigaFoto = obrigaFoto;
        // The map is kept by reference, not copied, so later changes made by the caller show up
        // here and through getHashMapNomeFoto.
        this.hashMapNomeFoto = hashMapNomeFoto;
    }

    public long getId() {
        return id;
    }

    public int getRealizado() {
        return realizado;
    }

    public void setRealizado(int realizado) {
        this.realizado = realizado;
    }

    public String getCodiResp() {
        return codiResp;
    }

    public void setCodiResp(String codiResp) {
        this.codiResp = codiResp;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getTipoApontamento() {
        return tipoApontamento;
    }

    public void setTipoApontamento(int tipoApontamento) {
        this.tipoApontamento = tipoApontamento;
    }

    public int getStatusApontamento() {
        return statusApontamento;
    }

    public void setStatusApontamento(int statusApontamento) {
        this.statusApontamento = statusApontamento;
    }

    public int getObrigaFoto() {
        return obrigaFoto;
    }

    public void setObrigaFoto(int obrigaFoto) {
        this.obrigaFoto = obrigaFoto;
    }

    /**
     * Returns the held map itself, so edits made through it change this answer's photos.
     */
    public HashMap<String, String> getHashMapNomeFoto() {
        return hashMapNomeFoto;
    }

    public void setHashMapNomeFoto(HashMap<String, String> hashMapNomeFoto) {
        this.hashMapNomeFoto = hashMapNomeFoto;
    }

    /** Photos taken: the non-blank names of the map. */
    public int getQtdFoto() {
        // Counts values, not keys: with {"a"="f1.jpg", "b"=" ", "c"=null} the result is 1, and a
        // null map gives 0 without error.
        int qtd = 0;
        if (hashMapNomeFoto != null) {
            for (String nome : hashMapNomeFoto.values()) {
                if (nome != null && !nome.trim().isEmpty()) qtd++;
            }
        }
        return qtd;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering only one side
     * shifts every later value.
     */
    protected ItemChecklistInforme(Parcel in) {
        id = in.readLong();
        realizado = in.readInt();
        codiResp = in.readString();
        obs = in.readString();
        tipoApontamento = in.readInt();
        statusApontamento = in.readInt();
        obrigaFoto = in.readInt();
        // The map goes through Java serialization, so readSerializable returns an untyped value
        // that is cast to the map type here.
        @SuppressWarnings("unchecked")
        HashMap<String, String> fotos = (HashMap<String, String>) in.readSerializable();
        hashMapNomeFoto = fotos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(realizado);
        dest.writeString(codiResp);
        dest.writeString(obs);
        dest.writeInt(tipoApontamento);
        dest.writeInt(statusApontamento);
        dest.writeInt(obrigaFoto);
        // Written last, after the seven plain values, to match the read order.
        dest.writeSerializable(hashMapNomeFoto);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ItemChecklistInforme> CREATOR = new Creator<ItemChecklistInforme>() {
        @Override
        public ItemChecklistInforme createFromParcel(Parcel in) {
            return new ItemChecklistInforme(in);
        }

        @Override
        public ItemChecklistInforme[] newArray(int size) {
            return new ItemChecklistInforme[size];
        }
    };
}
