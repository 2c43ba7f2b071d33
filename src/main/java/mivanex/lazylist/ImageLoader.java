/*
 * Loads bitmaps for ImageViews on a pool of five threads and posts the results to the main thread.
 * Every request goes through load, keyed by its URL, or by URLs with a suffix for composed images.
 * A hit in the memory LRU cache is shown at once. On a miss a BitmapSource runs on the pool: it
 * downloads through the file cache, decodes with subsampling and, for composites, draws the final
 * bitmap. imageViews keeps the latest key for each view, and a result is set only if its key is
 * still that one.
 */
package mivanex.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the web off the UI thread. Downloads are kept in the cache folder, decoded
 * bitmaps in memory when the caller asks for it, and a bitmap is set on its ImageView only while
 * that view still wants the same image.
 */
public class ImageLoader {

	private static final int REFLECTION_GAP = 4;

	private final File cacheDir;
	/**
	 * The cache limit is one eighth of the maximum heap, counted in bytes by sizeOf. For example,
	 * a 64 MB heap gives 8 MB, room for two 1000 by 1000 ARGB_8888 bitmaps of 4,000,000 bytes
	 * each.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/**
	 * Weak keys let a view that is no longer referenced elsewhere be collected along with its
	 * entry.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Results are posted through this handler because views may only be changed on the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		// Downloads go into an images folder under the app cache directory; mkdirs leaves an
		// existing folder as it is.
		cacheDir.mkdirs();
	}

	/**
	 * Shows the image at url, decoded down to about size pixels in steps of samplePower;
	 * memoryCache keeps the decoded bitmap for the next request.
	 */
	public void DisplayImage(final String url, ImageView imageView, ProgressBar progressBar, final int size,
			final int samplePower, boolean memoryCache) {
		load(url, imageView, progressBar, memoryCache, new BitmapSource() {
			@Override
			public Bitmap get() throws IOException {
				return decode(url, size, samplePower);
			}
		});
	}

	/**
	 * Shows the images at url1 and url2 side by side in one bitmap.
	 */
	public void DisplayImage_Combine(final String url1, final String url2, ImageView imageView, ProgressBar progressBar,
			final int size, final int samplePower) {
		// The key joins both URLs with a space, and the combined bitmap is never put in the memory
		// cache.
		load(url1 + " " + url2, imageView, progressBar, false, new BitmapSource() {
			@Override
			public Bitmap get() throws IOException {
				Bitmap left = decode(url1, size, samplePower);
				Bitmap right = decode(url2, size, samplePower);
				// The width is the sum of the two and the height is the taller one's, so below the
				// shorter image the bitmap stays transparent.
				Bitmap both = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
						Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(both);
				canvas.drawBitmap(left, 0, 0, null);
				canvas.drawBitmap(right, left.getWidth(), 0, null);
				return both;
			}
		});
	}

	/**
	 * Shows the image at url with its mirror image fading out under it.
	 */
	public void DisplayImage_Reflection(final String url, ImageView imageView, ProgressBar progressBar,
			final int size, final int samplePower, boolean memoryCache) {
		// The suffix keeps the reflected bitmap apart, in the memory cache, from the plain one for
		// the same URL.
		load(url + " reflection", imageView, progressBar, memoryCache, new BitmapSource() {
			@Override
			public Bitmap get() throws IOException {
				Bitmap image = decode(url, size, samplePower);
				int width = image.getWidth();
				int height = image.getHeight();
				Matrix flip = new Matrix();
				flip.preScale(1, -1);
				// The mirror is the lower half of the image flipped upside down. For example, a
				// 600 by 800 image gives a 600 by 400 reflection and a 600 by 1204 result.
				Bitmap reflection = Bitmap.createBitmap(image, 0, height / 2, width, height / 2, flip, false);
				Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + height / 2, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				canvas.drawBitmap(image, 0, 0, null);
				canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
				Paint fade = new Paint();
				// The gradient runs from alpha 0x70 at the image's bottom edge to 0 at the bottom
				// of the result. With DST_IN, the drawn pixels keep only the gradient's opacity,
				// so the reflection fades out downwards.
				fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
				fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas.drawRect(0, height, width, result.getHeight(), fade);
				return result;
			}
		});
	}

	private interface BitmapSource {
		Bitmap get() throws IOException;
	}

	private void load(final String key, final ImageView imageView, final ProgressBar progressBar,
			final boolean keep, final BitmapSource source) {
		// The key is recorded before the cache check. A load still running for this view with an
		// older key is therefore ignored when it finishes, even when this request is a cache hit.
		imageViews.put(imageView, key);
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}
		// On a miss the bar stays visible until the main-thread callback below hides it.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = source.get();
				} catch (Exception e) {
					Log.e("ImageLoader", key + ": " + e);
				}
				// Only successful results are cached, and only when the caller asked for it; the
				// test on the main thread comes after this.
				if (bitmap != null && keep) {
					memoryCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. The result is dropped when the view has since
						// been given another key, and hiding the bar is left to that later
						// request.
						if (!key.equals(imageViews.get(imageView))) {
							return;
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						}
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the downloaded file, halving (for samplePower 2) while both sides stay at least
	 * size pixels.
	 */
	private Bitmap decode(String url, int size, int samplePower) throws IOException {
		File file = download(url);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The first pass reads only the dimensions and allocates no pixels.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		// Divides both sides by samplePower for as long as both stay at least size. For example,
		// 1200 by 1600 with size 200 and power 2 gives 600 by 800, then 300 by 400. The next step
		// would give 150, below 200, so scale is 4 and the bitmap is 300 wide. A samplePower of 1
		// or less decodes at full size.
		while (samplePower > 1 && width / samplePower >= size && height / samplePower >= size) {
			width /= samplePower;
			height /= samplePower;
			scale *= samplePower;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// decodeFile returns null for data it cannot decode; an IOException is thrown instead, so
		// load treats it as a failure.
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		return bitmap;
	}

	private File download(String url) throws IOException {
		// The file is named by the URL's hashCode, so an image already downloaded is reused
		// without any request.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			return file;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		// Data is written to a temporary .part file and renamed only once complete, so an
		// interrupted download leaves no partial file under the cached name.
		File part = File.createTempFile(file.getName(), ".part", cacheDir);
		InputStream in = conn.getInputStream();
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!part.renameTo(file)) {
			throw new IOException("cannot cache " + url);
		}
		return file;
	}
}
