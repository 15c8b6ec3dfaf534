/*
 * Binds layout attributes to RecyclerView adapters and EditText fields for budgets, services,
 * parts, approval users, mechanics, payment forms, dates and money or percentage values. List
 * attributes are handed to the adapter's submitList. Two-way attributes come in triples: a setter
 * writes formatted text, an inverse getter parses the text back, and an AttrChanged adapter adds a
 * TextWatcher whose onChange makes data binding call that getter. Setters compare the text first
 * and skip setText when it already matches, which stops the setter and watcher from feeding each
 * other. Parsing keeps only digits and treats the last two as decimals.
 */
package br.linx.dmscore.views.oficinasempapel.databinding

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.RecyclerView

import br.linx.dmscore.model.oficinasempapel.FormaPagamento
import br.linx.dmscore.model.oficinasempapel.Mecanico
import br.linx.dmscore.model.oficinasempapel.Orcamento
import br.linx.dmscore.model.oficinasempapel.PecaModuloOrcamento
import br.linx.dmscore.model.oficinasempapel.ServicoModuloOrcamento
import br.linx.dmscore.model.oficinasempapel.UsuarioAprovacao
import br.linx.dmscore.util.ParseHelper
import br.linx.dmscore.views.mecanicos.adapters.MecanicoAdapter
import br.linx.dmscore.views.mecanicos.adapters.MecanicoSelecaoAdapter
import br.linx.dmscore.views.oficinasempapel.formaspagamento.adapters.FormasPagamentoDisponiveisAdapter
import br.linx.dmscore.views.oficinasempapel.formaspagamento.adapters.FormasPagamentoSelecionadasAdapter
import br.linx.dmscore.views.orcamentos.adapters.OrcamentoAdapter
import br.linx.dmscore.views.pecas.adapters.PecaAdapter
import br.linx.dmscore.views.servicos.adapters.ServicoAdapter
import br.linx.dmscore.views.usuarioaprovacao.adapters.UsuarioSelecaoAdapter

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

import kotlin.jvm.JvmStatic

internal object BindingAdapters {

    @JvmStatic
    @BindingAdapter("android:orcamentos", "android:orcamentoAtual", requireAll = true)
    fun setOrcamentos(
        rv: RecyclerView,
        orcamentos: List<Orcamento>?,
        orcamentoAtual: Orcamento?
    ) {
        // Returns silently when no OrcamentoAdapter is attached, so the adapter must be set on the
        // RecyclerView before binding runs.
        val orcamentoAdapter = rv.adapter as? OrcamentoAdapter ?: return
        // The selected id lives on the adapter; compare it with the bound budget so rows are
        // redrawn only when the selection really moves.
        val idAtual = orcamentoAdapter.idOrcamentoSelecionado
        if (idAtual != orcamentoAtual?.nroOrcamento) {
            // Looked up before the id is changed and in currentList, the list still on screen,
            // because submitList below has not run yet. Example: selection moves from 10 to 12,
            // and the rows holding 10 and 12 are both redrawn.
            val indexAntigoSelecionado = orcamentoAdapter.currentList.indexOfFirst { it.nroOrcamento == idAtual }
            orcamentoAdapter.idOrcamentoSelecionado = orcamentoAtual?.nroOrcamento
            orcamentoAdapter.notifyItemChanged(indexAntigoSelecionado)
            orcamentoAdapter.notifyItemChanged(orcamentoAdapter.currentList.indexOfFirst { it.nroOrcamento == orcamentoAtual?.nroOrcamento })
        }
        // Runs on every call, whether or not the selection changed.
        orcamentoAdapter.submitList(orcamentos)
    }

    @JvmStatic
    @BindingAdapter("android:servicos")
    fun setServicos(
        rv: RecyclerView,
        servicos: List<ServicoModuloOrcamento>?
    ) {
        // Same silent return when no ServicoAdapter is attached.
        val servicoAdapter = rv.adapter as? ServicoAdapter ?: return
        servicoAdapter.submitList(servicos)
    }

    /**
     * A null list is replaced by an empty one, so the list is cleared.
     */
    @JvmStatic
    @BindingAdapter("android:pecas")
    fun setPecas(
        rv: RecyclerView,
        pecas: List<PecaModuloOrcamento>?
    ) {
        (rv.adapter as? PecaAdapter)?.submitList(pecas ?: listOf())
    }

    /**
     * Null also becomes an empty list here.
     */
    @JvmStatic
    @BindingAdapter("android:usuariosFiltrados")
    fun setUsuarios(
        rv: RecyclerView,
        usuarios: List<UsuarioAprovacao>?
    ) {
        (rv.adapter as? UsuarioSelecaoAdapter)?.submitList(usuarios ?: listOf())
    }

    /**
     * Unlike parts and users, null is passed through unchanged.
     */
    @JvmStatic
    @BindingAdapter("android:mecanicosSelecionados")
    fun setMecanicosSelecionados(
        rv: RecyclerView,
        mecanicos: List<Mecanico>?
    ) {
        (rv.adapter as? MecanicoAdapter)?.submitList(mecanicos)
    }

    @JvmStatic
    @BindingAdapter(
        "android:mecanicosFiltrados", "android:idsMecanicosSelecionados",
        requireAll = true
    )
    /**
     * requireAll means both attributes must be set in the layout. The adapter's id collection is
     * cleared and refilled before submitList, so rows bind against the current selection. A null
     * id list leaves it empty.
     */
    fun setMecanicosFiltrados(
        rv: RecyclerView,
        mecanicos: List<Mecanico>?,
        idsMecanicosSelecionados: List<Int>?
    ) {
        (rv.adapter as? MecanicoSelecaoAdapter)?.idMecanicosSelecionados?.clear()
        (rv.adapter as? MecanicoSelecaoAdapter)?.idMecanicosSelecionados
            ?.addAll(idsMecanicosSelecionados ?: listOf())
        (rv.adapter as? MecanicoSelecaoAdapter)?.submitList(mecanicos)
    }

    @JvmStatic
    @BindingAdapter("android:formasPagamentoDisponiveis")
    fun setFormasPagamentoDisponiveis(
        rv: RecyclerView,
        formasPagamento: List<FormaPagamento>?
    ) {
        (rv.adapter as? FormasPagamentoDisponiveisAdapter)?.submitList(formasPagamento)
    }

    @JvmStatic
    @BindingAdapter("android:formasPagamentoSelecionadas")
    fun setFormasPagamentoSelecionadas(
        rv: RecyclerView,
        formasPagamento: List<FormaPagamento>?
    ) {
        (rv.adapter as? FormasPagamentoSelecionadasAdapter)?.submitList(formasPagamento)
    }

    /**
     * One-way date field. The text is rewritten on every binding. Both a click and gaining focus
     * open the picker, so moving focus into the field also shows it.
     */
    @JvmStatic
    @BindingAdapter("android:modelDate", "android:onShow", requireAll = false)
    fun setDate(et: EditText, date: Date?, onShowDatePicker: (() -> (Unit))?) {
        et.setText(ParseHelper.formatDate(date))
        et.setOnClickListener {
            onShowDatePicker?.invoke()
        }
        et.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                onShowDatePicker?.invoke()
        }
    }

    /**
     * Two-way version of the date field. setText is skipped when the text already equals the
     * formatted date, so the watcher added below does not push the same value back.
     */
    @JvmStatic
    @BindingAdapter("android:modelDatetw", "android:onShow", requireAll = false)
    fun setDatetw(et: EditText, date: Date?, onShowDatePicker: (() -> (Unit))?) {
        val stringDate = ParseHelper.formatDate(date)
        if(et.text.toString() != stringDate) {
            et.setText(stringDate)
        }
        et.setOnClickListener {
            onShowDatePicker?.invoke()
        }
        et.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                onShowDatePicker?.invoke()
        }
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "android:modelDatetw")
    fun getDatetw(et: EditText): Date? {
        // Converts whatever text the field holds back into the model date through ParseHelper.
        return ParseHelper.parseDate(et.text.toString())
    }

    @JvmStatic
    @BindingAdapter("android:modelDatetwAttrChanged")
    fun setDatetwAttrChanged(
        et: EditText,
        attrChange: InverseBindingListener
    ) {
        // Fires onChange on every text change; data binding then reads the value with getDatetw.
        et.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                attrChange.onChange()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @JvmStatic
    @BindingAdapter("valorPagamentoReal")
    fun setValorPagamentoMoeda(et: EditText, newValue: BigDecimal?) {
        val value = newValue ?: return
        // Rounds to two decimals away from zero before formatting, so 12.341 is shown as 12.35.
        val formattedValue = ParseHelper.formatCurrency(value.setScale(2, BigDecimal.ROUND_UP).toDouble())
        if(et.text.toString() != formattedValue) {
            // Keeps the cursor at the same distance from the end of the text. Example: length 6
            // before and 7 after with the cursor at 6 gives 6 - (6 - 7) = 7.
            val start = et.selectionStart
            val lengthBefore = et.length()
            et.setText(formattedValue)
            val lengthAfter = formattedValue.length
            et.setSelection(start - (lengthBefore - lengthAfter))
        }
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "valorPagamentoReal")
    fun getValorPagamentoMoeda(et: EditText): BigDecimal {
        // Drops every non-digit and pads to three digits, so the last two digits become cents.
        // "12,5" becomes "125" and then 1.25, "5" becomes "005" and then 0.05, and empty text
        // becomes "000" and then 0.
        val text = et.text.toString().replace("[^\\d]".toRegex(), "").padStart(3, '0')
        val value = StringBuilder(text)
        value.insert(value.length - 2, '.')
        // Text that still fails to parse gives 0. The value goes through Double before becoming a
        // BigDecimal.
        return (value.toString().toDoubleOrNull() ?: 0.0).toBigDecimal()
    }

    @JvmStatic
    @BindingAdapter("valorPagamentoRealAttrChanged")
    fun setValorPagamentoRealListeners(
        et: EditText,
        attrChange: InverseBindingListener
    ) {
        // Same watcher pattern as the date field, tied to valorPagamentoReal.
        et.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                attrChange.onChange()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @JvmStatic
    @BindingAdapter("valorPagamentoPorcentagem")
    fun setValorPagamentoPorcentagem(et: EditText, valorPagamentoPorcentagem: BigDecimal?) {
        val value = valorPagamentoPorcentagem ?: return
        // Divides by 100 and rounds up to two decimals before formatting, then strips the percent
        // sign. Example: 15.5 becomes 0.155, which becomes 0.16.
        val formattedValue = ParseHelper.formatPercentage(value.divide(BigDecimal(100.0)).setScale(2, RoundingMode.UP).toDouble()).replace("%","")
        if(et.text.toString() != formattedValue) {
            val start = et.selectionStart
            val lengthBefore = et.length()
            et.setText(formattedValue)
            val lengthAfter = formattedValue.length
            et.setSelection(start - (lengthBefore - lengthAfter))
        }
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "valorPagamentoPorcentagem")
    fun getValorPagamentoPorcentagem(et: EditText): BigDecimal {
        val text = et.text.toString().replace("[^\\d]".toRegex(), "").padStart(3, '0')
        val value = StringBuilder(text)
        value.insert(value.length - 2, '.')
        // Same cents-style parsing, rounded half up to two decimals, so "1550" gives 15.50.
        return (value.toString().toDoubleOrNull() ?: 0.0).toBigDecimal().setScale(2, RoundingMode.HALF_UP)
    }

    @JvmStatic
    @BindingAdapter("valorPagamentoPorcentagemAttrChanged")
    fun setValorPagamentoPorcentagemListeners(
        et: EditText,
        attrChange: InverseBindingListener
    ) {
        // Notifies valorPagamentoPorcentagem on each change.
        et.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                attrChange.onChange()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @JvmStatic
    @BindingAdapter("android:valorPercentual")
    fun setValorPercentual(et: EditText, valorPorcentagem: Double?) {
        // A null value clears the field instead of leaving stale text.
        if(valorPorcentagem == null) {
            et.setText("")
            return
        }
        // The model holds whole percentage points, so 15.0 is formatted from 0.15.
        val formattedValue = ParseHelper.formatPercentage(valorPorcentagem / 100)
        if(et.text.toString() != formattedValue) {
            val start = et.selectionStart
            val lengthBefore = et.length()
            et.setText(formattedValue)
            val lengthAfter = formattedValue.length
            et.setSelection(start - (lengthBefore - lengthAfter))
        }
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "android:valorPercentual")
    fun getValorPercentual(et: EditText): Double {
        val originalText = et.text.toString()
        // When the text has more than three characters and no '%', its last character is dropped
        // before parsing. Example: "12,345" becomes "12,34" and then 12.34.
        val textInput = if(originalText.length > 3 && '%' !in originalText) {
            originalText.substring(0 until originalText.length - 1)
        } else {
            originalText
        }
        val text = textInput.replace("[^\\d]".toRegex(), "").padStart(3, '0')
        val value = StringBuilder(text)
        value.insert(value.length - 2, '.')
        // Returns 0 when the digits cannot be parsed.
        return value.toString().toDoubleOrNull() ?: 0.0
    }

    @JvmStatic
    @BindingAdapter("android:valorPercentualAttrChanged")
    fun setValorPercentualListeners(
        et: EditText,
        attrChange: InverseBindingListener
    ) {
        // Notifies valorPercentual on each change.
        et.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                attrChange.onChange()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    @JvmStatic
    @BindingAdapter("android:valorEmReal")
    fun setValorEmReal(et: EditText, valorEmReal: Double?) {
        // A null value clears the field.
        if(valorEmReal == null) {
            et.setText("")
            return
        }
        // Unlike valorPagamentoReal, the Double is formatted without rounding first.
        val formattedValue = ParseHelper.formatCurrency(valorEmReal)
        if(et.text.toString() != formattedValue) {
            val start = et.selectionStart
            val lengthBefore = et.length()
            et.setText(formattedValue)
            val lengthAfter = formattedValue.length
            et.setSelection(start - (lengthBefore - lengthAfter))
        }
    }

    @JvmStatic
    @InverseBindingAdapter(attribute = "android:valorEmReal")
    fun valorEmReal(et: EditText): Double {
        // Same parsing as getValorPagamentoMoeda, returned as a Double, so "1.234,56" gives
        // 1234.56.
        val text = et.text.toString().replace("[^\\d]".toRegex(), "").padStart(3, '0')
        val value = StringBuilder(text)
        value.insert(value.length - 2, '.')
        return value.toString().toDoubleOrNull() ?: 0.0
    }

    @JvmStatic
    @BindingAdapter("android:valorEmRealAttrChanged")
    fun setvalorEmRealListeners(
        et: EditText,
        attrChange: InverseBindingListener
    ) {
        // Notifies valorEmReal on each change, which makes data binding call valorEmReal(et).
        et.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                attrChange.onChange()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }
}
