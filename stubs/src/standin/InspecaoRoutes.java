// STAND-IN: a stand-in for the dealer-management server's vehicle-inspection calls, for local runs
// and tests. Not the real server. Data: stubs/data/inspecao.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checklist steps per OS and check-in, their answers, the evidences (with their photos) and the
 * signature evidences, OS generation in a category of the branch ("categoriasOS") and the check-in
 * and OS PDFs (services from "solicitacoes"). The other inspection calls are RestRoutes'.
 */
final class InspecaoRoutes {

    private static final String OP = "/LinxDmsMobile/";
    private static final String REST = "/LinxDms/";

    private InspecaoRoutes() {
    }

    static void register(StandIn s) {
        s.on("POST", OP + "OBTER_CHECKLIST", ex -> obterChecklist(s, ex));
        s.on("POST", OP + "MANTER_CHECKLIST_MECANICO", ex -> manterChecklist(s, ex));
        s.on("POST", OP + "LISTA_EVIDENCIAS", ex -> listaEvidencias(s, ex));
        s.on("POST", OP + "MANTER_PDF_CHECKIN", ex -> pdfCheckin(s, ex));
        s.on("POST", OP + "IMPRESSAO_OS", ex -> pdfOs(s, ex));
        s.on("GET", OP + "RECUPERAR_PDF", ex -> recuperarPdf(s, ex));
        s.on("POST", REST + "Mobile/Checkin/Evidencia", ex -> manterEvidencia(s, ex));
        s.on("POST", REST + "Mobile/Oficina/Mecanico/Checklist/OrdemServico", ex -> geraOs(s, ex));
    }

    // ---- operations (/LinxDmsMobile/<op>, JSON text in and out) ----

    /** The step template for the branch, with the answers saved for the OS or check-in. */
    private static void obterChecklist(StandIn s, HttpExchange ex) throws IOException {
        JsonObject req = StandIn.json(ex).getAsJsonObject();
        JsonObject filial = req.getAsJsonObject("Filial");
        int passo = req.get("Passo").getAsInt();

        JsonObject modelo = null;
        for (JsonObject p : s.store().all("inspecaoPassos")) {
            if (p.get("Passo").getAsInt() != passo) {
                continue;
            }
            boolean daFilial = p.has("Bandeira") && p.get("Bandeira").getAsString().equals(texto(filial, "Bandeira"))
                    && p.get("TipoRevenda").getAsString().equals(texto(filial, "TipoRevenda"));
            if (daFilial || (modelo == null && !p.has("Bandeira"))) {
                modelo = p;
            }
        }
        if (modelo == null) {
            StandIn.reply(ex, 200, status(false, "Passo " + passo + " inexistente."));
            return;
        }

        JsonObject salvo = respostasSalvas(s, req, passo);
        JsonArray itens = new JsonArray();
        int n = 0;
        for (JsonElement descricao : modelo.getAsJsonArray("Itens")) {
            JsonObject item = new JsonObject();
            item.addProperty("Item", ++n);
            item.addProperty("Descricao", descricao.getAsString());
            item.addProperty("Marcacao", false);
            JsonObject anterior = salvo == null ? null : itemSalvo(salvo, n);
            if (anterior != null) {
                item.add("Marcacao", anterior.get("Marcacao"));
                if (anterior.has("Observacao")) {
                    item.add("Observacao", anterior.get("Observacao"));
                }
            }
            itens.add(item);
        }
        JsonObject step = new JsonObject();
        step.addProperty("Passo", passo);
        step.addProperty("Descricao", modelo.get("Descricao").getAsString());
        step.add("ItensChecklist", itens);
        JsonObject resp = status(true, null);
        resp.add("Passo", step);
        StandIn.reply(ex, 200, resp);
    }

    /** Saves (or replaces) the answers of one step of an OS or check-in. */
    private static void manterChecklist(StandIn s, HttpExchange ex) throws IOException {
        JsonObject req = StandIn.json(ex).getAsJsonObject();
        JsonObject categoria = req.getAsJsonObject("Categoria");
        if (req.get("OrdemServico").getAsInt() <= 0 && req.get("NroCheckin").getAsInt() <= 0) {
            StandIn.reply(ex, 200, status(false, "Informe a OS ou o check-in."));
            return;
        }
        if (!categoria.has("Passo") || !categoria.has("ItensChecklist")) {
            StandIn.reply(ex, 200, status(false, "Passo do checklist n\u00e3o informado."));
            return;
        }
        int passo = categoria.get("Passo").getAsInt();
        JsonObject salvo = respostasSalvas(s, req, passo);
        if (salvo == null) {
            salvo = chave(req);
            salvo.addProperty("Passo", passo);
            s.store().add("inspecaoRespostas", salvo);
        }
        salvo.add("ItensChecklist", categoria.getAsJsonArray("ItensChecklist"));
        StandIn.reply(ex, 200, status(true, null));
    }

    /**
     * The signature evidences (client 182/197, consultant 185, technician 188, inspector 189) of
     * the check-in, or of the OS when there is no check-in. Same store as the check-in's evidences.
     */
    private static void listaEvidencias(StandIn s, HttpExchange ex) throws IOException {
        JsonObject req = StandIn.json(ex).getAsJsonObject();
        JsonObject filial = req.getAsJsonObject("Filial");
        int checkin = inteiro(req, "NroCheckin");
        int os = inteiro(req, "NroOS");
        JsonArray lista = new JsonArray();
        for (JsonObject e : s.store().all("checkinEvidencias")) {
            if (inteiro(e, "Empresa") == inteiro(filial, "IdEmpresa") && inteiro(e, "Revenda") == inteiro(filial, "IdRevenda")
                    && texto(e, "CodigoParteVeiculo").matches("182|185|188|189|197")
                    && (checkin > 0 ? inteiro(e, "NroCheckin") == checkin : os > 0 && inteiro(e, "NroOs") == os)) {
                lista.add(e);
            }
        }
        JsonObject resp = status(true, null);
        resp.add("EvidenciasAssinatura", lista);
        StandIn.reply(ex, 200, resp);
    }

    /** Builds the check-in PDF from the check-in's saved checklist. */
    private static void pdfCheckin(StandIn s, HttpExchange ex) throws IOException {
        JsonObject req = StandIn.json(ex).getAsJsonObject();
        int checkin = inteiro(req, "CodigoCheckin");
        if (checkin <= 0) {
            StandIn.reply(ex, 200, status(false, "Check-in n\u00e3o informado."));
            return;
        }
        List<String> linhas = new ArrayList<>();
        linhas.add("Check-in " + checkin + " - filial " + texto(req, "CodigoFilial"));
        for (JsonObject r : s.store().all("inspecaoRespostas")) {
            if (inteiro(r, "NroCheckin") == checkin) {
                for (JsonElement i : r.getAsJsonArray("ItensChecklist")) {
                    JsonObject item = i.getAsJsonObject();
                    linhas.add("Passo " + inteiro(r, "Passo") + " - " + texto(item, "Descricao") + ": "
                            + (item.get("Marcacao").getAsBoolean() ? "OK" : "-"));
                }
            }
        }
        String caminho = "C:\\LinxDms\\pdf\\checkin\\" + checkin + "\\pdf_" + checkin + ".pdf";
        guardaPdf(s, caminho, RomaneioRoutes.pdf(linhas));
        JsonObject resp = status(true, null);
        resp.addProperty("PdfUrl", caminho);
        StandIn.reply(ex, 200, resp);
    }

    /** Builds the OS PDF (regular or express) with the OS services. */
    private static void pdfOs(StandIn s, HttpExchange ex) throws IOException {
        JsonObject req = StandIn.json(ex).getAsJsonObject();
        JsonObject filial = req.getAsJsonObject("Filial");
        int nroOs = inteiro(req, "NroOS");
        JsonObject os = ordemServico(s, inteiro(filial, "IdEmpresa"), inteiro(filial, "IdRevenda"), nroOs);
        if (os == null) {
            StandIn.reply(ex, 200, status(false, "OS " + nroOs + " n\u00e3o encontrada."));
            return;
        }
        boolean expresso = req.has("AtendimentoExpresso") && req.get("AtendimentoExpresso").getAsBoolean();
        List<String> linhas = new ArrayList<>();
        linhas.add("Ordem de Servico " + nroOs + (expresso ? " (expressa)" : "") + " - check-in " + inteiro(os, "NroCheckin"));
        for (JsonObject sv : s.store().all("solicitacoes")) {
            if (inteiro(sv, "Empresa") == inteiro(os, "Empresa") && inteiro(sv, "Revenda") == inteiro(os, "Revenda") && inteiro(sv, "NroOs") == nroOs) {
                linhas.add(texto(sv, "Descricao") + " - " + sv.get("Tempo").getAsDouble() + " h");
            }
        }
        String caminho = "C:\\LinxDms\\pdf\\os\\" + nroOs + "\\os_" + nroOs + (expresso ? "_expressa" : "") + ".pdf";
        guardaPdf(s, caminho, RomaneioRoutes.pdf(linhas));
        JsonObject resp = status(true, null);
        resp.addProperty("PdfUrl", caminho);
        StandIn.reply(ex, 200, resp);
    }

    private static void recuperarPdf(StandIn s, HttpExchange ex) throws IOException {
        String caminho = StandIn.query(ex, "PDFURL");
        for (JsonObject p : s.store().all("inspecaoPdfs")) {
            if (texto(p, "Caminho").equals(caminho)) {
                StandIn.reply(ex, 200, p.get("Conteudo").getAsString().getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
        }
        StandIn.reply(ex, 404, "PDF n\u00e3o encontrado: " + caminho);
    }

    // ---- REST (/LinxDms/...) ----

    /**
     * Multipart evidence upload of a check-in or an OS: the evidence named by NroEvidencia (or
     * holding the IdFoto sent) is altered, else a new one is numbered; the file becomes a new
     * photo. Replies the evidence number.
     */
    private static void manterEvidencia(StandIn s, HttpExchange ex) throws IOException {
        Map<String, byte[]> partes = multipart(ex);
        int empresa = numero(partes, "Empresa");
        int revenda = numero(partes, "Revenda");
        if (empresa <= 0 || revenda <= 0 || (numero(partes, "NroCheckin") <= 0 && numero(partes, "NroOs") <= 0)) {
            StandIn.reply(ex, 412, "Informe empresa, revenda e o check-in ou a OS.");
            return;
        }
        int sequencia = numero(partes, "NroEvidencia");
        int idFoto = numero(partes, "IdFoto");
        JsonObject evidencia = s.store().find("checkinEvidencias", e -> inteiro(e, "Empresa") == empresa && inteiro(e, "Revenda") == revenda
                && (sequencia > 0 ? inteiro(e, "SequenciaEvidencia") == sequencia : idFoto > 0 && inteiro(e, "IdFoto") == idFoto));
        if (evidencia == null) {
            evidencia = new JsonObject();
            evidencia.addProperty("SequenciaEvidencia", s.store().nextId("checkinEvidencias", "SequenciaEvidencia"));
            evidencia.addProperty("IdFoto", idFoto);
            evidencia.addProperty("CaminhoFoto", "");
            s.store().add("checkinEvidencias", evidencia);
        }
        for (String campo : new String[]{"Empresa", "Revenda", "NroCheckin", "NroOs"}) {
            evidencia.addProperty(campo, String.valueOf(numero(partes, campo)));
        }
        evidencia.addProperty("CodigoParteVeiculo", numero(partes, "IdParteVeiculo"));
        evidencia.addProperty("Observacao", textoParte(partes, "Observacao"));
        evidencia.addProperty("IdItemCheckin", textoParte(partes, "IdItemCheck"));
        evidencia.addProperty("IdTipoVeiculo", textoParte(partes, "IdTipoVeiculo"));
        if (partes.containsKey("ArquivoForm")) {
            evidencia.addProperty("IdFoto", RomaneioRoutes.guardaFoto(s.store(), Base64.getEncoder().encodeToString(partes.get("ArquivoForm")),
                    textoParte(partes, "ArquivoForm.nome")));
            evidencia.addProperty("CaminhoFoto", textoParte(partes, "ArquivoForm.nome"));
        }
        StandIn.reply(ex, 200, evidencia.get("SequenciaEvidencia"));
    }

    /** Opens an OS for the check-in in a category of the branch; the checklist goes with it. */
    private static void geraOs(StandIn s, HttpExchange ex) throws IOException {
        JsonObject req = StandIn.json(ex).getAsJsonObject();
        int empresa = inteiro(req, "Empresa");
        int revenda = inteiro(req, "Revenda");
        int checkin = inteiro(req, "NroCheckin");
        int categoria = inteiro(req, "CategoriaOS");
        boolean categoriaValida = false;
        for (JsonObject c : s.store().all("categoriasOS")) {
            categoriaValida |= inteiro(c, "Empresa") == empresa && inteiro(c, "Revenda") == revenda && inteiro(c, "CategoriaOS") == categoria;
        }
        if (checkin <= 0 || !categoriaValida) {
            StandIn.reply(ex, 412, checkin <= 0 ? "Check-in n\u00e3o informado." : "Categoria de OS inv\u00e1lida.");
            return;
        }
        long nroOs = s.store().nextId("inspecaoOrdensServico", "NroOs");
        JsonObject os = new JsonObject();
        os.addProperty("Empresa", empresa);
        os.addProperty("Revenda", revenda);
        os.addProperty("NroOs", nroOs);
        os.addProperty("NroCheckin", checkin);
        os.addProperty("CategoriaOS", categoria);
        s.store().add("inspecaoOrdensServico", os);
        for (JsonObject r : s.store().all("inspecaoRespostas")) {
            if (inteiro(r, "Empresa") == empresa && inteiro(r, "Revenda") == revenda && inteiro(r, "NroCheckin") == checkin) {
                r.addProperty("OrdemServico", nroOs);
            }
        }
        StandIn.reply(ex, 200, nroOs);
    }

    // ---- helpers ----

    private static JsonObject status(boolean ok, String mensagem) {
        JsonObject corpo = new JsonObject();
        corpo.add("Resposta", LoginRoutes.resposta(ok, mensagem));
        return corpo;
    }

    /** Empresa, Revenda, OrdemServico and NroCheckin of an operation request. */
    private static JsonObject chave(JsonObject req) {
        JsonObject filial = req.getAsJsonObject("Filial");
        JsonObject chave = new JsonObject();
        chave.addProperty("Empresa", inteiro(filial, "IdEmpresa"));
        chave.addProperty("Revenda", inteiro(filial, "IdRevenda"));
        chave.addProperty("OrdemServico", inteiro(req, "OrdemServico"));
        chave.addProperty("NroCheckin", inteiro(req, "NroCheckin"));
        return chave;
    }

    /** The saved answers of a step: by check-in when there is one, else by OS. */
    private static JsonObject respostasSalvas(StandIn s, JsonObject req, int passo) {
        JsonObject k = chave(req);
        int checkin = inteiro(k, "NroCheckin");
        for (JsonObject r : s.store().all("inspecaoRespostas")) {
            if (inteiro(r, "Empresa") == inteiro(k, "Empresa") && inteiro(r, "Revenda") == inteiro(k, "Revenda")
                    && inteiro(r, "Passo") == passo
                    && (checkin > 0 ? inteiro(r, "NroCheckin") == checkin : inteiro(r, "OrdemServico") == inteiro(k, "OrdemServico"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject itemSalvo(JsonObject salvo, int item) {
        for (JsonElement i : salvo.getAsJsonArray("ItensChecklist")) {
            if (inteiro(i.getAsJsonObject(), "Item") == item) {
                return i.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ordemServico(StandIn s, int empresa, int revenda, int nroOs) {
        for (JsonObject o : s.store().all("inspecaoOrdensServico")) {
            if (inteiro(o, "Empresa") == empresa && inteiro(o, "Revenda") == revenda && inteiro(o, "NroOs") == nroOs) {
                return o;
            }
        }
        return null;
    }

    private static int inteiro(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        String t = e.getAsString().trim();
        return t.isEmpty() ? 0 : (int) Double.parseDouble(t);
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String textoParte(Map<String, byte[]> partes, String campo) {
        return partes.containsKey(campo) ? new String(partes.get(campo), StandardCharsets.UTF_8) : "";
    }

    private static int numero(Map<String, byte[]> partes, String campo) {
        String t = textoParte(partes, campo).trim();
        return t.isEmpty() ? 0 : Integer.parseInt(t);
    }

    /** Keeps the PDF under its server path, where RECUPERAR_PDF finds it. */
    static void guardaPdf(StandIn s, String caminho, byte[] pdf) {
        JsonObject registro = new JsonObject();
        registro.addProperty("Caminho", caminho);
        registro.addProperty("Conteudo", new String(pdf, StandardCharsets.ISO_8859_1));
        s.store().put("inspecaoPdfs", "Caminho", registro);
    }

    /** The parts of a multipart/form-data body by name (file parts by their field name too). */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        String limite = "--" + tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", "");
        String corpo = new String(StandIn.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> partes = new LinkedHashMap<>();
        for (String parte : corpo.split(java.util.regex.Pattern.quote(limite))) {
            int fimCabecalho = parte.indexOf("\r\n\r\n");
            int nome = parte.indexOf("name=\"");
            if (fimCabecalho < 0 || nome < 0 || nome > fimCabecalho) {
                continue;
            }
            String campo = parte.substring(nome + 6, parte.indexOf('"', nome + 6));
            String valor = parte.substring(fimCabecalho + 4, parte.lastIndexOf("\r\n"));
            partes.put(campo, valor.getBytes(StandardCharsets.ISO_8859_1));
            int arquivo = parte.indexOf("filename=\"");
            if (arquivo >= 0 && arquivo < fimCabecalho) {
                String nomeArquivo = parte.substring(arquivo + 10, parte.indexOf('"', arquivo + 10));
                partes.put(campo + ".nome", nomeArquivo.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return partes;
    }
}
