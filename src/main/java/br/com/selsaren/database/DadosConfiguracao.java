// One row of CONFIGURACAO_SERVIDOR: the device's collector, IMEI and web-service addresses.
package br.com.selsaren.database;

/**
 * Plain holder for one configuration row, with no logic of its own: each getter returns exactly
 * what the matching setter stored, and every field stays null until it is set.
 */
public class DadosConfiguracao {

    /**
     * Every column is held as a String, including the port and the yes/no style flags, so callers
     * parse or compare the text themselves and nothing here checks a value's form.
     */
    private String tipo; // TIPO
    private String imei; // IMEI
    private String coletor; // COLETOR
    private String filial; // FILIAL
    /**
     * This flag is text, not a boolean, and its values are not interpreted anywhere in this class.
     */
    private String utilizaCertificado; // UTILIZA_CERTIFICADO
    private String host; // HOST
    private String porta; // PORTA
    private String servico; // SERVICO
    /**
     * The fields from here to servicoAux repeat the certificate, host, port and service settings
     * for the auxiliary service, in the same order as the main ones above.
     */
    private String utilizaServicoAux; // UTILIZA_SERVICO_AUX
    private String utilizaCertificadoAux; // UTILIZA_CERTIFICADO_AUX
    private String hostAux; // HOST_AUX
    private String portaAux; // PORTA_AUX
    private String servicoAux; // SERVICO_AUX
    /**
     * Kept as given; nothing here derives it from the IMEI or any other field.
     */
    private String hashId; // HASH_ID
    /**
     * The control date and time are plain strings, so no date format is enforced and an empty or
     * malformed value is stored unchanged.
     */
    private String dataControleGrava; // DATA_CONTROLE_GRAVA
    private String horaControleGrava; // HORA_CONTROLE_GRAVA
    /**
     * Like the other control fields, it is only read and written through its getter and setter,
     * with no conversion.
     */
    private String dataControleSincronismo; // DATA_CONTROLE_SINCRONISMO

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getColetor() {
        return coletor;
    }

    public void setColetor(String coletor) {
        this.coletor = coletor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getUtilizaCertificado() {
        return utilizaCertificado;
    }

    public void setUtilizaCertificado(String utilizaCertificado) {
        this.utilizaCertificado = utilizaCertificado;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public String getServico() {
        return servico;
    }

    public void setServico(String servico) {
        this.servico = servico;
    }

    public String getUtilizaServicoAux() {
        return utilizaServicoAux;
    }

    public void setUtilizaServicoAux(String utilizaServicoAux) {
        this.utilizaServicoAux = utilizaServicoAux;
    }

    public String getUtilizaCertificadoAux() {
        return utilizaCertificadoAux;
    }

    public void setUtilizaCertificadoAux(String utilizaCertificadoAux) {
        this.utilizaCertificadoAux = utilizaCertificadoAux;
    }

    public String getHostAux() {
        return hostAux;
    }

    public void setHostAux(String hostAux) {
        this.hostAux = hostAux;
    }

    public String getPortaAux() {
        return portaAux;
    }

    public void setPortaAux(String portaAux) {
        this.portaAux = portaAux;
    }

    public String getServicoAux() {
        return servicoAux;
    }

    public void setServicoAux(String servicoAux) {
        this.servicoAux = servicoAux;
    }

    public String getHashId() {
        return hashId;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public String getDataControleGrava() {
        return dataControleGrava;
    }

    public void setDataControleGrava(String dataControleGrava) {
        this.dataControleGrava = dataControleGrava;
    }

    public String getHoraControleGrava() {
        return horaControleGrava;
    }

    public void setHoraControleGrava(String horaControleGrava) {
        this.horaControleGrava = horaControleGrava;
    }

    public String getDataControleSincronismo() {
        return dataControleSincronismo;
    }

    public void setDataControleSincronismo(String dataControleSincronismo) {
        this.dataControleSincronismo = dataControleSincronismo;
    }
}
