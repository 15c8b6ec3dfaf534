// STAND-IN: a stand-in for the dealer-management server's final-inspection calls (the management
// sheet of an OS, its PDF and e-mail request), for local runs and tests. Not the real server.
// Data: stubs/data/final.json. The signatures go through the evidence routes and the PDF download
// through RECUPERAR_PDF of InspecaoRoutes, which reads the "inspecaoPdfs" kept here.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The sheets are kept in "fichasGerenciamento" {Empresa, Revenda, NroOs, FichaGerenciamento,
 * InspecaoFinal} as objects; the app sends both parts as JSON text. Each finish request is kept in
 * "fichasEnvios" {Empresa, Revenda, NroOs, Emails}.
 */
final class FinalRoutes {

    private static final String FICHA = "/LinxDms/Mobile/Oficina/FichaGerenciamento";

    private FinalRoutes() {
    }

    static void register(StandIn s) {
        // The flag asks for the brand sheet too; the final inspection always comes.
        s.on("GET", FICHA + "/{empresa}/{revenda}/{nroOs}/{fichaGerenciamento}", ex -> {
            JsonObject ficha = ficha(s, StandIn.path(ex, "empresa"), StandIn.path(ex, "revenda"), StandIn.path(ex, "nroOs"));
            JsonObject resposta = new JsonObject();
            if (ficha != null) {
                if (Boolean.parseBoolean(StandIn.path(ex, "fichaGerenciamento"))) {
                    resposta.add("FichaGerenciamento", ficha.get("FichaGerenciamento"));
                }
                resposta.add("InspecaoFinal", ficha.get("InspecaoFinal"));
            }
            StandIn.reply(ex, 200, resposta);
        });

        // A part sent as null keeps what the server holds.
        s.on("POST", FICHA, ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            if (nulo(pedido, "Empresa") || nulo(pedido, "Revenda") || nulo(pedido, "NroOs")) {
                StandIn.reply(ex, 412, "Empresa, revenda e OS s\u00e3o obrigat\u00f3rias.");
                return;
            }
            synchronized (s.store()) {
                JsonObject ficha = ficha(s, texto(pedido, "Empresa"), texto(pedido, "Revenda"), texto(pedido, "NroOs"));
                if (ficha == null) {
                    ficha = new JsonObject();
                    ficha.add("Empresa", pedido.get("Empresa"));
                    ficha.add("Revenda", pedido.get("Revenda"));
                    ficha.add("NroOs", pedido.get("NroOs"));
                    s.store().add("fichasGerenciamento", ficha);
                }
                for (String parte : new String[]{"FichaGerenciamento", "InspecaoFinal"}) {
                    if (!nulo(pedido, parte)) {
                        ficha.add(parte, StandIn.parse(pedido.get(parte).getAsString()));
                    }
                }
            }
            StandIn.reply(ex, 200, new JsonPrimitive(true));
        });

        // MBB: ParametrosInspecaoFinal {Empresa, Revenda, NroOs, ImprimeFichaGerenciamento, Emails}.
        s.on("POST", FICHA + "/PDF", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            envia(s, ex, texto(pedido, "Empresa"), texto(pedido, "Revenda"), texto(pedido, "NroOs"), texto(pedido, "Emails"));
        });

        // Other flags: {"emailCliente": ...} to InspecaoFicha/OBTER_CHECKLIST_HONDA/{empresa}/{revenda}/{os}.
        s.on("POST", "/InspecaoFicha/OBTER_CHECKLIST_HONDA/{empresa}/{revenda}/{nroOs}", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            envia(s, ex, StandIn.path(ex, "empresa"), StandIn.path(ex, "revenda"), StandIn.path(ex, "nroOs"), texto(pedido, "emailCliente"));
        });
    }

    /**
     * Keeps the request, writes the sheet's PDF from its final inspection and answers the PDF's
     * server path (a JSON string).
     */
    private static void envia(StandIn s, HttpExchange ex, String empresa, String revenda, String nroOs, String emails) throws IOException {
        JsonObject ficha = ficha(s, empresa, revenda, nroOs);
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

        JsonObject inspecao = ficha.getAsJsonObject("InspecaoFinal");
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
        String caminho = "C:\\LinxDms\\pdf\\ficha\\" + nroOs + "\\ficha_" + nroOs + ".pdf";
        JsonObject pdf = new JsonObject();
        pdf.addProperty("Caminho", caminho);
        pdf.addProperty("Conteudo", new String(RestRoutes.pdf(linhas), StandardCharsets.ISO_8859_1));
        s.store().put("inspecaoPdfs", "Caminho", pdf);
        StandIn.reply(ex, 200, new JsonPrimitive(caminho));
    }

    private static JsonObject ficha(StandIn s, String empresa, String revenda, String nroOs) {
        return s.store().find("fichasGerenciamento", f -> texto(f, "Empresa").equals(empresa)
                && texto(f, "Revenda").equals(revenda) && texto(f, "NroOs").equals(nroOs));
    }

    private static boolean nulo(JsonObject o, String campo) {
        return !o.has(campo) || o.get(campo).isJsonNull();
    }

    private static String texto(JsonObject o, String campo) {
        return nulo(o, campo) ? "" : o.get(campo).getAsString();
    }
}
