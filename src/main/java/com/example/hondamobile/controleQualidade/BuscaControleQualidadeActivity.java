package com.example.hondamobile.controleQualidade;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Dashboard feature 18, "Controle de Qualidade". This screen has no content yet: it opens with its title only.
 */
public class BuscaControleQualidadeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_controle_qualidade);
    }
}
