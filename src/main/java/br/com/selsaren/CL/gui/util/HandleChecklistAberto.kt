/*
 * Callbacks the checklist-closing helpers use to reach the hosting activity and report results.
 */
package br.com.selsaren.CL.gui.util

import android.app.Activity

interface HandleChecklistAberto {
  val ACT: Activity
  fun runEnvioDados()
  fun runAtualizarLista()
  fun onError(message: String)
}
