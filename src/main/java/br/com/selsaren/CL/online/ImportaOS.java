/*
 * Imports service orders from an online service, filtered by equipment and/or order number, and
 * stores them locally. The constructor turns the screen's filter map into a positional parameter
 * list, then runs the web call through a callback, or shows the offline message when there is no
 * connection. On success the returned JSON becomes a list of DadosOS. A single order is checked
 * and saved at once, and the calling screen receives its number. Several orders are passed to
 * ListaImportaOS for selection. The callback casts the context to TelaFiltroImporta, so the
 * importer must be started from that screen.
 */
package br.com.selsaren.CL.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaImportaOS;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.model.DadosOS;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabEspecie;
import br.com.selsaren.CL.table.TabOS;
import br.com.selsaren.CL.table.TabTerceiro;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.gui.dialogs.DialogWait;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.WebService;
import br.com.selsaren.util.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ImportaOS {
	
	/**
	 * Intent extra key under which the order number is returned to the activity that started
	 * TelaFiltroImporta.
	 */
	public static final String EXTRA_NUMERO_OS = "NUMERO_OS";
	
	/**
	 * Keys of the filter map and also positions in the parameter list sent to the service;
	 * validaFiltroImportacao inserts them in ascending order, so they must stay 0 to 4 in
	 * sequence.
	 */
	public static int C_FILTRO_CODIESPE = 0; 
	public static int C_FILTRO_CODIEMPR = 1;
	public static int C_FILTRO_CODITERC = 2;
	public static int C_FILTRO_NUMEEQUI = 3;
	public static int C_FILTRO_NUMEOS = 4;
	
	public ImportaOS(Context ctx, HashMap<Integer, String> filtros){
		ArrayList<String> parans = null;
		try{
			// A validation failure stops the import before any network call; the exception message
			// already holds the localized reason.
			parans = validaFiltroImportacao(ctx, filtros);
		}catch(Exception e){
			String meuTitulo = ctx.getString(R.string.IMPORTA_OS_TITLE);
			String msgErro = ctx.getString(R.string.IMPORTA_VALIDA) + e.getMessage();
			new DialogAlerta(ctx, meuTitulo, msgErro, true);
			return;
		}
		WebService.CallBackWebService callBack = getCallBackWS(ctx, parans);
		if (Global.isOnline(ctx))
			new WebService.ExecutaMetodoWS(2, callBack, null).execute();
		else
			callBack.showMessageOffLine();
	}
	
	/**
	 * The callback captures ctx and the validated parameters; the web call reads the service,
	 * method and payload from it, then reports back through onPostExecuteSuccess or
	 * onPostExecuteError.
	 */
	private WebService.CallBackWebService getCallBackWS(final Context ctx, final ArrayList<String> parans){
		final ConfiguracaoOnline sinc = new ConfiguracaoOnlineCL();
		WebService.CallBackWebService callBack = new WebService.CallBackWebService() {
			public Context getContext() {
				return ctx;
			}
			public void showMessageOffLine() {
				Global.exibeMensagemErro(ctx, ctx.getString(R.string.G_ONLINE), ctx.getString(R.string.PROCESSO_ONLINE_SEM_SINAL), 5000L);
			}
			public DialogWait onPreExecute(int servico) {
				return new DialogWait(ctx, R.string.CONSULTA_ONLINE, R.string.CONSULTA_ONLINE_CARREGANDO);
			}
			public void onPostExecuteSuccess(int servico, String json) {
				String meuTitulo = ctx.getString(R.string.IMPORTA_OS_TITLE);

				ArrayList<DadosOS> listDadosOS = null;
				try{
					// Parsing failures are reported with the parser's message appended, and
					// nothing is saved.
					listDadosOS = (ArrayList<DadosOS>) new DadosOS().getListDadosOS(ctx, json);
				}catch(Exception e){
					String msgErro = ctx.getString(R.string.IMPORTA_ERRO_RECUPERAR_INFO) + "\n" + e.getMessage();
					new DialogAlerta(ctx, meuTitulo, msgErro, true);
					return;
				}
				
				tratamentoFinal(listDadosOS);
			}
			public void onPostExecuteError(int servico, String msgErro) {				
				String meuTitulo = ctx.getString(R.string.IMPORTA_OS_TITLE);

				new DialogAlerta(getContext(), meuTitulo, msgErro, true).show();
			}
			public byte getSincServico(){
				// IMPORTA_OS_SISMA (3000) selects the same sync service in these three calls; they must
				// stay in agreement.
				return sinc.getServicoSincronismo(br.com.selsaren.CL.Global.IMPORTA_OS_SISMA);
			}
			public Vector<?> getSincInformacao(){
				return sinc.configuraSincronismo(String.valueOf(br.com.selsaren.CL.Global.IMPORTA_OS_SISMA), parans);
			}
			public String getSincMetodo() {
				return sinc.getMetodoSincronismo(br.com.selsaren.CL.Global.IMPORTA_OS_SISMA);
			}
			
			private void tratamentoFinal(ArrayList<DadosOS> listDadosOS) {
				tratamentoFinalTelaImportacao( listDadosOS );
			}

			// Outcomes depend on the record count: zero gives an error, one is validated and saved
			// here, and more than one opens the selection screen.
			private void tratamentoFinalTelaImportacao(ArrayList<DadosOS> listDadosOS) {
				String meuTitulo = ctx.getString(R.string.IMPORTA_OS_TITLE);

				String msgErro = null;
				if (listDadosOS == null || listDadosOS.size() == 0){
					msgErro = ctx.getString(R.string.IMPORTA_ERRO_SEM_REGISTRO);
				}
				
				if (msgErro != null){
					new DialogAlerta(ctx, meuTitulo, msgErro, true);
					return;
				}
				
				if (listDadosOS.size() == 1){
					// Null means the single order passed every check; otherwise the returned alert
					// explains the first problem and nothing is written.
					DialogAlerta diag = validaListaOSImportada(ctx, listDadosOS, null);
					if (diag != null){
						diag.show();
						return;
					}
					try{
						gravaListaOSImportada(ctx, listDadosOS);
					}catch(Exception e){
						msgErro = ctx.getString(R.string.IMPORTA_ERRO_GRAVACAO) + e.getMessage();
						new DialogAlerta(ctx, meuTitulo, msgErro, true);
						return;
					}
					String msgSucesso = ctx.getString(R.string.IMPORTA_SUCESSO);
					View.OnClickListener clickBtnOK = new View.OnClickListener (){
						public void onClick(View v){
							// The number returned to the caller is read back from the local table
							// after saving, not taken from the imported record.
							String numeOS = new TabOS().getOS();
							// FINALIZA ACTIVITY CHAMADORA		
							Intent it = new Intent();
							it.putExtra(EXTRA_NUMERO_OS, numeOS);
							((TelaFiltroImporta)ctx).setResult(Activity.RESULT_OK, it);
							((TelaFiltroImporta)ctx).finish();
						}
					};
					new DialogAlerta(ctx, meuTitulo, msgSucesso, clickBtnOK);
					return;
				}
				
				// MOSTRA TELA DE SELECAO DE DADOS
				Intent it = new Intent(ctx, ListaImportaOS.class);
				// The full list is handed over as parcelables, and the filter screen is closed
				// without setting a result.
				it.putParcelableArrayListExtra("LISTA_DADOS_OS", listDadosOS);
				ctx.startActivity(it);
				((TelaFiltroImporta) ctx).finish();
			}
		};
		return callBack;
	}

	/**
	 * Needs at least an equipment number or an order number, and throws with a localized message
	 * otherwise. Equipment fields are checked against local tables and replaced by the values of
	 * the matching fleet record. Example: species "10", equipment "55" and order "900" give
	 * [species, company or third party, equipment from the fleet record, "900"].
	 */
	private ArrayList<String> validaFiltroImportacao(Context ctx, HashMap<Integer, String> filtros) throws Exception{
		String codiespe = filtros.get(C_FILTRO_CODIESPE);
		String codiempr = filtros.get(C_FILTRO_CODIEMPR);
		String coditerc = filtros.get(C_FILTRO_CODITERC);
		String numeequi = filtros.get(C_FILTRO_NUMEEQUI);
		String numeos = filtros.get(C_FILTRO_NUMEOS);
			
		boolean filtrouEqui = numeequi != null && numeequi.trim().length() > 0;
		boolean filtrouOS = numeos != null && numeos.trim().length() > 0;
		if (!filtrouEqui && !filtrouOS){
			String msgErro = ctx.getString(R.string.IMPORTA_OS_VALIDA_EQUI_OS);
			throw new Exception(msgErro);
		}
		
		ArrayList<String> result = new ArrayList<String>();
		// add(index, null) only works because the indexes arrive as 0,1,2,3,4; the list is then
		// filled with set.
		result.add(C_FILTRO_CODIESPE, null);
		result.add(C_FILTRO_CODIEMPR, null);
		result.add(C_FILTRO_CODITERC, null);
		result.add(C_FILTRO_NUMEEQUI, null);
		result.add(C_FILTRO_NUMEOS, null);
		
		// VALIDA FILTROS DO EQUIPAMENTO
		boolean flagEqui = ( (codiespe != null && codiespe.trim().length() > 0) ||
							 (codiempr != null && codiempr.trim().length() > 0) ||
							 (coditerc != null && coditerc.trim().length() > 0) ||
							 (numeequi != null && numeequi.trim().length() > 0) );
		if (flagEqui){
			// realiza validacoes
			if (codiespe != null){
				if (codiespe.trim().length() == 0){
					String msgErro = ctx.getString(R.string.IMPORTA_VALIDA_ESPE);
					throw new Exception(msgErro);
				}
				new TabEspecie().consistencia(ctx, new String[]{codiespe});
				// Depending on the species, only one of company or third party is kept, so the
				// other never reaches validation or the fleet lookup.
				if (br.com.selsaren.CL.Global.isFrotaTerceiro(codiespe))
					codiempr = null;
				else
					coditerc = null;
			}
			
			if (codiempr != null && codiempr.trim().length() == 0){
				String msgErro = ctx.getString(R.string.IMPORTA_VALIDA_EMPR);
				throw new Exception(msgErro);
			}
			if (codiempr != null) new TabEmpresa().consistencia(ctx, new String[]{codiempr});
			if (coditerc != null && coditerc.trim().length() == 0){
				String msgErro = ctx.getString(R.string.IMPORTA_VALIDA_TERC);
				throw new Exception(msgErro);
			}
			if (coditerc != null) new TabTerceiro().consistencia(ctx, new String[]{coditerc});
			
			Frota frota = new TabEquipamento().getFrota(codiespe, codiempr, coditerc, numeequi);
			if (frota == null){
				// Blank or missing parts show as "-" in the message, e.g. species "10" and
				// equipment "55" alone give "10|-|-|55|".
				codiespe = codiespe != null && codiespe.trim().length() > 0 ? codiespe : "-";
				codiempr = codiempr != null && codiempr.trim().length() > 0 ? codiempr : "-";
				coditerc = coditerc != null && coditerc.trim().length() > 0 ? coditerc : "-";
				numeequi = numeequi != null && numeequi.trim().length() > 0 ? numeequi : "-";
				String msgErro = ctx.getString(R.string.IMPORTA_VALIDA_EQUI)
									.replace("@NUMEEQUI@", codiespe + "|" + codiempr + "|" + coditerc + "|" + numeequi + "|");
				throw new Exception(msgErro);
			}
			
			result.set(C_FILTRO_CODIESPE, frota.getCodiespe());
			// The company slot is filled from the fleet's getCodidiv2 value, not from the code the
			// user typed.
			result.set(C_FILTRO_CODIEMPR, frota.getCodidiv2());
			result.set(C_FILTRO_CODITERC, frota.getCoditerc());
			result.set(C_FILTRO_NUMEEQUI, frota.getNumeequi());
		}

		// VALIDA FILTRO DA OS
		if (filtrouOS) 
			result.set(C_FILTRO_NUMEOS, numeos);
		
		return result;
	}
	
	/**
	 * Checks each order in sequence and stops at the first failure. It dismisses the wait dialog
	 * when one is given and returns an alert naming the order, or "-" when it has no number.
	 * Checks run per record first, then repeated order numbers, then repeated fleets, so two
	 * orders for the same fleet fail even when both are otherwise valid. It returns null when
	 * every order passes.
	 */
	public static DialogAlerta validaListaOSImportada(Context ctx, List<DadosOS> dadosOS, DialogWait wait){
		ArrayList<String> listNumeOS = new ArrayList<String>();
		ArrayList<String> listFrota = new ArrayList<String>();
		for (DadosOS dados : dadosOS){
			String msgErro = ctx.getString(R.string.IMPORTA_OS_TRAVA);
			String msgInfo = validaInformacoesOS(ctx, dados);
			if (msgInfo == null && listNumeOS.contains(dados.getNumeOS()))
				msgInfo = ctx.getString(R.string.IMPORTA_OS_ERRO_OS_DUPLICADA);
			if (msgInfo == null && listFrota.contains(dados.getFrota()))
				msgInfo = ctx.getString(R.string.IMPORTA_OS_ERRO_FROTA_DUPLICADA).replace("@FROTA@", dados.getFrota());
			if (msgInfo != null){
				if (wait != null) wait.dismiss();
				String numeOS = dados.getNumeOS() != null ? dados.getNumeOS() : "-";
				msgErro = msgErro.replace("@NUM_OS@", numeOS).replace("@INFO@", msgInfo);
				return new DialogAlerta(ctx, ctx.getString(R.string.G_A000), msgErro, true);
			}
			listNumeOS.add(dados.getNumeOS());
			listFrota.add(dados.getFrota());
		}
		
		return null;
	}

	/**
	 * Returns the first failing check's message, or null when all pass: non-blank number, number
	 * parseable as a long ("0042" passes, "42A" and " 42" fail), equipment present locally, then
	 * opening date and opening time.
	 */
	private static String validaInformacoesOS(Context ctx, DadosOS dados){
		// VALIDA NUMERO DA OS
		if (dados.getNumeOS() == null || dados.getNumeOS().trim().length() == 0)
			return ctx.getString(R.string.IMPORTA_OS_ERRO_OS_INDISPONIVEL);
		try{
			Long.valueOf(dados.getNumeOS());
		}catch(Exception e){
			return ctx.getString(R.string.IMPORTA_OS_ERRO_OS_INVALIDA);
		}
		String numeroOS = dados.getNumeOS();
		
		// VALIDA EQUIPAMENTO
		TabEquipamento tabEquipamento = new TabEquipamento();
		Frota frota = tabEquipamento.getFrota(dados.getCodiEspe(), dados.getCodiEmpr(), dados.getCodiTerc(), dados.getNumeEqui());
		if (frota == null){
			String codiEspe = dados.getCodiEspe() != null ? dados.getCodiEspe() : "-";
			String codiEmpr = dados.getCodiEmpr() != null ? dados.getCodiEmpr() : "-";
			String codiTerc = dados.getCodiTerc() != null ? dados.getCodiTerc() : "-";
			String numeEqui = dados.getNumeEqui() != null ? dados.getNumeEqui() : "-";
			return ctx.getString(R.string.IMPORTA_ERRO_EQUI).replace("@NUMEEQUI@", 
						codiEspe + "|" + codiEmpr + "|" + codiTerc + "|" + numeEqui);
		}
		
		// VALIDA DATA ABERTURA DA OS
		if (dados.getDataInic() == null || dados.getDataInic().trim().length() == 0)
			return ctx.getString(R.string.IMPORTA_OS_ERRO_OS_DATA_ABRE).replace("@NUMEOS@", numeroOS);
		// VALIDA HORA ABERTURA DA OS
		if (dados.getHoraInic() == null || dados.getHoraInic().trim().length() == 0)
			return ctx.getString(R.string.IMPORTA_OS_ERRO_OS_HORA_ABRE).replace("@NUMEOS@", numeroOS);
			
		return null;
	}
	
	/**
	 * Exceptions from the table import propagate to the caller, which reports them as a save
	 * error.
	 */
	public static void gravaListaOSImportada(Context ctx, List<DadosOS> dadosOS) throws Exception{
		TabOS tabOS = new TabOS();
		tabOS.importarOS(ctx, dadosOS);
	}
	
}
