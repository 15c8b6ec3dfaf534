/*
 * STAND-IN: part of the stand-in for the dealer-management server, which can't be had here.
 * Packing lists (romaneios) of the store's "romaneios": search by OS, number and request date for
 * the branch; a signature is stored in "fotos" and its id kept on the romaneio; the PDF is written
 * from the romaneio's data. The photo operation RECUPERAR_FOTO_VEICULO (and its REST form
 * Mobile/Foto) answers an image of "fotos" (by Id, or by Nome less its extension, as the app sends
 * names) scaled to the asked height and width. Every route keeps its photos through guardaFoto:
 * {Id, Nome, Imagem (base64)}.
 * Seed: stubs/data/romaneio.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

final class RomaneioRoutes {
    private RomaneioRoutes() {
    }

    static void register(StandIn s) {
        s.on("POST", "/LinxDms/Mobile/Pecas/Romaneio/ObterLista", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            JsonArray lista = new JsonArray();
            for (JsonObject r : s.store().all("romaneios"))
                if (igual(r, pedido, "Empresa") && igual(r, pedido, "Revenda")
                        && (nulo(pedido, "NroOs") || igual(r, pedido, "NroOs"))
                        && (nulo(pedido, "Romaneio") || igual(r, pedido, "Romaneio"))
                        && (nulo(pedido, "DataRequisicao") || dia(r).equals(pedido.get("DataRequisicao").getAsString().substring(0, 10))))
                    lista.add(r);
            StandIn.reply(ex, 200, lista);
        });

        s.on("POST", "/LinxDms/Mobile/Pecas/Romaneio/Assinatura", ex -> {
            JsonObject pedido = StandIn.json(ex).getAsJsonObject();
            JsonObject romaneio = romaneio(s, pedido.get("Empresa").getAsString(), pedido.get("Revenda").getAsString(), pedido.get("Romaneio").getAsString());
            if (romaneio == null) {
                StandIn.reply(ex, 412, "Romaneio não encontrado.");
                return;
            }
            if (nulo(pedido, "Assinatura") || pedido.get("Assinatura").getAsString().isEmpty()) {
                StandIn.reply(ex, 412, "Assinatura não informada.");
                return;
            }
            boolean separador = pedido.get("AssinaturaSeparador").getAsBoolean();
            long id = guardaFoto(s.store(), pedido.get("Assinatura").getAsString(),
                    "assinatura_" + (separador ? "separador_" : "mecanico_") + romaneio.get("Romaneio").getAsString() + ".jpg");
            romaneio.addProperty(separador ? "IdAssinaturaSeparador" : "IdAssinaturaMecanico", id);
            StandIn.reply(ex, 200, new JsonPrimitive("Assinatura gravada."));
        });

        s.on("GET", "/LinxDms/Mobile/Pecas/Romaneio/PDF/{empresa}/{revenda}/{romaneio}", ex -> {
            JsonObject r = romaneio(s, StandIn.path(ex, "empresa"), StandIn.path(ex, "revenda"), StandIn.path(ex, "romaneio"));
            if (r == null) {
                StandIn.reply(ex, 412, "Romaneio não encontrado.");
                return;
            }
            List<String> linhas = new ArrayList<>();
            linhas.add("Romaneio " + r.get("Romaneio").getAsString());
            linhas.add("Cliente: " + r.get("NomeCliente").getAsString());
            linhas.add("OS: " + (nulo(r, "NroOs") ? "" : r.get("NroOs").getAsString()));
            linhas.add("Data: " + dia(r));
            linhas.add("Separador: " + (id(r, "IdAssinaturaSeparador") != 0 ? "assinado" : "pendente"));
            linhas.add("Mecanico: " + (id(r, "IdAssinaturaMecanico") != 0 ? "assinado" : "pendente"));
            StandIn.reply(ex, 200, pdf(linhas));
        });

        // GET .../RECUPERAR_FOTO_VEICULO/<id or name>[/<height>/<width>] and its REST form /LinxDms/Mobile/Foto/<id>/<height>/<width>
        s.on("GET", "/LinxDmsMobile/RECUPERAR_FOTO_VEICULO/**", ex -> foto(s, ex, 3));
        s.on("GET", "/LinxDms/Mobile/Foto/{id}/{altura}/{largura}", ex -> foto(s, ex, 4));
    }

    /** Answers the photo whose Id or name is the path's segment i, scaled to the two segments after it when given. */
    private static void foto(StandIn s, HttpExchange ex, int i) throws IOException {
        String[] partes = ex.getRequestURI().getPath().split("/");
        String chave = partes[i];
        JsonObject foto = s.store().find("fotos", f -> f.get("Id").getAsString().equals(chave)
                || f.get("Nome").getAsString().replaceFirst("\\..*$", "").equals(chave.replaceFirst("\\..*$", "")));
        if (foto == null) {
            StandIn.reply(ex, 404, "Foto não encontrada: " + chave);
            return;
        }
        byte[] imagem = Base64.getMimeDecoder().decode(foto.get("Imagem").getAsString());
        if (partes.length >= i + 3)
            imagem = escala(imagem, Integer.parseInt(partes[i + 1]), Integer.parseInt(partes[i + 2]));
        StandIn.reply(ex, 200, imagem);
    }

    /** Keeps an image (base64) in "fotos" {Id, Nome, Imagem} under a new Id, named by its Id when no name is given; returns the Id. */
    static long guardaFoto(Store st, String imagem, String nome) {
        long id = st.nextId("fotos", "Id");
        JsonObject foto = new JsonObject();
        foto.addProperty("Id", id);
        foto.addProperty("Nome", nome != null ? nome : id + ".jpg");
        foto.addProperty("Imagem", imagem);
        st.add("fotos", foto);
        return id;
    }

    /** The image redrawn at the given size, as PNG; bytes that are no image are answered as they are. */
    private static byte[] escala(byte[] imagem, int altura, int largura) throws IOException {
        BufferedImage original = ImageIO.read(new ByteArrayInputStream(imagem));
        if (original == null)
            return imagem;
        BufferedImage nova = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
        nova.createGraphics().drawImage(original, 0, 0, largura, altura, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(nova, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the lines in Helvetica. */
    static byte[] pdf(List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String l : linhas)
            texto.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        texto.append(" ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + texto.length() + " >>\nstream\n" + texto + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JsonObject romaneio(StandIn s, String empresa, String revenda, String numero) {
        return s.store().find("romaneios", r -> r.get("Empresa").getAsString().equals(empresa)
                && r.get("Revenda").getAsString().equals(revenda) && r.get("Romaneio").getAsString().equals(numero));
    }

    private static boolean nulo(JsonObject o, String campo) {
        JsonElement e = o.get(campo);
        return e == null || e.isJsonNull();
    }

    private static boolean igual(JsonObject a, JsonObject b, String campo) {
        return !nulo(a, campo) && a.get(campo).getAsString().equals(b.get(campo).getAsString());
    }

    private static long id(JsonObject r, String campo) {
        return nulo(r, campo) ? 0 : r.get(campo).getAsLong();
    }

    /** yyyy-MM-dd of the request date. */
    private static String dia(JsonObject r) {
        return r.get("DataRequisicao").getAsString().substring(0, 10);
    }
}
