/*
 * Shows one saved image from the app's folder on external storage, with paging through the folder,
 * delete and share. onCreate lists the folder sorted newest first and takes the starting file and
 * index from the intent extras, which must follow that order. The prev and next buttons move the
 * shared position index between zero and len minus one and reload the image through Glide. Delete
 * and share show an interstitial first when one has loaded and continue from its close callback,
 * otherwise they act at once; back routes to NB_View_Image.
 */
package com.welnorex.coverphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class NB_Item_MyWork extends Activity {

	ImageView img_SelectedImage;

	ImageButton img_btn_Delete, img_btn_Share,img_btn_back,img_btn_next,img_btn_prev;
	/**
	 * filename and pos come from the filepath and position extras; folder is the app name, used as
	 * the directory name.
	 */
	String filename,pos,folder;

	LinearLayout  layout_share,arrow,linear;
	File  path;
	PowerManager.WakeLock wl;
	DisplayMetrics metrics;
	Bitmap selected_bmp;

	TextView tv_number;
	File[] arr_files;
	/**
	 * position indexes arr_files for every later load, delete and share; len is the file count and
	 * stays 0 when the folder is missing.
	 */
	int position,len;
	
	int screenWidth;
	InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_activity_item_mywork);

		
		loadInterstitial();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "DoNjfdhotDimScreen");
		img_SelectedImage = (ImageView)findViewById(R.id.img_selected_img);

		img_btn_Delete = (ImageButton) findViewById(R.id.img_btn_delete);
		img_btn_Share = (ImageButton) findViewById(R.id.img_btn_share);
		img_btn_back=(ImageButton) findViewById(R.id.img_btn_back);
		img_btn_next=(ImageButton)findViewById(R.id.img_btn_next);
		img_btn_prev=(ImageButton)findViewById(R.id.img_btn_prev);

		tv_number=(TextView)findViewById(R.id.tv_number);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		folder = getResources().getString(R.string.app_name);
		
		screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

		File file = new File(Environment.getExternalStorageDirectory(),folder);
		if (file.isDirectory()) {
			arr_files = file.listFiles();
			// Newest modified file first, so index 0 is the most recent save and the caller's
			// position extra has to use the same order.
			Arrays.sort(arr_files,LastModifiedFileComparator.LASTMODIFIED_REVERSE);
			len=arr_files.length;
		}



		filename = getIntent().getExtras().getString("filepath");
		pos = getIntent().getExtras().getString("position");

		// Integer.valueOf throws on a missing or non-numeric position extra, so the caller must
		// send a decimal string.
		position=Integer.valueOf(pos);

		path = new File(filename);


		// Loaded within a square bound of the screen width with no disk cache, so a file rewritten
		// under the same path is read fresh.
		Glide.with(this)
				.load(filename)
				.asBitmap()
				.override(screenWidth, screenWidth)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(img_SelectedImage);



		// Shows a 1-based index against the total, e.g. position 2 of 10 files reads 3 - 10 with
		// tabs around the dash.
		tv_number.setText(String.valueOf(position + 1) + "	-	" + String.valueOf(len));


		
		img_btn_prev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first file; the counter and image change only when a move happens.
				if(position >0)
				{
					position=position-1;
					tv_number.setText(String.valueOf(position + 1) + "	-	" + String.valueOf(len));

					Glide.with(NB_Item_MyWork.this)
							.load(arr_files[position].getAbsolutePath())
							.asBitmap()
							.override(screenWidth, screenWidth)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.into(img_SelectedImage);
				}

			}
		});

		
		img_btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// len - 1 is the last index, e.g. 10 files stop at 9; with len 0 the test fails
				// and nothing moves.
				if(position < len-1)
				{
					position=position+1;
					tv_number.setText(String.valueOf(position + 1) + "	-	" + String.valueOf(len));

					Glide.with(NB_Item_MyWork.this)
							.load(arr_files[position].getAbsolutePath())
							.asBitmap()
							.override(screenWidth, screenWidth)
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.into(img_SelectedImage);
				}

			}
		});

		img_btn_Delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog d_delete = new Dialog(NB_Item_MyWork.this);
				d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
				d_delete.setContentView(R.layout.nb_dialog_delete);

				ImageButton btn_yes = (ImageButton) d_delete.findViewById(R.id.img_btn_yes);
				ImageButton btn_no = (ImageButton) d_delete.findViewById(R.id.img_btn_no);

				btn_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Deletes the file at the current index, which after paging is not the
							// one named by the filepath extra.
							File file = new File(arr_files[position].getAbsolutePath());
							if (file.exists()) {
								// The success toast, the move to NB_View_Image and the dismissal
								// happen only when delete returns true; an exception is swallowed
								// and the dialog stays open.
								if (file.delete()) {

									Toast.makeText(NB_Item_MyWork.this, getResources().getString(R.string.delete_succ), 100).show();
									Intent i = new Intent(NB_Item_MyWork.this, NB_View_Image.class);
									startActivity(i);
									d_delete.dismiss();
								}
							}
						} catch (Exception e) {
						}
					}
				});

				btn_no.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						d_delete.dismiss();

					}
				});

				// When an ad is ready, the confirm dialog waits for the ad's close callback;
				// otherwise it opens straight away.
				if(interstitialAd.isLoaded()) {

					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {

							d_delete.show();

						}
					});
					interstitialAd.show();

				}
				else {

					d_delete.show();
				}

			}
		});

		img_btn_Share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				if(interstitialAd.isLoaded()){

					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {

							Intent sharingIntent = new Intent(Intent.ACTION_SEND);

							// Shares a file URI for the current index under an image type, through
							// the system chooser.
							sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(arr_files[position]));
							sharingIntent.setType("image/*");
							startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

						}
					});

					interstitialAd.show();
				}
				else {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);

					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(arr_files[position]));
					sharingIntent.setType("image/*");
					startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
				}
			}
		});
		img_btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NB_Item_MyWork.this, NB_View_Image.class);
				// CLEAR_TOP reuses an NB_View_Image already on the stack and drops activities
				// above it, and this screen finishes itself as well.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();



			}
		});


	}



	/**
	 * Fits the bitmap into a box whose sides both come from metrics.heightPixels while keeping its
	 * aspect ratio: with a 1920 px bound, a 1000 x 500 bitmap gets height 500 * 1920 / 1000 = 960,
	 * within the bound, so it becomes 1920 x 960; a taller bitmap scales its width the same way.
	 * metrics must be assigned before this is called.
	 */
	public Bitmap bitmapResize(Bitmap bitmap) {

		int dHeight = metrics.heightPixels;
		int dWidth = metrics.heightPixels;
		int new_height = 0;
		int new_width = 0;

		int bmpwidth = bitmap.getWidth();
		int bmpheight = bitmap.getHeight();

		if (bmpwidth >= bmpheight) {
			new_height = (bmpheight * dWidth) / bmpwidth;
			if (new_height > dHeight) {

				new_width = (dWidth * dHeight) / new_height;
				new_height = dHeight;
			} else new_width = dWidth;
		} else {
			new_width = (bmpwidth * dHeight) / bmpheight;
			if (new_width > dWidth) {

				new_height = (dHeight * dWidth) / new_width;
				new_width = dWidth;
			} else new_height = dHeight;
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);

		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, which releases only when the lock is held.
		wl.acquire();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(NB_Item_MyWork.this, NB_View_Image.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}
	
	/**
	 * Started in onCreate so an ad may be ready by the time delete or share is tapped; both check
	 * isLoaded and act directly when it is not.
	 */
	private void loadInterstitial() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
		AdRequest adRequest = ConsentSDK.getAdRequest(this);
		interstitialAd.loadAd(adRequest);
	}
}
