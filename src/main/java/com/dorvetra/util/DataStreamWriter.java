/*
 * Two separate jobs share this class. The static createThumbnails turns image paths into a list of
 * Files. Images wider than PREFERED_WIDTH after EXIF rotation are decoded with power-of-two
 * subsampling, rotated, scaled to that width and saved as JPEG beside the source; narrower ones
 * are passed through as the original file. An instance wraps an OutputStream and writes booleans,
 * bytes, big-endian integers, NUL-terminated UTF-8 strings and raw file contents. Each write
 * method returns the number of bytes written, so callers can add up lengths, and the list from
 * createThumbnails can be passed to writeFiles.
 */
package com.dorvetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataStreamWriter {
	/**
	 * Target width in pixels; images whose displayed width is at or below it are not re-encoded.
	 */
	static final int PREFERED_WIDTH = 560;
	/**
	 * JPEG quality on the 0 to 100 scale used when saving thumbnails.
	 */
	static final int QUALITY = 80;

	/**
	 * Returns early with what has been collected so far when a file's EXIF cannot be read, a
	 * decode fails or the output cannot be opened. The result can therefore be shorter than the
	 * input.
	 */
	public static ArrayList createThumbnails(ArrayList<String> files) {
		ArrayList<File> bs = new ArrayList<File>(files.size());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Matrix matrix = new Matrix();
		int degree = 0;
		for (String filename : files) {
			ExifInterface ei;
			try {
				ei = new ExifInterface(filename);
			} catch (IOException e2) {
				return bs;
			}
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
			// Missing EXIF width or length reads as 0, which makes the image count as narrow and
			// be passed through unchanged.
			int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			degree = 0;
			// 旋转90/270度时以图片高度作为宽度
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				width = height;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				width = height;
				break;
			}
			if (width > PREFERED_WIDTH) {
				int w, sample = 1;
				// Finds the largest power of two not above width / PREFERED_WIDTH. For a
				// 3000-pixel width, 3000/560 = 5; halving 5 to 2 to 1 doubles sample to 4, so the
				// decoded width is about 750.
				for (w = width / PREFERED_WIDTH; w / 2 > 0; w /= 2, sample *= 2)
					continue;
				options.inSampleSize = sample;
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(new File(filename));
				} catch (FileNotFoundException e1) {
					return bs;
				}
				// 根据文件生成Bitmap对象
				Bitmap bmp = BitmapFactory.decodeStream(inputStream, null,
						options);
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (null == bmp) {
					return bs;
				}
				// Width is re-measured from the decoded bitmap because subsampling changed it; for
				// a 90 or 270 rotation the bitmap height becomes the displayed width.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90
						|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					width = bmp.getHeight();
				} else {
					width = bmp.getWidth();
				}
				// The matrix is shared across files, so it is reset each time to keep rotation and
				// scale from earlier images from piling up.
				matrix.reset();
				Bitmap bitmap;
				if (degree != 0)
					matrix.postRotate(degree);

				// The scale maps the displayed width onto PREFERED_WIDTH, so 750 gives s ≈ 0.747.
				// Because it is post-applied after rotation, it acts on the rotated image.
				if (sample > 1 || width > PREFERED_WIDTH) {
					float s = PREFERED_WIDTH / (float) width;
					matrix.postScale(s, s);
				}
				bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, true);
				// createBitmap may hand back the source itself. The source is recycled only when a
				// new bitmap was made, so bmp always refers to the bitmap to compress.
				if (null != bitmap && !bitmap.equals(bmp)) {
					bmp.recycle();
					bmp = bitmap;
				}

				// The thumbnail is written as the source path plus .thu, replacing any earlier
				// one. It joins the result only if compression reports success.
				String thuFile = filename + ".thu";
				File outputFile = new File(thuFile);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(outputFile);
				} catch (FileNotFoundException e) {
					return bs;
				}
				if (bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
					bs.add(outputFile);
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			} else {
				// Narrow images are returned as the original file, with no decoding.
				bs.add(new File(filename));
			}
		}
		return bs;
	}

	/**
	 * Destination of every write method; close() closes it.
	 */
	private OutputStream out;

	public DataStreamWriter(OutputStream out) {
		this.out = out;
	}

	public int writeBoolean(boolean b) throws IOException {
		out.write(b ? 1 : 0);
		return 1;
	}

	/**
	 * Only the low 8 bits of b reach the stream, as with OutputStream.write(int).
	 */
	public int writeByte(int b) throws IOException {
		out.write(b);
		return 1;
	}

	public void close() throws IOException {
		if (null != out)
			out.close();
	}

	/**
	 * Copies the file through an 8 KB buffer and returns the byte count. The count is an int, so
	 * it is exact only below 2^31 bytes.
	 */
	public int writeFile(File file) throws IOException {
		FileInputStream fin = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int len;
		int total = 0;
		while (-1 != (len = fin.read(buf))) {
			out.write(buf, 0, len);
			total += len;
		}
		fin.close();
		return total;
	}

	/**
	 * Writes the files back to back with no lengths or separators, so a reader must learn the
	 * sizes elsewhere. Each element must be a File, or the cast throws ClassCastException.
	 */
	public int writeFiles(ArrayList fs) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		int total = 0;
		for (Object file : fs) {
			FileInputStream fin = new FileInputStream((File) file);
			while (-1 != (len = fin.read(buf))) {
				out.write(buf, 0, len);
				total += len;
			}
			fin.close();
		}
		return total;
	}

	/**
	 * Writes four bytes, most significant first, so 0x01020304 becomes 01 02 03 04.
	 */
	public int writeInt(long i) throws IOException {
		out.write((int) ((i & 0xFFFFFFFFFF000000L) >>> 24));
		out.write((int) ((i & 0x00FF0000L) >>> 16));
		out.write((int) ((i & 0x0000FF00L) >>> 8));
		out.write((int) ((i & 0x000000FFL) >>> 0));
		return 4;
	}

	/**
	 * Writes eight bytes, most significant first, in the same order as writeInt.
	 */
	public int writeLong(long l) throws IOException {
		out.write((int) ((l & 0xFF00000000000000L) >>> 56));
		out.write((int) ((l & 0x00FF000000000000L) >>> 48));
		out.write((int) ((l & 0x0000FF0000000000L) >>> 40));
		out.write((int) ((l & 0x000000FF00000000L) >>> 32));
		out.write((int) ((l & 0xFFFFFFFFFF000000L) >>> 24));
		out.write((int) ((l & 0x0000000000FF0000L) >>> 16));
		out.write((int) ((l & 0x000000000000FF00L) >>> 8));
		out.write((int) ((l & 0x00000000000000FFL) >>> 0));
		return 8;
	}

	/**
	 * Writes UTF-8 bytes and then one 0 byte, returning the byte length plus one, so "ab" writes
	 * 61 62 00 and returns 3.
	 */
	public int writeString(String s) throws IOException {
		byte[] bs = s.getBytes("UTF-8");
		out.write(bs);
		out.write(0);
		return bs.length + 1;
	}
}
