/*
 * Plain holder of seventeen String attributes with getters and setters and no other logic. Nothing
 * validates or links the fields, so whatever combination a caller sets is kept as is.
 */
package br.com.selsaren.CL.model;

public class Frota {
    /**
     * Every field starts as "" through the constructor, but the setters accept null, so a getter
     * returns null only after a setter stored it.
     */
    private String idequi, codidiv2, coditerc, numeequi, codiclme, codiclop, codidiv3,
            iddesc, placa, descricao, codiespe, med1, med2, numeequi_ext, idcust, div2cust, codicust;

    /**
     * Assigns "" to all seventeen fields so an untouched instance never yields null from any
     * getter.
     */
    public Frota() {
        this.idequi = "";
        this.codiespe = "";
        this.codidiv2 = "";
        this.coditerc = "";
        this.numeequi = "";
        this.codiclme = "";
        this.codiclop = "";
        this.codidiv3 = "";
        this.iddesc = "";
        this.placa = "";
        this.descricao = "";
        this.med1 = "";
        this.med2 = "";
        this.numeequi_ext = "";
        this.idcust = "";
        this.div2cust = "";
        this.codicust = "";
    }

    public void setIdequi(String idequi) {
        this.idequi = idequi;
    }

    public void setCodiespe(String codiespe) {
        this.codiespe = codiespe;
    }

    public void setCodidiv2(String codidiv2) {
        this.codidiv2 = codidiv2;
    }

    public void setCoditerc(String coditerc) {
        this.coditerc = coditerc;
    }

    public void setNumeequi(String numeequi) {
        this.numeequi = numeequi;
    }

    public void setIddesc(String iddesc) {
        this.iddesc = iddesc;
    }

    public void setCodidiv3(String codidiv3) {
        this.codidiv3 = codidiv3;
    }

    public String getCodiespe() {
        return this.codiespe;
    }

    public String getCodidiv2() {
        return this.codidiv2;
    }

    public String getCoditerc() {
        return this.coditerc;
    }

    public String getNumeequi() {
        return this.numeequi;
    }

    public String getIddesc() {
        return iddesc;
    }

    public String getCodidiv3() {
        return codidiv3;
    }

    public String getIdequi() {
        return this.idequi;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setCodiclme(String codiclme) {
        this.codiclme = codiclme;
    }

    public String getCodiclme() {
        return this.codiclme;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public String getCodiclop() {
        return codiclop;
    }

    /**
     * Stores the codiClop argument into codiclop; the differing case is only in the parameter
     * name.
     */
    public void setCodiclop(String codiClop) {
        this.codiclop = codiClop;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getMed1() {
        return med1;
    }

    public void setMed1(String med1) {
        this.med1 = med1;
    }

    public String getMed2() {
        return med2;
    }

    public void setMed2(String med2) {
        this.med2 = med2;
    }

    /**
     * Accessors use NumeequiExt while the field is numeequi_ext; both refer to the same value.
     */
    public String getNumeequiExt() {
        return numeequi_ext;
    }

    public void setNumeequiExt(String numeequi_ext) {
        this.numeequi_ext = numeequi_ext;
    }

    public String getIdcust() {
        return idcust;
    }

    public void setIdcust(String idcust) {
        this.idcust = idcust;
    }

    public String getDiv2cust() {
        return div2cust;
    }

    public void setDiv2cust(String div2cust) {
        this.div2cust = div2cust;
    }

    public String getCodicust() {
        return codicust;
    }

    public void setCodicust(String codicust) {
        this.codicust = codicust;
    }

}
