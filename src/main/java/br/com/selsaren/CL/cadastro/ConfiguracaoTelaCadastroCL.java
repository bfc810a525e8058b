package br.com.selsaren.CL.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.Global;
import br.com.selsaren.cadastro.ConfiguracaoTelaCadastro;

/**
 * Classe específica do módulo CL
 * Disponibiliza os métodos específicos para configuração da Tela de Cadastro de Ficha
 */
public class ConfiguracaoTelaCadastroCL implements ConfiguracaoTelaCadastro {
	
	/**
	 * Prefix for the fully qualified class names returned below, so the names must match this
	 * package exactly.
	 */
	private final String C_PACKAGE = "br.com.selsaren.CL.cadastro.";
	
	private final String C_GRAVACAO_ABRE_CHECKLIST = C_PACKAGE + "GravacaoAbreChecklist";
	
	public ConfiguracaoTelaCadastroCL() {
		super();
	}

	@Override
	public String getClassNameForGravacao(int tipoFicha) throws Exception {
		String className = "";
		// Only types 99 and 101 map to a class; any other type returns an empty string, not null
		// and not an exception.
		switch (tipoFicha) {
			// Utilizar uma única classe para os dois tipos de ficha
			case Global.ID_TELA_CHECKLIST:
			case Global.ID_TELA_CHECKLIST_DEFAULT: 
				className = C_GRAVACAO_ABRE_CHECKLIST; 
				break;
		}
		
		return className;
	}

	@Override
	public String getClassNameForConsistencia(int tipoFicha) throws Exception {
		// The same consistency class is returned for every ficha type.
		return C_PACKAGE + "ConsistenciaCL";
	}

	// *****************************************************************
	// MÉTODOS DO PARCELABLE
	// *****************************************************************
	
	public static final Parcelable.Creator CREATOR = 
			new Parcelable.Creator() {
				// Holds no state, so the parcel is not read and a fresh default instance is
				// created.
				@Override
				public ConfiguracaoTelaCadastroCL createFromParcel(Parcel in) {
					return new ConfiguracaoTelaCadastroCL(in);
				}

				@Override
				public ConfiguracaoTelaCadastroCL[] newArray(int size) {
					return new ConfiguracaoTelaCadastroCL[size];
				}
			};

	// Construtor Parcelable
	private ConfiguracaoTelaCadastroCL(Parcel in) {
		readFromParcel(in);
	}

	// Método Parcelable. Não utilizado.
	@Override
	public int describeContents() { 
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {}
	
	private void readFromParcel(Parcel in) { }
}
