package com.example.hondamobile.aprovacaoProposta;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Dashboard feature 6, "Aprovação de Proposta". This screen has no content yet: it opens with its title only.
 */
public class AprovacaoPropostaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_aprovacao_proposta);
    }
}
