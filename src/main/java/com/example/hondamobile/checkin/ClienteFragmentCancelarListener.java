/*
 * Dialog button handler tied to a ClienteFragment whose click does nothing, leaving any effect to
 * the dialog itself.
 */
package com.example.hondamobile.checkin;

import android.content.DialogInterface;

class ClienteFragmentCancelarListener implements DialogInterface.OnClickListener {
	final ClienteFragment clienteFragment;

	ClienteFragmentCancelarListener(ClienteFragment clienteFragment) {
		this.clienteFragment = clienteFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
