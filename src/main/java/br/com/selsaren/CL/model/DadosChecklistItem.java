/*
 * Mutable record of one item's fields, filled either through the two chained constructors or in
 * bulk by getListFromItensPlano, which turns each ItemPlanoChecklist into a new instance sharing
 * one numeDocu, chave and status. The short constructor sets defaults for avaliacao
 * (DBChecklistItem.AVALIACAO_NENHUM), obrigaFoto (Global.FOTO_NAO_OBRIGA), the two itemComp fields
 * and exibirGrupo. The long constructor runs the short one first, then overwrites avaliacao and
 * sets the OS and scheduling references. Identity is the id alone: equals and hashCode ignore
 * every other field.
 */
package br.com.selsaren.CL.model;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.database.DBChecklistItem;

import java.util.ArrayList;
import java.util.HashMap;

public class DadosChecklistItem {

	/**
	 * Sole field compared by equals and hashed by hashCode; items built by getListFromItensPlano
	 * start at -1.
	 */
	private long id;
	private long numeDocu;

	private String codiChec;
	private String chave;
	private String clGrupo;
	private String clGrupoSeq;
	private String clItem;
	private String clItemSeq;
	private String clItemDesc;
	private int status;
	private String codiResp;
	private String obs;
	private String itemCompCodiResp;
	private String itemCompObs;
	private boolean exibirGrupo;
	private int tipoApontamento;
	private int statusApontamento;
	private String avaliacao;
	private String motivoAvaliacao;
	private String codidiv2OS;
	private long numeos;
	private long itemos;
	private String codidiv2Agend;
	private long numeosAgend;
	private long itemAgenda;
	private int obrigaFoto;
	private String obsAvaliacao;

	/**
	 * No constructor creates this map, so it stays null until setHashMapNomeFoto is called;
	 * isFotoTirada reads it directly and needs it set first.
	 */
	private HashMap<String, String> hashMapNomeFoto;
	/**
	 * Starts at 0 and changes only through setQtdFoto; nothing here keeps it in step with the size
	 * of hashMapNomeFoto.
	 */
	private int qtdFoto = 0;

	public DadosChecklistItem() {
	}


	public DadosChecklistItem(long id, long numeDocu, String chave, String codiChec,
	                          String clGrupo, String clGrupoSeq,
	                          String clItem, String clItemSeq, String clItemDesc,
	                          int status, String codiResp, String obs, int tipoApontamento,
	                          int statusApontamento) {
		// The no-arg constructor does nothing, so fields not assigned below keep Java defaults:
		// motivoAvaliacao, codidiv2OS, codidiv2Agend and obsAvaliacao are null and the long fields
		// are 0.
		this();
		this.id = id;
		this.numeDocu = numeDocu;
		this.chave = chave;
		this.codiChec = codiChec;
		this.clGrupo = clGrupo;
		this.clGrupoSeq = clGrupoSeq;
		this.clItem = clItem;
		this.clItemSeq = clItemSeq;
		this.clItemDesc = clItemDesc;
		this.status = status;
		this.codiResp = codiResp;
		this.obs = obs;
		this.itemCompCodiResp = "";
		this.itemCompObs = "";
		this.exibirGrupo = false;
		this.tipoApontamento = tipoApontamento;
		this.statusApontamento = statusApontamento;
		// Default only; the long constructor replaces it afterwards, even with null.
		this.avaliacao = DBChecklistItem.AVALIACAO_NENHUM;
		this.obrigaFoto = Global.FOTO_NAO_OBRIGA;
	}

	public DadosChecklistItem(long id, long numeDocu, String chave, String codiChec,
	                          String clGrupo, String clGrupoSeq,
	                          String clItem, String clItemSeq, String clItemDesc,
	                          int status, String codiResp, String obs, int tipoApontamento,
	                          int statusApontamento, String avaliacao, String motivoAvaliacao,
	                          String codidiv2OS, long numeos, long itemos, String codidiv2Agend,
	                          long numeosAgend, long itemAgenda) {
		this(id, numeDocu, chave, codiChec,
				clGrupo, clGrupoSeq,
				clItem, clItemSeq, clItemDesc,
				status, codiResp, obs, tipoApontamento,
				statusApontamento);
		// Runs after the chained constructor, so the value passed here wins over AVALIACAO_NENHUM,
		// and a null argument leaves avaliacao null.
		this.avaliacao = avaliacao;
		this.motivoAvaliacao = motivoAvaliacao;
		this.codidiv2OS = codidiv2OS;
		this.numeos = numeos;
		this.itemos = itemos;
		this.codidiv2Agend = codidiv2Agend;
		this.numeosAgend = numeosAgend;
		this.itemAgenda = itemAgenda;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getNumeDocu() {
		return numeDocu;
	}

	public String getChave() {
		return chave;
	}

	public String getCodiChec() {
		return codiChec;
	}

	public String getClItem() {
		return clItem;
	}

	public String getClItemSeq() {
		return clItemSeq;
	}

	public String getClItemDesc() {
		return clItemDesc;
	}

	public void setClItemDesc(String clItemDesc) {
		this.clItemDesc = clItemDesc;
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

	public String getAvaliacao() {
		return avaliacao;
	}

	public void setAvaliacao(String avaliacao) {
		this.avaliacao = avaliacao;
	}

	public String getMotivoAvaliacao() {
		// Null and empty both come back as "", so callers always receive a non-null string even
		// though the field itself may hold null.
		if (motivoAvaliacao != null && !motivoAvaliacao.isEmpty())
			return motivoAvaliacao;

		return "";
	}

	public void setMotivoAvaliacao(String motivoAvaliacao) {
		this.motivoAvaliacao = motivoAvaliacao;
	}

	public String getCodidiv2OS() {
		return codidiv2OS;
	}

	public void setCodidiv2OS(String codidiv2OS) {
		this.codidiv2OS = codidiv2OS;
	}

	public long getNumeos() {
		return numeos;
	}

	public void setNumeos(long numeos) {
		this.numeos = numeos;
	}

	public long getItemos() {
		return itemos;
	}

	public void setItemos(long itemos) {
		this.itemos = itemos;
	}

	public String getCodidiv2Agend() {
		return codidiv2Agend;
	}

	public void setCodidiv2Agend(String codidiv2Agend) {
		this.codidiv2Agend = codidiv2Agend;
	}

	public long getNumeosAgend() {
		return numeosAgend;
	}

	public void setNumeosAgend(long numeosAgend) {
		this.numeosAgend = numeosAgend;
	}

	public long getItemAgenda() {
		return itemAgenda;
	}

	public void setItemAgenda(long itemAgenda) {
		this.itemAgenda = itemAgenda;
	}

	public String getObsAvaliacao() {
		return obsAvaliacao;
	}

	public void setObsAvaliacao(String obsAvaliacao) {
		this.obsAvaliacao = obsAvaliacao;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getClGrupo() {
		return clGrupo;
	}

	public void setClGrupo(String clGrupo) {
		this.clGrupo = clGrupo;
	}

	public String getClGrupoSeq() {
		return clGrupoSeq;
	}

	public void setClGrupoSeq(String clGrupoSeq) {
		this.clGrupoSeq = clGrupoSeq;
	}

	public boolean isExibirGrupo() {
		return exibirGrupo;
	}

	public void setExibirGrupo(boolean exibirGrupo) {
		this.exibirGrupo = exibirGrupo;
	}

	public void setObrigaFoto(int obrigaFoto) {
		this.obrigaFoto = obrigaFoto;
	}

	public boolean isFotoTirada() {
		// True as soon as the map holds one entry; qtdFoto and obrigaFoto are not consulted.
		return !hashMapNomeFoto.isEmpty();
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

	/**
	 * Reads no state of this instance. Each plan item maps codickl to codiChec, codiGrupo and
	 * seqGrupo to the group fields, itemckl, sequencia and descricao to the item fields, and gets
	 * id -1, empty codiResp and obs, TIPO_APONTAMENTO_NORMAL and statusApontamento -1. Since
	 * equals compares only id, all returned items equal each other until setId gives them distinct
	 * ids. An empty input list yields an empty list.
	 */
	public ArrayList<DadosChecklistItem> getListFromItensPlano(long numeDocu, String chave, int status,
	                                                           ArrayList<ItemPlanoChecklist> list) {
		ArrayList<DadosChecklistItem> items = new ArrayList<>();
		DadosChecklistItem item;

		for (ItemPlanoChecklist itemPlano : list) {
			item = new DadosChecklistItem(-1, numeDocu, chave, itemPlano.getCodickl(),
					itemPlano.getCodiGrupo(), itemPlano.getSeqGrupo(),
					itemPlano.getItemckl(), itemPlano.getSequencia(), itemPlano.getDescricao(),
					status, "", "", DBChecklistItem.TIPO_APONTAMENTO_NORMAL,
					-1);
			items.add(item);
		}
		return items;
	}

	public String getItemCompCodiResp() {
		return itemCompCodiResp;
	}

	public void setItemCompCodiResp(String itemCompCodiResp) {
		this.itemCompCodiResp = itemCompCodiResp;
	}

	public String getItemCompObs() {
		return itemCompObs;
	}

	public void setItemCompObs(String itemCompObs) {
		this.itemCompObs = itemCompObs;
	}

	public HashMap<String, String> getHashMapNomeFoto() {
		return hashMapNomeFoto;
	}

	public void setHashMapNomeFoto(HashMap<String, String> hashMapNomeFoto) {
		this.hashMapNomeFoto = hashMapNomeFoto;
	}

	public int getQtdFoto() {
		return qtdFoto;
	}

	public void setQtdFoto(int qtdFoto) {
		this.qtdFoto = qtdFoto;
	}

	public int getObrigaFoto() {
		return obrigaFoto;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means an instance of a subclass never
		// equals a DadosChecklistItem, even with the same id.
		if (o == null || getClass() != o.getClass()) return false;

		DadosChecklistItem that = (DadosChecklistItem) o;

		return id == that.id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, matching equals.
		// Example: id 5 gives 5; id -1 gives 0xFFFFFFFF00000000, whose low 32 bits make 0.
		return (int) (id ^ (id >>> 32));
	}
}
