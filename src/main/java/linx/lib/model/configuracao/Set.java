/*
 * Each constant pairs a lookup key with a default value, both held as strings, and the two
 * accessors return them unchanged. Flags and numbers are kept as text too, such as "false" or "0",
 * so whoever reads a default parses it. Every key among the constants is distinct, and a new
 * constant should keep it so, or two constants would share one key.
 */
package linx.lib.model.configuracao;

public enum Set {

	APP_VERSION("app_version", ""),
	APP_RELEASE_DATE("app_release_date", ""),
	APP_HASH("app_hash", ""),
	PROP_CONN("prop_conn", ""),
	NET_IP("net_ip", "0.0.0.0"),
	NET_FQDN("net_fqdn", ""),
	NET_PORT("net_port", ""),
	NET_HTTPS("net_https", "false"),
	NET_TEST("net_test", ""),
	/**
	 * For the four port constants the key and the default are the same digits, so key() and
	 * defValue() return equal strings; PORTA_8443, for example, gives "8443" for both.
	 */
	PORTA_80("80", "80"),
	PORTA_8080("8080", "8080"),
	PORTA_443("443", "443"),
	PORTA_8443("8443", "8443"),
	USERNAME("user", ""),
	PASSWORD("password", ""),
	AUTO_LOGIN("auto_login", "false"),
	DEV_DMS("dev_dms", ""),
	DEV_PIN("dev_pin", ""),
	BD_SYNC("bd_sync", ""),
	REPORT_EMAIL("report_email", ""),
	BUILT_IN_CAMERA("built_in_camera", "false"),
	REPORT_LOG("report_log", ""),
	NET_ENABLE_FQDN("net_enable_fqdn", "false"),
	VIEW_DEMO("view_demo", ""),
	/**
	 * Unlike the other keys these two are capitalized words, and both default to an empty string.
	 */
	DMS_APOLLO("Apollo", ""),
	DMS_SISDIA("Sisdia", ""),

	CODIGO_CHECKIN("codigo_checkin", "0"),
	CHECKIN_CODIGO_MODELO_VEICULO("codigo_modelo_veiculo", ""),
	CHECKIN_CODIGO_PRISMA("codigo_prisma", ""),
	CHECKIN_COR_PRISMA("cor_prisma", ""),
	CHECKIN_DESCRICAO_MODELO_VEICULO("descricao_modelo_veiculo", ""),
	EXCLUIR_CHECKIN("excluir_checkin","false"),

	CARREGAR_CAMPOS_CHECKIN_RESPONSE("carregar_campos_checkin_response", ""),
	CARREGAR_CAMPOS_ITENS_CHECKIN_RESPONSE("carregar_campos_checkin_hpe_response", ""),
	CODIGO_USUARIO_LOGADO("codigo_usuario_logado", ""),
	CODIGO_USUARIO("codigo_usuario", ""),

	BANDEIRA("bandeira", ""),
	CODIGO_FILIAL ("codigo_filial", ""),

	ATUALIZAR_BUSCA ("atualizar_busca", "false"),

	CHECKIN_AGENDAMENTO_PASSANTE("checkin_agendamento_passante", ""),

	POSICAO_VEICULO_NOVO_USADO("posicao_veiculo_novo_usado", "0"),
	POSICAO_ORDENACAO_VEICULO_NOVO("posicao_ordenacao_veiculo_novo", "0"),
	POSICAO_ORDENACAO_VEICULO_USADO("posicao_ordenacao_veiculo_usado", "0"),
	POSICAO_BANDEIRA_VEICULO("posicao_bandeira_veiculo", "0"),
	POSICAO_FAMILIA_VEICULO("posicao_familia_veiculo", "0"),
	CONSULTA_ESTOQUE_MODELO_VEICULO("consulta_estoque_modelo_veiculo", ""),
	POSICAO_PRECO_VEICULO("posicao_preco_veiculo", "0"),
	POSICAO_COMBUSTIVEL_VEICULO_NOVO("posicao_combustivel_veiculo_novo", "0"),
	POSICAO_COMBUSTIVEL_VEICULO_USADO("posicao_combustivel_veiculo_usado", "0"),
	POSICAO_ANO_MODELO_MINIMO("posicao_ano_modelo_minimo", "0"),
	POSICAO_ANO_MODELO_MAXIMO("posicao_ano_modelo_maximo", "0"),
	POSICAO_QUILOMETRAGEM_VEICULO("posicao_quilometragem_veiculo", "0"),
	/**
	 * These two defaults are non-empty words, unlike most others here, which are "" or "0".
	 */
	DISPONIBILIDADES_MARCADAS("disponibilidades_marcadas", "Disponível"),
	SITUACOES_VEICULO_MARCADAS("situacoes_veiculo_marcadas", "ESTOQUE"),
	FILIAIS_MARCADAS("filiais_marcadas", "");

	/**
	 * A plain string constant, not an enum constant, so values() does not return it and it has no
	 * default.
	 */
	public static final String EXTRA_IS_NET_EDITABLE = "is_net_editable";

	private final String key;
	private final String defValue;

	/**
	 * Every constant above passes its key first and its default second.
	 */
	private Set(String key, String defValue) {
		this.key = key;
		this.defValue = defValue;
	}

	public String key() {
		return key;
	}

	public String defValue() {
		return defValue;
	}
}
