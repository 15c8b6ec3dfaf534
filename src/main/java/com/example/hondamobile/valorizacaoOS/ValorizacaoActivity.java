package com.example.hondamobile.valorizacaoOS;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

import linx.lib.model.ordemServico.valorizacaoOs.OrdemServico;

/**
 * Service order view, opened from the OS list with the whole order in the "OrdemServico" extra.
 * It shows the order's values.
 */
public class ValorizacaoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_visualizacao_os);
        OrdemServico os = (OrdemServico) getIntent().getSerializableExtra(BuscarOsAdapter.EXTRA_ORDEM_SERVICO);
        TextView tvOs = new TextView(this);
        tvOs.setText(getString(R.string.os_numero, os.getCodigoOs())
                + "\n" + os.getNomeCliente()
                + "\n" + os.getNomeConsultor()
                + "\n" + os.getVeiculo() + " " + os.getAnoFabricacaoModelo()
                + "\n" + os.getPlaca() + " " + os.getChassi()
                + "\n" + os.getTotal());
        setContentView(tvOs);
    }
}
