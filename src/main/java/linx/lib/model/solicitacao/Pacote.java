package linx.lib.model.solicitacao;

/**
 * Service package offered in the check-in.
 */
public class Pacote {
}
