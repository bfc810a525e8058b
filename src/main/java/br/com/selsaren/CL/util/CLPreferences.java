/*
 * Reads and writes one boolean display flag for the checklist item list, stored in a private
 * SharedPreferences file.
 */
package br.com.selsaren.CL.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CLPreferences {
	
	private String C_PREFERENCE_ID = "CL_PREFERENCE_CONFIG";
	private final SharedPreferences mPreferences;

	private String CL_SHOW_INFO_AT_LISTA_CHECKLIST_ITEM = "SHOW_INFO_AT_LISTA_CHECKLIST_ITEM";

	public CLPreferences(Context context) {
		mPreferences = context.getSharedPreferences(C_PREFERENCE_ID, Context.MODE_PRIVATE);
	}

	public void setShowInfoAtListaChecklistItem(boolean flag) {
		// apply writes to disk asynchronously, but reads through this SharedPreferences see the
		// new value at once.
		mPreferences.edit().putBoolean(CL_SHOW_INFO_AT_LISTA_CHECKLIST_ITEM, flag).apply();
	}

	public boolean isShowInfoAtListaChecklistItem() {
		// Defaults to true when the flag has never been saved.
		return mPreferences.getBoolean(CL_SHOW_INFO_AT_LISTA_CHECKLIST_ITEM, true);
	}
	
}
