/*
 * Parses a JSON array into DadosOS records, checks and normalizes their date and time pairs, and
 * lets the records travel between Android components as a Parcelable. getListDadosOS is the entry
 * point: it screens out null, empty or '#'-prefixed input, then parserJSON deserializes with Gson
 * and, per record, demands a valid opening date and time, validates the planned and service pairs
 * through validaDataHora, substitutes fallbacks for absent ones and clears tag. Every failure
 * surfaces as one Exception whose text comes from string resources with @TIPO@, @NUMEOS@ and
 * @DATAHORA@ replaced. writeToParcel and readFromParcel must handle the same 22 strings in the
 * same order.
 */
package br.com.selsaren.CL.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.util.DataHora;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DadosOS implements Parcelable {
	/**
	 * Gson fills these by matching JSON keys to the field names exactly as written, since the
	 * builder sets no naming policy, so renaming a field changes which key it reads.
	 */
	private String numeOS, codiEspe, codiEmpr, codiTerc, numeEqui, dataInic, horaInic, dataPrev, horaPrev, dataServ, horaServ, codiPoma, codiSeof,
			codiMoen, codiAgen, codiSoli, codiLotr, codiPrio, codiMopr, infoMedi, infoProg;

	/**
	 * Travels in the parcel and in toString, but parserJSON sets it to null on every parsed
	 * record.
	 */
	private String tag;

	public String getNumeOS() {
		return numeOS;
	}

	public DadosOS(String numeOS, String codiEspe, String codiEmpr,
	               String codiTerc, String numeEqui, String dataInic,
	               String horaInic, String dataPrev, String horaPrev,
	               String dataServ, String horaServ, String codiPoma,
	               String codiSeof, String codiMoen, String codiAgen,
	               String codiSoli, String codiLotr, String codiPrio,
	               String codiMopr, String infoMedi, String infoProg,
	               String tag) {
		super();
		this.numeOS = numeOS;
		this.codiEspe = codiEspe;
		this.codiEmpr = codiEmpr;
		this.codiTerc = codiTerc;
		this.numeEqui = numeEqui;
		this.dataInic = dataInic;
		this.horaInic = horaInic;
		this.dataPrev = dataPrev;
		this.horaPrev = horaPrev;
		this.dataServ = dataServ;
		this.horaServ = horaServ;
		this.codiPoma = codiPoma;
		this.codiSeof = codiSeof;
		this.codiMoen = codiMoen;
		this.codiAgen = codiAgen;
		this.codiSoli = codiSoli;
		this.codiLotr = codiLotr;
		this.codiPrio = codiPrio;
		this.codiMopr = codiMopr;
		this.infoMedi = infoMedi;
		this.infoProg = infoProg;
		this.tag = tag;
	}

	/**
	 * Leaves all 22 fields null; Gson uses a no-arg constructor when one exists, so keys missing
	 * from the JSON stay null.
	 */
	public DadosOS() {
		//@formatter:off
		this(null, null, null,
			 null, null, null,
			 null, null, null,
			 null, null, null,
			 null, null, null,
			 null, null, null,
			 null, null, null,
			 null);
		//@formatter:on
	}

	/**
	 * Pretty printing affects only output and has no effect on fromJson. The first record that
	 * fails a check aborts the whole parse, so no partial list is returned.
	 */
	private List<DadosOS> parserJSON(Context context, String strJsonDadosOS)
			throws Exception {
		List<DadosOS> lista;
		//@formatter:off
		Gson gson = new GsonBuilder()
				.setPrettyPrinting()
				.create();
		//@formatter:on

		lista = gson.fromJson(strJsonDadosOS,
				new TypeToken<ArrayList<DadosOS>>() {
				}.getType());

		for (DadosOS dadosOS : lista) {
			// The raw template is assigned before the try so the catch below has text even if
			// formatting or the replace calls throw first.
			String componente, mensagemErro = context
					.getString(R.string.IMPORTA_OS_VALIDA_DATA_HORA);
			boolean valido = true;
			try {
				// ajusta a hora
				//@formatter:off
				dadosOS.horaInic = DataHora.formataHora(dadosOS.horaInic);
				//@formatter:on

				componente = context.getString(R.string.IMPORTA_OS_TIPO_ABRE);
				// Example: a record numbered 10 with dataInic "01/02/2020" and horaInic "08:00"
				// gets those values and the IMPORTA_OS_TIPO_ABRE text substituted into the
				// template.
				mensagemErro = mensagemErro.replace("@TIPO@", componente)
						.replace("@NUMEOS@", dadosOS.numeOS)
						.replace("@DATAHORA@", dadosOS.dataInic + " " + dadosOS.horaInic);

				// The opening date must be non-null, non-blank, not "0" and accepted by
				// isValidDate; the time is checked only if the date passed.
				valido = (dadosOS.dataInic != null
						&& dadosOS.dataInic.trim().length() > 0
						&& !(dadosOS.dataInic.equalsIgnoreCase("0"))
						&& DataHora.isValidDate(dadosOS.dataInic));
				if (valido) {
					valido = (dadosOS.horaInic != null
							&& dadosOS.horaInic.trim().length() > 0
							&& DataHora.isValidTime(dadosOS.horaInic));
				}
				if (!valido) {
					throw new Exception(mensagemErro);
				}
			} catch (Exception ex) {
				// Any exception in the block, including the one just thrown, becomes a new
				// Exception carrying the message plus the cause's message on a new line.
				throw new Exception(mensagemErro + "\n" + ex.getMessage());
			}

			componente = context.getString(R.string.IMPORTA_OS_TIPO_PREV);
			// Reloaded from resources because the previous message already had @TIPO@ and @NUMEOS@
			// replaced.
			mensagemErro = context.getString(R.string.IMPORTA_OS_VALIDA_DATA_HORA);
			mensagemErro = mensagemErro.replace("@TIPO@", componente)
					.replace("@NUMEOS@", dadosOS.numeOS);
			// validaDataHora returns false for an absent pair but throws for a present invalid
			// one; that throw is not caught here and ends the parse.
			valido = validaDataHora(dadosOS.dataPrev, dadosOS.horaPrev, mensagemErro);

			componente = context.getString(R.string.IMPORTA_OS_TIPO_SERV);
			mensagemErro = context.getString(R.string.IMPORTA_OS_VALIDA_DATA_HORA);
			mensagemErro = mensagemErro.replace("@TIPO@", componente)
					.replace("@NUMEOS@", dadosOS.numeOS);
			boolean validServ = validaDataHora(dadosOS.dataServ, dadosOS.horaServ, mensagemErro);

			// Fallbacks: an absent planned pair copies the opening pair, an absent service pair
			// takes the current date and time. Example: dataPrev "0" makes valido false, so
			// dataPrev becomes dataInic. When a pair is kept, its stored time is the original
			// text, since validaDataHora formats only its local copy.
			dadosOS.dataPrev = (valido ? dadosOS.dataPrev : dadosOS.dataInic);
			dadosOS.horaPrev = (valido ? dadosOS.horaPrev : dadosOS.horaInic);
			dadosOS.dataServ = (validServ ? dadosOS.dataServ : DataHora.getDataAtual());
			dadosOS.horaServ = (validServ ? dadosOS.horaServ : DataHora.getHoraAtual(false));

			dadosOS.tag = null;
		}
		return lista;
	}

	/**
	 * Three outcomes: true when both values are present and valid, false when either is null,
	 * blank or "0", and an exception when present but invalid.
	 */
	private boolean validaDataHora(String data, String hora,
	                               String mensagemErro) throws Exception {
		boolean resultado;
		if (data != null && hora != null) {
			resultado = true;
			// @DATAHORA@ receives the values as given, before the time is reformatted.
			mensagemErro = mensagemErro.replace("@DATAHORA@", data + " " + hora);
			try {
				// ajusta a hora
				hora = DataHora.formataHora(hora);
				// The time is tested for "0" after formataHora, the date as received; either one
				// blank or "0" counts as absent.
				if (data.trim().length() > 0
						&& !(data.equalsIgnoreCase("0"))
						&& hora.trim().length() > 0
						&& !(hora.equalsIgnoreCase("0"))) {
					resultado = DataHora.isValidDate(data);
					if (resultado) {
						resultado = DataHora.isValidTime(hora);
					}
					if (!resultado) {
						throw new Exception(mensagemErro);
					}
				} else {
					resultado = false;
				}
			} catch (Exception ex) {
				// Rethrows with the prepared message only, dropping the cause's text, unlike the
				// handler in parserJSON.
				throw new Exception(mensagemErro);
			}
		} else {
			resultado = false;
		}
		return resultado;
	}

	public List<DadosOS> getListDadosOS(Context context, String strJsonDadosOS)
			throws Exception {
		List<DadosOS> lista = new ArrayList<>();

		// A '#' in the first position is treated as no data; the result is then a new empty list,
		// never null.
		if (strJsonDadosOS == null || strJsonDadosOS.length() == 0
				|| strJsonDadosOS.charAt(0) == '#')
			return lista;

		try {
			lista = parserJSON(context, strJsonDadosOS);
		} catch (Exception e) {
			// The IMPORTA_ERRO_IMPORTACAO text is joined directly to the inner message with no
			// separator.
			throw new Exception(context.getString(
					R.string.IMPORTA_ERRO_IMPORTACAO)
					+ e.getMessage());
		}
		return lista;
	}

	public String getCodiEspe() {
		return codiEspe;
	}

	public String getCodiEmpr() {
		return codiEmpr;
	}

	public String getCodiTerc() {
		return codiTerc;
	}

	public String getNumeEqui() {
		return numeEqui;
	}

	public String getDataInic() {
		return dataInic;
	}

	public String getHoraInic() {
		return horaInic;
	}

	public String getDataPrev() {
		return dataPrev;
	}

	public String getDataServ() {
		return dataServ;
	}

	public String getHoraPrev() {
		return horaPrev;
	}

	public String getHoraServ() {
		return horaServ;
	}

	public String getCodiPoma() {
		return codiPoma;
	}

	public String getCodiSeof() {
		return codiSeof;
	}

	public String getCodiMoen() {
		return codiMoen;
	}

	public String getCodiAgen() {
		return codiAgen;
	}

	public String getCodiSoli() {
		return codiSoli;
	}

	public String getCodiLotr() {
		return codiLotr;
	}

	public String getCodiPrio() {
		return codiPrio;
	}

	public String getCodiMopr() {
		return codiMopr;
	}

	public String getInfoMedi() {
		return infoMedi;
	}

	public String getInfoProg() {
		return infoProg;
	}

	/**
	 * Non-blank codiEspe, codiEmpr and codiTerc are each followed by "-", then numeEqui. Example:
	 * "1", "" and "7" with numeEqui "123" give "1-7-123".
	 */
	public String getFrota() {
		String frota = "";
		if (codiEspe != null && codiEspe.trim().length() > 0)
			frota += codiEspe + "-";
		if (codiEmpr != null && codiEmpr.trim().length() > 0)
			frota += codiEmpr + "-";
		if (codiTerc != null && codiTerc.trim().length() > 0)
			frota += codiTerc + "-";
		// Always appended; a null numeEqui appears as the text "null".
		frota += numeEqui;
		return frota;
	}

	public String getModeloFrota() {
		// A new TabEquipamento is created on every call and looks up the description from the same
		// four parts getFrota uses.
		TabEquipamento equipamento = new TabEquipamento();
		return equipamento.getDescricao(codiEspe, codiEmpr, codiTerc, numeEqui);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DadosOS {\n");
		builder.append("numeOS=").append(numeOS).append("\n");
		builder.append("codiEspe=").append(codiEspe).append("\n");
		builder.append("codiEmpr=").append(codiEmpr).append("\n");
		builder.append("codiTerc=").append(codiTerc).append("\n");
		builder.append("numeEqui=").append(numeEqui).append("\n");
		builder.append("dataInic=").append(dataInic).append("\n");
		builder.append("horaInic=").append(horaInic).append("\n");
		builder.append("dataPrev=").append(dataPrev).append("\n");
		builder.append("horaPrev=").append(horaPrev).append("\n");
		builder.append("dataServ=").append(dataServ).append("\n");
		builder.append("horaServ=").append(horaServ).append("\n");
		builder.append("codiPoma=").append(codiPoma).append("\n");
		builder.append("codiSeof=").append(codiSeof).append("\n");
		builder.append("codiMoen=").append(codiMoen).append("\n");
		builder.append("codiAgen=").append(codiAgen).append("\n");
		builder.append("codiSoli=").append(codiSoli).append("\n");
		builder.append("codiLotr=").append(codiLotr).append("\n");
		builder.append("codiPrio=").append(codiPrio).append("\n");
		builder.append("codiMopr=").append(codiMopr).append("\n");
		builder.append("infoMedi=").append(infoMedi).append("\n");
		builder.append("infoProg=").append(infoProg).append("\n");
		// Last entry carries no trailing newline.
		builder.append("tag=").append(tag);
		return builder.toString();
	}

    // @formatter:off
	/*
	 * Essa classe implementa a interface Parcelable.
	 */
    // @formatter:on
	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel exactly, since parcels are read back positionally.
		dest.writeString(numeOS);
		dest.writeString(codiEspe);
		dest.writeString(codiEmpr);
		dest.writeString(codiTerc);
		dest.writeString(numeEqui);
		dest.writeString(dataInic);
		dest.writeString(horaInic);
		dest.writeString(dataPrev);
		dest.writeString(horaPrev);
		dest.writeString(dataServ);
		dest.writeString(horaServ);
		dest.writeString(codiPoma);
		dest.writeString(codiSeof);
		dest.writeString(codiMoen);
		dest.writeString(codiAgen);
		dest.writeString(codiSoli);
		dest.writeString(codiLotr);
		dest.writeString(codiPrio);
		dest.writeString(codiMopr);
		dest.writeString(infoMedi);
		dest.writeString(infoProg);
		dest.writeString(tag);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<DadosOS> CREATOR = new Parcelable.Creator<DadosOS>() {
		public DadosOS createFromParcel(Parcel source) {
			return new DadosOS(source);
		}

		public DadosOS[] newArray(int size) {
			return new DadosOS[size];
		}
	};

	/**
	 * Fields start null and are filled solely by readFromParcel.
	 */
	private DadosOS(Parcel source) {
		readFromParcel(source);
	}

	private void readFromParcel(Parcel source) {
		numeOS = source.readString();
		codiEspe = source.readString();
		codiEmpr = source.readString();
		codiTerc = source.readString();
		numeEqui = source.readString();
		dataInic = source.readString();
		horaInic = source.readString();
		dataPrev = source.readString();
		horaPrev = source.readString();
		dataServ = source.readString();
		horaServ = source.readString();
		codiPoma = source.readString();
		codiSeof = source.readString();
		codiMoen = source.readString();
		codiAgen = source.readString();
		codiSoli = source.readString();
		codiLotr = source.readString();
		codiPrio = source.readString();
		codiMopr = source.readString();
		infoMedi = source.readString();
		infoProg = source.readString();
		tag = source.readString();
	}

}
