/*
 * Intercepts calls made through a dynamic proxy of BitmapDisplayer. Before an image is shown, it
 * resizes the image's ImageView to the full screen width, with a height that keeps the bitmap's
 * aspect ratio. Only display calls are handled: the view gets new ViewPager.LayoutParams, and the
 * call then goes to the wrapped SimpleBitmapDisplayer with the same arguments. Any other method
 * returns null.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class BitmapDisplayProxy implements InvocationHandler{
	private SimpleBitmapDisplayer displayer;
	private Context context;

	public BitmapDisplayProxy(SimpleBitmapDisplayer simpleBitmapDisplayer, Context context) {
		this.displayer = simpleBitmapDisplayer;
		this.context = context;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.equals(BitmapDisplayer.class.getDeclaredMethod("display", Bitmap.class,ImageAware.class,LoadedFrom.class))){
			Bitmap bitmap = (Bitmap) args[0];
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			LogUtils.debug("zj", "w is " + bitmap.getWidth());
			LogUtils.debug("zj", "h is " + bitmap.getHeight());
			ImageAware imageAware =  (ImageAware) args[1];
			// The wrapped view must be an ImageView, or this cast throws.
			ImageView imageView = (ImageView) imageAware.getWrappedView();
			int width = ViewUtil2.getScreenWidth(context);
			//自适应改变宽高
			BigDecimal n = new BigDecimal(h).divide(new BigDecimal(w),2,4);
			float p = n.floatValue();
			// The ratio is h/w rounded to two decimals with rounding mode 4 (half-up). A 400×300
			// bitmap gives 0.75, so on a 1080-pixel-wide screen the height is 810. A zero width
			// makes the division throw.
			int height = (int) (p * width);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);
			return method.invoke(displayer , args);
        } else {
			return null;
		}
	}
}
