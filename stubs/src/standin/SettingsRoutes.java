// STAND-IN: the settings screen's routes of the app's server (device pairing, SQL-monitor session
// id), answered from the store seeded by stubs/data/settings.json. Not the real server.
package standin;

import com.google.gson.JsonObject;

final class SettingsRoutes {

    static void register(StandIn s) {
        // Pairs the device when the PIN is one of the store's; a wrong PIN is refused with 412 and a text.
        s.on("POST", "/LinxDms/Mobile/Configuracao/ParearDispositivo", ex -> {
            JsonObject body = StandIn.json(ex).getAsJsonObject();
            String pin = body.get("Pin").getAsString();
            if (s.store().find("pareamento", "Pin", pin) == null) {
                StandIn.reply(ex, 412, "PIN de pareamento inválido.");
                return;
            }
            s.store().put("dispositivos", "AndroidId", body);
            StandIn.reply(ex, 200, true);
        });
        // The user's monitor session id; a user without one gets a new session.
        s.on("GET", "/LinxDms/Mobile/MonitorSql/{codigo}", ex -> {
            String codigo = StandIn.path(ex, "codigo");
            JsonObject sessao = s.store().find("monitorsql", "CodigoUsuario", codigo);
            if (sessao == null) {
                sessao = new JsonObject();
                sessao.addProperty("Id", s.store().nextId("monitorsql", "Id"));
                sessao.addProperty("CodigoUsuario", Integer.parseInt(codigo));
                s.store().add("monitorsql", sessao);
            }
            StandIn.reply(ex, 200, sessao.get("Id"));
        });
    }
}
