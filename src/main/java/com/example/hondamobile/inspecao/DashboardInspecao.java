/*
 * Reads the OS and check-in numbers and starts InspecaoActivity with both, or
 * InspecaoFinalActivity with the OS. Both numbers are passed as normalized String extras. Each
 * button checks first that the number it needs was given.
 */
package com.example.hondamobile.inspecao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Start of the vehicle inspection: takes the OS and check-in numbers and opens the inspection
 * checklist or the final inspection of the OS.
 */
public class DashboardInspecao extends AppCompatActivity {

    private EditText etOs;
    private EditText etNroCheckin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspecao_dashboard);
        setTitle(R.string.inspecao_titulo);

        etOs = (EditText) findViewById(R.id.et_os);
        etNroCheckin = (EditText) findViewById(R.id.et_nro_checkin);

        findViewById(R.id.bt_inspecao).setOnClickListener(v -> abrirInspecao());
        findViewById(R.id.bt_inspecao_final).setOnClickListener(v -> abrirInspecaoFinal());
    }

    /**
     * InspecaoActivity reads both numbers as String extras; an empty field goes as "0".
     */
    private void abrirInspecao() {
        String os = numero(etOs);
        String nroCheckin = numero(etNroCheckin);
        // The checklist needs at least one of the two numbers. A typed 0 counts as not given.
        if (os.equals("0") && nroCheckin.equals("0")) {
            Toast.makeText(this, R.string.inspecao_informe_os_checkin, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, InspecaoActivity.class);
        intent.putExtra("os", os);
        intent.putExtra("nroCheckin", nroCheckin);
        startActivity(intent);
    }

    private void abrirInspecaoFinal() {
        String os = numero(etOs);
        // The final inspection needs the OS itself. The check-in number is not used.
        if (os.equals("0")) {
            Toast.makeText(this, R.string.inspecao_informe_os, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, InspecaoFinalActivity.class);
        intent.putExtra("os", os);
        startActivity(intent);
    }

    private static String numero(EditText campo) {
        String texto = campo.getText().toString().trim();
        // The text is normalized through an int: "007" becomes "7" and an empty field becomes "0".
        // Text that is not an int throws NumberFormatException.
        return texto.isEmpty() ? "0" : String.valueOf(Integer.parseInt(texto));
    }
}
