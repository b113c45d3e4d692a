/*
 * Loads bitmaps from a URL or a content URI, turns bitmaps into PNG or JPEG bytes, and maps
 * restaurant rating values to drawable resources and a width. Every method is static and keeps no
 * state. Loading failures are logged or printed and reported as a null bitmap, and the resource
 * lookups return -1 when nothing matches.
 */
package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.telsavel.restaurants.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class contains various methods in order to get Bitmap and Byte array
 * from different sources.
 */
public class ImageHelper {

	/**
	 * Opens an HTTP connection and decodes the response body straight into a bitmap; returns null
	 * for a malformed URL, an I/O error, or data that BitmapFactory cannot decode.
	 */
	public static Bitmap fetchImage(String url) {

		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			try {
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			Log.d("RemoteImageHandler", "fetchImage passed invalid URL: "
					+ url);
		} catch (IOException e) {
			Log.d("RemoteImageHandler", "fetchImage IO exception: "
					+ e);
		}
		return null;
	}
	

	/**
	 * Retrieves the byte array of an image corresponding <br />
	 * to the Bitmap provided in parameter, encoded as PNG.
	 * 
	 * @param bitmap
	 *            The image we want to convert to a byte array
	 * @return The byte array of the image
	 */
	public static byte[] retrieveBitmapBlob(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] byteArrayImage = bos.toByteArray();
		return byteArrayImage;
	}

	/**
	 * Compresses and recycles the bitmap provided. <br />
	 * Then this method returns the byte array of this bitmap
	 * 
	 * @param bitmap
	 *            The bitmap to compress
	 * @return A byte array that represents the compressed bitmap
	 */
	public static byte[] compressBitmapAndGetBytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// Recycling frees the pixels, so the caller must not draw or reuse the bitmap after this
		// call; the encoded bytes are already in bos.
		bitmap.recycle();
		byte[] bytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Decodes the image at imageUri subsampled by a power of two so that its pixel count stays
	 * within a thirty-second of the maximum heap; returns null when opening or decoding fails.
	 */
	public static Bitmap downSizeAndGetBitmap(Context context, Uri imageUri) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(
					imageUri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only fills outWidth and outHeight without allocating pixels; this consumes the
			// stream, which is why it is reopened for the real decode.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);

			int height = o.outHeight;
			int width = o.outWidth;
			in.close();

			if (height == 0 || width == 0)
				throw new IllegalArgumentException("Can not decode bitmap to get raw width and height");

			// Limit the pixel count to a 32nd of the maximum heap size
			int MAX_LIMIT = (int) (Runtime.getRuntime().maxMemory() / 32);
			if (MAX_LIMIT == 0)
				throw new OutOfMemoryError("When trying to down size bitmap");

			int scale = 1;
			// Example: a 64 MiB maxMemory gives MAX_LIMIT 2097152; a 4000 by 3000 image (12000000
			// pixels) halves to 2000 by 1500, then to 1000 by 750 (750000 pixels), so scale ends
			// at 4.
			while (height * width > MAX_LIMIT) {
				height = height / 2;
				width = width / 2;
				scale = scale * 2;
			}
			o = new BitmapFactory.Options();
			o.inSampleSize = scale;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;

			in = context.getContentResolver().openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(in, null, o);
			in.close();

		} catch (Exception e) {
			// Reached for the IllegalArgumentException above and for I/O errors, leaving bitmap
			// null; the OutOfMemoryError is an Error, not an Exception, so it passes to the
			// caller.
			e.printStackTrace();
		}

		return bitmap;
	}

	public static int getImageResourceForBibGourmand(int bibImage) {
		if (bibImage == 1)
			return R.drawable.bib_gourmand;
		if (bibImage == 2)
			return R.drawable.bib_sel;
		return -1;
	}

	/**
	 * categoryIndex 0 selects the first set of fork drawables and any other index selects the
	 * second; star numbers outside 2 to 6 give -1.
	 */
	public static int getImageResourceForCategories(int starNumber,
			int categoryIndex) {
		if (categoryIndex == 0) {
			if (starNumber == 2)
				return R.drawable.pic_fork_12;
			if (starNumber == 3)
				return R.drawable.pic_fork_13;
			if (starNumber == 4)
				return R.drawable.pic_fork_14;
			if (starNumber == 5)
				return R.drawable.pic_fork_15;
			if (starNumber == 6)
				return R.drawable.pic_fork_16;
		}
		else {
			if (starNumber == 2)
				return R.drawable.pic_fork_17;
			if (starNumber == 3)
				return R.drawable.pic_fork_18;
			if (starNumber == 4)
				return R.drawable.pic_fork_19;
			if (starNumber == 5)
				return R.drawable.pic_fork_20;
			if (starNumber == 6)
				return R.drawable.pic_fork_21;
		}
		return -1;
	}

	public static int getImageResourceForMichelinStars(int michelinStars,
			boolean isThereCategory) {
		if (michelinStars == 1) {
			if (!isThereCategory)
				return R.drawable.michelin_stars_1;
			return R.drawable.star1_sel;
		}
		if (michelinStars == 2) {
			if (!isThereCategory)
				return R.drawable.michelin_stars_2;
			return R.drawable.stars2_sel;
		}
		if (michelinStars == 3) {
			if (!isThereCategory)
				return R.drawable.michelin_stars_3;
			return R.drawable.stars3_sel;
		}
		return -1;
	}

	/**
	 * Adds fixed widths for the star count, for a bib value of 1 and for a category count of 1 to
	 * 3, and unmatched values add 0; e.g. 4 stars, bib 1 and 2 categories give 29 + 19 + 36 = 84.
	 */
	public static int getImageResourceWidth(int starsNumber, int michelinStars,
			int bibGourmandNumber, int categoriesNumber) {
		int width = 0;
		if (starsNumber == 2)
			width = 10;
		else if (starsNumber == 3)
			width = 12;
		else if (starsNumber == 4)
			width = 29;
		else if (starsNumber == 5)
			width = 38;
		else if (starsNumber == 6)
			width = 58;

		if (bibGourmandNumber == 1)
			width += 19;

		if (categoriesNumber == 1)
			width += 16;
		else if (categoriesNumber == 2)
			width += 36;
		else if (categoriesNumber == 3)
			width += 56;

		return width;
	}

}
