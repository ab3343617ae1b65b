package com.veldedex.app.daysuntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the finger's strokes on a white page. Save writes the drawing as a PNG into the DaysUntil
 * folder on external storage, where backups go, and hands its path back under "sketch_file".
 * Back leaves with no result.
 */
public class Sketch extends Activity {
	private SketchView sketch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// There is no layout resource for this screen, so it is built here
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button save = new Button(this);
		save.setText("Save");
		sketch = new SketchView(this);
		layout.addView(save);
		layout.addView(sketch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File dir = new File(Environment.getExternalStorageDirectory(), "DaysUntil");
				dir.mkdirs();
				File file = new File(dir, "Sketch_" + System.currentTimeMillis() + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					sketch.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					Intent result = new Intent();
					result.putExtra("sketch_file", file.getPath());
					setResult(RESULT_OK, result);
					finish();
				} catch (IOException e) {
					Toast.makeText(Sketch.this, "An error occured saving the sketch", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Keeps the drawing in a white bitmap the size of the view; each finished stroke is drawn into it
	class SketchView extends View {
		private Bitmap bitmap;
		private Canvas canvas;
		private final Path path = new Path();
		private final Paint paint = new Paint();

		SketchView(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
		}

		@Override
		protected void onDraw(Canvas c) {
			c.drawBitmap(bitmap, 0, 0, null);
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				canvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			return true;
		}
	}
}
