/*
 * Supplies banner pages, each an ImageView that shows one ServiceInfo's image and handles clicks
 * on it. Images are loaded through Universal Image Loader with one set of display options built in
 * the constructor. Clicks log an analytics event and are then handed to AdClickHandler. fitMode
 * ties the two paths together: with fitMode 1 the image is stretched to fill the page and each
 * click logs an event for its position; any other value keeps the layout's scaling and logs one
 * generic event. The two-argument constructor leaves fitMode at 0 and uses the library's default
 * displayer.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;

import app.image.BitmapDisplayProxy;
import banner.BannerBaseAdapter;

import java.lang.reflect.Proxy;
import java.util.List;

public class BannerPagerAdapter extends BannerBaseAdapter {

    private Context                 context;

    private List<ServiceInfo>       services;

    private DisplayImageOptions     displayOptions;
    
    private int fitMode;

    public BannerPagerAdapter(Context context, List<ServiceInfo> services, int fitMode) {
        this.context = context;
        this.services = services;
        this.fitMode = fitMode;
        
        // The cast relies on the library's default displayer being a SimpleBitmapDisplayer.
        SimpleBitmapDisplayer simpleBitmapDisplayer = (SimpleBitmapDisplayer) DefaultConfigurationFactory.createBitmapDisplayer();
        BitmapDisplayProxy bitmapDisplayProxy = new BitmapDisplayProxy(simpleBitmapDisplayer, this.context);
        
        // Builds a runtime object that implements BitmapDisplayer, so every display call on it is
        // routed to bitmapDisplayProxy's invoke method. The options can then use it wherever a
        // displayer is expected.
        BitmapDisplayer displayerProxy=(BitmapDisplayer) (Proxy.newProxyInstance(simpleBitmapDisplayer
                    .getClass().getClassLoader(),
                            new Class[] {BitmapDisplayer.class}, bitmapDisplayProxy));
        
        // One drawable serves as both the loading and the failure placeholder.
        // IN_SAMPLE_POWER_OF_2 decodes images downsampled by powers of two, and RGB_565 uses 2
        // bytes per pixel instead of 4, which keeps the cached bitmaps small.
        displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_advertisement_loading)
            .showImageOnLoading(R.drawable.ic_advertisement_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(displayerProxy).build();
    }
    
    public BannerPagerAdapter(Context context, List<ServiceInfo> services) {
        this.context = context;
        this.services = services;

        displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_advertisement_loading)
            .showImageOnLoading(R.drawable.ic_advertisement_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public List<ServiceInfo> getServices() {
        return services;
    }

    public void setServices(List<ServiceInfo> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        // A null list gives an empty banner rather than an exception.
        return services == null ? 0 : services.size();
    }

    @Override
    public View createItemView(final int position, View view, ViewGroup container) {
        // Casting null is legal, so this works for a new page too. A recycled view is reused only
        // if its root is an ImageView.
        ImageView imgView = (ImageView) view;
        if (view == null) {
            view = View.inflate(context, R.layout.item_convenientbanner, null);
            imgView = (ImageView) view;
        }
        
        // The scale type is set only for fitMode 1, so otherwise the layout's own scale type stays
        // in effect.
        if(1==fitMode) {
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        final ServiceInfo info = services.get(position);
        ImageLoader.getInstance().displayImage(info.getImageUrl(), imgView, this.displayOptions);
        // The listener is replaced on every bind, so a recycled view always points at the item for
        // this position.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(1==fitMode) {
                    trackBannerClick(position);
                }else {
                    MobclickAgent.onEvent(context, "clk_FocusMap");
                }
                AdClickHandler.handleClick(context, info);
            }
        });
        return imgView;
    }

    /**
     * Maps positions 0 to 4 to events 1 to 5. For example, position 2 logs "btn_ad_discovery3",
     * and any other position, such as 7, falls back to the first event.
     */
    private void trackBannerClick(final int position) {
        String event;
        switch(position) {
        case 0:
            event = "btn_ad_discovery1";
            break;
        case 1:
            event = "btn_ad_discovery2";
            break;
        case 2:
            event = "btn_ad_discovery3";
            break;
        case 3:
            event = "btn_ad_discovery4";
            break;
        case 4:
            event = "btn_ad_discovery5";
            break;
        default:
            event = "btn_ad_discovery1";
            break;
        }
        MobclickAgent.onEvent(context, event);
    }
    
    /**
     * 返回POSITION_NONE才能刷新UI
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
