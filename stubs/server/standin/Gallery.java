/*
 * The host's part (Android's gallery and crop apps and MediaStore, which Robolectric does not have),
 * as far as a picked picture goes: the answer to the app's pick request is a MediaStore uri whose DATA
 * column names the picture's file, an 80×60 PNG; the crop app writes the picture, scaled to the size
 * asked, as a JPEG to the file it was given.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

public class Gallery extends ContentProvider {
	static String path;

	/** The gallery answers the pick request the activity made: a picture is chosen. */
	public static void pick(Activity a, Intent pick) throws IOException {
		File png = new File(a.getCacheDir(), "pick.png");
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3399ff);
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		path = png.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
	}

	/** The crop app answers the crop request the activity made: the picture picked last, at outputX × outputY, in the output file. */
	public static void crop(Activity a, Intent crop) throws IOException {
		File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		out.getParentFile().mkdirs();
		Bitmap picked = android.graphics.BitmapFactory.decodeFile(path);
		Bitmap b = Bitmap.createScaledBitmap(picked, crop.getIntExtra("outputX", 480), crop.getIntExtra("outputY", 480), true);
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Every query gives the same single row holding only the picked file's path, whatever the
		// uri, selection or projection; MediaStore answers per uri and column.
		MatrixCursor c = new MatrixCursor(projection);
		c.addRow(new Object[] { path });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
