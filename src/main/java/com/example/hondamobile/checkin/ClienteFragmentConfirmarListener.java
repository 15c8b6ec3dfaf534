/*
 * Confirms a vehicle's owner change: it first pushes the fragment's vehicle into the form and the
 * listener, then either saves a new client in mode "I" or swaps the vehicle's owner directly. Any
 * exception is passed to ErrorHandler instead of dismissing the dialog.
 */
package com.example.hondamobile.checkin;

import android.content.DialogInterface;

import linx.lib.util.ErrorHandler;

class ClienteFragmentConfirmarListener implements DialogInterface.OnClickListener {
	final ClienteFragment clienteFragment;

	ClienteFragmentConfirmarListener(ClienteFragment clienteFragment) {
		this.clienteFragment = clienteFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		try {

			clienteFragment.atualizarFormularioVeiculo(clienteFragment.veiculoCliente);
			clienteFragment.clienteListener.setVeiculoCliente(clienteFragment.veiculoCliente);
			
			// A missing client whose fields fail validation falls through to
			// trocarProprietarioVeiculo as well; the flag is set before the save call.
			if (clienteFragment.cliente == null && clienteFragment.validaCamposCliente()) {
				
				clienteFragment.trocarProprietario = true;
				clienteFragment.salvarCliente("I");
				
			} else {
				clienteFragment.trocarProprietarioVeiculo();
			}

			// Reached only when no step threw, so after an error the dialog stays open.
			dialog.dismiss();
		} catch (Exception e) {
			ErrorHandler.handle(clienteFragment.activity.getFragmentManager(), e);
		}
	}	
}
