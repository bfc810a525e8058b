package br.com.selsaren.CL.gui;

import android.os.Bundle;

import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Checklists brought by an online query; one opens its items.
 */
public class ListaChecklistConsulta extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }
}
