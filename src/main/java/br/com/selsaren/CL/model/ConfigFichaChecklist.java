/*
 * Read-only settings for one checklist form: integer codes, an item description and, for each of
 * three answers (Sim, Nao, NA), a response code, an abbreviation and a description. Fields are
 * filled only by the seventeen-argument constructor, since the class declares no setters. The one
 * derived value is a boolean computed from compFicha, and descFicha is the only string passed
 * through Global.coalesce before it is returned.
 */
package br.com.selsaren.CL.model;

import br.com.selsaren.CL.Global;

public class ConfigFichaChecklist
{
    private int codiFicha;
    private String descFicha;
    private int codiEven;
    private int codiArea;
    private int codiChec;
    private int tipoInformeItem;
    /**
     * Each of Sim, Nao and NA has a response code here, an abbreviation in siglaItem* and a text
     * in descItem*, read through getters with the same suffix.
     */
    private int codiRespSim;
    private int codiRespNao;
    private int codiRespNA;
    private int compFicha;
    
    private String descItem;
    private String siglaItemSim;
    private String siglaItemNao;
    private String siglaItemNA;
    private String descItemSim;
    private String descItemNao;
    private String descItemNA;

    /**
     * Leaves every int at 0 and every string null, so permiteCompararFicha returns false and
     * getDescFicha passes null to Global.coalesce.
     */
    public ConfigFichaChecklist() {}

    public ConfigFichaChecklist(int codiFicha,
                                String descFicha,
                                int codiEven,
                                int codiArea,
                                int codiChec,
                                int tipoInformeItem,
                                int codiRespSim,
                                int codiRespNao,
                                int codiRespNA,
                                int compFicha,
                                String descItem,
                                String siglaItemSim,
                                String siglaItemNao,
                                String siglaItemNA,
                                String descItemSim,
                                String descItemNao,
                                String descItemNA)
    {
        this.codiFicha = codiFicha;
        this.descFicha = descFicha;
        this.codiEven = codiEven;
        this.codiArea = codiArea;
        this.codiChec = codiChec;
        this.tipoInformeItem = tipoInformeItem;
        this.codiRespSim = codiRespSim;
        this.codiRespNao = codiRespNao;
        this.codiRespNA = codiRespNA;
        this.compFicha = compFicha;
        this.descItem = descItem;
        this.siglaItemSim = siglaItemSim;
        this.siglaItemNao = siglaItemNao;
        this.siglaItemNA = siglaItemNA;
        this.descItemSim = descItemSim;
        this.descItemNao = descItemNao;
        this.descItemNA = descItemNA;
    }

    /**
     * Unlike the other string getters, which return the stored field, this one returns
     * Global.coalesce applied to descFicha.
     */
    public String getDescFicha()
    {
        return Global.coalesce(this.descFicha);
    }

    public int getCodiEven()
    {
        return codiEven;
    }

    public int getCodiArea()
    {
        return codiArea;
    }

    public int getCodiChec()
    {
        return codiChec;
    }

    public int getTipoInformeItem()
    {
        return tipoInformeItem;
    }

    public int getCodiRespSim()
    {
        return codiRespSim;
    }

    public int getCodiRespNao()
    {
        return codiRespNao;
    }

    public int getCodiRespNA()
    {
        return codiRespNA;
    }

    public int getCodiFicha()
    {
        return codiFicha;
    }

    public String getDescItem()
    {
        return descItem;
    }

    public String getDescItemSim()
    {
        return descItemSim;
    }

    public String getDescItemNao()
    {
        return descItemNao;
    }

    public String getDescItemNA()
    {
        return descItemNA;
    }

    /**
     * Converts compFicha to text and compares it with "1", so only the value 1 gives true: 1 gives
     * "1" and true, while 10 gives "10" and false.
     */
    public boolean permiteCompararFicha()
    {
        return String.valueOf(this.compFicha).equalsIgnoreCase("1");
    }

    public int getCompFicha()
    {
        return compFicha;
    }

    public String getSiglaItemSim()
    {
        return siglaItemSim;
    }

    public String getSiglaItemNao()
    {
        return siglaItemNao;
    }

    public String getSiglaItemNA()
    {
        return siglaItemNA;
    }
}
