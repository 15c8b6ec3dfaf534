package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stand-in for the check-in server (not the real one): check-in fields, client and vehicle search,
 * client save, check-in save and close, the vehicle entry invoice, all computed from the store
 * seeded by stubs/data/checkin.json.
 */
final class CheckinRoutes {
    private static final String BASE = "/LinxDms/Oficina/CheckinOficinaMetodos/";

    private CheckinRoutes() {
    }

    static void register(StandIn s) {
        Store st = s.store();

        s.on("POST", BASE + "CarregarCamposCheckinApollo", ex -> {
            JsonObject p = StandIn.json(ex).getAsJsonObject();
            JsonObject campos = first(st, "checkinCampos", p, "Empresa", "Revenda");
            if (campos == null)
                StandIn.reply(ex, 412, "Revenda sem campos de check-in.");
            else
                StandIn.reply(ex, 200, campos);
        });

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
