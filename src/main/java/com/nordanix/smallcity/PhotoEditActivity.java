package com.nordanix.smallcity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Started for result with extra "photoType": 1 picks an image from the album, 2 takes one with the
 * camera. The picture is saved as PHOTO_FILE_NAME in getFilesDir() for the native core, then the
 * result is RESULT_OK; a cancel or a failure gives RESULT_CANCELED and saves nothing.
 */
public class PhotoEditActivity extends Activity {
	public static final String PHOTO_FILE_NAME = "photo.png";
	private static final int PHOTO_TYPE_ALBUM = 1;
	private static final int PHOTO_TYPE_CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return;
		}
		int photoType = getIntent().getIntExtra("photoType", PHOTO_TYPE_ALBUM);
		Intent it;
		if (photoType == PHOTO_TYPE_CAMERA) {
			it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
		}
		startActivityForResult(it, photoType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		if (resultCode == RESULT_OK && data != null) {
			try {
				if (requestCode == PHOTO_TYPE_CAMERA) {
					bitmap = (Bitmap) data.getExtras().get("data");
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				SCUtility.debuglog("PhotoEditActivity", "read photo failed " + e);
			}
		}
		setResult(bitmap != null && savePhoto(bitmap) ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean savePhoto(Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(new File(getFilesDir(), PHOTO_FILE_NAME));
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			SCUtility.debuglog("PhotoEditActivity", "save photo failed " + e);
			return false;
		}
	}
}
