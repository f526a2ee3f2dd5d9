package com.welvelix.privatespace.contact.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvelix.privatespace.contact.model.ContactPhoto;

import fbk.tel.antispy.R;

import java.io.ByteArrayOutputStream;

/**
 * Shows a contact's photo and writes a newly chosen picture into the ContactPhoto it was given.
 */
public class PhotoEditorView extends ImageView {

	private ContactPhoto photo;

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setEditorListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	public final void setPhoto(ContactPhoto photo) {
		this.photo = photo;
		if (photo.hasData()) {
			setImageBitmap(photo.getBitmap());
		} else {
			setImageResource(R.drawable.default_head);
		}
	}

	/**
	 * A null bitmap (a picker that returned none) leaves the photo as it was.
	 */
	public final void setPhotoBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		photo.setData(out.toByteArray());
		setImageBitmap(bitmap);
	}
}
