package com.example.hondamobile.fichaAtendimento;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Dashboard feature 1, "Ficha de Atendimento". This screen has no content yet: it opens with its title only.
 */
public class BuscaClienteFichaAtendimentoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_ficha_atendimento);
    }
}
