/*
 * Dialog button listener that, when clicked, asks the owning check-in activity to close the
 * check-in and generate the vehicle's entry note, whichever button was pressed.
 */
package com.example.hondamobile.checkin;

import android.content.DialogInterface;

import linx.lib.util.ui.BaseOnClickListener;

class EncerraGeraNotaClickListener extends BaseOnClickListener {
    private final CheckinActivity checkinActivity;

    EncerraGeraNotaClickListener(CheckinActivity checkinActivity) {
        this.checkinActivity = checkinActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        checkinActivity.encerraGeraNotaEntradaVeiculo();
    }
}
