package com.example.hondamobile.geral;

import linx.lib.model.empresaRevenda.Filial;

/**
 * Process-wide state of the session: the branch picked on the dashboard and its spinner position.
 */
public class HONDAMobile {
    public static Filial FilialOnline;
    public static int PosicaoSpinnerFilial;

    public static Filial getFilial() {
        return FilialOnline;
    }
}
