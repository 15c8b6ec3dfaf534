// STAND-IN: the generic REST store of the stand-in server for the Retrofit services of the DMS
// API under /LinxDms/ (check-in, quality control, media, management sheet, OS signature, workshop
// parameters, stock). Not the real server: each resource path keeps its records in the Store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A save adds or replaces (by its key fields) what was sent and answers the id, true, the record
 * or nothing; a read answers the records whose fields match the path, query and body values
 * (a record that lacks one of these fields does not match; values that no record of the collection
 * has as a field are not compared); a single read that finds nothing, or a save without
 * Empresa, is refused with 412 and a text. PDFs are made from the record they name; signatures
 * become photos of "fotos" (see RomaneioRoutes.guardaFoto), server-side PDFs go in "inspecaoPdfs" {Caminho, Conteudo},
 * which InspecaoRoutes' RECUPERAR_PDF downloads.
 * Endpoints that an area's routes serve are not repeated here.
 */
final class RestRoutes {

    private enum Reply { ID, TRUE, RECORD, EMPTY }

    private static final String B = "/LinxDms/";
    private static final String CK = B + "Oficina/CheckinOficinaMetodos/";
    private static final String CQ = B + "Oficina/OfiControleDeQualidade/";

    private static final ThreadLocal<Map<String, String>> PATH = new ThreadLocal<>();

    private RestRoutes() {
    }

    static void register(StandIn s) {
        // CheckinService
        one(s, "POST", CK + "CarregarCamposCheckinApollo", "camposCheckin");
        one(s, "POST", CK + "CarregarCamposCheckinVW", "camposCheckin");
        one(s, "POST", CK + "CarregarCheckinPassantesApollo", "checkinsPassantes");
        on(s, "POST", CK + "ListaCategoriaOS", ex -> {
            JsonObject r = new JsonObject();
            r.add("ListaCategoriaOS", array(matches(s, ex, "categoriasOS")));
            StandIn.reply(ex, 200, r);
        });
        values(s, "GET", B + "Mobile/Oficina/Checkin/OrdemServico/{Empresa}/{Revenda}/{NroCheckin}", "inspecaoOrdensServico", "NroOs");
        list(s, "GET", B + "Mobile/Oficina/Checkin/Solicitacao/Periodico/{Empresa}/{Revenda}/{Contato}", "periodicos");
        list(s, "POST", B + "Mobile/Oficina/Checkin/ObterKits", "kits");
        save(s, "POST", B + "Fabrica/HPE/Recall", "recalls", null, "Empresa,Revenda,Contato,Recall", Reply.RECORD);
        // the contact's saved recalls in the list ConsultaRecallResposta reads
        on(s, "GET", B + "Fabrica/HPE/Recall/{Empresa}/{Revenda}/{Contato}", ex -> {
            JsonObject o = first(s, ex, "recalls");
            if (o != null) {
                JsonObject r = new JsonObject();
                r.add("Contato", o.get("Contato"));
                r.add("Recalls", values(matches(s, ex, "recalls"), "Recall"));
                StandIn.reply(ex, 200, r);
            }
        });
        list(s, "GET", B + "Fabrica/HPE/Preco/Peca/Lista/{Empresa}/{ItemEstoque}", "pecasSubstitutas");
        list(s, "GET", B + "Mobile/Oficina/Checkin/Promocao/HPE/Lista/{Empresa}/{Revenda}/{Contato}/{ItemEstoque}", "promocoes");
        one(s, "GET", B + "Fabrica/HPE/Promocao/Imagem/{Empresa}/{CodPromocao}/{SequenciaDiv}/{Marca}/{LocalDMS}", "promocoes");
        list(s, "GET", B + "Faturamento/Cliente/Alerta/{Cliente}", "alertasCliente");
        one(s, "GET", B + "Mobile/ObterAlertaCheckin/{Empresa}/{Revenda}/{CodCliente}/{CodCheckin}", "alertasCheckin");
        list(s, "POST", B + "Mobile/Oficina/Checkin/Peca/Lista", "pecas");
        list(s, "GET", B + "Mobile/Oficina/Checkout/Checklist/{Empresa}", "checklistCheckout");
        one(s, "GET", B + "Mobile/Oficina/Checkout/{Empresa}/{Revenda}", "checkouts");
        values(s, "GET", B + "Mobile/Oficina/Checkout/{Empresa}/{Revenda}/{NroCheckin}", "inspecaoOrdensServico", "NroOs");
        save(s, "POST", B + "Mobile/Oficina/Checkout/OrdemServico", "inspecaoOrdensServico", null, "Empresa,Revenda,NroOs", Reply.TRUE);
        save(s, "POST", B + "Mobile/Oficina/Checkout/Assinatura", "assinaturasCheckout", null, "Empresa,Revenda,NroCheckout", Reply.TRUE);
        pdf(s, "POST", B + "Mobile/Oficina/Checkout/PDF", "checkouts", null);
        save(s, "POST", B + "Mobile/Oficina/Checkout", "checkouts", "NroCheckout", "Empresa,Revenda,NroCheckout", Reply.ID);
        on(s, "GET", B + "Mobile/Oficina/Mecanico/Checklist/OrdemServico/Servicos/Quantidade/{Empresa}/{Revenda}/{NroOs}", ex -> {
            double soma = 0;
            for (JsonObject o : matches(s, ex, "solicitacoes")) {
                soma += o.has("Tempo") ? o.get("Tempo").getAsDouble() : 0;
            }
            StandIn.reply(ex, 200, new JsonPrimitive(soma));
        });
        assinatura(s, B + "Mobile/Oficina/Mecanico/Checklist/Assinatura/Cliente", "assinaturasCliente", "Empresa,Revenda,NroOs,NroCheckin", Reply.ID);
        pdf(s, "POST", B + "Mobile/Oficina/Mecanico/Checklist/PDF", "inspecaoOrdensServico", "inspecao.pdf");
        save(s, "POST", B + "Mobile/Oficina/Mecanico/Checklist/CienciaCliente", "cienciasInspecao", null, "Empresa,Revenda,NroOs,NroCheckin", Reply.TRUE);
        one(s, "POST", CK + "BuscarCEP", "ceps");
        one(s, "GET", CK + "ObterPrioridadeVeiculo", "prioridadesVeiculo");
        save(s, "POST", B + "Oficina/Solicitacao/VerificaSolicitacaoVw/{Empresa}/{Revenda}/{Contato}", "verificacoesSolicitacao", null, "Empresa,Revenda,Contato", Reply.EMPTY);
        save(s, "POST", B + "Oficina/OrdemServico/MntOrdemServico/AtualizaNroCheckin", "inspecaoOrdensServico", null, "Empresa,Revenda,NroOs", Reply.TRUE);
        save(s, "POST", CK + "GerarOSPorTipo", "inspecaoOrdensServico", "NroOs", "Empresa,Revenda,NroOs", Reply.RECORD);
        one(s, "POST", CK + "CarregarAgendasApollo", "agendas");

        // ControleQualidadeService
        list(s, "POST", CQ + "ObterListaOSControleQualidade/{Empresa}/{Revenda}", "osControleQualidade");
        one(s, "POST", CQ + "ObterDadosManutencaoCheckList", "osControleQualidade");
        list(s, "POST", CQ + "ObterListaMecanicos", "mecanicos");
        list(s, "POST", CQ + "ConsultarPecasServicos", "pecasServicos");
        list(s, "GET", CQ + "ObterChecklistCortesia/{NroOs}", "checklistCortesia");
        list(s, "GET", CQ + "ObterChecklistRevisao/{Empresa}/{Revenda}/{Contato}/{NroOs}", "checklistRevisao");
        on(s, "POST", CQ + "ObterDescricaoDetalhada", ex -> {
            JsonObject o = first(s, ex, "descricoesDetalhadas");
            if (o != null) {
                StandIn.reply(ex, 200, o.get("Descricao"));
            }
        });
        list(s, "POST", CQ + "ConsultarHistoricoCQ", "respostasChecklistCQ");
        save(s, "POST", CQ + "GravarRespostaChecklistCQ", "respostasChecklistCQ", null, "Empresa,Revenda,NroOs,IdPergunta", Reply.EMPTY);
        one(s, "POST", CQ + "ObterListaRespostasChecklistCQ", "detalhesOSPainel");
        one(s, "POST", CQ + "ObterRespostaChecklistCQ", "respostasChecklistCQ");
        list(s, "POST", CQ + "ObterOpcoesMotivoRetrabalhoCQ", "motivosRetrabalho");
        save(s, "POST", CQ + "GravarDescricaoDetalhada", "descricoesDetalhadas", null, "Empresa,Revenda,Contato,NroOs", Reply.EMPTY);
        list(s, "POST", CQ + "ObterListaOSPainelCQ", "osPainel");
        one(s, "POST", CQ + "ObterIndiceRetrabalhoCQ", "indicesRetrabalho");
        one(s, "POST", CQ + "ObterMotivoRetrabalhoCQ", "indicesRetrabalho");
        list(s, "POST", B + "Mobile/Oficina/ControleQualidade/Lista", "registrosCQMBB");
        one(s, "POST", B + "Mobile/Oficina/ControleQualidade/Registro", "registrosCQMBB");
        list(s, "POST", B + "Mobile/Oficina/ControleQualidade/Clientes", "clientes");
        list(s, "GET", B + "Mobile/Oficina/ControleQualidade/Usuarios", "usuariosResponsaveis");
        save(s, "POST", B + "Mobile/Oficina/ControleQualidade", "registrosCQMBB", null, "Empresa,Revenda,NroOs", Reply.TRUE);
        // the report of the record whose Cliente is the Contato; C (cliente) is the only Tipo the records have
        on(s, "GET", B + "Oficina/OrdemServico/MntOrdemServico/RelatorioCheckListOs/{Empresa}/{Revenda}/{Contato}/{Tipo}", ex -> {
            Map<String, String> v = pathValues(ex);
            if (!"C".equalsIgnoreCase(v.remove("Tipo"))) {
                StandIn.reply(ex, 412, "Registro não encontrado.");
                return;
            }
            v.put("Cliente", v.remove("Contato"));
            JsonObject o = first(s, ex, "registrosCQMBB");
            if (o != null) {
                StandIn.reply(ex, 200, pdf(o));
            }
        });

        // MidiaSolicitacaoService
        on(s, "GET", B + "Mobile/Solicitacao/Midia/{IdArquivo}", ex -> {
            JsonObject o = first(s, ex, "midias");
            if (o != null) {
                JsonObject r = o.deepCopy();
                JsonObject arquivo = new JsonObject();
                for (String k : new String[]{"Descricao", "Extensao", "Arquivo"}) {
                    arquivo.add(k, r.remove(k));
                }
                r.add("Arquivo", arquivo);
                StandIn.reply(ex, 200, r);
            }
        });
        on(s, "DELETE", B + "Mobile/Solicitacao/Midia/{IdArquivo}", ex -> StandIn.reply(ex, 200, new JsonPrimitive(removeAll(s, ex, "midias"))));
        list(s, "GET", B + "Mobile/Solicitacao/Midia/{Empresa}/{Revenda}/{Contato}/{NroSolicitacao}", "midias");
        save(s, "POST", B + "Mobile/Solicitacao/Midia", "midias", "IdArquivo", "IdArquivo", Reply.ID);

        // FichaGerenciamentoService, AssinaturaOsService, OficinaParametrosService
        // the sheet and the final inspection are saved as JSON text and answered as objects
        // an OS the stand-in holds (the OS search's, the inspection's) without a saved sheet gets a
        // sheet with no inspection yet, which the app starts
        on(s, "GET", B + "Mobile/Oficina/FichaGerenciamento/{Empresa}/{Revenda}/{NroOs}/{ComFicha}", ex -> {
            Map<String, String> os = pathValues(ex);
            boolean guardada = !filter(s.store().all("inspecaoOrdensServico"), os).isEmpty()
                    || s.store().find("ordensServico", i -> matchesAll(i, Map.of("Empresa", os.get("Empresa"),
                            "Revenda", os.get("Revenda"), "CodigoOs", os.get("NroOs")))) != null;
            JsonObject o = guardada && matches(s, ex, "fichasGerenciamento").isEmpty() ? new JsonObject() : first(s, ex, "fichasGerenciamento");
            if (o != null) {
                JsonObject r = o.deepCopy();
                for (String k : new String[]{"FichaGerenciamento", "InspecaoFinal"}) {
                    if (r.has(k) && r.get(k).isJsonPrimitive() && r.get(k).getAsString().trim().matches("(?s)[\\[{].*")) {
                        r.add(k, StandIn.parse(r.get(k).getAsString()));
                    }
                }
                StandIn.reply(ex, 200, r);
            }
        });
        save(s, "POST", B + "Mobile/Oficina/FichaGerenciamento", "fichasGerenciamento", null, "Empresa,Revenda,NroOs", Reply.TRUE);
        assinatura(s, B + "Mobile/Foto", "assinaturasFicha", "Empresa,Revenda,NroOs", Reply.ID);
        save(s, "POST", B + "Mobile/GravaClienteRetirada", "clientesRetirada", null, "Empresa,Revenda,NroOs", Reply.EMPTY);
        assinatura(s, B + "Mobile/Oficina/OrdemServico/Assinatura", "assinaturasAtendimento", "Empresa,Revenda,NroOs", Reply.EMPTY);
        one(s, "GET", B + "Mobile/Oficina/Mecanico/Checklist/Atendimento/{Empresa}/{Revenda}", "atendimentos");
        on(s, "GET", B + "Oficina/MntParametros/ImprimeNFEntradaVeiculo/{Empresa}/{Revenda}/{Cliente}", ex -> {
            JsonObject o = first(s, ex, "parametrosOficina");
            if (o != null) {
                StandIn.reply(ex, 200, o.get("ImprimeNFEntradaVeiculo"));
            }
        });

        // BuscaVeiculosService: pages of TamanhoPagina records (page 0 = every record)
        on(s, "POST", B + "Mobile/Veiculos/Estoque", ex -> {
            JsonObject req = StandIn.json(ex).getAsJsonObject();
            int pagina = req.get("Pagina").getAsInt();
            int tamanho = req.get("TamanhoPagina").getAsInt();
            List<JsonObject> todos = filter(s.store().all("estoque"), criteria(ex, req.getAsJsonObject("Filtro")));
            int ultima = (todos.size() + tamanho - 1) / tamanho;
            JsonObject r = new JsonObject();
            r.add("Registros", array(pagina == 0 ? todos
                    : todos.subList(Math.min(todos.size(), (pagina - 1) * tamanho), Math.min(todos.size(), pagina * tamanho))));
            r.addProperty("PaginaAtual", pagina);
            r.addProperty("UltimaPagina", ultima);
            StandIn.reply(ex, 200, r);
        });
    }

    private static void one(StandIn s, String method, String pattern, String coll) {
        on(s, method, pattern, ex -> {
            JsonObject o = first(s, ex, coll);
            if (o != null) {
                StandIn.reply(ex, 200, o);
            }
        });
    }

    private static void list(StandIn s, String method, String pattern, String coll) {
        on(s, method, pattern, ex -> StandIn.reply(ex, 200, array(matches(s, ex, coll))));
    }

    /** The values of one field of the matching records, e.g. the OS numbers of a check-in. */
    private static void values(StandIn s, String method, String pattern, String coll, String field) {
        on(s, method, pattern, ex -> StandIn.reply(ex, 200, values(matches(s, ex, coll), field)));
    }

    private static JsonArray values(List<JsonObject> l, String field) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            if (o.has(field)) {
                a.add(o.get(field));
            }
        }
        return a;
    }

    private static void save(StandIn s, String method, String pattern, String coll, String idField, String keys, Reply reply) {
        on(s, method, pattern, ex -> {
            JsonObject rec = record(ex);
            if (refused(ex, rec, keys)) {
                return;
            }
            rec = save(s, coll, idField, keys, rec);
            answer(ex, reply, idField == null ? null : rec.get(idField), rec);
        });
    }

    /** A signature (Base64 in Assinatura) becomes a photo; the record keeps its IdFoto. */
    private static void assinatura(StandIn s, String pattern, String coll, String keys, Reply reply) {
        on(s, "POST", pattern, ex -> {
            JsonObject rec = record(ex);
            if (refused(ex, rec, keys)) {
                return;
            }
            rec.addProperty("IdFoto", RomaneioRoutes.guardaFoto(s.store(), rec.remove("Assinatura").getAsString(), null));
            rec = save(s, coll, null, keys, rec);
            answer(ex, reply, rec.get("IdFoto"), rec);
        });
    }

    /**
     * A PDF listing the fields of the record the request names: as bytes, or (with a file name)
     * kept in "inspecaoPdfs" and answered by its server path.
     */
    private static void pdf(StandIn s, String method, String pattern, String coll, String nome) {
        on(s, method, pattern, ex -> {
            JsonObject o = first(s, ex, coll);
            if (o == null) {
                return;
            }
            byte[] pdf = pdf(o);
            if (nome == null) {
                StandIn.reply(ex, 200, pdf);
                return;
            }
            String caminho = "C:\\pdf\\" + (o.has("NroOs") ? o.get("NroOs").getAsString() : "0") + "\\" + nome;
            InspecaoRoutes.guardaPdf(s, caminho, pdf);
            StandIn.reply(ex, 200, caminho);
        });
    }

    private static void answer(HttpExchange ex, Reply reply, JsonElement id, JsonObject rec) throws IOException {
        switch (reply) {
            case ID:
                StandIn.reply(ex, 200, id);
                break;
            case TRUE:
                StandIn.reply(ex, 200, new JsonPrimitive(true));
                break;
            case RECORD:
                StandIn.reply(ex, 200, rec);
                break;
            default:
                StandIn.reply(ex, 200, "");
        }
    }

    /** Body plus path values; a save must name its Empresa when its key has one. */
    private static JsonObject record(HttpExchange ex) throws IOException {
        JsonElement body = StandIn.json(ex);
        JsonObject rec = body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
        for (Map.Entry<String, String> e : pathValues(ex).entrySet()) {
            rec.addProperty(e.getKey(), e.getValue());
        }
        return rec;
    }

    private static boolean refused(HttpExchange ex, JsonObject rec, String keys) throws IOException {
        if (keys.contains("Empresa") && (!rec.has("Empresa") || rec.get("Empresa").isJsonNull())) {
            StandIn.reply(ex, 412, "Empresa não informada.");
            return true;
        }
        return false;
    }

    /** Gives the record a new id when it has none, then replaces the record with the same keys or adds it. */
    private static JsonObject save(StandIn s, String coll, String idField, String keys, JsonObject rec) {
        synchronized (s.store()) {
            if (idField != null && (!rec.has(idField) || rec.get(idField).isJsonNull()
                    || rec.get(idField).getAsString().matches("0?"))) {
                rec.addProperty(idField, s.store().nextId(coll, idField));
            }
            Map<String, String> chave = new LinkedHashMap<>();
            for (String k : keys.split(",")) {
                if (rec.has(k) && rec.get(k).isJsonPrimitive()) {
                    chave.put(k, rec.get(k).getAsString());
                }
            }
            JsonObject old = chave.isEmpty() ? null : s.store().find(coll, o -> matchesAll(o, chave));
            if (old == null) {
                return s.store().add(coll, rec);
            }
            for (String k : new ArrayList<>(old.keySet())) {
                old.remove(k);
            }
            rec.entrySet().forEach(e -> old.add(e.getKey(), e.getValue()));
            return old;
        }
    }

    /** Removes the matching records; true when any was removed. */
    private static boolean removeAll(StandIn s, HttpExchange ex, String coll) throws IOException {
        synchronized (s.store()) {
            matches(s, ex, coll).forEach(o -> o.addProperty("_apagar", true));
            return s.store().remove(coll, "_apagar", true);
        }
    }

    /** The first matching record, or null after answering 412. */
    private static JsonObject first(StandIn s, HttpExchange ex, String coll) throws IOException {
        List<JsonObject> l = matches(s, ex, coll);
        if (l.isEmpty()) {
            StandIn.reply(ex, 412, "Registro não encontrado.");
            return null;
        }
        return l.get(0);
    }

    private static List<JsonObject> matches(StandIn s, HttpExchange ex, String coll) throws IOException {
        return filter(s.store().all(coll), criteria(ex, body(ex)));
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        JsonElement b = StandIn.json(ex);
        return b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** The records matching the values that some record of the collection has as a field (e.g. not ComFicha). */
    private static List<JsonObject> filter(List<JsonObject> all, Map<String, String> criteria) {
        Map<String, String> campos = new LinkedHashMap<>();
        criteria.forEach((k, v) -> {
            if (all.stream().anyMatch(o -> field(o, k) != null)) {
                campos.put(k, v);
            }
        });
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : all) {
            if (matchesAll(o, campos)) {
                r.add(o);
            }
        }
        return r;
    }

    /** Path values, query values and the body's plain values, by name. */
    private static Map<String, String> criteria(HttpExchange ex, JsonObject body) {
        Map<String, String> c = new LinkedHashMap<>(pathValues(ex));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                c.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                c.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return c;
    }

    /** Each named value equals the record's field of that name (any case); a record that lacks the field does not match. */
    private static boolean matchesAll(JsonObject o, Map<String, String> criteria) {
        for (Map.Entry<String, String> c : criteria.entrySet()) {
            JsonElement f = field(o, c.getKey());
            if (f == null || f.isJsonPrimitive() && !f.getAsString().equalsIgnoreCase(c.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** The record's field of that name (any case), or null. */
    private static JsonElement field(JsonObject o, String name) {
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (f.getKey().equalsIgnoreCase(name)) {
                return f.getValue();
            }
        }
        return null;
    }

    /** Registers the route; its {name} values are then at hand through pathValues. */
    private static void on(StandIn s, String method, String pattern, StandIn.Route route) {
        List<String> nomes = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+)}").matcher(pattern);
        while (m.find()) {
            nomes.add(m.group(1));
        }
        s.on(method, pattern, ex -> {
            Map<String, String> valores = new LinkedHashMap<>();
            nomes.forEach(n -> valores.put(n, StandIn.path(ex, n)));
            PATH.set(valores);
            route.handle(ex);
        });
    }

    private static Map<String, String> pathValues(HttpExchange ex) {
        return PATH.get();
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** A one-page PDF with one "field: value" line per plain field of the record. */
    static byte[] pdf(JsonObject rec) {
        List<String> linhas = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                linhas.add(e.getKey() + ": " + e.getValue().getAsString());
            }
        }
        return RomaneioRoutes.pdf(linhas);
    }
}
