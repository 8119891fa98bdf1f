/*
 * Starts Glide image loads into an ImageView with shared settings: placeholder, error image, no
 * animation, normal priority and DiskCacheStrategy.ALL. Each method ignores a null ImageView and
 * takes the Activity from the view's own context. If that Activity is finishing, it returns
 * without loading. Otherwise the request is bound to that Activity, or to the context argument
 * when the view's context is not an Activity. The variants differ only in circle or rounded-corner
 * transformation and in who supplies the error and placeholder images.
 */
package com.prirario.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirario.R;
import com.prirario.transformations.CropCircleTransformation;
import com.prirario.transformations.RoundedCornersTransformation;

public class GlideLoader {

    /**
     * Does nothing; loads need no prior setup here.
     */
    public static void init(Context context){
    }

    /**
     * 加载普通图片
     */
    public static void load(Context context, ImageView imageView, String url) {
        // A null ImageView makes the call a no-op rather than an exception.
        if (imageView != null) {
            // The view's own context is preferred over the argument because it is the one whose
            // lifecycle the view belongs to.
            Context context1 = imageView.getContext();
            Activity activity = null;
            if (context1 instanceof Activity) {
                activity = (Activity) context1;

                // Skipping a finishing Activity means no request is started for a screen that is
                // closing.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            if (activity != null) {
                // Binding to the Activity ties the request to that Activity's lifecycle in Glide.
                Glide.with(activity)
                        .load(url)
                        .error(R.mipmap.ico_defaultbg)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                // Used when the view's context is not an Activity, for example a wrapped context;
                // the request then follows whatever context the caller passed.
                Glide.with(context)
                        .load(url)
                        .error(R.mipmap.ico_defaultbg)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }

    /**圆形图片**/
    public static void loadRoundImage(Activity context, ImageView imageView, String url) {
        // Same flow as load, with the bitmap cropped to a circle by CropCircleTransformation,
        // built from the same Activity or context the request uses.
        if (imageView != null) {
            Context context1 = imageView.getContext();
            Activity activity = null;
            if (context1 instanceof Activity) {
                activity = (Activity) context1;

                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            if (activity != null) {
                Glide.with(activity)
                        .load(url)
                        .bitmapTransform(new CropCircleTransformation(activity))
                        .error(R.mipmap.ico_defaultbg)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .error(R.mipmap.ico_defaultbg)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }

    /**带四周圆角的图片**/
    public static void loadRoundImage(Activity context, ImageView imageView, String url, int radius) {

        // Passes radius, 0 and CornerType.ALL to RoundedCornersTransformation; the error and
        // placeholder images are the same defaults as load.
        if (imageView != null) {
            Context context1 = imageView.getContext();
            Activity activity = null;
            if (context1 instanceof Activity) {
                activity = (Activity) context1;

                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            if (activity != null) {
                Glide.with(activity)
                        .load(url)
                        .bitmapTransform(new RoundedCornersTransformation(activity, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .error(R.mipmap.ico_defaultbg)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .error(R.mipmap.ico_defaultbg)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }

    /**
     * 加载普通图片,加载失败时使用指定图片
     */
    public static void load(Context context, ImageView imageView, int error_placeholder, String url) {
        // The caller's resource replaces only the error image; the placeholder stays pic_palcebg.
        if (imageView != null) {
            Context context1 = imageView.getContext();
            Activity activity = null;
            if (context1 instanceof Activity) {
                activity = (Activity) context1;

                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            if (activity != null) {
                Glide.with(activity)
                        .load(url)
                        .error(error_placeholder)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .error(error_placeholder)
                        .placeholder(R.drawable.pic_palcebg)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }


    /**
     * 圆形图片,占位及加载失败时使用指定图片
     */
    public static void loadRoundImage(Activity context, ImageView imageView, int error_placeholder, String url) {
        // Here the caller's resource is used both as placeholder and as error image, so the view
        // shows it from the start and keeps it if loading fails.
        if (imageView != null) {
            Context context1 = imageView.getContext();
            Activity activity = null;
            if (context1 instanceof Activity) {
                activity = (Activity) context1;

                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            if (activity != null) {
                // DiskCacheStrategy.ALL keeps both the original and the transformed result on
                // disk, so a repeat of this circle load can skip the transformation.
                Glide.with(activity)
                        .load(url)
                        .bitmapTransform(new CropCircleTransformation(activity))
                        .error(error_placeholder)
                        .placeholder(error_placeholder)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .error(error_placeholder)
                        .placeholder(error_placeholder)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }

    /**带四周圆角的图片**/
    public static void loadRoundImage(Activity context, ImageView imageView, int error_placeholder, String url, int radius) {

        // Rounded-corner variant in which the caller's resource serves as both placeholder and
        // error image; radius is forwarded unchanged.
        if (imageView != null) {
            Context context1 = imageView.getContext();
            Activity activity = null;
            if (context1 instanceof Activity) {
                activity = (Activity) context1;

                if (activity != null && activity.isFinishing()) {
                    return;
                }
            }

            if (activity != null) {
                Glide.with(activity)
                        .load(url)
                        .bitmapTransform(new RoundedCornersTransformation(activity, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .error(error_placeholder)
                        .placeholder(error_placeholder)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                        .error(error_placeholder)
                        .placeholder(error_placeholder)
                        .dontAnimate()
                        .priority(Priority.NORMAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }
}
