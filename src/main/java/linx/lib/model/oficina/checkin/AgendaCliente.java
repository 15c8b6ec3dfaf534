package linx.lib.model.oficina.checkin;

/**
 * Appointment the check-in comes from. A walk-in check-in has one that is neither imported nor
 * linked to an open service order.
 */
public class AgendaCliente {
	private boolean importado;
	private boolean ordemServicoAberta;

	public boolean isImportado() {
		return importado;
	}

	public boolean isOrdemServicoAberta() {
		return ordemServicoAberta;
	}
}
