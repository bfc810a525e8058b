package br.com.selsaren.CL.gui;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Groups of an open checklist with their progress; a group opens its items. Extra "DOCUMENTO" (long).
 */
public class ListaGrupoChecklist extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
