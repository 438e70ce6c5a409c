/*
 * Stand-in for the image editor, which no registry serves. It shows the picture in its data scaled
 * so that its longer side is "picresolution", gives one button for each "tool_title" entry, each
 * applying its own plain colour effect, and on Done writes the result to a new JPEG file and
 * returns RESULT_DONE with that file's Uri. Back returns cancelled.
 */
package com.evnonex.imageremaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageRemake extends Activity {

	/** The result code that the callers read as "edited". */
	public static final int RESULT_DONE = 9;

	private Bitmap picture;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap original = BitmapFactory.decodeStream(in);
			in.close();
			int resolution = getIntent().getIntExtra("picresolution", Math.max(original.getWidth(), original.getHeight()));
			float scale = (float) resolution / Math.max(original.getWidth(), original.getHeight());
			picture = Bitmap.createScaledBitmap(original, Math.max(1, Math.round(original.getWidth() * scale)),
					Math.max(1, Math.round(original.getHeight() * scale)), true);
		} catch (IOException | RuntimeException e) {
			Toast.makeText(this, "Unsupported image file", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		imageView = new ImageView(this);
		imageView.setImageBitmap(picture);
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout tools = new LinearLayout(this);
		String[] titles = getIntent().getStringArrayExtra("tool_title");
		for (int i = 0; titles != null && i < titles.length; i++) {
			final ColorMatrix effect = effect(i);
			Button tool = new Button(this);
			tool.setText(titles[i]);
			tool.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					apply(effect);
				}
			});
			tools.addView(tool);
		}
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		tools.addView(done);
		root.addView(tools);
		setContentView(root);
	}

	/** Tool 0 turns the picture grey, tool 1 sepia, tool 2 lays a warm tint over it, and so on. */
	static ColorMatrix effect(int tool) {
		ColorMatrix matrix = new ColorMatrix();
		switch (tool % 3) {
		case 0:
			matrix.setSaturation(0);
			break;
		case 1:
			matrix.setSaturation(0);
			ColorMatrix sepia = new ColorMatrix();
			sepia.setScale(1f, 0.85f, 0.6f, 1f);
			matrix.postConcat(sepia);
			break;
		default:
			matrix.set(new float[] { 1, 0, 0, 0, 40, 0, 1, 0, 0, 10, 0, 0, 1, 0, -30, 0, 0, 0, 1, 0 });
			break;
		}
		return matrix;
	}

	private void apply(ColorMatrix effect) {
		Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(effect));
		new Canvas(result).drawBitmap(picture, 0, 0, paint);
		picture = result;
		imageView.setImageBitmap(picture);
	}

	private void done() {
		File file = new File(getCacheDir(), "remake_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_DONE, new Intent().setData(Uri.fromFile(file)));
		finish();
	}
}
