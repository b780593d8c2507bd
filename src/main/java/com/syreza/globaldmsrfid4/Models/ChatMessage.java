package com.syreza.globaldmsrfid4.Models;

import android.graphics.Bitmap;

/**
 * Message record with public fields. The adapter reads right, message, dirFoto and image. It calls
 * methods on dirFoto, so dirFoto must be non-null, empty when there is no path.
 */
public class ChatMessage {
	public boolean right;
	public String ident;
	public String titulo;
	public String message;
	public String fecha;
	public String dirFoto;
	public String status;
	public String tel;
	public String requiereAutoriza;
	public Bitmap image;

	public ChatMessage(boolean right, String ident, String titulo, String message, String fecha, String dirFoto, String status, String tel, String requiereAutoriza, Bitmap imageBitmap) {
		super();
		this.right = right;
		this.ident = ident;
		this.titulo = titulo;
		this.message = message;
		this.fecha = fecha;
		this.dirFoto = dirFoto;
		this.status = status;
		this.tel = tel;
		this.requiereAutoriza = requiereAutoriza;
		this.image = imageBitmap;
	}
}
