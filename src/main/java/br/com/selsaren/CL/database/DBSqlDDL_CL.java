/*
 * Sets up DDL for the SISMA_CL schema at version 44, attaching either the default or the crypto
 * variant according to the connection's database type.
 */
package br.com.selsaren.CL.database;

import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;

public class DBSqlDDL_CL extends DBSqlDDL {

	public DBSqlDDL_CL( ) {
		super(SismaCL.contexto, "SISMA_CL", getVersaoAtual());
		
		if (DBConnection.isDatabaseTypeDefault()) {
			setDBSqlDDLDefault(new DBSqlDDL_CL_Default());
		} else {
			setDBSqlDDLCrypto(new DBSqlDDL_CL_Crypto());
		}
	}
	
	public static int getVersaoAtual() {			
	    // Passed to the superclass constructor as the schema version.
	    return 44;
	}
}
