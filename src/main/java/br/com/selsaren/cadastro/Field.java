// One field of a configurable form (a CONFIG_CAMPO row) with its current value. Two fields are
// equal when their idObjeto is.
package br.com.selsaren.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because hashCode returns idObjeto, a Field works as a HashMap or HashSet key by id, and
 * List.indexOf finds a loaded field from any copy with the same id, whatever its title, page or
 * value.
 */
public class Field implements Parcelable {

    // tipoDado values besides text (0) and code (2): meter (a number), value locked, row hidden.
    public static final int TIPO_MEDIDOR = 5;
    /**
     * Possible tipoDado values, which FieldsFicha copies unchanged from the configuration column
     * (0 when that column is null), so configured numbers must equal these exactly.
     */
    public static final int TIPO_TRAVADO = 131072;
    public static final int TIPO_OCULTO = 145000;

    /**
     * Sole identity of a field: equals, hashCode, FieldsFicha.getField and atualizaFieldsFicha all
     * match on it and on nothing else.
     */
    private int idObjeto;
    /**
     * The page as configured; FieldsFicha files a value outside 1..5 under page 1 but leaves this
     * number as loaded, so a field holding 7 sits in getFieldsTela(1) while getPagina() still
     * returns 7.
     */
    private int pagina;
    private String titulo;
    private int tipoDado;
    private int tamanho;
    private boolean obriga;
    private boolean consiste;
    private boolean pesquisa;
    private boolean pesquisaTelaFiltro;
    private boolean pesquisaOpcaoTodos;
    /**
     * FieldsFicha starts each loaded field at an empty string; criaFieldAuxiliar(id, valor) stores
     * whatever it gets, null included.
     */
    private String valorCampo;

    public Field() {
    }

    /** A field outside the screen configuration, e.g. to look one up by id. */
    public static Field criaFieldAuxiliar(int idObjeto, String valorCampo) {
        Field field = new Field();
        field.idObjeto = idObjeto;
        field.valorCampo = valorCampo;
        return field;
    }

    /**
     * Passes an empty string as the value, so fields made here start with "" rather than null.
     */
    public static Field criaFieldAuxiliar(int idObjeto, boolean pesquisa, boolean pesquisaTelaFiltro,
                                          boolean pesquisaOpcaoTodos, String titulo) {
        Field field = criaFieldAuxiliar(idObjeto, "");
        field.pesquisa = pesquisa;
        field.pesquisaTelaFiltro = pesquisaTelaFiltro;
        field.pesquisaOpcaoTodos = pesquisaOpcaoTodos;
        field.titulo = titulo;
        return field;
    }

    /**
     * pagina stays 0 and obriga and consiste stay false; only the search flags, title, type and
     * size are set on top of the id.
     */
    public static Field criaFieldAuxiliar(int idObjeto, boolean pesquisa, boolean pesquisaTelaFiltro,
                                          boolean pesquisaOpcaoTodos, String titulo, int tipoDado, int tamanho) {
        Field field = criaFieldAuxiliar(idObjeto, pesquisa, pesquisaTelaFiltro, pesquisaOpcaoTodos, titulo);
        field.tipoDado = tipoDado;
        field.tamanho = tamanho;
        return field;
    }

    public int getIdObjeto() {
        return idObjeto;
    }

    public void setIdObjeto(int idObjeto) {
        this.idObjeto = idObjeto;
    }

    public int getPagina() {
        return pagina;
    }

    public void setPagina(int pagina) {
        this.pagina = pagina;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public int getTipoDado() {
        return tipoDado;
    }

    public void setTipoDado(int tipoDado) {
        this.tipoDado = tipoDado;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public boolean getObriga() {
        return obriga;
    }

    public void setObriga(boolean obriga) {
        this.obriga = obriga;
    }

    public boolean getConsiste() {
        return consiste;
    }

    public void setConsiste(boolean consiste) {
        this.consiste = consiste;
    }

    public boolean getPesquisa() {
        return pesquisa;
    }

    public void setPesquisa(boolean pesquisa) {
        this.pesquisa = pesquisa;
    }

    public boolean getPesquisaTelaFiltro() {
        return pesquisaTelaFiltro;
    }

    public void setPesquisaTelaFiltro(boolean pesquisaTelaFiltro) {
        this.pesquisaTelaFiltro = pesquisaTelaFiltro;
    }

    public boolean getPesquisaOpcaoTodos() {
        return pesquisaOpcaoTodos;
    }

    public void setPesquisaOpcaoTodos(boolean pesquisaOpcaoTodos) {
        this.pesquisaOpcaoTodos = pesquisaOpcaoTodos;
    }

    public String getValorCampo() {
        return valorCampo;
    }

    public void setValorCampo(String valorCampo) {
        this.valorCampo = valorCampo;
    }

    @Override
    public boolean equals(Object o) {
        // A null or a non-Field gives false; a subclass instance with the same id counts as equal.
        return o instanceof Field && ((Field) o).idObjeto == idObjeto;
    }

    @Override
    public int hashCode() {
        return idObjeto;
    }

    /**
     * Reads in exactly the order writeToParcel writes (id, page, title, type, size, five flags,
     * value); a new member must go at the same position in both, or every later read shifts.
     */
    protected Field(Parcel in) {
        idObjeto = in.readInt();
        pagina = in.readInt();
        titulo = in.readString();
        tipoDado = in.readInt();
        tamanho = in.readInt();
        // Only 1 reads as true, matching the 1 or 0 that writeToParcel stores.
        obriga = in.readInt() == 1;
        consiste = in.readInt() == 1;
        pesquisa = in.readInt() == 1;
        pesquisaTelaFiltro = in.readInt() == 1;
        pesquisaOpcaoTodos = in.readInt() == 1;
        valorCampo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idObjeto);
        dest.writeInt(pagina);
        dest.writeString(titulo);
        dest.writeInt(tipoDado);
        dest.writeInt(tamanho);
        dest.writeInt(obriga ? 1 : 0);
        dest.writeInt(consiste ? 1 : 0);
        dest.writeInt(pesquisa ? 1 : 0);
        dest.writeInt(pesquisaTelaFiltro ? 1 : 0);
        dest.writeInt(pesquisaOpcaoTodos ? 1 : 0);
        dest.writeString(valorCampo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a Field from a Parcel, such as an Intent extra, through this static CREATOR
     * field.
     */
    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };
}
