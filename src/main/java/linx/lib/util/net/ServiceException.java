package linx.lib.util.net;

import linx.lib.model.general.Resposta;

/**
 * Error reported by the server in an operation's status block.
 */
public class ServiceException extends Exception {

    public ServiceException(Resposta resposta) {
        super(resposta.getMensagens().isEmpty() ? "Erro " + resposta.getErro() + " no servidor."
                : String.join("\n", resposta.getMensagens()));
    }
}
