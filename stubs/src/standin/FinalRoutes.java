// STAND-IN: a stand-in for the dealer-management server's final-inspection finish (the sheet's
// PDF and e-mail request), for local runs and tests. Not the real server. Data: stubs/data/final.json.
// The sheet itself is read and saved by RestRoutes ("fichasGerenciamento"), the signatures by the
// evidence routes of InspecaoRoutes, and the PDF is downloaded through its RECUPERAR_PDF, which
// reads the "inspecaoPdfs" kept here.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Each finish request is kept in "fichasEnvios" {Empresa, Revenda, NroOs, Emails}; the PDF lists
 * the sheet's final inspection and is answered by its server path.
 */
final class FinalRoutes {

    private FinalRoutes() {
    }

    static void register(StandIn s) {
        // MBB: ParametrosInspecaoFinal {Empresa, Revenda, NroOs, ImprimeFichaGerenciamento, Emails}.
        s.on("POST", "/LinxDms/Mobile/Oficina/FichaGerenciamento/PDF", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            envia(s, ex, texto(pedido, "Empresa"), texto(pedido, "Revenda"), texto(pedido, "NroOs"), texto(pedido, "Emails"));
        });

        // Other flags: {"emailCliente": ...} to InspecaoFicha/OBTER_CHECKLIST_HONDA/{empresa}/{revenda}/{os}.
        s.on("POST", "/InspecaoFicha/OBTER_CHECKLIST_HONDA/{empresa}/{revenda}/{nroOs}", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            envia(s, ex, StandIn.path(ex, "empresa"), StandIn.path(ex, "revenda"), StandIn.path(ex, "nroOs"), texto(pedido, "emailCliente"));
        });
    }

    private static void envia(StandIn s, HttpExchange ex, String empresa, String revenda, String nroOs, String emails) throws IOException {
        JsonObject ficha = s.store().find("fichasGerenciamento", f -> texto(f, "Empresa").equals(empresa)
                && texto(f, "Revenda").equals(revenda) && texto(f, "NroOs").equals(nroOs));
        if (ficha == null || nulo(ficha, "InspecaoFinal")) {
            StandIn.reply(ex, 412, "Ficha de gerenciamento da OS " + nroOs + " n\u00e3o encontrada.");
            return;
        }
        JsonObject envio = new JsonObject();
        envio.addProperty("Empresa", empresa);
        envio.addProperty("Revenda", revenda);
        envio.addProperty("NroOs", nroOs);
        envio.addProperty("Emails", emails);
        s.store().add("fichasEnvios", envio);

        // RestRoutes keeps a saved inspection as JSON text, the seed as an object.
        JsonElement salva = ficha.get("InspecaoFinal");
        JsonObject inspecao = (salva.isJsonPrimitive() ? StandIn.parse(salva.getAsString()) : salva).getAsJsonObject();
        JsonObject linhas = new JsonObject();
        linhas.addProperty("Ficha de gerenciamento - OS", nroOs);
        linhas.addProperty("Finalizada", !nulo(inspecao, "Finalizada") && inspecao.get("Finalizada").getAsBoolean());
        int n = 0;
        for (String lista : new String[]{"SolucaoList", "EstaticoList", "DinamicoList", "ProcedimentoList", "DefeitoList"}) {
            if (!nulo(inspecao, lista)) {
                for (JsonElement item : inspecao.getAsJsonArray(lista)) {
                    JsonObject i = item.getAsJsonObject();
                    String texto = i.has("Procedimento") ? texto(i, "Procedimento") + " " + texto(i, "Check") : texto(i, "Descricao")
                            + (i.has("Marcacao") ? (i.get("Marcacao").getAsBoolean() ? " OK" : " -") : "");
                    linhas.addProperty(lista + " " + (++n), texto);
                }
            }
        }
        String caminho = "C:\\pdf\\" + nroOs + "\\ficha_gerenciamento.pdf";
        InspecaoRoutes.guardaPdf(s, caminho, RestRoutes.pdf(linhas));
        StandIn.reply(ex, 200, caminho);
    }

    private static boolean nulo(JsonObject o, String campo) {
        return !o.has(campo) || o.get(campo).isJsonNull();
    }

    private static String texto(JsonObject o, String campo) {
        return nulo(o, campo) ? "" : o.get(campo).getAsString();
    }
}
