/*
 * Supplies the blue digital clock skin as fixed-order tables of drawable resource ids for weekday
 * labels, weekday backgrounds and the ten digits, along with matching loaders that inflate the
 * same images as Drawable objects. It also has helpers that tint drawables, a progress bar or text
 * with one color. The id methods and the Drawable methods list images in the same order, so an
 * index picked for one table selects the same image in the other. A caller typically loads an
 * array with a Context and then passes it to applyColorFilter, which tints every element in place
 * and returns that same array.
 */
package com.garviren.easyalarmclock.digitalskins;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garviren.easyalarmclock.R;

public class DigitalBlueSkin {

	/**
	 * Index 0 is Sunday and index 6 is Saturday. A Calendar.DAY_OF_WEEK value maps to that value
	 * minus one, so Calendar.MONDAY (2) picks index 1. Each call builds a new array, so a caller
	 * may change it without affecting later calls.
	 */
	public static int[] getDayOfWeekResIdArray() {
		int[] resIds = { R.drawable.digital_sun, //Sunday
				R.drawable.digital_mon, //Monday 
				R.drawable.digital_tue, //Tuesday 
				R.drawable.digital_wed, //Wednesday 
				R.drawable.digital_thu, //Thursday 
				R.drawable.digital_fri, //Friday 
				R.drawable.digital_sat //Saturday
		};
		return resIds;
	}

	/**
	 * Backgrounds are in the same Sunday-first order as getDayOfWeekResIdArray, so one index
	 * selects a weekday label and its matching background.
	 */
	public static int[] getDayOfWeekBgResIdArray() {
		int[] resIds = { R.drawable.digital_sun_bg, //Sunday
				R.drawable.digital_mon_bg, //Monday 
				R.drawable.digital_tue_bg, //Tuesday 
				R.drawable.digital_wed_bg, //Wednesday 
				R.drawable.digital_thu_bg, //Thursday 
				R.drawable.digital_fri_bg, //Friday 
				R.drawable.digital_sat_bg //Saturday
		};
		return resIds;
	}

	/**
	 * The index equals the digit shown, so to show minute 47 a caller reads index 4 and then index
	 * 7.
	 */
	public static int[] getBigNumberResourceIdsArray() {
		int[] resIds = { R.drawable.digital_big_number_0, //Number 0 
				R.drawable.digital_big_number_1, //Number 1 
				R.drawable.digital_big_number_2, //Number 2 
				R.drawable.digital_big_number_3, //Number 3 
				R.drawable.digital_big_number_4, //Number 4 
				R.drawable.digital_big_number_5, //Number 5 
				R.drawable.digital_big_number_6, //Number 6 
				R.drawable.digital_big_number_7, //Number 7 
				R.drawable.digital_big_number_8, //Number 8 
				R.drawable.digital_big_number_9 //Number 9 
		};
		return resIds;
	}

	/**
	 * Holds the same ten digit ids, in the same order, as getBigNumberResourceIdsArray, and the
	 * index again equals the digit.
	 */
	public static int[] getSmallNumberResourceIdsArray() {
		int[] resIds = { R.drawable.digital_big_number_0, //Number 0 
				R.drawable.digital_big_number_1, //Number 1 
				R.drawable.digital_big_number_2, //Number 2 
				R.drawable.digital_big_number_3, //Number 3 
				R.drawable.digital_big_number_4, //Number 4 
				R.drawable.digital_big_number_5, //Number 5 
				R.drawable.digital_big_number_6, //Number 6 
				R.drawable.digital_big_number_7, //Number 7 
				R.drawable.digital_big_number_8, //Number 8 
				R.drawable.digital_big_number_9 //Number 9
		};
		return resIds;
	}

	/**
	 * Loads each weekday image through the Context's Resources, Sunday first, giving the same
	 * order as getDayOfWeekResIdArray. An id with no matching resource makes getDrawable throw.
	 */
	public static Drawable[] getDayOfWeekResDrawableArray(Context context) {
		Resources res = context.getResources();
		Drawable[] drawableArray = { res.getDrawable(R.drawable.digital_sun), //Sunday
				res.getDrawable(R.drawable.digital_mon), //Monday 
				res.getDrawable(R.drawable.digital_tue), //Tuesday 
				res.getDrawable(R.drawable.digital_wed), //Wednesday 
				res.getDrawable(R.drawable.digital_thu), //Thursday 
				res.getDrawable(R.drawable.digital_fri), //Friday 
				res.getDrawable(R.drawable.digital_sat) //Saturday
		};
		return drawableArray;
	}

	/**
	 * The order is Sunday first, matching getDayOfWeekResDrawableArray, so the label and
	 * background for one day share an index.
	 */
	public static Drawable[] getDayOfWeekBgResDrawableArray(Context context) {
		Resources res = context.getResources();
		Drawable[] drawableArray = { res.getDrawable(R.drawable.digital_sun_bg), //Sunday
				res.getDrawable(R.drawable.digital_mon_bg), //Monday 
				res.getDrawable(R.drawable.digital_tue_bg), //Tuesday 
				res.getDrawable(R.drawable.digital_wed_bg), //Wednesday 
				res.getDrawable(R.drawable.digital_thu_bg), //Thursday 
				res.getDrawable(R.drawable.digital_fri_bg), //Friday 
				res.getDrawable(R.drawable.digital_sat_bg) //Saturday
		};
		return drawableArray;
	}

	/**
	 * Each digit drawable sits at the index equal to its digit, mirroring
	 * getBigNumberResourceIdsArray.
	 */
	public static Drawable[] getBigNumberResourceDrawableArray(Context context) {
		Resources res = context.getResources();
		Drawable[] drawableArray = { res.getDrawable(R.drawable.digital_big_number_0), //Number 0 
				res.getDrawable(R.drawable.digital_big_number_1), //Number 1 
				res.getDrawable(R.drawable.digital_big_number_2), //Number 2 
				res.getDrawable(R.drawable.digital_big_number_3), //Number 3 
				res.getDrawable(R.drawable.digital_big_number_4), //Number 4 
				res.getDrawable(R.drawable.digital_big_number_5), //Number 5 
				res.getDrawable(R.drawable.digital_big_number_6), //Number 6 
				res.getDrawable(R.drawable.digital_big_number_7), //Number 7 
				res.getDrawable(R.drawable.digital_big_number_8), //Number 8 
				res.getDrawable(R.drawable.digital_big_number_9) //Number 9 
		};
		return drawableArray;
	}

	/**
	 * Inflates the same ten digit images as getBigNumberResourceDrawableArray, with the index
	 * equal to the digit.
	 */
	public static Drawable[] getSmallNumberResourceDrawableArray(Context context) {
		Resources res = context.getResources();
		Drawable[] drawableArray = { res.getDrawable(R.drawable.digital_big_number_0), //Number 0 
				res.getDrawable(R.drawable.digital_big_number_1), //Number 1 
				res.getDrawable(R.drawable.digital_big_number_2), //Number 2 
				res.getDrawable(R.drawable.digital_big_number_3), //Number 3 
				res.getDrawable(R.drawable.digital_big_number_4), //Number 4 
				res.getDrawable(R.drawable.digital_big_number_5), //Number 5 
				res.getDrawable(R.drawable.digital_big_number_6), //Number 6 
				res.getDrawable(R.drawable.digital_big_number_7), //Number 7 
				res.getDrawable(R.drawable.digital_big_number_8), //Number 8 
				res.getDrawable(R.drawable.digital_big_number_9) //Number 9 
		};
		return drawableArray;
	}

	/**
	 * Tints every element in place with SRC_ATOP, which paints the color over only the drawable's
	 * opaque pixels and keeps its transparency. The returned array is the argument itself. An
	 * empty array comes back unchanged, and a null array or null element throws
	 * NullPointerException.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable[] applyColorFilter(int color, Drawable[] drawableArray) {
		for (int i = 0; i < drawableArray.length; i++) {
			drawableArray[i].setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
		return drawableArray;
	}

	/**
	 * This single-drawable form applies the same SRC_ATOP tint, changing the argument and
	 * returning it.
	 */
	@SuppressWarnings("deprecation")
	public static Drawable applyColorFilter(int color, Drawable drawable) {
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	/**
	 * MULTIPLY scales each color channel by the tint, so shading in the image is kept: white
	 * pixels take on the tint color while black pixels stay black.
	 */
	public static Drawable applyColorFilterToSelecterDrawable(int color, Drawable drawable) {
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		return drawable;
	}

	/**
	 * SRC_IN keeps the alpha shape of the bar's current progress drawable and replaces its color
	 * with the tint. It changes the drawable the bar already holds.
	 */
	public static void setProgressBarColor(int color, ProgressBar progressBar) {
		progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public static void setTextColor(int color, TextView tv) {
		tv.setTextColor(color);
	}
}
