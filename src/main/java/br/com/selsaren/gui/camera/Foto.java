// A photo of a record: its image file and whether it was already sent (sent photos are view-only).
package br.com.selsaren.gui.camera;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Carries a photo's name, file path and sent flag between screens as a Parcelable. A Foto made
 * with the no-argument constructor has null name, null path and flag 0, which TelaFoto treats as
 * an empty slot.
 */
public class Foto implements Parcelable {

    private String nome;
    private String caminho;
    /**
     * Treated as sent only when it equals 1. TelaFoto sets it back to 0 after a new capture.
     */
    private int enviado;

    public Foto() {
    }

    public Foto(String nome, String caminho, int enviado) {
        this.nome = nome;
        this.caminho = caminho;
        this.enviado = enviado;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    /** The image file, or null for an empty slot. */
    public File getFile() {
        return caminho == null ? null : new File(caminho);
    }

    public int getEnviado() {
        return enviado;
    }

    public void setEnviado(int enviado) {
        this.enviado = enviado;
    }

    /**
     * Reads name, path and flag in the same order writeToParcel writes them. Changing one order
     * without the other scrambles the fields after a screen change or recreation.
     */
    protected Foto(Parcel in) {
        nome = in.readString();
        caminho = in.readString();
        enviado = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nome);
        dest.writeString(caminho);
        dest.writeInt(enviado);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Foto> CREATOR = new Creator<Foto>() {
        @Override
        public Foto createFromParcel(Parcel in) {
            return new Foto(in);
        }

        @Override
        public Foto[] newArray(int size) {
            return new Foto[size];
        }
    };
}
