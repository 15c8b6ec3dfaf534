package linx.lib.model.checklist;

import java.util.List;

import linx.lib.model.oficina.evidencia.Evidencia;
import linx.lib.model.oficina.evidencia.EvidenciaMultipart;
import linx.lib.model.oficina.veiculo.TipoVeiculo;

/**
 * The evidence list and number of the check-in in progress, shared by its screens.
 */
public interface EvidenciasListener {
	List<Evidencia> getEvidenciasGeral();

	List<Evidencia> getEvidencias();

	void setEvidencias(List<Evidencia> evidencias);

	int getCodigoCheckin();

	List<TipoVeiculo> getTiposVeiculos();

	void removerEvidenciaChecklist(EvidenciaMultipart evidenciaMultipart);
}
