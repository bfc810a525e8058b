/*
 * Routes a JSON payload to one of three TabEquipamento description updates, chosen by
 * tipoSincronismo. setTipoSincronismo must be called first, because otherwise the field stays at
 * its default of 0.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.Global;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabDescricao extends Tabela {

	private int tipoSincronismo;
	
	public void setTipoSincronismo(int _tipoSincronismo) {
		this.tipoSincronismo = _tipoSincronismo;
	}

	@Override
	public void atualizaTabela(Context oContext, String strJSON) throws Exception {
		TabEquipamento tab = new TabEquipamento();
		// 0 = frota própria, 1 = frota de terceiro, 2 = custo
		switch (tipoSincronismo) {
			case Global.C_FROTA_PROPRIA:
				tab.updateDescricaoFrotaPropria(oContext, strJSON);
				break;
			case Global.C_FROTA_TERCEIRO:
				tab.updateDescricaoFrotaTerceiro(oContext, strJSON);
				break;
			case Global.C_FROTA_CUSTO:
				tab.updateDescricaoFrotaCusto(oContext, strJSON);
				break;
		}
	}

	@Override
	public boolean consistencia(Context oContext, String[] pVetorDados) throws Exception {
		// Always returns false, because this table only updates records that already exist and
		// never validates a data vector.
		return false;  // Tabela utilizada para atualizacao de dados ja cadastrados
	}

	/**
	 * No search is offered here; callers receive null.
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int pCampo, int pTipoBusca, int pOrdem, ParametrosPesquisa parametrosPesquisa) { return null; }

	@Override
	public String getDescricao(ParametrosPesquisa pesquisa) { return null;  }

}
