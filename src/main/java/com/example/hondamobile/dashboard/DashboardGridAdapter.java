/*
 * Grid adapter that shows a filtered, ordered subset of a fixed map of features keyed by id. The
 * map is set once in the constructor, and setHabilitados rebuilds the visible id list that every
 * position-based method reads through. Until setHabilitados runs the grid is empty, and callers
 * must call notifyDataSetChanged after it, as DashboardActivity does.
 */
package com.example.hondamobile.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hondamobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import linx.lib.model.general.Funcionalidade;

public class DashboardGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Integer> habilitados;
	private Map<Integer, Funcionalidade> funcionalidades;
	
	
	public DashboardGridAdapter(Context context, Map<Integer, Funcionalidade> funcionalidades) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		habilitados = new ArrayList<Integer>();
		this.funcionalidades = funcionalidades;
	}
	
	@Override
	public int getCount() {
		return habilitados.size();
	}

	@Override
	public Object getItem(int position) {
		// Maps a grid position to its id in habilitados and then to the feature; setHabilitados
		// only admits ids present in the map.
		return funcionalidades.get(habilitados.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.dashboard_item_funcionalidade, null);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIconeFuncionalidade);
		TextView tvText = (TextView) convertView.findViewById(R.id.tvDescricaoFuncionalidade);
		Funcionalidade funcionalidade = (Funcionalidade) getItem(position);
		ivIcon.setImageResource(funcionalidade.getIcone());
		tvText.setText(funcionalidade.getDescricao());
		return convertView;
	}
	
	/**
	 * Sorts the passed list in place, then adds each id once, skipping ids missing from the map.
	 * For example, with after-sales ids [19, 2, 5, 16, 1] and the hidden list on, the result is
	 * [2, 5], or [2, 5, 16, 19] when restricted ids are allowed.
	 */
	public void setHabilitados(List<Integer> habilitados, boolean usarListaOcultos, boolean usarListaRestritos) {
		if (this.habilitados.size() > 0)
			this.habilitados.clear();
		
		Collections.sort(habilitados);
		
		// Funcionalidades que, com a lista de ocultos ativa, só aparecem quando liberadas
		List<Integer> ocultos = new ArrayList<Integer>();
		ocultos.add(15);
		ocultos.add(16);
		ocultos.add(18);
		ocultos.add(19);
		
		for (Integer id : habilitados) {
			if (funcionalidades.containsKey(id) && !this.habilitados.contains(id)) {
				if (!usarListaOcultos)
					this.habilitados.add(id);
				else if (usarListaOcultos) {
					if (!ocultos.contains(id))
						this.habilitados.add(id);
					else if (ocultos.contains(id) && usarListaRestritos)
						this.habilitados.add(id);
				}
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy; DashboardActivity only checks whether it is empty.
	 */
	public List<Integer> getHabilitados() {
		return this.habilitados;
	}
}
