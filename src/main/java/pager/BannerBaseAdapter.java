package pager;

/**
 * The banner pager adapter under the package name some adapters import.
 */
public abstract class BannerBaseAdapter extends banner.BannerBaseAdapter {
}
