package br.com.selsaren.CL.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaChecklistConsulta;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabEspecie;
import br.com.selsaren.CL.table.TabPlanoChecklist;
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

public class ImportaChecklist {
	private String title;
	private int tipoImportacao;
	
	public ImportaChecklist(final Context ctx, int tipoImportacao, HashMap<Integer, String> hashFiltros) {
		// Type 1 is import and uses the import title; any other type uses the consultation title
		// and, after saving, leads to the consultation list.
		this.title = ctx.getString(tipoImportacao == TelaFiltroImporta.C_IMPORTA_CHECKLIST ? R.string.IMPORTA_CHECKLIST_TITLE : R.string.G_CON002);
		this.tipoImportacao = tipoImportacao;
		
		// validar
		ArrayList<String> paran;
		// Filter errors are raised as exceptions whose message is appended to the validation text,
		// so no web service call is made for invalid filters.
		try {
			paran = this.validaFiltroImportacao(ctx, hashFiltros);
		} catch (Exception e) {
			String info = ctx.getString(R.string.IMPORTA_VALIDA);
			new DialogAlerta(ctx, this.title, info + e.getMessage(), true);
			return;
		}
		// recupera o CallBackWebService para o WebService.ExecutaMetodoWS
		final WebService.CallBackWebService callBackWebService = this.getCallBackWS(ctx, paran);
		// verificar se tem conexao
		if (Global.isOnline(ctx)) {
			// inicia o ExecutaMetodoWS			
			new WebService.ExecutaMetodoWS(2, callBackWebService, null).execute();
		} else {
			// mensagem de OFFLINE
			callBackWebService.showMessageOffLine();
		}
	}
	
	public static int C_FILTRO_CODIESPE 	= 0;
	public static int C_FILTRO_CODIEMPR 	= 1;
	public static int C_FILTRO_CODITERC 	= 2;
	public static int C_FILTRO_NUMEEQUI 	= 3;
	public static int C_FILTRO_CODICHEC 	= 4;
	
	public static int C_FILTRO_CODILOCA 	= 5;
	
	private WebService.CallBackWebService getCallBackWS(final Context ctx, final ArrayList<String> parans) {
		final ConfiguracaoOnline configOnline = new ConfiguracaoOnlineCL();
		
		return new WebService.CallBackWebService() {

			@Override
			public Context getContext() {
				return ctx;
			}
			
			@Override
			public byte getSincServico() {
				// Service 3001 supplies the service, method and payload for this request; the
				// validated filter list is the payload.
				return configOnline.getServicoSincronismo(br.com.selsaren.CL.Global.IMPORTA_FROTA_CHECKLIST);
			}

			@Override
			public Vector<?> getSincInformacao() {
				return configOnline.configuraSincronismo(String.valueOf(br.com.selsaren.CL.Global.IMPORTA_FROTA_CHECKLIST), parans);
			}

			@Override
			public String getSincMetodo() {
				return configOnline.getMetodoSincronismo(br.com.selsaren.CL.Global.IMPORTA_FROTA_CHECKLIST);
			}
			
			@Override
			public DialogWait onPreExecute(int serviceID) {
				return new DialogWait(ctx, R.string.CONSULTA_ONLINE, R.string.CONSULTA_ONLINE_CARREGANDO);
			}
			
			@Override
			public void showMessageOffLine() {
				Global.exibeMensagemErro(ctx, ctx.getString(R.string.G_ONLINE), ctx.getString(R.string.PROCESSO_ONLINE_SEM_SINAL), 5000);
			}
			
			@Override
			public void onPostExecuteSuccess(int serviceID, String callback) {
				// recupera array de checklist
				ArrayList<DadosChecklist> lista;
				
				try {
					DadosChecklist dadosCheckList = new DadosChecklist();
					// The callback text is turned into the checklist list here; any parse error
					// shows the retrieval error and stops the process before validation.
					lista = (ArrayList<DadosChecklist>) dadosCheckList.getListDadosChecklist(ctx, callback);
					
				} catch (Exception e) {
					new DialogAlerta(ctx, title, ctx.getString(R.string.IMPORTA_ERRO_RECUPERAR_INFO)+"\n"+e.getMessage(), true);
					return;
				}
				
				// tratamento final
				tratamentoFinal(lista);
			}

			@Override
			public void onPostExecuteError(int serviceID, String msgError) {
				new DialogAlerta(ctx, title, msgError, true).show();
			}
			
			/**
			 * Realiza os detalhes de cada tela
			 * @param lista
			 */
			private void tratamentoFinal(ArrayList<DadosChecklist> lista) {
				this.tratamentoFinalTelaImportacao(lista);
			}
			
			/**
			 * Realiza as validacoes da lista importada 
			 * e tratamento final para a tela de Importacao
			 * @param lista
			 */
			private void tratamentoFinalTelaImportacao(ArrayList<DadosChecklist> lista) {
				// verifica se existe registro
				String info = null;
				// An empty or null result from the service is reported as no records and nothing
				// is saved.
				if (lista == null || lista.isEmpty()) {
					// mensagem de sem registro
					info = ctx.getString(R.string.IMPORTA_ERRO_SEM_REGISTRO);
				}
				if (info != null) {
					new DialogAlerta(ctx, title, info, true);
					return;
				}
				
				// faz validacoes
				DialogAlerta dialogAlerta = validaListaChecklistImportado(ctx, lista, null);
				if (dialogAlerta != null) {
					dialogAlerta.show();
					return;
				}
				
				// inicia gravacao
				try {
					// Saving only happens after the whole list has passed validation; an exception
					// here shows the save error and skips the success message.
					gravaListaChecklistImportado(ctx, tipoImportacao, lista);
				} catch (Exception e) { // erro de gravacao
					new DialogAlerta(ctx, title, ctx.getString(R.string.IMPORTA_ERRO_GRAVACAO) + e.getMessage(), true);
					return;
				}
				
				// mensagem de sucesso
				info = tipoImportacao == TelaFiltroImporta.C_CONSULTA_CHECKLIST ? ctx.getString(R.string.CONSULTA_ONLINE_SUCESSO) : ctx.getString(R.string.IMPORTA_SUCESSO);
					
				// On close, consulta mode opens ListaChecklistConsulta and importacao mode sets
				// result -1; both then cast the context to TelaFiltroImporta to finish it, so this
				// callback requires that activity as its context.
				new DialogAlerta(ctx, title, info, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(tipoImportacao == TelaFiltroImporta.C_CONSULTA_CHECKLIST) {
							Intent i = new Intent(ctx, ListaChecklistConsulta.class);
							ctx.startActivity(i);
						}else if(tipoImportacao == TelaFiltroImporta.C_IMPORTA_CHECKLIST ){
							((TelaFiltroImporta) ctx).setResult(Activity.RESULT_OK);
						}
						((TelaFiltroImporta) ctx).finish();
					}
				});
				
			} // tratamentoFinalTelaImportacao

		}; // CallBackWebService
		
	} // getCallBackWS

	/**
	 * Valida filtros de importacao
	 * @param ctx
	 * @param hashFiltros
	 * @return ArrayList<Codiespe, Codidiv2, Coditerc, Numeequi, Codichec>
	 * @throws Exception
	 */
	private ArrayList<String> validaFiltroImportacao(Context ctx, HashMap<Integer, String> hashFiltros) throws Exception {
		String codiespe = hashFiltros.get(C_FILTRO_CODIESPE);
		String codiempr = hashFiltros.get(C_FILTRO_CODIEMPR);
		String coditerc = hashFiltros.get(C_FILTRO_CODITERC);
		String numeequi = hashFiltros.get(C_FILTRO_NUMEEQUI);
		String codichec = hashFiltros.get(C_FILTRO_CODICHEC);
		
		// inicia listaParan
		ArrayList<String> listaParan;
		
		// verifica se numeequi foi informado
		if (numeequi == null || numeequi.trim().length() == 0) {
			// informar o numero do equipamento
			throw new Exception(ctx.getString(R.string.IMPORTA_CHECKLIST_VALIDA_EQUI));
		}
		
		// inicia lista de retorno
		listaParan = new ArrayList<String>();
		// The five slots are filled in filter-index order with null so later set() calls can
		// address them by the C_FILTRO_* constants; set() on an empty list would throw, so this
		// must come before any set().
		listaParan.add(C_FILTRO_CODIESPE, null);
		listaParan.add(C_FILTRO_CODIEMPR, null);
		listaParan.add(C_FILTRO_CODITERC, null);
		listaParan.add(C_FILTRO_NUMEEQUI, null);
		listaParan.add(C_FILTRO_CODICHEC, null);
		
		// verifica se algum parametro foi informado
		if ((codiespe != null && codiespe.trim().length() > 0) ||
			(codiempr != null && codiempr.trim().length() > 0) ||
			(coditerc != null && coditerc.trim().length() > 0) ||
			(numeequi.trim().length() > 0)) {
			// faz consistencia
			if (codiespe != null) {
				// verifica se em branco
				if (codiespe.trim().length() == 0) {
					// informar especie
					throw new Exception(ctx.getString(R.string.IMPORTA_VALIDA_ESPE));
				}
				// valida a especie
				new TabEspecie().consistencia(ctx, new String []{codiespe});
				// verifica se codiespe eh de frota ou terceiro
				if (br.com.selsaren.CL.Global.isFrotaTerceiro(codiespe)) {
					// limpa empresa
					codiempr = null;
				} else {
					// limpa terceiro
					coditerc = null;
				}
			}
			// Only one of empresa or terceiro survives past the especie check: a frota especie
			// clears coditerc and any other clears codiempr, so the one left here is the one that
			// gets validated.
			if (codiempr != null) {
				// verifica se em branco
				if (codiempr.trim().length() == 0) {
					// informar empresa
					throw new Exception(ctx.getString(R.string.IMPORTA_VALIDA_EMPR));
				}
				// valida a empresa
				new TabEmpresa().consistencia(ctx, new String []{codiempr});
			}
			// verifica se possui terceiro
			if (coditerc != null) {
				// verifica se em branco
				if (coditerc.trim().length() == 0) {
					// informar terceiro
					throw new Exception(ctx.getString(R.string.IMPORTA_VALIDA_TERC));
				}
				// valida o terceiro
				new TabTerceiro().consistencia(ctx, new String[]{coditerc});
			}
			// pega o equipamento
			Frota frota = new TabEquipamento().getFrota(codiespe, codiempr, coditerc, numeequi);
			// verifica se eh nulo
			if (frota == null) {
				// frota nao encontrada
				String parans = "";
				// Builds the key shown in the not-found message from only the non-blank filters,
				// joined by "|"; for especie "10", terceiro "5" and equipamento "123" it gives
				// "10|5|123".
				parans += (codiespe != null && codiespe.trim().length() > 0 ? codiespe+"|" : "");
				parans += (codiempr != null && codiempr.trim().length() > 0 ? codiempr+"|" : "");
				parans += (coditerc != null && coditerc.trim().length() > 0 ? coditerc+"|" : "");
				parans += (numeequi.trim().length() > 0 ? numeequi : "");
				String info = ctx.getString(R.string.IMPORTA_VALIDA_EQUI).replace("@NUMEEQUI@", parans);
				throw new Exception(info);
			}
			// seta a frota
			listaParan.set(C_FILTRO_CODIESPE, frota.getCodiespe());
			listaParan.set(C_FILTRO_CODIEMPR, frota.getCodidiv2());
			listaParan.set(C_FILTRO_CODITERC, frota.getCoditerc());
			listaParan.set(C_FILTRO_NUMEEQUI, frota.getNumeequi());
		}
		
		// verifica se possui checklist
		if (codichec != null) {
			// verifica se tem valores
			if (codichec.trim().length() > 0) {
				// consiste o checklist
				new TabPlanoChecklist().consistencia(ctx, new String[]{codichec});
			}
			// seta o checklist
			listaParan.set(C_FILTRO_CODICHEC, codichec);
		}
		
		// retorna listaParans
		return listaParan;
	}

	
	/**
	 * Valida lista de checklist importado do WebService
	 * @param ctx
	 * @param listaChecklistImportado
	 * @param dialogWait
	 * @return Retorna null se nao contiver inconsistencia na gravacao e uma mensagem de erro em caso de inconsistencia
	 */
	private static DialogAlerta validaListaChecklistImportado(Context ctx, List<DadosChecklist> listaChecklistImportado, DialogWait dialogWait) {
		// Holds the numedocu values already accepted in this batch; a document seen a second time
		// is reported as duplicated and stops the whole import.
		ArrayList<Long> listNumeDocu = new ArrayList<Long>();
		
		// Validation stops at the first bad checklist and returns its alert, so nothing is saved
		// unless every document in the list passes.
		for (DadosChecklist cl : listaChecklistImportado) {
			// pega a mensagem de erro da lista de checklist
			String trava = ctx.getString(R.string.IMPORTA_CHECKLIST_TRAVA);
			// pega as validacoes feitas no checklist
			String info = validaInformacoesChecklist(ctx, cl);
			
			// verifica se nao possui inconsistencia na lista de checklist
			if (info == null) {
				// verifica se nao eh documento duplicado
				if (listNumeDocu.contains(cl.getNumeDocu())) {
					info = ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_DUPLICADO);
				}
			}
			
			// verifica se encontrou inconsistencia
			if (info != null) {
				// dismissDialogWait
				if (dialogWait != null) dialogWait.dismiss();
				// gera informacao
				info = trava.replace("@NUMEDOCU@", String.valueOf(cl.getNumeDocu())).replace("@INFO@", info);
				// The alert is built but not shown here; the caller decides when to show it, and
				// dialogWait is dismissed first so the two dialogs do not overlap.
				DialogAlerta dialogAlerta = new DialogAlerta(ctx, ctx.getString(R.string.G_A000), info, true);
				// retorna a mensagem de inconsistencia
				return dialogAlerta;
			}
			
			// adiciona na lista de NumeDocu importada
			listNumeDocu.add(cl.getNumeDocu());
			
		} // for
		
		// nao possui inconsistencia
		return null;
	}

	/**
	 * Valida o checklist
	 * @param ctx
	 * @param dadosChecklist
	 * @return Retorna null se nao contiver inconsistencia na gravacao e uma mensagem de erro em caso de inconsistencia
	 */
	private static String validaInformacoesChecklist(Context ctx, DadosChecklist dadosChecklist) {
		// validacao numedocu
		
		if (dadosChecklist.getNumeDocu() <= 0) {
			// erro de numedocu
			return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_DOC_INDISPONIVEL);
		}
		// configura numeDocu
		String numeDocu = String.valueOf(dadosChecklist.getNumeDocu());
		// validacao equipamento
		Frota frota = new TabEquipamento().getFrota(dadosChecklist.getCodiEspe(), dadosChecklist.getCodiEmpr(), dadosChecklist.getCodiTerc(), dadosChecklist.getNumeEqui());
		if (frota == null) {
			// erro de equipamento
			String codiespe = dadosChecklist.getCodiEspe() != null ? dadosChecklist.getCodiEspe() : "-", 
				   codiempr = dadosChecklist.getCodiEmpr() != null ? dadosChecklist.getCodiEmpr() : "-", 
				   coditerc = dadosChecklist.getCodiTerc() != null ? dadosChecklist.getCodiTerc() : "-", 
				   numeequi = dadosChecklist.getNumeEqui() != null ? dadosChecklist.getNumeEqui() : "-";
			// Missing codes are shown as "-" so the message always has four fields, e.g.
			// "10|-|5|123" when empresa is null.
			String equipamento = codiespe+"|"+codiempr+"|"+coditerc+"|"+numeequi;
			return ctx.getString(R.string.IMPORTA_ERRO_EQUI).replace("@NUMEEQUI@", equipamento);
		}
		
		// Validacao plano checklist
		// verifica se tem codiChec
		String codiChec = dadosChecklist.getCodiChec() == null ? "0" : dadosChecklist.getCodiChec();
		// consiste o codiChec
		boolean ok = false;
		// Any exception from the plan check counts as failure, so a broken lookup shows the plan
		// error instead of ending the import.
		try {
			// consiste plano
			ok = new TabPlanoChecklist().consistencia(ctx, new String[]{codiChec});
		} catch (Exception erro) {
			ok = false;
		}
		// verifica se consistencia falhou
		if (!ok) {
			// erro de plano checklist
			return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_PLANO).replace("@NUMEDOCU@", numeDocu).replace("@CODICHEC@", codiChec);
		}
		// Validacao datainic e horainic
		// verifica se possui DataInic ou HoraInic em branco
		if (dadosChecklist.getDataInic() == null || dadosChecklist.getDataInic().trim().length() == 0) {
			// erro de dataInic
			return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_DATA).replace("@NUMEDOCU@", numeDocu);
		}
		if (dadosChecklist.getHoraInic() == null || dadosChecklist.getHoraInic().trim().length() == 0) {
			// erro de horaInic
			return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_HORA).replace("@NUMEDOCU@", numeDocu);
		}
		// Validacao lista de itens
		List<DadosChecklistItem> linhas = dadosChecklist.getItens();
		if (linhas == null || linhas.size() == 0) {
			// lista invalida
			return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_LISTA_ITEM).replace("@NUMEDOCU@", numeDocu);
		}
		// validacao dos itens
		for (DadosChecklistItem item : linhas) {
			// verifica item
			if (item == null)
				return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_ITEM_INDEFINIDO).replace("@NUMEDOCU@", numeDocu);
			// verifica se possui item
			if (item.getClItem() == null || item.getClItem().trim().length() == 0)
				return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_ITEM_INVALIDO).replace("@NUMEDOCU@", numeDocu);
			// casting no clItem
			try { Integer.valueOf(item.getClItem()); } catch (Exception e) {
				return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_ITEM_INVALIDO).replace("@NUMEDOCU@", numeDocu);
			}
			// verifica se possui resposta
			if (item.getCodiResp() == null || item.getCodiResp().trim().length() == 0)
				return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_ITEM_RESP).replace("@NUMEDOCU@", numeDocu);
			// casting no codiResp
			try { Integer.valueOf(item.getCodiResp()); } catch (Exception e) {
				return ctx.getString(R.string.IMPORTA_CHECKLIST_ERRO_ITEM_RESP).replace("@NUMEDOCU@", numeDocu);
			}
		}
		// tudo ok
		return null;
	}
	
	/**
	 * Grava uma lista de checklist importado
	 * @param ctx
	 * @param tipoImportacao
	 * @param listaChecklistImportado
	 * @throws Exception 
	 */
	private static void gravaListaChecklistImportado(Context ctx, int tipoImportacao, List<DadosChecklist> listaChecklistImportado) throws Exception {
		// definir tipobaixa
		int tipoBaixa = TabBaixaChecklist.C_TIPO_CONSULTA; // consulta
		// Import type 1 is saved with tipoBaixa 1; every other type, including consulta 2, is
		// saved with tipoBaixa 0.
		if (tipoImportacao == TelaFiltroImporta.C_IMPORTA_CHECKLIST/*importacao*/) {
			tipoBaixa = TabBaixaChecklist.C_TIPO_IMPORTACAO; // importacao;
		}
		// grava a lista de checklist importado
		new TabBaixaChecklist().importarListaDadosChecklist(ctx, tipoBaixa, listaChecklistImportado);
	}
	
	

}
