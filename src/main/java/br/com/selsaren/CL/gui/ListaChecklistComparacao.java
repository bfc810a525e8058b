package br.com.selsaren.CL.gui;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Checklists to compare an open checklist with, from the device or imported. Extra "DOCUMENTO" (long).
 */
public class ListaChecklistComparacao extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
