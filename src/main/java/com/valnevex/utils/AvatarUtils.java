/*
 * Handles avatar selection through activity results. A dialog offers camera, gallery or cancel,
 * and each choice starts an activity with a request code; the host Activity must pass its
 * onActivityResult to parseAvatarResult. That method sends camera (PHOTO_HRAPH) and gallery
 * (PHOTO_ZOOM) results on to a 1:1, 140x140 crop request (PHOTO_RESOULT). On the crop result it
 * saves the returned bitmap under the head cache folder and returns its path. The static dialog
 * field holds the last dialog shown so that the click handlers can dismiss it.
 */
package com.valnevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnevex.R;
import com.valnevex.common.Icont;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AvatarUtils {

	public static final String IMAGE_UNSPECIFIED = "image/*";

	private static final String STR_AVATAR_FORM_CAMERA = "拍照";
	
	private static final String STR_AVATAR_FORM_PHOTO = "从相册选择";

	private static final String STR_AVATAR_FORM_CANCEL = "取消";

	/**
	 * The camera writes its full-size shot here; the cropped avatar is saved under AVATAR_DIR with
	 * the same file name.
	 */
	private static final String AVATAR_TEMP_DIR = Icont.VALNEVEX_CACHE_DIR + "head/temp/";
	
	private static final String AVATAR_DIR = Icont.VALNEVEX_CACHE_DIR + "head/";

	private static final String AVATAR_NAME = "avatar.png";

	public static final int NONE = 0;
	/**
	 * These are request codes passed to startActivityForResult and matched in parseAvatarResult.
	 */
	public static final int PHOTO_HRAPH = 1;// 拍照
	public static final int PHOTO_ZOOM = 2; // 缩放
	public static final int PHOTO_RESOULT = 3;// 结果
	public static final int MESSAGE = 2000;

	/**
	 * This field is static and shared by both dialog methods, so it always points at the most
	 * recently created dialog.
	 */
	private static AlertDialog dialog;

	public static void showAtatarDialog(final Activity context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.avatar_utils, null);

		TextView txtAvatarTop = (TextView) view
				.findViewById(R.id.txtAvatarTop);

		TextView txtAvatarMiddle = (TextView) view
				.findViewById(R.id.txtAvatarMiddle);

		TextView txtAvatarBottom = (TextView) view
				.findViewById(R.id.txtAvatarBottom);

		txtAvatarTop.setText(STR_AVATAR_FORM_CAMERA);
		txtAvatarMiddle.setText(STR_AVATAR_FORM_PHOTO);
		txtAvatarBottom.setText(STR_AVATAR_FORM_CANCEL);

		txtAvatarTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to this file instead of returning it, which is
				// why parseAvatarResult reads the file for PHOTO_HRAPH. The folder must exist first.
				FileUtils.makeDirs(AVATAR_TEMP_DIR);
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(AVATAR_TEMP_DIR, AVATAR_NAME)));
				context.startActivityForResult(intentCamera, PHOTO_HRAPH);
				dialog.dismiss();
			}
		});

		txtAvatarMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens an image picker; the Uri in its result is passed to the crop step by
				// parseAvatarResult.
				Intent intentPhoto = new Intent(Intent.ACTION_GET_CONTENT, null);
				intentPhoto.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				context.startActivityForResult(intentPhoto, PHOTO_ZOOM);
				dialog.dismiss();
			}
		});

		txtAvatarBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialog));
		dialog = builder.create();
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(viewParams);
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
		dialog.getWindow().setAttributes(params);

		// Tapping outside does not close this dialog; only a row choice or the cancel row does.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * In this variant the top row is a left-aligned heading with no click handler. The middle row
	 * calls itemOnClick and then dismisses. The bottom row opens the gallery with PHOTO_ZOOM, so
	 * its result follows the same crop path.
	 */
	public static void showAtatarTeamDialog(final Activity context, final OnItemOnClick itemOnClick) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.avatar_utils, null);

		TextView txtAvatarTop = (TextView) view
				.findViewById(R.id.txtAvatarTop);

		TextView txtAvatarMiddle = (TextView) view
				.findViewById(R.id.txtAvatarMiddle);

		TextView txtAvatarBottom = (TextView) view
				.findViewById(R.id.txtAvatarBottom);
		
		txtAvatarTop.setGravity(Gravity.LEFT);
		
		txtAvatarTop.setText("更换队标");
		txtAvatarMiddle.setText("随机一个");
		txtAvatarBottom.setText("从相册选择");
		
		txtAvatarMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemOnClick.onClick();
				dialog.dismiss();
			}
		});

		txtAvatarBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentPhoto = new Intent(Intent.ACTION_GET_CONTENT, null);
				intentPhoto.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				context.startActivityForResult(intentPhoto, PHOTO_ZOOM);
				dialog.dismiss();
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialog));
		dialog = builder.create();
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(viewParams);
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
		dialog.getWindow().setAttributes(params);

		dialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * The method returns null for every step except a successful crop, so the host must call it
	 * with each result in turn. For example, a camera result starts the crop and returns null, and
	 * the crop result returns AVATAR_DIR + "avatar.png".
	 */
	public static String parseAvatarResult(Activity context, int requestCode, Intent data) {
		String dir = null;
		// The camera code is handled before the null-data check because, with EXTRA_OUTPUT set,
		// the image is read from the temp file and the returned Intent may be null.
		if (requestCode == PHOTO_HRAPH) {
			FileUtils.makeDirs(AVATAR_TEMP_DIR);
			final File picture = new File(AVATAR_TEMP_DIR
					+ AVATAR_NAME);
			startPhotoZoom(context, Uri.fromFile(picture));
		} else {
			// For gallery and crop results, a null Intent (nothing returned) leaves dir null and
			// starts nothing.
			if (data == null) {
			} else {
				if (requestCode == PHOTO_ZOOM) {
					startPhotoZoom(context, data.getData());
				} else if (requestCode == PHOTO_RESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							Bitmap bit = null;
							// The "data" extra holds the cropped bitmap because startPhotoZoom
							// asks for return-data.
							bit = extras.getParcelable("data");
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The bitmap is encoded as JPEG at quality 100, and dir is set only if
							// the save call returns without throwing.
							bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							FileUtils.saveFileToByte(AVATAR_DIR, AVATAR_NAME, baos.toByteArray());
							dir = AVATAR_DIR + AVATAR_NAME;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return dir;
	}
	private static void startPhotoZoom(Activity context, Uri uri) {
		// The crop result returns with PHOTO_RESOULT, which is the final step in
		// parseAvatarResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 140);
		// With return-data set, the crop activity returns the small 140x140 bitmap in the result
		// extras instead of writing it to a file.
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, PHOTO_RESOULT);
	}
	
	/**
	 * This is the callback for the middle row of the team dialog.
	 */
	public interface OnItemOnClick {
		public void onClick();
	}
}
