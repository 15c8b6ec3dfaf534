/*
 * Stand-in, not the real DMS server: the settings screen's routes (device pairing and the
 * SQL-monitor session id), answered from the store seeded by stubs/data/settings.json.
 */
package standin;

import com.google.gson.JsonObject;

final class SettingsRoutes {

    static void register(StandIn s) {
        // Pairs the device when the PIN is one of the store's; a wrong PIN is refused with 412 and a text.
        s.on("POST", "/LinxDms/Mobile/Configuracao/ParearDispositivo", ex -> {
            JsonObject body = StandIn.json(ex).getAsJsonObject();
            String pin = body.get("Pin").getAsString();
            if (s.store().all("pareamento").stream().noneMatch(p -> pin.equals(p.get("Pin").getAsString()))) {
                StandIn.reply(ex, 412, "PIN de pareamento inválido.");
                return;
            }
            s.store().add("dispositivos", body);
            StandIn.reply(ex, 200, "true");
        });
        // The user's monitor session id; a user without one gets a new session.
        s.on("GET", "/LinxDms/Mobile/MonitorSql/{codigo}", ex -> {
            int codigo = Integer.parseInt(StandIn.path(ex, "codigo"));
            JsonObject sessao = s.store().all("monitorsql").stream()
                    .filter(m -> m.get("CodigoUsuario").getAsInt() == codigo).findFirst().orElse(null);
            if (sessao == null) {
                sessao = new JsonObject();
                sessao.addProperty("Id", s.store().nextId("monitorsql"));
                sessao.addProperty("CodigoUsuario", codigo);
                s.store().add("monitorsql", sessao);
            }
            StandIn.reply(ex, 200, sessao.get("Id"));
        });
    }
}
