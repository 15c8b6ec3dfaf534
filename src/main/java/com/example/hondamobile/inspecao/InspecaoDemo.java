/*
 * Builds fixed JSON replies for the four demo checklist steps; each public method passes its step
 * number, title and two item names to passo, which fills one shared template.
 */
package com.example.hondamobile.inspecao;

/**
 * The four checklist steps shown in demo mode (view_demo), as OBTER_CHECKLIST replies.
 */
public class InspecaoDemo {

    public static String inspecaoChecklistUm() {
        return passo(1, "Inspe\u00e7\u00e3o interna", "Buzina", "Luzes do painel");
    }

    public static String inspecaoChecklistDois() {
        return passo(2, "Sob o cap\u00f4", "Correias", "Bateria");
    }

    public static String inspecaoChecklistTres() {
        return passo(3, "Verifica\u00e7\u00e3o de n\u00edveis", "\u00d3leo do motor", "Fluido de freio");
    }

    public static String inspecaoChecklistQuatro() {
        return passo(4, "Sob o ve\u00edculo", "Pneus", "Escapamento");
    }

    /**
     * Joins the text without escaping, so arguments must hold no quotes or backslashes; passo(2,
     * ...) gives a Passo object numbered 2 with items 1 and 2, each with Marcacao false.
     */
    private static String passo(int passo, String descricao, String item1, String item2) {
        return "{\"Passo\":{\"Passo\":" + passo + ",\"Descricao\":\"" + descricao + "\",\"ItensChecklist\":["
                + "{\"Item\":1,\"Descricao\":\"" + item1 + "\",\"Marcacao\":false},"
                + "{\"Item\":2,\"Descricao\":\"" + item2 + "\",\"Marcacao\":false}]}}";
    }
}
