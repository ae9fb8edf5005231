package com.mivorio.dev660614.app690027;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity class for a simple photo gallery.
 */
public class Gallery110112 extends MivorioActivity
{
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter photoAdapter;

	/** Id of the source for the app. */
	int sourceId = -1;

	private int spanCount = -1;

	/** Whether the current device can set the wallpaper. */
	private boolean canSetWallpaper = !DeviceChecks.isWallpaperRestricted();

	/** Whether the current device can share photos. */
	private boolean canShare = true;

	/** Whether or not a wallpaper change is pending. */
	private boolean wallpaperPending = false;

	/** The broadcast receiver for wallpaper change events. */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	/** Size of all thumbnails. */
	private int thumbnailSize = 0;

	/** Number of columns in the grid. */
	private int columnCount = 0;

	/** The type of layout. */
	private int layoutType = 1; // 1 = grid, 0 = list

	/** License checker implementation for this app. */
	private static LicenseChecker licenseChecker = new LicenseChecker();

	@Override
	public final String[] getActivityClassNames() { return getResources().getStringArray(R.array.activity_000_classes); }

	@Override
	protected final boolean shouldShowAds() { return false; }

	@Override
	protected final String getTitleText() { return getString(R.string.Gallery110112_activity_title); }

	@Override
	protected final boolean checkLicense()
	{
		return licenseChecker.check(this,"none");
	}

	@Override
	protected final void setupContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Requests code for permission requests. */
	int permissionRequestCode;

	/** Position of the pending item for which an action is to be performed. */
	private int pendingItemPosition;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Create the wallpaper broadcast receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. Keep the pair balanced, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);

		// -1 means no source id has been assigned yet.
		if (sourceId == -1)
		{
			sourceId = SourceIdProvider.getSourceId(this);
		}

		setupActivity();

		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			// Get the display info
			final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();

			// Size the thumbnails so that a whole number of columns fills the entire screen width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			// Integer division truncated the column count, so add one column whenever the width
			// was not an exact multiple of the cell size.
			if (columnCount < ((double)display.getWidth() / thumbnailSize)) { columnCount++; }
			// Shrinks the cells to fit the rounded-up column count, so the grid never spills past
			// the screen width.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// Setup the layout manager (either linear (list) or grid)
			switch (layoutType)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// Create and setup the adapter
			photoAdapter = new PhotoAdapter( this);

			// If this is the grid layout we will want to add some padding between the cells
			if (layoutType == 1)
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(photoAdapter);
		}

		// Setup the content ad layout now
		ContentAdHelper.setup(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
		boolean retCode = false;

		int itemId = menuItem.getItemId();

		// getAdapterPosition returns RecyclerView.NO_POSITION for an unbound holder, so such
		// items are passed to the superclass instead of being acted on.
		if (itemId != RecyclerView.NO_POSITION)
		{
			switch (menuItem.getGroupId())
			{
				case 1:
					// Context menu - set wallpaper
					// Android 6 requires runtime permission check and request
					if (canSetWallpaper) {
						permissionRequestCode = 2;
						// The permission result arrives later in onRequestPermissionsResult, which
						// reads this stored position. Request code 2 must match case 2 there.
						pendingItemPosition = itemId;
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);

								// The same listener is used for both buttons; only the positive
								// button goes on to request the permission, so declining leaves
								// the wallpaper unchanged.
								DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										switch (i) {
										case DialogInterface.BUTTON_POSITIVE:

											// Request the permission
											ActivityCompat.requestPermissions(
												Gallery110112.this,
												new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
											break;

										default:
											break;
										}
									}
								};

								AlertDialog dialog = new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, dialogListener)
									.setNegativeButton(android.R.string.cancel, dialogListener)
									.create();
								dialog.show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						} else {
							// We already have permission to save the file, so set wallpaper
							setWallpaper(pendingItemPosition);
						}
					}
					// The event counts as handled even when the wallpaper cannot be set, so it is
					// never passed on to the superclass.
					retCode = true;
					break;

				case 2:
					// Context menu - set as
					retCode = true;
					break;

				case 3:
					// Context menu - share photo
					if (canShare)
					{
						Intent shareIntent = getShareIntent(itemId);
						if (shareIntent != null) { startActivity(shareIntent); }
					}
					retCode = true;
					break;
				default:
					retCode = super.onContextItemSelected(menuItem);
					break;
			}
		}
		else
		{
			retCode = super.onContextItemSelected(menuItem);
		}

		return retCode;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Returns a chooser intent for sharing the photo at the given position, or null if there is nothing to share.
	 * @param position The index of the photo to share.
	 */
	private Intent getShareIntent(int position)
	{
		Intent shareIntent = null;

		if (canShare)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String photoToShare = getPhotoPath(position);
			if (photoToShare != "")
			{
				// The relative asset path is appended to the provider authority, so the receiving
				// app reads the photo through that content URI rather than through a file path.
				Uri uri = Uri.parse("content://com.mivorio.dev660614.app690027.provider.FileAssetProvider/" + photoToShare);

				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// The chooser wraps the SEND intent, so callers receive a chooser rather than the
				// raw share intent.
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
			else
			{
				shareIntent = null;
			}
		}

		return shareIntent;
	}

	/** An implementation of RecyclerView.Adapter for the thumbnails list/grid. */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);

				// A tap opens the content view. The long-press menu is attached only when at least
				// one menu action is available, so otherwise a long press shows nothing.
				itemView.setOnClickListener(this);

				// Determine if we need to create a context menu for the entries
				if (canSetWallpaper || canShare)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				// Set the layout for the thumbnail based on the thumbnail size
				if (thumbnail != null) { thumbnail.setLayoutParams(
						new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize)); }
			}

			@Override
			public final void onClick(View itemView)
			{
				int position = getAdapterPosition();

				try
				{
					Class activityClass = Class.forName("com.mivorio.dev660614.app690027.Gallery110112_Content");

					// Use forName to get the correct content activity class, then use an intent to start it for this photo
					Intent contentIntent = new Intent(Gallery110112.this, activityClass);

					// Always clear the previously opened content views when coming out of the index
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The content activity receives the adapter position as "index_position", so
					// it must use the same photo order as this grid.
					contentIntent.putExtra("index_position", position);

					ActivityLauncher.launch(Gallery110112.this, contentIntent);
				}
				catch (ClassNotFoundException ex)
				{
					// Ignore, but really shouldn't happen
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// List item specific stuff and add context menu options for list items
				if (canSetWallpaper)
				{
					// The item id carries the adapter position, and onContextItemSelected reads it
					// back as itemId. Group 1 means wallpaper and group 3 means share; those
					// numbers must match the cases there.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private Context context;
		private final LayoutInflater inflater;

		/** Cache used to load the thumbnail bitmaps. */
		private ThumbnailCache thumbnailCache = null;

		/**
		 * Thumbnails come from the photo_index_files array, while share and wallpaper paths come
		 * from photo_files in getPhotoPath. Both arrays must list photos in the same order so that
		 * one adapter position means the same photo in each.
		 */
		int photoArrayId = R.array.Gallery110112_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);

		public PhotoAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);

			thumbnailCache = ThumbnailCache.getInstance(context);
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry,
					parent, false);

			return new ThumbnailHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// Get the actual holder
			ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;

			if ((thumbHolder != null) && (thumbHolder.thumbnail != null))
			{
				// This prefix must match the one built in getPhotoPath, so a thumbnail and its
				// share or wallpaper copy point at the same asset folder.
				String photoFile = "Gallery110112/gallery_690027_660614_110112/" + photoFiles[position];

				ImageLoadRequest request = new ImageLoadRequest(thumbHolder.thumbnail, photoFile);
				// The tag marks which path this recycled view is waiting for. It is cleared only
				// when a cached drawable can be shown right away; otherwise the request holds the
				// view until the image arrives.
				thumbHolder.thumbnail.setTag(photoFile);

				BitmapDrawable cachedBitmap = thumbnailCache.getDrawable(photoFile, request);

				if (cachedBitmap != null)
				{
					thumbHolder.thumbnail.setImageDrawable(cachedBitmap);
					thumbHolder.thumbnail.setTag(null); // clear the tag as the bitmap is loaded
				}
			}
		}
	}

	/**
	 * Copies the photo at the specified index to the "Pictures" directory on the user's device.
	 * @param position The index of the photo in the photo index array in strings.xml.
	 * @param isWallpaper Whether or not this call is coming from code wishing to set a wallpaper.
	 * @return The Uri of the copied photo or null if nothing was copied.
	 */
	private Uri copyPhotoToStorage(int position, boolean isWallpaper)
	{
		Uri newFileUri = null;
		File newFile = null;
		Uri fileUri = null;
		String fileName = "";
		String fileExt = "";

		String photoFileName = getPhotoPath(position);
		if (photoFileName != "")
		{
			fileUri = Uri.parse(photoFileName);
			if (fileUri != null)
			{
				fileName = fileUri.getLastPathSegment();
				// The extension keeps its dot. For example, "sunset.jpg" gives ".jpg".
				fileExt = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper handling is quite different, need extra
				if (isWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						// Every wallpaper copy gets the base name "wallpaper" with the original
						// extension. uniqueFilePath then adds a counter, so earlier copies are
						// kept: wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						fileExt = ".jpg";
					}
				}

				File myDir;
				// getExternalStoragePublicDirectory exists from API 8. Older devices build the
				// Pictures path by hand under the storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
				{
					myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Poke Wallpaper");
				}
				else
				{
					myDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
						File.separator + "Poke Wallpaper");
				}

				if (!myDir.exists()) { myDir.mkdirs(); }

				String newFilePath = myDir.getAbsolutePath();
				if (newFilePath != null) { newFilePath = uniqueFilePath(newFilePath, fileName, fileExt); }

				if (newFilePath != null)
				{
					newFileUri = Uri.parse(newFilePath);
					if (newFileUri != null)
					{
						newFile = new File(newFileUri.getPath());
					}
				}
			}
		}

		if (newFile != null)
		{
			// Copy the photo from the assets to the specified path
			try
			{
				// openFd works only on assets stored uncompressed in the package; otherwise it
				// throws an IOException, which is caught below. In that case the URI is still
				// returned even though no bytes were written.
				copyAssetToFile(getResources().getAssets().openFd(photoFileName), newFile);

				// Send broadcast to update the filesystem
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
				// Asks the media scanner to index the copy, so that setWallpaper can find it in
				// MediaStore by its DATA path.
				sendBroadcast(scanIntent);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}

		return newFileUri;
	}

	/**
	 * Returns a relative file "path" the photo at the given index. This is simply the contents of the array at the position
	 * in the photos array for the gallery prefixed with the name of the gallery. An empty string is returned if the file at
	 * the position could not be found.
	 * @param position The index corresponding to the photo in the photo index array in strings.xml.
	 * @return Relative file "path" of the photo - simply a file name prefixed with the gallery MivorioID.
	 */
	private String getPhotoPath(int position)
	{
		String retPath = "";

		String[] fileNames = getResources().getStringArray(R.array.Gallery110112_photo_files);

		if (fileNames[position] != "")
		{
			retPath = "Gallery110112/gallery_690027_660614_110112/" + fileNames[position];
		}

		return retPath;
	}

	/**
	 * Returns a unique file "URI" path from the given dir, filename and extension.
	 * @param dirPath Directory to search in.
	 * @param filename File name (without ext) to find a unique URI for.
	 * @param fileExt Extension of the file including '.'
	 * @return File "URI" of a file that does not exist yet.
	 */
	private static String uniqueFilePath(String dirPath, String filename, String fileExt)
	{
		int count = 0;

		String retPath;

		String fName = filename + fileExt;
		File file = new File(dirPath, fName);
		// Adds 1, 2, 3 and so on to the base name until the name is free. An existing file is
		// never overwritten.
		while (file.exists())
		{
			count++;
			fName = filename + count + fileExt;
			file = new File(dirPath, fName);
		}

		retPath = "file://" + dirPath + File.separator + fName;

		return retPath;
	}

	/**
	 * Copies the contents of the asset file descriptor to the given target file.
	 * @param sourceFd The asset file descriptor.
	 * @param destFile The destination file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor sourceFd, File destFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			// Copy through a buffer
			byte[] buffer = new byte[8*1024]; // 8k at a time
			int count;

			in = new BufferedInputStream(sourceFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			while ( (count = in.read(buffer)) != -1 )
			{
				out.write(buffer, 0, count);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// Rethrown so the caller skips the scanner broadcast when the copy fails.
			throw ex;
		}
		finally
		{
			try
			{
				if (in != null) { in.close(); }
				// Closing the buffered output stream flushes its last partial buffer. Without the
				// close, the end of the file could be missing.
				if (out != null) { out.close(); }
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Handles setting the wallpaper as the photo at the given position.
	 * @param position The index of the photo to set as the wallpaper.
	 */
	private void setWallpaper(int position)
	{
		if (canSetWallpaper)
		{
			// API 9 and later, or devices that handle ATTACH_DATA, hand the photo to another app
			// through a content URI. Older devices set the stream directly through
			// WallpaperManager.
			if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.supportsAttachData())
			{
				if (canSetWallpaper)
				{
					// Set the wallpaper from a file will need to get a copy of the file in external storage first
					String photoFileName = getPhotoPath(position);
					if (photoFileName != "")
					{
						Uri newFileUri = copyPhotoToStorage(position, canSetWallpaper);
						File newFile = new File(newFileUri.getPath());

						String newFilePath = newFile.getAbsolutePath();
						Uri contentUri = null;

						// First we attempt to retrieve the media store content uri to use with ATTACH_DATA
						ContentResolver cr = getContentResolver();
						Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						String[] projection = new String[] { MediaStore.Images.Media._ID };
						String selection = MediaStore.Images.Media.DATA + "=? ";
						String[] selectionArgs = new String[] { newFilePath };
						// The scanner broadcast is asynchronous, so the copied file may not have a
						// MediaStore row yet. When the query finds nothing, a row is inserted for
						// the file directly.
						Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						}
						else
						{
							// If we cannot query the Media Store for the content Uri, then we create it...
							if (newFile.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.MediaColumns.DATA, newFilePath);

								contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) { cursor.close(); }

						if (contentUri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");

							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException ex)
							{
								// When no app can take ATTACH_DATA, the device wallpaper handler
								// is tried first, and the asset stream is set directly only as a
								// last resort.
								if (WallpaperSupport.hasWallpaperHandler())
								{
									WallpaperSupport.openWallpaperHandler(this);
								}
								else
								{
									try
									{
										if (photoFileName != "")
										{
											try
											{
												// Set before setStream so that
												// WallpaperResultReceiver reports this change as a
												// success; it is cleared again if opening the asset
												// fails.
												wallpaperPending = true;
												InputStream inputStream = getResources().getAssets().open(photoFileName);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												wallpaperManager.setStream(inputStream);
												inputStream.close();
											}
											catch (IOException ex2)
											{
												wallpaperPending = false;
												Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
												toast.show();
											}
										}
									}
									catch (NullPointerException ex2)
									{
										// Ignore, not ideal situation but...
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Fallback to setting via wallpaper manager
				String photoFileName = getPhotoPath(position);
				if (photoFileName != "")
				{
					try
					{
						wallpaperPending = true;
						InputStream inputStream = getResources().getAssets().open(photoFileName);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(inputStream);
						inputStream.close();
					}
					catch (IOException ex)
					{
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	}

	/** Simple BroadcastReceiver for the wallpaper changed event. */
	private final class WallpaperResultReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Only changes this activity started are reported, and resetting the flag gives one
			// toast per request.
			if (wallpaperPending)
			{
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: { // Wallpaper request trying to write the file to external storage
				// grantResults can be empty when the request is interrupted, so check its length
				// before reading it.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Successfully granted permission to write file, so we can get on with our set wallpaper request
					setWallpaper(pendingItemPosition);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
