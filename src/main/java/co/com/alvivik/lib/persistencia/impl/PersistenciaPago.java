/*
 * Keeps the payment that was sent in a SQLite table, so that when no answer arrives it can be
 * reversed before the next payment. inicializaInstance creates one instance per process with the
 * application context. insertar writes one row from a PagoDTO, consultar reads one row back, and
 * eliminarTodo empties the table once the payment is settled. Each column holds one PagoDTO field
 * as text, and the column order ties the three methods together.
 */
package co.com.alvivik.lib.persistencia.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.com.alvivik.lib.encapsulacion.dto.PagoDTO;

/**
 *---------------------------------------------------------------------------
 * PersistenciaPago: Guarda en SQLite el pago enviado, hasta que se obtiene su
 * respuesta, para reversarlo si no se obtuvo.
 *---------------------------------------------------------------------------
 */
public class PersistenciaPago extends SQLiteOpenHelper {

	private static final String TABLA = "pago";
	/**
	 * This order must match both the getter order in insertar and the cursor indexes 0 to 9 in
	 * consultar, so adding or moving a column means changing all three.
	 */
	private static final String[] COLUMNAS = {"medioPagoId", "tipoMedioPagoId", "valorCompra", "valorIva",
			"valorBaseDevolucion", "valorInc", "valorPropina", "consecutivo", "usuarioId", "token"};

	private static PersistenciaPago instance = null;

	private PersistenciaPago(Context contexto) {
		super(contexto, "persistenciaPago.db", null, 1);
	}

	/**
	 * Metodo que inicializa la instancia con el contexto de la aplicacion.
	 * @param contexto contexto de la aplicacion.
	 */
	public static void inicializaInstance(Context contexto) {
		// Each call replaces the instance, so it must run before getInstance is used.
		instance = new PersistenciaPago(contexto);
	}

	/**
	 * Metodo para la retornar la instancia de la clase.
	 * @return instancia de la clase (null si no se ha inicializado).
	 */
	public static PersistenciaPago getInstance() {
		// Returns null until inicializaInstance has run.
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds "CREATE TABLE pago (medioPagoId TEXT, tipoMedioPagoId TEXT, ..., token TEXT)";
		// SQLiteOpenHelper runs it only when the database file is first created.
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLA + " (");
		for (int i = 0; i < COLUMNAS.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(COLUMNAS[i]).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	}

	/**
	 * Metodo que guarda un pago.
	 * @param pagoDTO datos del pago.
	 */
	public void insertar(PagoDTO pagoDTO) {
		String[] valores = {pagoDTO.getMedioPagoId(), pagoDTO.getTipoMedioPagoId(), pagoDTO.getValorCompra(),
				pagoDTO.getValorIva(), pagoDTO.getValorBaseDevolucion(), pagoDTO.getValorInc(),
				pagoDTO.getValorPropina(), pagoDTO.getConsecutivo(), pagoDTO.getUsuarioId(), pagoDTO.getToken()};
		ContentValues registro = new ContentValues();
		for (int i = 0; i < COLUMNAS.length; i++) {
			// Null fields are stored as SQL NULL and are read back as null.
			registro.put(COLUMNAS[i], valores[i]);
		}
		getWritableDatabase().insert(TABLA, null, registro);
	}

	/**
	 * Metodo que consulta el pago pendiente de reverso.
	 * @return datos del pago, o null si no hay ninguno.
	 */
	public PagoDTO consultar() {
		PagoDTO pagoDTO = null;
		// A limit of "1" with no ordering returns a single row; if several are stored, it is
		// whichever row SQLite yields first.
		Cursor cursor = getReadableDatabase().query(TABLA, COLUMNAS, null, null, null, null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				pagoDTO = new PagoDTO();
				pagoDTO.setMedioPagoId(cursor.getString(0));
				pagoDTO.setTipoMedioPagoId(cursor.getString(1));
				pagoDTO.setValorCompra(cursor.getString(2));
				pagoDTO.setValorIva(cursor.getString(3));
				pagoDTO.setValorBaseDevolucion(cursor.getString(4));
				pagoDTO.setValorInc(cursor.getString(5));
				pagoDTO.setValorPropina(cursor.getString(6));
				pagoDTO.setConsecutivo(cursor.getString(7));
				pagoDTO.setUsuarioId(cursor.getString(8));
				pagoDTO.setToken(cursor.getString(9));
			}
		} finally {
			cursor.close();
		}
		return pagoDTO;
	}

	/**
	 * Metodo que elimina todos los pagos guardados.
	 */
	public void eliminarTodo() {
		getWritableDatabase().delete(TABLA, null, null);
	}
}
