/*
 * Base RecyclerView adapter. Each item becomes one bare TextView whose text comes from the texto
 * function. Subclasses override selecionado to set the view's selected state, which the
 * linha_selecionavel background can show. Diffing uses equality for both identity and contents.
 */
package br.linx.dmscore.views

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.hondamobile.R

/**
 * Shows each item as one text row; selecionado marks the rows drawn as selected.
 */
open class TextoListAdapter<T : Any>(private val texto: (T) -> String) :
        ListAdapter<T, TextoListAdapter.ViewHolder>(object : DiffUtil.ItemCallback<T>() {
            /**
             * Because identity is equality, an edited item that no longer equals the old one
             * counts as removed and added, not changed.
             */
            override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
            override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        }) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    open fun selecionado(item: T) = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(TextView(parent.context).apply { setBackgroundResource(R.drawable.linha_selecionavel) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.textView.text = texto(item)
        // Selection is read only when a row is bound. A change in a subclass's selection state
        // shows after the rows are rebound.
        holder.textView.isSelected = selecionado(item)
    }
}
