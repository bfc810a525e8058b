/*
 * Validates the fields and the whole form of a checklist entry screen. Most values are checked
 * against local tables, and errors come back either as thrown Exceptions or as DialogConsistencia
 * lists. Field-level checks start at consistirDados. It first runs a numeric check on the OS and
 * measurement fields. Then recuperaParametro gathers the related field values in a fixed order,
 * and consistirField looks up tables and applies the per-field business rules, which read that
 * array by index. consistirDadosEspecial handles the OS number, and consistirFicha revalidates the
 * saved form, returning the first failure as a dialog.
 */
package br.com.selsaren.CL.cadastro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.model.DadosOS;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.model.PlanoChecklist;
import br.com.selsaren.CL.model.Turno;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaFuncionario;
import br.com.selsaren.CL.table.TabChecklistCLOP;
import br.com.selsaren.CL.table.TabChecklistResponsavel;
import br.com.selsaren.CL.table.TabChecklistTurno;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabFrotaCLUsoInicial;
import br.com.selsaren.CL.table.TabFuncionario;
import br.com.selsaren.CL.table.TabItemPlanoChecklist;
import br.com.selsaren.CL.table.TabLocal;
import br.com.selsaren.CL.table.TabLocalSetor;
import br.com.selsaren.CL.table.TabOS;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResponsavel;
import br.com.selsaren.CL.table.TabResponsavelSetor;
import br.com.selsaren.CL.table.TabTurno;
import br.com.selsaren.CL.table.TabUsuarioSetor;
import br.com.selsaren.cadastro.Consistencia;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.dialogs.DialogConsistencia;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.Global;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Every message is built through ctx, so instances that produce errors need the Context
 * constructor. The two CL_ and CD_ id families share most branches, with a ternary choosing the
 * matching sibling ids.
 */
public class ConsistenciaCL implements Consistencia{

	/**
	 * Set on each consistirDados call from its edicao argument; no shown method reads it.
	 */
	private boolean edicao;
	private Context ctx;
	
	/**
	 * Rebuilds instances through the Parcel constructor, which reads nothing back, so neither ctx
	 * nor edicao survives parceling and a rebuilt instance holds them at their defaults.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
	    public ConsistenciaCL createFromParcel(Parcel p) {
	        return new ConsistenciaCL(p);
	    }
	 
	    public ConsistenciaCL[] newArray(int size) {
	            return new ConsistenciaCL[size];
	    }
	};
	
	/**
	 * Leaves ctx null, so any path below that calls ctx.getString would fail on this instance.
	 */
	public ConsistenciaCL (){}
	
	public ConsistenciaCL (Context ctx){
		this.ctx = ctx;
	} 

	/**
	 * Fields whose getConsiste() is false still get the numeric conversion check, because it runs
	 * before and outside the consiste test. A non-numeric OS or measurement therefore throws
	 * before any table lookup happens.
	 */
	public void consistirDados(FieldsFicha fields, ArrayList<Field> allFields, Field campo, boolean edicao) throws Exception{

		this.edicao = edicao;

		this.consistirConversao(campo);

		// The array from recuperaParametro is positional, and each validator reads fixed indexes
		// from it. Changing the order in one place breaks the reader unless both are changed.
		if(campo.getConsiste()){
			// Recupera os parametros de consistencia do campo
			String[] parametros = this.recuperaParametro(fields, allFields, campo);
			// Consiste o campo
			this.consistirField(campo, parametros);
		}

	}

	private void consistirConversao(Field campo) throws Exception{
		if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS || campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_NUMERO_OS ||
			campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_MEDICAO1 || campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_MEDICAO2 ||		
			campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_MEDICAO1 || campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_MEDICAO2){
			try{
				// Verifica se o conteudo do campo e numerico, campo vazio nao e consistido
				if(campo.getValorCampo().length() > 0){
					Double.parseDouble(campo.getValorCampo());	
				} 
			}catch(Exception e){
				String msg = ctx.getString(R.string.ERRO_CONVERSAO).replace("@CAMPO", campo.getTitulo());
				throw new Exception(msg);
			}
		}
	}
	
	
	/**
	 * Returns null when nothing needs to be shown, either for hidden fields or for fields other
	 * than the OS number. Otherwise it returns a single-element list. An IOException becomes an
	 * OK-only dialog, and any other Exception becomes a YES/NO dialog, including the plain
	 * Exceptions thrown by consistirFieldEspecial and a NumberFormatException from parsing the OS
	 * number.
	 */
	public ArrayList<DialogConsistencia>  consistirDadosEspecial(FieldsFicha fields, ArrayList<Field> allFields, Field campo)
															  {
		// Consistencia especial de acordo tipo de dado
		if(campo.getTipoDado() == Field.TIPO_OCULTO) return null;

		if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS || campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_NUMERO_OS){
			String[] parametros = this.recuperaParametro(fields, allFields, campo);
			try{
				consistirFieldEspecial(campo, parametros);    				
			}catch(IOException e){
				ArrayList<DialogConsistencia> dialogConsistenciaArrayList = new ArrayList<DialogConsistencia>();
				dialogConsistenciaArrayList.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
				return dialogConsistenciaArrayList;
			}catch(Exception e){

				ArrayList<DialogConsistencia> dialogConsistenciaArrayList = new ArrayList<DialogConsistencia>();

				dialogConsistenciaArrayList.add(new DialogConsistencia(DialogConsistencia.TIPO_YESNO, e.getMessage()));
				return dialogConsistenciaArrayList;
			}
		}

		return null;
	}
	
	/**
	 * Builds the search filter for a lookup: nomes holds resource ids naming each filter column,
	 * and codigos holds the current values of the matching form fields in the same order. Ids not
	 * listed return null, meaning no filter.
	 */
	public ParametrosPesquisa recuperaParametroPesquisa(FieldsFicha fields, ArrayList<Field> allFields, Field campo, boolean isPesquisa) throws Exception{
		Integer[] nomes = null;
		String[] codigos = null;
		switch(campo.getIdObjeto()){
	    case br.com.selsaren.CL.Global.CL_TURNO: // turno
	    case br.com.selsaren.CL.Global.CD_TURNO:
	    	nomes =  new Integer[]{R.integer.PLANO_CHECKLIST};
	    	// Turno searches are filtered by the plan field of the same family. For example,
	    	// CD_TURNO reads CD_PLANO_CHEKCLIST.
	    	codigos = fields.recuperaValorFields( Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_TURNO ? br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST : br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST}));
			break;
	    case br.com.selsaren.CL.Global.CL_FUNCIONARIO: // funcionario
	    	nomes =  new Integer[]{R.integer.AREA};
	    	codigos = fields.recuperaValorFields( Global.configuraArrayList(new Integer[]{br.com.selsaren.CL.Global.CL_AREA_ATUACAO}));
	    	break;
	    case br.com.selsaren.CL.Global.CL_NUMERO_OS: // numero da OS
	    case br.com.selsaren.CL.Global.CD_NUMERO_OS:
			nomes = new Integer[] { R.integer.ESPECIE, R.integer.EMPRESA, R.integer.TERCEIRO, R.integer.EQUIPAMENTO };
			codigos = fields.recuperaValorFields(Global.configuraArrayList(new Integer[] { campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE, 
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA,
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO, 
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO }));
			break;
	    case br.com.selsaren.CL.Global.CL_EQUIPAMENTO: // equipamento
	    case br.com.selsaren.CL.Global.CD_EQUIPAMENTO:
	    	nomes = new Integer[]{R.integer.ESPECIE, R.integer.EMPRESA, R.integer.TERCEIRO};
	    	codigos = fields.recuperaValorFields( Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
	    																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA, 
	    																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO}));
	    	break;
	    case br.com.selsaren.CL.Global.CL_RESPONSAVEL: // responsavel
	    case br.com.selsaren.CL.Global.CD_RESPONSAVEL:
			nomes = new Integer[] {R.integer.PLANO_CHECKLIST, R.integer.ESPECIE, R.integer.EMPRESA, R.integer.TERCEIRO, R.integer.EQUIPAMENTO};
			codigos = fields.recuperaValorFields(Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST : br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST,
					 																			   campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE, 
					 																			   campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA, 
					 																			   campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
					 																			   campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO}));
			break;
	    case br.com.selsaren.CL.Global.CL_LOCAL: // local
	    case br.com.selsaren.CL.Global.CD_LOCAL:
			nomes = new Integer[] {R.integer.ESPECIE, R.integer.EMPRESA, R.integer.TERCEIRO, R.integer.EQUIPAMENTO};
			codigos = fields.recuperaValorFields(Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO}));
			break;
	    case br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST: // plano checklist
	    case br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST:
			nomes = new Integer[] {R.integer.EVENTO, R.integer.AREA, R.integer.ESPECIE, R.integer.EMPRESA, R.integer.TERCEIRO, R.integer.EQUIPAMENTO, R.integer.FUNCIONARIO};
			// The CD plan variant has no event or area counterpart, so -1 is passed in those two
			// positions while nomes keeps seven entries.
			codigos = fields.recuperaValorFields(Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_EVENTO : -1, 
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_AREA_ATUACAO : -1, 
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_FUNCIONARIO : br.com.selsaren.CL.Global.CD_FUNCIONARIO}));
			break;
	    default:
	    	return null;
		}
    	
    	// nomes is always set here because the default branch returned early. With CL_NUMERO_OS,
    	// four names need at least four values, or PESQ_ERRO_PARAMETROS is thrown.
    	if(codigos == null || codigos.length < nomes.length){
    		throw new Exception(ctx.getString(R.string.PESQ_ERRO_PARAMETROS));
    	}
    	
    	return new ParametrosPesquisa(nomes, codigos);
	}
	
	/**
	 * The position of the field's own value differs per id. It comes last for funcionario,
	 * equipamento, OS and plano, first for responsavel and local, and second for turno. Each
	 * validarInformacao method relies on that position.
	 */
	public String[] recuperaParametro(FieldsFicha fields, ArrayList<Field> allFields, Field campo){
		// Recupera os parametros a serem utilizados na consistencia
		switch(campo.getIdObjeto()){
			case br.com.selsaren.CL.Global.CL_FUNCIONARIO:
				// Yields [area, employee], the order validarInformacaoFuncionario and
				// TabAreaFuncionario expect.
				return fields.recuperaValorFields( Global.configuraArrayList(new Integer[]{br.com.selsaren.CL.Global.CL_AREA_ATUACAO, campo.getIdObjeto()}));
			case br.com.selsaren.CL.Global.CL_EQUIPAMENTO:
			case br.com.selsaren.CL.Global.CD_EQUIPAMENTO:
				return fields.recuperaValorFields( Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE, 
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA, 
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
						 																  campo.getIdObjeto()}));
			case br.com.selsaren.CL.Global.CL_NUMERO_OS:
			case br.com.selsaren.CL.Global.CD_NUMERO_OS:
				// Yields [especie, empresa, terceiro, equipamento, OS], read by
				// consistirFieldEspecial as indexes 0 to 4.
				return fields.recuperaValorFields( Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA, 
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
						 																  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_NUMERO_OS ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO,
						 																  campo.getIdObjeto()}));
			case br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST:
		    case br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST:
					// Yields seven values: [event, area, especie, empresa, terceiro, equipamento,
					// plan]. The CD variant passes -1 for the first two ids.
					return  fields.recuperaValorFields(Global.configuraArrayList(new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_EVENTO : -1,
																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_AREA_ATUACAO : -1,
																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA,
																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
																				  campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO,
																				  campo.getIdObjeto()}));

		    case br.com.selsaren.CL.Global.CL_RESPONSAVEL:
		    case br.com.selsaren.CL.Global.CD_RESPONSAVEL:
				// Yields [responsavel, plan, especie, empresa, terceiro, equipamento].
				return fields.recuperaValorFields(Global.configuraArrayList( new Integer[]{campo.getIdObjeto(),
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST : br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST, 
						 																campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
						 																campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA, 
						 																campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
						 																campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO}));
			case br.com.selsaren.CL.Global.CL_LOCAL:
		    case br.com.selsaren.CL.Global.CD_LOCAL:
				// Yields [local, especie, empresa, terceiro, equipamento].
				return fields.recuperaValorFields(Global.configuraArrayList(new Integer[]{campo.getIdObjeto(),
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_ESPECIE : br.com.selsaren.CL.Global.CD_ESPECIE,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_EMPRESA : br.com.selsaren.CL.Global.CD_EMPRESA,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_TERCEIRO : br.com.selsaren.CL.Global.CD_TERCEIRO,
																						campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL ? br.com.selsaren.CL.Global.CL_EQUIPAMENTO : br.com.selsaren.CL.Global.CD_EQUIPAMENTO}));
			case br.com.selsaren.CL.Global.CL_TURNO:
			case br.com.selsaren.CL.Global.CD_TURNO:
				// Yields [plan, turno].
				return fields.recuperaValorFields(Global.configuraArrayList( new Integer[]{campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_TURNO ? br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST : br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST,
																					campo.getIdObjeto()}));
			default:
				// Any other id gets a one-element array with just its own value, which
				// consistirCodigo passes to its table.
				return fields.recuperaValorFields( Global.configuraArrayList( new Integer[]{campo.getIdObjeto()}));
		}		
	}

	/**
	 * Consiste campo
	 *
	 * @param campo
	 * @param parametros
	 * @return
	 * @throws Exception
	 */
	private boolean consistirField(Field campo, String[] parametros) throws Exception{
		// campos que nao sao consistidos na tabela eles possuem controle especiais no app
		if(campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_NUMERO_OS
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_NUMERO_OS
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_OBS
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_OBS
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_MEDICAO1
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_MEDICAO2
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_MEDICAO1
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_MEDICAO2
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_FUNCIONARIO
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_TURNO
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_TURNO
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_RESPONSAVEL
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_RESPONSAVEL
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_LOCAL
				&& campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_LOCAL){
			//consistirField apartir do banco
			this.consistirCodigo(campo, parametros);
		}

		// executa a consistencia de acordo com o campo
		this.validarInformacao(campo, parametros);

		// Reached only when no check threw. A failure surfaces as an exception, never as false.
		return true;
	}

	/**
	 * Ids other than the two OS ids return with no effect. For an OS id, the parameters follow
	 * recuperaParametro's OS order.
	 */
	private void consistirFieldEspecial(Field campo, String[] parametros)throws IOException, Exception{
		if(campo.getIdObjeto() != br.com.selsaren.CL.Global.CL_NUMERO_OS && campo.getIdObjeto() != br.com.selsaren.CL.Global.CD_NUMERO_OS ){
			return;
		}
		String codiEspe = parametros[0];
		String codiDiv2 = parametros[1];
		String codiTerc = parametros[2];
		String numeEqui = parametros[3];
		
		String codiOS = parametros[4];
		// The null and blank tests come first so Integer.valueOf never sees an empty string. "0"
		// and negative numbers get the same alert as a missing number.
		if(codiOS == null || codiOS.trim().length() == 0 || Integer.valueOf(codiOS) <= 0){
			throw new Exception(ctx.getString(R.string.ALERTA_INFORMA_NUMEOS));		
		}
    	
    	// An unknown OS number stops the check before the equipment lookup.
    	DadosOS dadossOS = new TabOS().getDadosOS(codiOS);
		if(dadossOS == null ){
			throw new Exception(ctx.getString(R.string.ALERTA_INFORMA_NUMEOS_DIGITADA));
		}
		
		// OBTEM EQUIPAMENTO
		Frota equipamento = new TabEquipamento().getFrota(codiEspe, codiDiv2, codiTerc, numeEqui);
		// VALIDA
		if(equipamento == null || !dadossOS.getCodiEspe().equalsIgnoreCase(equipamento.getCodiespe())
				|| !dadossOS.getCodiEmpr().equalsIgnoreCase(equipamento.getCodidiv2()) 
				|| !dadossOS.getCodiTerc().equalsIgnoreCase(equipamento.getCoditerc()) 
				|| !dadossOS.getNumeEqui().equalsIgnoreCase(equipamento.getNumeequi())){
			
			throw new Exception(ctx.getString(R.string.ALERTA_OS_X_FROTA_INVALIDA));
		}
	}
	
	/**
	 * Consiste campos comparando o codigo com uma base de dados local
	 * @param campo
	 * @param codigo
	 * @throws Exception
	 */
	private void consistirCodigo(Field campo, String[] codigo) throws Exception{

		// Recupera a tabela de consistencia do campo
		Tabela tabela = br.com.selsaren.CL.Global.getTabelaConsistencia(campo.getIdObjeto());

		// Every id that reaches here needs a table registered in getTabelaConsistencia, otherwise
		// CONSISTE_TABELA is thrown.
		if(tabela == null){
			throw new Exception(ctx.getString(R.string.CONSISTE_TABELA));
		}

		// Realiza a consistencia do codigo na tabela
		tabela.consistencia(ctx, codigo);
	}
	

	/**
	 * Valida informacao de acordo com regras de negocio do campo
	 * @param campo
	 * @param parametros
	 * @throws Exception
	 */
	private void validarInformacao(Field campo, String[] parametros) throws Exception{
		// Only CL_EQUIPAMENTO gets the user-sector check, while CD_EQUIPAMENTO has no branch here.
		// Ids without a branch, such as the OS, observation and measurement ids, pass with no
		// further check.
		if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_FUNCIONARIO){
			this.validarInformacaoFuncionario(parametros);
		}else if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_EQUIPAMENTO){
			this.validarSetorUsuarioXEquipamento(ctx, parametros);
		}else if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_PLANO_CHEKCLIST){
			this.validarInformacaoPlanoChecklist(parametros);
		}else if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_TURNO || campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_TURNO){
			this.validarInformacaoTurno(parametros);
		}else if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_RESPONSAVEL || campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_RESPONSAVEL){
			this.validarInformacaoResponsavel(parametros);
		}else if(campo.getIdObjeto() == br.com.selsaren.CL.Global.CL_LOCAL || campo.getIdObjeto() == br.com.selsaren.CL.Global.CD_LOCAL){
			this.validarInformacaoLocalSetor(parametros);
		}
	}

	/**
	 * Valida o campo codigo do Funcionario
	 * @throws Exception
	 */
	private void validarInformacaoFuncionario(String[] parametros) throws Exception{
		// Index 1 is the employee code in the [area, employee] order. It goes through
		// handleCodiFunc before the existence check, while the area check gets the whole
		// unmodified array.
		String codiFunc = TabFuncionario.handleCodiFunc(parametros[1]);

		//consistir se o funcionario existe na tabela
		new TabFuncionario().consistencia(ctx, new String[]{codiFunc});
		//consistir funcionario com a area
		new TabAreaFuncionario().consistencia(ctx, parametros);
	}

	/**
	 * Valida campo codigo Plano CL
	 * @return
	 * @throws Exception
	 */
	private PlanoChecklist validarInformacaoPlanoChecklist(String[] parametros) throws Exception{
		// Indexes follow recuperaParametro's plan order. consistirFichaChecklistDefault passes
		// null for the event and area.
		String codiev = parametros[0];
		String codiar = parametros[1];
		String codiep = parametros[2];
		String codidiv2 = parametros[3];
		String coditerc = parametros[4];
		String numeequi = parametros[5];
		String codickl = parametros[6];

		//consiste se o plano checklist existe na tabela
		TabPlanoChecklist tabPlano = new TabPlanoChecklist();
		// Checks first that the plan code exists, before the fuller check that also uses event,
		// area and the equipment's codiclme.
		tabPlano.consistencia(ctx,
				new String[]{codickl});

		//consiste dados
		Frota frota = new TabEquipamento().getFrota(codiep, codidiv2, coditerc, numeequi);
		// An unknown equipment leaves codiclme null and frota null. Both are still passed to the
		// later checks rather than stopping here.
		String codiclme = frota != null ? frota.getCodiclme() : null;

		PlanoChecklist dadosPlano = new PlanoChecklist();
		dadosPlano.setCodievento(codiev);
		dadosPlano.setCodiarea(codiar);
		dadosPlano.setCodiclme(codiclme);
		dadosPlano.setCodickl(codickl);
		// The returned plan, not dadosPlano, is what the CLOP check uses and what the method
		// returns.
		PlanoChecklist plano = tabPlano.consistencia(ctx, dadosPlano);
		if(plano.isUtilizaCLOP()){
			new TabChecklistCLOP().consistencia(ctx, plano, frota);
		}

		// REGRA: O plano que possui um cadastro, deve possuir pelo menos um item.		
		if (!new TabItemPlanoChecklist().possuiItensByPlano(codickl)) {
			String msg = ctx.getString(R.string.ERRO_PLANO_CHECK_ITEM).replace("@INFO@", codickl);
			throw new Exception(msg);
		} else if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_VALIDA_FROTA_CL_USO_INICIAL)) {
			// REGRA: Verificar se o equipamento, requere uso inicial do CL
			String idequi = frota == null ? "0" : frota.getIdequi();
			new TabFrotaCLUsoInicial().consistencia(ctx, new String[]{idequi, codickl});
		}

        // Runs after all the earlier rules pass, rejecting the plan when DBChecklist finds an open
        // checklist for this plan and equipment.
        if(new DBChecklist().locateChecklistAbertoPlanoFrota(codickl, frota) != null){
            String message = ctx.getString(R.string.ERRO_CHECK_ABERTO_PLANO_FROTA);
            throw new Exception(message);
        }

		return plano;
	}
	
	/**
	 * Valida turno
	 * @throws Exception 
	 */
	private void validarInformacaoTurno(String[] paramentros) throws Exception{
		// consistir turno
		String codickl = paramentros[0];
		// Index 1 is the turno code and index 0 the plan, per recuperaParametro's turno order.
		String codigo = paramentros[1];
		Turno turno = new TabTurno().recuperaTurno(codigo);
		if(turno == null){
			// The message joins the TURNO label, the code in brackets and G_C019. For code 3 it
			// reads label, " [ 3 ] ", then that text.
			throw new Exception(ctx.getString(R.string.TURNO) + " [ "+codigo+" ] " + ctx.getString(R.string.G_C019));
		}
		// consistir checklist turno
		new TabChecklistTurno().consistencia(ctx, new String[]{codickl, codigo});
		// Runs only after the turno exists and is linked to the plan, so a turno time check never
		// masks those errors.
		if(!turno.validaHorario_Turno_X_Sistema(15, 15)){
			throw new Exception(ctx.getString(R.string.ERRO_CONSISTE_TURNO));
		}
	}
	
	private void validarInformacaoResponsavel(String[] paramentros) throws Exception{

		// The responsavel comes first in its array, and index 1 is the plan used for the
		// plan-to-responsavel link.
		String codiresp = paramentros[0];

		//consisitir Responsavel
		new TabResponsavel().consistencia(ctx, new String[]{codiresp});

		// consistir checklist responsavel
		new TabChecklistResponsavel().consistencia(ctx, new String[]{paramentros[1], codiresp}); // plano do CL, responsavel

		String[] especie_empresa_terceiro_equi = new String[]{paramentros[2], paramentros[3], paramentros[4], paramentros[5]};
		String codiesp = especie_empresa_terceiro_equi[0];
		String codiemp = especie_empresa_terceiro_equi[1];
		String coditer = especie_empresa_terceiro_equi[2];
		String numeequi = especie_empresa_terceiro_equi[3];

		Frota frota = new TabEquipamento().getFrota(codiesp, codiemp, coditer, numeequi);
		// Without an equipment record or sector, "-1" is used as the sector. This value is only
		// consulted when FLD_CONSISTE_SETOR_RESPONSAVEL is on.
		String codidiv3 = frota == null || frota.getCodidiv3() == null ? "-1" : frota.getCodidiv3();

		// Obtem o parametro da Utilizacao da consistencia do Responsavel X Setor
		if(ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_RESPONSAVEL)){
			// efetua a consistencia do responsavel x setor do equipamento
			new TabResponsavelSetor().consistencia(ctx, new String[]{codiresp, codidiv3});
		}
	}

	/**
	 * Unlike the responsavel check, the local-to-sector check always runs, using "-1" as the
	 * sector when the equipment or its sector is missing.
	 */
	private void validarInformacaoLocalSetor(String[] parametros) throws Exception{
		String codilocal = parametros[0];
		//consisitir local
		new TabLocal().consistencia(ctx, new String[]{codilocal});

		String[] especie_empresa_terceiro_equi = new String[]{parametros[1], parametros[2], parametros[3], parametros[4]};
		String codiesp = especie_empresa_terceiro_equi[0];
		String codiemp = especie_empresa_terceiro_equi[1];
		String coditer = especie_empresa_terceiro_equi[2];
		String numeequi = especie_empresa_terceiro_equi[3];

		Frota frota = new TabEquipamento().getFrota(codiesp, codiemp, coditer, numeequi);
		String codidiv3 = frota == null || frota.getCodidiv3() == null ? "-1" : frota.getCodidiv3();

		// efetua a consistencia do local x setor do equipamento
		new TabLocalSetor().consistencia(ctx, new String[]{codilocal, codidiv3});
	}

	@Override
	public ArrayList<DialogConsistencia> consistirFicha(int tabela_id, FieldsFicha fields) throws Exception {
		// A null form returns null. Only ID_TELA_CHECKLIST_DEFAULT is validated; any other screen
		// id also returns null.
		if(fields == null){
			return null;
		}
		switch(tabela_id){
		case br.com.selsaren.CL.Global.ID_TELA_CHECKLIST_DEFAULT: return consistirFichaChecklistDefault(tabela_id, fields);
		default : return null;
		}
	}

	/**
	 * Runs equipment, plan and employee checks in that order and stops at the first failure. The
	 * result is an empty list when everything passes, or a single OK dialog holding the failure
	 * message. Exceptions from the validators never leave this method.
	 */
	private ArrayList<DialogConsistencia> consistirFichaChecklistDefault(int tabela_id, FieldsFicha fields) {

		ArrayList<DialogConsistencia> dialogs = new ArrayList<DialogConsistencia>();

		//validar equipamento
		String codiFunc = null;
		// The CD ids are read in a fixed order: [funcionario, especie, empresa, terceiro,
		// equipamento, plano]. The assignments below depend on it.
		String[] dados = (fields.recuperaValorFields(Global.configuraArrayList(new Integer[]{br.com.selsaren.CL.Global.CD_FUNCIONARIO, br.com.selsaren.CL.Global.CD_ESPECIE, br.com.selsaren.CL.Global.CD_EMPRESA, br.com.selsaren.CL.Global.CD_TERCEIRO, br.com.selsaren.CL.Global.CD_EQUIPAMENTO, br.com.selsaren.CL.Global.CD_PLANO_CHEKCLIST})));
		String codiep, codidiv2, coditerc, numeequi, codickl;
		codiFunc =  TabFuncionario.handleCodiFunc(dados[0]);
		codiep = dados[1];
		codidiv2 = dados[2];
		coditerc = dados[3];
		numeequi = dados[4];
		codickl = dados[5];

		try {
			validarSetorUsuarioXEquipamento(ctx, new String[]{codiep, codidiv2, coditerc, numeequi});
		} catch(Exception e){
			dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
			return dialogs;
		}

		//validar plano check
		PlanoChecklist checklist = null;
		try {
			// Event and area are passed as null because this screen has none. The area is taken
			// afterwards from the plan that validation returns.
			checklist = validarInformacaoPlanoChecklist(new String[]{null, null, codiep, codidiv2, coditerc, numeequi, codickl});
		}catch (Exception e){
			dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
			return dialogs;
		}

		// The employee check below needs the plan's area. A plan with no code or no area stops
		// here with ERRO_CHECKLIST_INFO instead.
		if(checklist == null
			||( (checklist.getCodickl() == null || checklist.getCodickl().trim().isEmpty()) )
				|| ((checklist.getCodiarea() == null || checklist.getCodiarea().trim().isEmpty()))
				){
			dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, ctx.getString(R.string.ERRO_CHECKLIST_INFO)));
			return dialogs;
		}

		//validar funcionario
		try {
			// Builds [area, employee] to match the order validarInformacaoFuncionario reads.
			validarInformacaoFuncionario(new String[]{checklist.getCodiarea(), codiFunc});
		} catch (Exception e){
			dialogs.add(new DialogConsistencia(DialogConsistencia.TIPO_OK, e.getMessage()));
			return dialogs;
		}

		return dialogs;
	}

	/**
	 * Consiste o setor do usuario logado com o setor do equipamento
	 * @param context
	 * @param parametros
	 * @throws Exception
	 */
	private void validarSetorUsuarioXEquipamento(Context context, String[] parametros) throws Exception{
		// A consistencia nao e feita quando o parametro FLD_CONSISTE_SETOR_FROTA esta desativado
		// ou quando o usuario logado e o LOGIN_SELSAREN_USER_CODI
		if(!ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_FROTA) || Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(context.getString(R.string.LOGIN_SELSAREN_USER_CODI)))
			return;

		String codiesp = parametros[0];
		String codidiv2 = parametros[1];
		String coditerc = parametros[2];
		String numeequi = parametros[3];

		Frota frota = new TabEquipamento().getFrota(codiesp, codidiv2, coditerc, numeequi);
		// When the check is active, an unknown equipment fails with ERRO_SETOR_EQUI before the
		// sector comparison.
		if(frota == null ){
			throw new Exception(context.getString(R.string.ERRO_SETOR_EQUI));
		}
		//realiza a consistencia Setor do usuario X setor do equipamento
		new TabUsuarioSetor().consistenciaSetorEquipamento(context, new String[]{Login.LOGIN_USUARIO_CODI, frota.getCodidiv3()});
		return;
	}

	@Override
	public void onActivityResultForConsistenciaCustomizada(int requestCode, int resultCode, Intent data) {
	}


    /**
     * Used only by CREATOR, and it reads no state, matching writeToParcel, which writes none.
     */
    private ConsistenciaCL (Parcel entrada) {
        readFromParcel(entrada);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        //aqui voce pode escrever todos seus atributos para o parcel...
    }

    private void readFromParcel(Parcel entrada) {
        //aqui voce pode ler os seus atributos na mesma ordem que fez a escrita...
    }

    /**
     * @param fields fields da ficha
     * @param allFields todos os fields da tabela
     */
    @Override
    public void consisteValorObrigaEspecial(FieldsFicha fields, ArrayList<Field> allFields, Field campo) throws Exception  {

    }

    @Override
    public boolean consisteFieldObrigaEspecial(Field field){
        // Returns false for every field.
        return false;
    }

	@Override
	public ArrayList<DialogConsistencia> consistirFichaBTItem() throws Exception {
		// Returns null, meaning no dialogs for this call.
		return null;
	}

}
