/*
 * Returns the client fragment's form to an editable state after a restart. It hides the soft
 * keyboard, re-enables the vehicle buttons and the client and vehicle switchers, and resets the
 * last-service fields to "N/A". It also re-enables mileage entry. CPF search is unlocked only when
 * no client is loaded.
 */
package com.example.hondamobile.checkin;

import android.content.DialogInterface;
import android.view.WindowManager;

class ClienteFragmentReiniciarListener implements DialogInterface.OnClickListener {
	final ClienteFragment clienteFragment;

	ClienteFragmentReiniciarListener(ClienteFragment clienteFragment) {
		this.clienteFragment = clienteFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		clienteFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		clienteFragment.desabilitaBotoesVeiculo(true, true, false);
		clienteFragment.switcherCliente(true);
		clienteFragment.switcherVeiculo(true,true);

		// With no client loaded, the CPF field and search button are enabled at full opacity. With
		// a client loaded they are locked, and the button is drawn at half opacity.
		if (clienteFragment.cliente == null) {
			clienteFragment.tvCgcCpf.setEnabled(true);
			clienteFragment.etCgcCpf.setEnabled(true);
			clienteFragment.btBuscarCpf.setEnabled(true);
			clienteFragment.btBuscarCpf.setAlpha(1.0f);
		} else {
			clienteFragment.tvCgcCpf.setEnabled(false);
			clienteFragment.etCgcCpf.setEnabled(false);               
			clienteFragment.btBuscarCpf.setEnabled(false);
			clienteFragment.btBuscarCpf.setAlpha(0.5f);
		}

		clienteFragment.etDataUltServico.setText("N/A");
		clienteFragment.etServico.setText("N/A");
		clienteFragment.etTipoRev.setText("N/A");

		// The mileage field is enabled while its label is drawn at half opacity.
		clienteFragment.etQuilometragem.setEnabled(true);
		clienteFragment.tvQuilometragem.setAlpha(0.5f);
	}

}
