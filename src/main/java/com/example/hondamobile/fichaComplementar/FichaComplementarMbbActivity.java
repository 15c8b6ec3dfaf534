package com.example.hondamobile.fichaComplementar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.hondamobile.R;

/**
 * Complementary sheet of a service order (MBB), opened from the OS list with the OS number in
 * the "nroOs" extra. It shows that number.
 */
public class FichaComplementarMbbActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titulo_ficha_complementar);
        TextView tvOs = new TextView(this);
        tvOs.setText(getString(R.string.os_numero, String.valueOf(getIntent().getIntExtra("nroOs", 0))));
        setContentView(tvOs);
    }
}
