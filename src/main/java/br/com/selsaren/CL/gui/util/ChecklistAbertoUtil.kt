/*
 * Drives the closing of an open checklist. startActivityTelaAssinatura opens the signature screen
 * under request code 9998. onActivityResultTelaAssinatura saves the returned signature inside one
 * transaction, then either asks for confirmation or finalizes at once. finalizarChecklist stamps
 * the finish time, persists the closing, clears the import table for that checklist and hands
 * control back through HandleChecklistAberto. Failures while saving the signature show an alert,
 * while failures while finalizing go to onError.
 */
package br.com.selsaren.CL.gui.util

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import br.com.selsaren.CL.R
import br.com.selsaren.CL.cadastro.ConfiguraTelaAssinaturaCL
import br.com.selsaren.CL.database.DBChecklist
import br.com.selsaren.CL.database.DBSqlDDL_CL
import br.com.selsaren.CL.model.DadosChecklist
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL
import br.com.selsaren.CL.table.ParametrosCL
import br.com.selsaren.CL.table.TabBaixaChecklist
import br.com.selsaren.CL.table.TabConfiguracao
import br.com.selsaren.database.DBAssinatura
import br.com.selsaren.database.DBConfiguracao
import br.com.selsaren.database.DBConnection
import br.com.selsaren.gui.dialogs.DialogAlerta
import br.com.selsaren.gui.signature.TelaAssinaturaUtil
import br.com.selsaren.gui.signature.TelaValidaAssinatura
import br.com.selsaren.util.DataHora
import java.io.IOException

object ChecklistAbertoUtil {
  fun showDialogFinalizarChecklist(
    handleChecklistAberto: HandleChecklistAberto,
    dadosChecklist: DadosChecklist
  ) {
    // The @INFO@ placeholder in the resource text is replaced by the document number, so document
    // 123 shows as 123 in the message.
    val msg = handleChecklistAberto.ACT.getString(R.string.FINALIZAR_FICHA_CHECKLIST)
      .replace("@INFO@", dadosChecklist.numeDocu.toString())
    DialogAlerta(
      handleChecklistAberto.ACT,
      handleChecklistAberto.ACT.getString(R.string.G_A000),
      msg,
      {
        // Finalizing is deferred to this callback, so nothing is stored until the dialog invokes
        // it.
        finalizarChecklist(
          handleChecklistAberto,
          dadosChecklist
        )
      },
      null
    )
  }

  fun finalizarChecklist(handleChecklistAberto: HandleChecklistAberto, dadosChecklist: DadosChecklist) {
    try {
      // The finish date and time are set on the object before finalizaChecklist receives it.
      dadosChecklist.dataFina = DataHora.getDataAtual()
      dadosChecklist.horaFina = DataHora.getHoraAtual(false)
      DBChecklist().finalizaChecklist(handleChecklistAberto.ACT, dadosChecklist)
      TabBaixaChecklist().limpaTabelaForImportacao(dadosChecklist)
      // Sending runs only if every earlier step succeeded; any exception skips it and reaches
      // onError, with "-" when it has no message.
      handleChecklistAberto.runEnvioDados()
    } catch (e: Exception) {
      handleChecklistAberto.onError(e.message ?: "-")
    }
  }

  private fun showDialodGravacaoErro(ctx: Context, msg: String) {
    DialogAlerta(ctx, ctx.getString(R.string.G_A000), ctx.getString(R.string.G_E017) + "\n\n" + msg, null)
  }

  fun startActivityTelaAssinatura(
    handleChecklistAberto: HandleChecklistAberto,
    dadosChecklist: DadosChecklist
  ) {
    val utilizaTextoAssinatura = ParametrosCL.getInstance()
      .getBooleanConfig(TabConfiguracao.FLD_UTILIZA_TEXTO_ASSINATURA)
    var textoAssinatura = ""
    try {
      // An IOException while reading the text leaves textoAssinatura empty; the trim drops spaces
      // and control characters at both ends.
      textoAssinatura = ParametrosCL.getInstance().getConfig(TabConfiguracao.FLD_TEXTO_ASSINATURA)
        .trim { it <= ' ' }
    } catch (e: IOException) {
      e.printStackTrace()
    }
    val nomeAssinatura = TelaAssinaturaUtil.getAssinaturaName(ConfiguracaoOnlineCL())
    val documento = dadosChecklist.numeDocu
    val intent = Intent(handleChecklistAberto.ACT, TelaValidaAssinatura::class.java)
    // The !! throws if the boolean setting comes back null.
    intent.putExtra("UTILIZA_TEXTO_ASSINATURA", utilizaTextoAssinatura!!)
    intent.putExtra("TEXTO_ASSINATURA", textoAssinatura)
    intent.putExtra(TelaValidaAssinatura.EXTRA_NOME_FILE, nomeAssinatura)
    intent.putExtra(TelaValidaAssinatura.EXTRA_DOCUMENTO, documento.toString())
    intent.putExtra("CONFIGURA_TELA_ASSINATURA", ConfiguraTelaAssinaturaCL())
    // The result comes back to the activity under request code 9998.
    handleChecklistAberto.ACT.startActivityForResult(intent, 9998)
  }

  fun isChecklistAssinado(dadosCL: DadosChecklist): Boolean {
    val dbConnection = DBConnection.getInstance(DBSqlDDL_CL())
    val dBAssinatura = DBAssinatura(dbConnection, ConfiguracaoOnlineCL())
    val dadosAssinatura = dBAssinatura.getAssinaturaByDoc(dadosCL.numeDocu.toString())

    // A missing signature row counts as unsigned; otherwise the row's isAssinado flag decides.
    return when (dadosAssinatura) {
      null -> false
      else -> dadosAssinatura.isAssinado
    }
  }

  fun onActivityResultTelaAssinatura(
    resultCode: Int,
    data: Intent?,
    isExibirAlerta: Boolean,
    handleChecklistAberto: HandleChecklistAberto,
    dadosChecklist: DadosChecklist
  ) {
    // A cancelled signature, or one that failed to save, leaves the checklist open.
    if (resultCode == RESULT_OK) {
      try {
        val dbConnection = DBConnection.getInstance(
          DBSqlDDL_CL()
        )
        val dBChecklist = DBChecklist(dbConnection)
        val dBAssinatura = DBAssinatura(dbConnection, ConfiguracaoOnlineCL())
        // The document number is taken from the result intent, not from dadosChecklist; a null
        // intent or extra throws and ends in the error dialog.
        val documento = data?.getStringExtra(TelaValidaAssinatura.EXTRA_DOCUMENTO)!!.toLong()
        try {
          // endTransaction in finally runs even when gravarAssinatura throws, and in that case
          // commitTransaction is skipped, so the write is not committed.
          dbConnection.startTransaction()
          val coletor = DBConfiguracao(DBSqlDDL_CL()).numeroColetor.toInt()
          TelaValidaAssinatura.gravarAssinatura(
            handleChecklistAberto.ACT,
            coletor,
            dBChecklist,
            dBAssinatura,
            0,
            documento,
            "NUMEOS"
          )
          dbConnection.commitTransaction()
        } finally {
          dbConnection.endTransaction()
        }
      } catch (e: Exception) {
        showDialodGravacaoErro(handleChecklistAberto.ACT, e.message ?: "-")
        return
      }
    } else return

    // Reached only after a successful save; isExibirAlerta picks between asking first and
    // finalizing immediately.
    if (isExibirAlerta) {
      showDialogFinalizarChecklist(handleChecklistAberto, dadosChecklist)
    } else {
      finalizarChecklist(handleChecklistAberto, dadosChecklist)
    }
  }
}
