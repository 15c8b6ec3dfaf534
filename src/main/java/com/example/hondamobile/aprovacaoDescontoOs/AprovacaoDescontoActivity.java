package com.example.hondamobile.aprovacaoDescontoOs;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Dashboard feature 14, "Aprovação de Descontos O.S". This screen has no content yet: it opens with its title only.
 */
public class AprovacaoDescontoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_aprovacao_desconto);
    }
}
