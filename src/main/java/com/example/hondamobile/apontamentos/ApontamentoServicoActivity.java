package com.example.hondamobile.apontamentos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Service time entry of a service order, opened from the OS list. It shows the OS, client,
 * consultant, vehicle and plate it is given.
 */
public class ApontamentoServicoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_apontamento_servicos);
        Intent intent = getIntent();
        TextView tvOs = new TextView(this);
        tvOs.setText(getString(R.string.os_numero, String.valueOf(intent.getLongExtra("NRO_OS", 0)))
                + "\n" + intent.getStringExtra("CLIENTE")
                + "\n" + intent.getStringExtra("CONSULTOR")
                + "\n" + intent.getStringExtra("VEICULO")
                + "\n" + intent.getStringExtra("PLACA"));
        setContentView(tvOs);
    }
}
