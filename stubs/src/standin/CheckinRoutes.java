/*
 * STAND-IN: part of the stand-in for the dealer-management server, which can't be had here.
 * Workshop check-in: fields, client and vehicle search, client save, check-in save, close and entry
 * invoice, the check-in's checklist and markers, and its evidences. Data: stubs/data/checkin.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the check-in server (not the real one): client and vehicle search, client save,
 * check-in save and close, the vehicle entry invoice, all computed from the store seeded by
 * stubs/data/checkin.json; and the check-in's checklist, sketch markers and evidences (read and
 * delete; the upload and the signatures list are InspecaoRoutes', the fields RestRoutes').
 */
final class CheckinRoutes {
    private static final String BASE = "/LinxDms/Oficina/CheckinOficinaMetodos/";

    private CheckinRoutes() {
    }

    static void register(StandIn s) {
        Store st = s.store();
        registerEvidencias(s, st);

        s.on("POST", BASE + "BuscarClienteCheckin", ex -> {
            String cpf = str(StandIn.json(ex).getAsJsonObject(), "CgcCpf");
            JsonObject c = null;
            for (JsonObject o : st.all("checkinClientes"))
                if (cpf.equals(str(o, "CgcCpf")))
                    c = o;
            StandIn.reply(ex, 200, c == null ? new JsonObject() : c);
        });

        s.on("POST", BASE + "BuscarVeiculo", ex -> {
            JsonObject v = veiculo(st, str(StandIn.json(ex).getAsJsonObject(), "Placa"));
            StandIn.reply(ex, 200, v == null ? new JsonObject() : v);
        });

        s.on("POST", BASE + "ManterDadosCliente", ex -> {
            JsonObject p = StandIn.json(ex).getAsJsonObject();
            String cpf = str(p, "CgcCpf");
            if (str(p, "Nome").trim().isEmpty() || !cpf.matches("\\d{11}|\\d{14}")) {
                StandIn.reply(ex, 412, "Dados do cliente inválidos.");
                return;
            }
            JsonObject c = null;
            for (JsonObject o : st.all("checkinClientes"))
                if ("I".equals(str(p, "Modo")) ? cpf.equals(str(o, "CgcCpf")) : str(p, "Cliente").equals(str(o, "Cliente")))
                    c = o;
            if ("I".equals(str(p, "Modo"))) {
                if (c != null) {
                    StandIn.reply(ex, 412, "Cliente já cadastrado.");
                    return;
                }
                c = new JsonObject();
                c.addProperty("Cliente", st.nextId("checkinClientes", "Cliente"));
                st.add("checkinClientes", c);
            } else if (c == null) {
                StandIn.reply(ex, 412, "Cliente não encontrado.");
                return;
            }
            for (String k : new String[]{"Nome", "CgcCpf", "Email", "Telefone"})
                c.add(k, p.has(k) ? p.get(k) : JsonNull.INSTANCE);
            JsonObject r = new JsonObject();
            r.add("Cliente", c.get("Cliente"));
            StandIn.reply(ex, 200, r);
        });

        // Saves the check-in; the vehicle takes the check-in's client as its owner.
        s.on("POST", BASE + "ManterCheckinApollo", ex -> {
            JsonObject p = StandIn.json(ex).getAsJsonObject();
            JsonObject v = veiculo(st, str(p, "Placa"));
            if (v == null || str(p, "Cliente").isEmpty()) {
                StandIn.reply(ex, 412, "Informe cliente e veículo.");
                return;
            }
            JsonObject c = first(st, "checkins", p, "Empresa", "Revenda", "NroCheckin");
            if (c == null) {
                c = new JsonObject();
                st.add("checkins", c);
                p.addProperty("NroCheckin", st.nextId("checkins", "NroCheckin"));
            } else if (c.has("Encerrado") && c.get("Encerrado").getAsBoolean()) {
                StandIn.reply(ex, 412, "Check-in encerrado.");
                return;
            }
            for (String k : p.keySet())
                if (!p.get(k).isJsonNull())
                    c.add(k, p.get(k));
            c.addProperty("Encerrado", p.has("Encerrar") && p.get("Encerrar").getAsBoolean());
            v.add("Cliente", c.get("Cliente"));
            for (JsonObject o : st.all("checkinClientes"))
                if (str(o, "Cliente").equals(str(c, "Cliente")))
                    v.add("NomeProprietario", o.get("Nome"));
            if (c.has("Km"))
                v.add("Km", c.get("Km"));
            JsonObject r = new JsonObject();
            r.add("NroCheckin", c.get("NroCheckin"));
            StandIn.reply(ex, 200, r);
        });

        s.on("POST", "/LinxDms/Oficina/OrdemServico/GeraNotaEntradaVeiculo", ex -> {
            JsonObject p = StandIn.json(ex).getAsJsonObject();
            JsonObject c = first(st, "checkins", p, "Empresa", "Revenda", "NroCheckin");
            if (c == null || !c.get("Encerrado").getAsBoolean()) {
                StandIn.reply(ex, 412, "Check-in não encerrado.");
                return;
            }
            JsonObject nota = new JsonObject();
            nota.addProperty("NroNota", st.nextId("checkinNotasEntrada", "NroNota"));
            nota.add("NroCheckin", c.get("NroCheckin"));
            st.add("checkinNotasEntrada", nota);
            StandIn.reply(ex, 200, nota);
        });
    }

    private static void registerEvidencias(StandIn s, Store st) {
        // The check-in with its checklist: the branch's items, with this check-in's answers and evidences.
        s.on("POST", BASE + "CarregarCheckinApollo", ex -> {
            JsonObject p = StandIn.json(ex).getAsJsonObject();
            JsonObject c = first(st, "checkins", p, "Empresa", "Revenda", "NroCheckin");
            if (c == null) {
                StandIn.reply(ex, 412, "Check-in não encontrado.");
                return;
            }
            JsonArray evidencias = evidencias(st, c);
            JsonArray itens = new JsonArray();
            for (JsonElement e : first(st, "camposCheckin", p, "Empresa", "Revenda").getAsJsonArray("ItensChecklist")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (c.has("ItensChecklist"))
                    for (JsonElement r : c.getAsJsonArray("ItensChecklist"))
                        if (str(r.getAsJsonObject(), "CodigoItemChecklist").equals(str(item, "CodigoItemChecklist")))
                            for (String k : new String[]{"Ok", "Atencao", "Reparar", "IdOpcaoNOK"})
                                item.add(k, r.getAsJsonObject().get(k));
                JsonArray doItem = new JsonArray();
                for (JsonElement ev : evidencias)
                    if (str(ev.getAsJsonObject(), "IdItemCheckin").equals(str(item, "CodigoItemChecklist")))
                        doItem.add(ev);
                item.add("Evidencias", doItem);
                itens.add(item);
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"NroCheckin", "Placa", "Cliente", "Km"})
                r.add(k, c.get(k));
            r.add("ItensChecklist", itens);
            r.add("Marcacoes", c.has("Marcacoes") ? c.get("Marcacoes") : new JsonArray());
            r.add("Evidencias", evidencias);
            StandIn.reply(ex, 200, r);
        });

        // The whole marker list of the sketch.
        s.on("POST", "/LinxDmsMobile/INCLUIR_EVIDENCIA", ex -> {
            JsonObject p = StandIn.json(ex).getAsJsonObject();
            JsonObject c = checkin(st, p);
            if (c != null)
                c.add("Marcacoes", p.get("Marcacoes"));
            StandIn.reply(ex, 200, resposta(c != null, "Check-in não encontrado."));
        });

        String evidencia = "/LinxDms/Mobile/Checkin/Evidencia/{Empresa}/{Revenda}/{NroCheckin}/{NroEvidencia}";
        s.on("GET", evidencia, ex -> {
            JsonObject ev = evidencia(st, ex);
            if (ev == null) {
                StandIn.reply(ex, 412, "Evidência não encontrada.");
                return;
            }
            JsonObject r = new JsonObject();
            for (String k : new String[]{"Empresa", "Revenda", "NroCheckin", "IdFoto", "Observacao"})
                r.add(k, ev.get(k));
            r.add("NroEvidencia", ev.get("SequenciaEvidencia"));
            StandIn.reply(ex, 200, r);
        });
        s.on("DELETE", evidencia, ex -> {
            JsonObject ev = evidencia(st, ex);
            if (ev == null) {
                StandIn.reply(ex, 412, "Evidência não encontrada.");
                return;
            }
            st.remove("checkinEvidencias", "SequenciaEvidencia", ev.get("SequenciaEvidencia").getAsString());
            StandIn.reply(ex, 200, new JsonPrimitive(true));
        });
    }

    private static JsonObject checkin(Store st, JsonObject p) {
        JsonObject filial = p.getAsJsonObject("Filial");
        return st.find("checkins", o -> str(o, "Empresa").equals(str(filial, "IdEmpresa")) && str(o, "Revenda").equals(str(filial, "IdRevenda"))
                && str(o, "NroCheckin").equals(str(p, "NroCheckin")));
    }

    private static JsonArray evidencias(Store st, JsonObject c) {
        JsonArray lista = new JsonArray();
        for (JsonObject ev : st.all("checkinEvidencias"))
            if (str(ev, "Empresa").equals(str(c, "Empresa")) && str(ev, "Revenda").equals(str(c, "Revenda")) && str(ev, "NroCheckin").equals(str(c, "NroCheckin")))
                lista.add(ev);
        return lista;
    }

    private static JsonObject evidencia(Store st, HttpExchange ex) {
        return st.find("checkinEvidencias", o -> str(o, "Empresa").equals(StandIn.path(ex, "Empresa")) && str(o, "Revenda").equals(StandIn.path(ex, "Revenda"))
                && str(o, "NroCheckin").equals(StandIn.path(ex, "NroCheckin")) && str(o, "SequenciaEvidencia").equals(StandIn.path(ex, "NroEvidencia")));
    }

    private static JsonObject resposta(boolean ok, String erro) {
        JsonObject r = new JsonObject();
        r.add("Resposta", LoginRoutes.resposta(ok, ok ? null : erro));
        return r;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** First object of the collection whose given keys equal the request's. */
    static JsonObject first(Store st, String colecao, JsonObject p, String... chaves) {
        for (JsonObject o : st.all(colecao)) {
            boolean igual = true;
            for (String k : chaves)
                igual &= str(o, k).equals(str(p, k));
            if (igual)
                return o;
        }
        return null;
    }

    private static JsonObject veiculo(Store st, String placa) {
        for (JsonObject o : st.all("checkinVeiculos"))
            if (placa.equalsIgnoreCase(str(o, "Placa")))
                return o;
        return null;
    }
}
