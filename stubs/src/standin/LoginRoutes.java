/*
 * STAND-IN: part of the stand-in for the dealer-management server, which can't be had here.
 * Login (Service.Operation EFETUAR_LOGIN) checks the user and password against the store's
 * "usuarios" and answers that user's branches from "filiais"; the update check answers the
 * current build of an app from "versoes". Seed: stubs/data/login.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LoginRoutes {
    private LoginRoutes() {
    }

    /** The status block every operation reply carries. */
    static JsonObject resposta(boolean ok, String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("Ok", ok);
        r.addProperty("Erro", ok ? 0 : 1);
        JsonArray mensagens = new JsonArray();
        if (mensagem != null)
            mensagens.add(mensagem);
        r.add("Mensagens", mensagens);
        return r;
    }

    static void register(StandIn s) {
        s.on("POST", "/LinxDmsMobile/EFETUAR_LOGIN", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            JsonObject usuario = null;
            for (JsonObject u : s.store().all("usuarios"))
                if (u.get("Usuario").getAsString().equals(pedido.get("Usuario").getAsString())
                        && u.get("Senha").getAsString().equals(pedido.get("Senha").getAsString()))
                    usuario = u;
            JsonObject corpo = new JsonObject();
            if (usuario == null) {
                corpo.add("Resposta", resposta(false, "Usuário ou senha inválidos."));
                StandIn.reply(ex, 200, corpo);
                return;
            }
            corpo.add("Resposta", resposta(true, null));
            JsonObject u = new JsonObject();
            u.addProperty("CodigoUsuario", usuario.get("CodigoUsuario").getAsString());
            u.addProperty("NomeUsuario", usuario.get("NomeUsuario").getAsString());
            corpo.add("Usuario", u);
            JsonArray filiais = new JsonArray();
            for (JsonElement codigo : usuario.getAsJsonArray("Filiais"))
                for (JsonObject f : s.store().all("filiais"))
                    if (f.get("CodigoFilial").getAsString().equals(codigo.getAsString())) {
                        JsonObject filial = f.deepCopy();
                        filial.addProperty("Padrao", codigo.getAsString().equals(usuario.get("FilialPadrao").getAsString()));
                        filiais.add(filial);
                    }
            corpo.add("Filiais", filiais);
            StandIn.reply(ex, 200, corpo);
        });

        s.on("GET", "/LinxDms/Mobile/Atualizacao/Versao/{app}", ex -> {
            for (JsonObject v : s.store().all("versoes"))
                if (v.get("App").getAsString().equals(StandIn.path(ex, "app"))) {
                    StandIn.reply(ex, 200, v);
                    return;
                }
            StandIn.reply(ex, 404, "Aplicativo desconhecido: " + StandIn.path(ex, "app"));
        });
    }
}
