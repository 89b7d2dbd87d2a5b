package co.com.alvivik.lib.encapsulacion.dto;

/**
 *---------------------------------------------------------------------------
 * RespuestaPagoDTO: Respuesta del servicio de pago.
 *---------------------------------------------------------------------------
 */
public class RespuestaPagoDTO extends BaseRespuestaDTO {
}
