/*
 * Represents one checklist document: header fields such as the document number, start and end date
 * and time, equipment codes and status, plus a SparseIntArray counting items per answer state and
 * an item list. The import path enters through getListDadosChecklist, which parses a JSON array
 * with Gson, validates each record's start date and time, and normalizes its end date and time,
 * copying the start when the end is absent. The counter array, supplied through setInfoQtdItens,
 * drives the progress methods that compare answered items against the total. Equality and hashing
 * depend on numeDocu alone.
 */
package br.com.selsaren.CL.model;

import android.content.Context;
import android.util.SparseIntArray;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.util.DataHora;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DadosChecklist {
	/**
	 * Document number; the only field used by equals and hashCode.
	 */
	private long numeDocu;
	private String coletor;
	private String chave;
	private String dataInic;
	private String horaInic;
	private String dataFina;
	private String horaFina;
	private int tipoFicha;
	private String codiFunc;
	private String docuDiv2;
	private String idEqui;
	private String codiEspe;
	private String codiEmpr;
	private String codiTerc;
	private String numeEqui;
	private String codiChec;
	private String clCodiEven;
	private String clCodiArea;
	private String clCodiClme;
	private String clCodiUnid;
	private String clPeriodo;
	private String clCodiGrre;
	private String numeOS;
	private String codiTurn;
	private String tipoTransf;
	private String obs;
	private String codiUsua;
	private int qtdItens;
	private int status;
	/**
	 * Stays null until setItens is called; no constructor fills it.
	 */
	private List<DadosChecklistItem> itens;
	/**
	 * Set only by the thirty-one-argument constructor; the twenty-nine-argument one fixes both
	 * this field and assinou at 0.
	 */
	private int utilizaAss;
	private int assinou;

	/**
	 * Maps an answer state from DBChecklistItem to an item count; SparseIntArray.get returns 0 for
	 * a missing key, so an empty array reads as zero items in every state.
	 */
	private SparseIntArray sparseArrayQtdItens = new SparseIntArray();
    /**
     * Every constructor that takes arguments resets this to false.
     */
    private boolean isChecked = false;
    private ArrayList<Foto> fotos = null;

    /**
     * Gson uses this constructor when one is present, so parsed records also start with an empty
     * counter array and an empty photo list.
     */
    public DadosChecklist()
    {
        this.sparseArrayQtdItens = new SparseIntArray();
        this.fotos = new ArrayList<>();
    }

    public DadosChecklist(long numeDocu, String coletor, String chave, String dataInic, String horaInic, String dataFina, String horaFina, int tipoFicha, String codiFunc, String docuDiv2, String idEqui, String codiEspe, String codiEmpr, String codiTerc, String numeEqui, String codiChec, String clCodiEven, String clCodiArea, String clCodiClme, String clCodiUnid, String clPeriodo, String clCodiGrre, String numeOS, String codiTurn, String tipoTransf, String obs, String codiUsua, int qtdItens, int status) {
        // Runs the no-argument constructor first, so fotos is a fresh empty list before the fields
        // are copied in.
        this();
        this.numeDocu = numeDocu;
        this.coletor = coletor;
        this.chave = chave;
        this.dataInic = dataInic;
        this.horaInic = horaInic;
        this.dataFina = dataFina;
        this.horaFina = horaFina;
        this.tipoFicha = tipoFicha;
        this.codiFunc = codiFunc;
        this.docuDiv2 = docuDiv2;
        this.idEqui = idEqui;
        this.codiEspe = codiEspe;
        this.codiEmpr = codiEmpr;
        this.codiTerc = codiTerc;
        this.numeEqui = numeEqui;
        this.codiChec = codiChec;
        this.clCodiEven = clCodiEven;
        this.clCodiArea = clCodiArea;
        this.clCodiClme = clCodiClme;
        this.clCodiUnid = clCodiUnid;
        this.clPeriodo = clPeriodo;
        this.clCodiGrre = clCodiGrre;
        this.numeOS = numeOS;
        this.codiTurn = codiTurn;
        this.tipoTransf = tipoTransf;
        this.obs = obs;
        this.codiUsua = codiUsua;
        this.qtdItens = qtdItens;
        this.status = status;
        this.sparseArrayQtdItens = new SparseIntArray();
        this.utilizaAss = 0;
        this.assinou = 0;
        this.setChecked(false);
    }

    public DadosChecklist(long numeDocu, String coletor, String chave, String dataInic, String horaInic,
                          String dataFina, String horaFina, int tipoFicha, String codiFunc, String docuDiv2,
                          String idEqui, String codiEspe, String codiEmpr, String codiTerc, String numeEqui,
                          String codiChec, String clCodiEven, String clCodiArea, String clCodiClme, String clCodiUnid,
                          String clPeriodo, String clCodiGrre, String numeOS, String codiTurn, String tipoTransf,
                          String obs, String codiUsua, int qtdItens, int status, int utilizaAss, int assinou)
    {
        this();
        this.numeDocu = numeDocu;
        this.coletor = coletor;
        this.chave = chave;
        this.dataInic = dataInic;
        this.horaInic = horaInic;
        this.dataFina = dataFina;
        this.horaFina = horaFina;
        this.tipoFicha = tipoFicha;
        this.codiFunc = codiFunc;
        this.docuDiv2 = docuDiv2;
        this.idEqui = idEqui;
        this.codiEspe = codiEspe;
        this.codiEmpr = codiEmpr;
        this.codiTerc = codiTerc;
        this.numeEqui = numeEqui;
        this.codiChec = codiChec;
        this.clCodiEven = clCodiEven;
        this.clCodiArea = clCodiArea;
        this.clCodiClme = clCodiClme;
        this.clCodiUnid = clCodiUnid;
        this.clPeriodo = clPeriodo;
        this.clCodiGrre = clCodiGrre;
        this.numeOS = numeOS;
        this.codiTurn = codiTurn;
        this.tipoTransf = tipoTransf;
        this.obs = obs;
        this.codiUsua = codiUsua;
        this.qtdItens = qtdItens;
        this.status = status;
        this.utilizaAss = utilizaAss;
        this.assinou = assinou;
        this.sparseArrayQtdItens = new SparseIntArray();
        this.setChecked(false);
    }
    
	/**
	 * True when the answered items, SIM plus NAO plus NAO_APLICAVEL, equal the total; 3 + 1 + 1
	 * against a total of 5 gives true. An empty counter array gives 0 == 0, so it also returns
	 * true.
	 */
	public boolean isAguardandoEncerramento()
	{
		// chave 100 guarda o total de itens; 1, 0 e 2 as quantidades por situação
		int qtdItensTotal = sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_TODOS);
		int qtdItensRealizados = sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_SIM);
			qtdItensRealizados += sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_NAO);
			qtdItensRealizados += sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_NAO_APLICAVEL);

		return qtdItensRealizados == qtdItensTotal;
	}
	
	/**
	 * Uses the same sum as getQtdItensRealizados; with 3, 1 and 1 answered out of 8 the text ends
	 * in ": [ 5 / 8 ]".
	 */
	public String infoQtdItensRealizados(Context context)
	{
		int qtdItensTotal = sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_TODOS);
		int qtdItensOk = sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_SIM) + sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_NAO) + sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_NAO_APLICAVEL);
		
		return context.getString(R.string.QTD_ITEM_VERIFICADOS) + ": [ " + qtdItensOk + " / " + qtdItensTotal + " ]";
	}
	
	public int getQtdItensTotal()
	{
		return sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_TODOS);
	}
	
	public int getQtdItensRealizados()
	{
		int qtdItensRealizados = sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_SIM);
			qtdItensRealizados += sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_NAO);
			qtdItensRealizados += sparseArrayQtdItens.get(DBChecklistItem.REALIZADO_NAO_APLICAVEL);
		return qtdItensRealizados;
	}

	/**
	 * Joins date and time with one space; a null part appears as the text "null".
	 */
	public String getDataHoraInicial()
	{
		return this.dataInic + " " + this.horaInic;
	}
	
	/**
	 * Joins codiEspe, a company code and numeEqui with hyphens, taking codiTerc as the company
	 * when it is non-blank and not "0", otherwise codiEmpr; each null or blank part becomes "-".
	 * With codiEspe "10", codiEmpr "1", codiTerc "0" and numeEqui "" the result is "10-1--".
	 */
	public String getFrota()
	{
		String numeEmpr = codiTerc != null && !codiTerc.trim().isEmpty() && !codiTerc.equalsIgnoreCase("0")
							? codiTerc : codiEmpr;
		return (codiEspe != null && !codiEspe.trim().isEmpty() ? codiEspe : "-")
			 + "-"
			 + (numeEmpr != null && !numeEmpr.trim().isEmpty()  ? numeEmpr : "-")
			 + "-"
			 + (numeEqui != null && !numeEqui.trim().isEmpty()  ? numeEqui : "-");
	}
	
	/**
	 * Picks the company code by the same rule as getFrota, then looks the equipment up through a
	 * new TabEquipamento, also passing codiTerc unchanged.
	 */
	public Frota getEquipamento()
	{
		String numeEmpr = codiTerc != null && !codiTerc.trim().isEmpty() && !codiTerc.equalsIgnoreCase("0") 
							? codiTerc : codiEmpr;
		return new TabEquipamento().getFrota(codiEspe, numeEmpr, codiTerc, numeEqui);
	}
	
	public int getTipoFicha()
	{
		return tipoFicha;
	}
	
	public String getClCodiGrre()
	{
		return clCodiGrre;
	}
	
	// Parser conteudo JSON
    public List<DadosChecklist> getListDadosChecklist(Context context, String conteudoJson) throws Exception
	{
	    // Returns an empty list without parsing when the input is null, empty or starts with '#'.
	    // Any parse or validation failure is rethrown as a plain Exception whose message is the
	    // import-error resource text followed by the cause's message, so the caller never gets a
	    // partial list.
	    List<DadosChecklist> listJsonDadosCkl = new ArrayList<DadosChecklist>();

		if (conteudoJson == null || conteudoJson.length() == 0 || conteudoJson.charAt(0) == '#') {
			return listJsonDadosCkl;
		}
		else
		{
			try {
                listJsonDadosCkl = parserJSON(context, conteudoJson);
            }
			catch(Exception e) {
				throw new Exception(context.getString(R.string.IMPORTA_ERRO_IMPORTACAO) + e.getMessage());
			}
		}
		return listJsonDadosCkl;
	}
	
	/**
	 * Records are checked in array order, and the first invalid one aborts the whole parse with an
	 * exception.
	 */
	private List<DadosChecklist> parserJSON(Context context, String conteudoJson) throws Exception
	{
		// Pretty printing affects only output written by this Gson instance; reading matches JSON
		// keys to field names, so the keys must equal the field names.
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setPrettyPrinting();
		Gson gson = gsonBuilder.create();
		
		List<DadosChecklist> jsonDadosCkl = gson.fromJson(conteudoJson, new TypeToken<ArrayList<DadosChecklist>>(){}.getType());

        for(DadosChecklist dadosCheck : jsonDadosCkl)
        {
            // Reset for each record, because the end-time block below replaces it with a template
            // filled with the end values.
            String exception_msg = context.getString(R.string.IMPORTA_CHECKLIST_VALIDA_DATA_HORA);
            try
            {
                // The formatted start time replaces the stored one before validation, so the
                // message and the checks below both see the formatted value; if formataHora
                // throws, the message still holds the unfilled placeholders.
                dadosCheck.horaInic = DataHora.formataHora(dadosCheck.horaInic);

                exception_msg = exception_msg.replace("@NUMEDOCU@", String.valueOf(dadosCheck.numeDocu))
                                             .replace("@DATAHORA@", dadosCheck.dataInic + " " + dadosCheck.horaInic);

                if (dadosCheck.dataInic == null ||
                    dadosCheck.dataInic.trim().length() == 0 ||
                    DataHora.isValidDate(dadosCheck.dataInic) == false) {
                    throw new Exception(exception_msg);
                }

                if (dadosCheck.horaInic == null ||
                    dadosCheck.horaInic.trim().length() == 0 ||
                    DataHora.isValidTime(dadosCheck.horaInic) == false)
                {
                    throw new Exception(exception_msg);
                }
            }
            catch (Exception exception)
            {
                // Any start-time failure stops the import; the message is the template, a line
                // break, and the cause's message.
                throw new Exception(exception_msg + "\n" + exception.getMessage());
            }

            // === Horário final opcional: se informados, deve ser válidos caso contrário assume o horário inicial
            {
                String dataFinal = dadosCheck.dataFina;
                String horaFinal = dadosCheck.horaFina;

                boolean dataHoraFinalValida = false;

                // The end is checked only when both parts are non-null; if either is null the
                // record falls back to its start date and time.
                if (dataFinal != null && horaFinal != null)
                {
                    exception_msg =  context.getString(R.string.IMPORTA_CHECKLIST_VALIDA_DATA_HORA)
                            .replace("@NUMEDOCU@", String.valueOf(dadosCheck.numeDocu))
                            .replace("@DATAHORA@", dataFinal + " " + horaFinal);

                    try {
                        horaFinal = DataHora.formataHora(dadosCheck.horaFina);

                        // A blank or "0" date or time also counts as absent and leads to the
                        // fallback; only when both parts are present must they pass validation,
                        // otherwise the import stops. For example, dataFina "0" with horaFina "0"
                        // ends up copying dataInic and horaInic.
                        if (dataFinal.trim().length() > 0 && dataFinal.equalsIgnoreCase("0") == false &&
                            horaFinal.trim().length() > 0 && horaFinal.equalsIgnoreCase("0") == false)
                        {
                            if (DataHora.isValidDate(dataFinal) && DataHora.isValidTime(horaFinal)) {
                                dataHoraFinalValida = true;
                            } else {
                                throw new Exception(exception_msg);
                            }
                        }
                    }
                    catch (Exception exception) {
                        // Unlike the start-time block, this rethrow keeps only the filled template
                        // and drops the cause's message.
                        throw new Exception(exception_msg);
                    }
                }

                // When the end is valid, the formatted end time is stored, not the raw value read
                // from JSON.
                dadosCheck.dataFina = dataHoraFinalValida ? dataFinal : dadosCheck.dataInic;
                dadosCheck.horaFina = dataHoraFinalValida ? horaFinal : dadosCheck.horaInic;
            }
        }
		return jsonDadosCkl;
	}

	public String getDocuDiv2()
	{
		return docuDiv2;
	}

	public long getNumeDocu()
	{
		return numeDocu;
	}

	public String getDataInic()
	{
		return dataInic;
	}

	public String getHoraInic()
	{
		return horaInic;
	}

	public String getDataFina()
	{
		return dataFina;
	}

	public void setDataFina(String dataFina)
	{
		this.dataFina = dataFina;
	}

	public String getHoraFina()
	{
		return horaFina;
	}

	public void setHoraFina(String horaFina)
	{
		this.horaFina = horaFina;
	}

	public String getCodiChec()
	{
		return codiChec;
	}

	public String getCodiFunc()
	{
		return codiFunc;
	}

	public String getIdEqui()
	{
		return idEqui;
	}

	public String getCodiEspe()
	{
		return codiEspe;
	}

	public String getCodiEmpr()
	{
		return codiEmpr;
	}

	public String getCodiTerc()
	{
		return codiTerc;
	}

	public String getNumeEqui()
	{
		return numeEqui;
	}

	public String getClCodiEven()
	{
		return clCodiEven;
	}

	public String getClCodiArea()
	{
		return clCodiArea;
	}

	public String getClCodiClme()
	{
		return clCodiClme;
	}

	public String getClCodiUnid()
	{
		return clCodiUnid;
	}

	public String getClPeriodo()
	{
		return clPeriodo;
	}

    public String getObs() { return obs; }

    public void setObs(String obs) { this.obs = obs; }

	public int getQtdItens()
	{
		return qtdItens;
	}

	public int getStatus() { return status; }

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getTipoTransf()
	{
		return tipoTransf;
	}

	public void setTipoTransf(String tipoTransf)
	{
		this.tipoTransf = tipoTransf;
	}

	/**
	 * Returns the live array, not a copy, so changes made by the caller alter the counts the
	 * progress methods read.
	 */
	public SparseIntArray getInfoQtdItens()
	{
		return sparseArrayQtdItens;
	}

	/**
	 * Replaces the counter array; passing null makes the progress methods throw
	 * NullPointerException.
	 */
	public void setInfoQtdItens(SparseIntArray sparseArrayQtdItens)
	{
		this.sparseArrayQtdItens = sparseArrayQtdItens;
	}

	public List<DadosChecklistItem> getItens()
	{
		return itens;
	}

	public void setItens(List<DadosChecklistItem> itens)
	{
		this.itens = itens;
	}

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Compares only numeDocu, and the exact class check means a subclass instance is never equal
     * to a DadosChecklist.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DadosChecklist that = (DadosChecklist) o;

        return numeDocu == that.numeDocu;

    }

    /**
     * Folds the 64-bit number into 32 bits by XOR of its high and low halves; 5 gives 5, while
     * 4294967297 (high half 1, low half 1) gives 0.
     */
    @Override
    public int hashCode() {
        return (int) (numeDocu ^ (numeDocu >>> 32));
    }
}
