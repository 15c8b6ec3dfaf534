/*
 * STAND-IN: part of the stand-in for the dealer-management server, which can't be had here.
 * Service-order search (Service.Operation BUSCAR_OS_VALORIZACAO): the store's "ordensServico" of
 * the asked company and dealer whose number, client or plate contain the search text.
 * Seed: stubs/data/os.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class OsRoutes {
    private OsRoutes() {
    }

    static void register(StandIn s) {
        s.on("POST", "/LinxDmsMobile/BUSCAR_OS_VALORIZACAO", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            String busca = pedido.has("Busca") ? pedido.get("Busca").getAsString().toLowerCase() : "";
            JsonArray ordens = new JsonArray();
            for (JsonObject os : s.store().all("ordensServico"))
                if (os.get("Empresa").getAsString().equals(pedido.get("Empresa").getAsString())
                        && os.get("Revenda").getAsString().equals(pedido.get("Revenda").getAsString())
                        && (os.get("CodigoOs").getAsString().contains(busca)
                        || os.get("NomeCliente").getAsString().toLowerCase().contains(busca)
                        || os.get("Placa").getAsString().toLowerCase().contains(busca)))
                    ordens.add(os);
            JsonObject corpo = new JsonObject();
            corpo.add("Resposta", LoginRoutes.resposta(true, null));
            corpo.add("OrdensServico", ordens);
            StandIn.reply(ex, 200, corpo);
        });
    }
}
