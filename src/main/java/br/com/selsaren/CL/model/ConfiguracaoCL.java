/*
 * Extends Configuracao with twenty-nine string settings, each exposed only through a getter.
 * getQtdConfig returns the parent's count plus this class's twenty-nine. No field has an
 * initializer and the class declares no setters, so each getter returns null until something
 * outside these getters assigns the field.
 */
package br.com.selsaren.CL.model;

import br.com.selsaren.model.Configuracao;

public class ConfiguracaoCL extends Configuracao {
    
    /**
     * Settings are kept as raw strings; nothing here parses or converts them, so the caller must
     * interpret any flag or number they hold.
     */
    private String empresa_padrao;
    private String informa_empresa;
    private String abre_check_frota_propria;
    private String abre_check_frota_terceiro;
    private String abre_check_custo;
    private String informa_area_atuacao;
    private String utiliza_usufunc;
    /**
     * Five numbered ficha settings plus a default one, each returned exactly as stored; no parsing
     * happens in this class.
     */
    private String json_config_ficha_1;
    private String json_config_ficha_2;
    private String json_config_ficha_3;
    private String json_config_ficha_4;
    private String json_config_ficha_5;
    private String json_config_ficha_default;
    private String ws_tipo_desc_frota;
    private String utilizar_qrcode_equi;
    private String consistir_setor_frota;
    private String filtrar_setor_frota;
    private String fator_escala_foto;
    private String utiliza_numeequiext_consulta;
    private String utiliza_assinatura;
    private String utiliza_txt_assinatura;
    private String texto_assinatura;
    private String obriga_obs_nc;
    private String consiste_responsavel_setor;
    private String habilita_selec_tds_itens;
    private String obriga_ft_item_nc;
    private String facilitador_encerra_checklist;
    private String valida_frota_x_cl_uso_inic;
    private String fator_qualidade_foto;

    /**
     * Must match the number of fields declared above, twenty-nine now; adding or removing a
     * setting without updating it makes getQtdConfig report a wrong total.
     */
    private final int C_QTD_FIELDS = 29;

    /**
     * Only delegates to the parent constructor; every field declared here stays null.
     */
    public ConfiguracaoCL()
    {
        super();
    }

    /**
     * Adds this class's count to the parent's; if super.getQtdConfig() returned 10, the result
     * would be 10 + 29 = 39.
     */
    @Override
    public int getQtdConfig()
    {
        return super.getQtdConfig() + C_QTD_FIELDS;
    }

    public String getEmpresa_padrao() {
        return empresa_padrao;
    }
    public String getInforma_empresa() {
        return informa_empresa;
    }
    public String getAbre_check_frota_propria() {
        return abre_check_frota_propria;
    }
    public String getAbre_check_frota_terceiro() {
        return abre_check_frota_terceiro;
    }
    public String getAbre_check_custo() {
        return abre_check_custo;
    }
    public String getInforma_area_atuacao() {
        return informa_area_atuacao;
    }
    public String getUtiliza_usufunc() {
		return utiliza_usufunc;
	}
    public String getJson_config_ficha_1()
    {
        return json_config_ficha_1;
    }

    public String getJson_config_ficha_2()
    {
        return json_config_ficha_2;
    }

    public String getJson_config_ficha_3()
    {
        return json_config_ficha_3;
    }

    public String getJson_config_ficha_4()
    {
        return json_config_ficha_4;
    }

    public String getJson_config_ficha_5()
    {
        return json_config_ficha_5;
    }

    public String getJson_config_ficha_default()
    {
        return json_config_ficha_default;
    }

    public String getWs_tipo_desc_frota() {
        return ws_tipo_desc_frota;
    }
    public String getUtilizar_qrcode_equi() {
        return utilizar_qrcode_equi;
    }
    public String getConsistir_setor_frota() {
        return consistir_setor_frota;
    }
    public String getFiltrar_setor_frota() {
        return filtrar_setor_frota;
    }

    public String getFator_escala_foto() {
        return fator_escala_foto;
    }
    public String getUtiliza_numeequiext_consulta() {
        return utiliza_numeequiext_consulta;
    }
    public String getUtiliza_assinatura() {
        return utiliza_assinatura;
    }
    public String getUtiliza_txt_assinatura() {
        return utiliza_txt_assinatura;
    }
    public String getTexto_assinatura() {
        return texto_assinatura;
    }
    public String getObriga_obs_nc() {
        return obriga_obs_nc;
    }
    public String getConsiste_responsavel_setor() {
        return consiste_responsavel_setor;
    }
    public String getHabilita_selec_tds_itens() {
        return habilita_selec_tds_itens;
    }
    public String getObriga_ft_item_nc() {
        return obriga_ft_item_nc;
    }
    public String getFacilitador_encerra_checklist() {
        return facilitador_encerra_checklist;
    }
    public String getValida_frota_x_cl_uso_inic() {
        return valida_frota_x_cl_uso_inic;
    }
    public String getFator_qualidade_foto() {
        return fator_qualidade_foto;
    }

}
