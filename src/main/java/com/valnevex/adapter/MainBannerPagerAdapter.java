/*
 * Feeds an endlessly scrolling banner ViewPager. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each position onto dataList with a modulo, inflating a fresh page with an
 * image and a shortened title each time. updateDatas replaces the data, turning null into an empty
 * list, and notifies the pager.
 */
package com.valnevex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页轮播
 *
 */
public class MainBannerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private List<Map<String,String>> dataList;

    public MainBannerPagerAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with a default configuration each time an
        // adapter is constructed.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    public List<Map<String, String>> getDatas() {
        return dataList;
    }

    /**
     * 外部调用更新数据
     */
    public void updateDatas(List<Map<String, String>> dataList) {
        this.dataList = dataList == null ? new ArrayList<Map<String, String>>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Effectively unlimited, so the user can keep swiping while the modulo in instantiateItem
        // cycles through the real items.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View imageLayout = View.inflate(mContext, R.layout.banner_pager, null);
        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.banner_image);

        final TextView tv = (TextView) imageLayout.findViewById(R.id.banner_tv);

        if (dataList != null && dataList.size() > 0) {
            // Example: with 3 items, position 7 maps to 7 % 3 = 1, the second item.
            mImageLoader.displayImage(dataList.get(position%dataList.size()).get("imgUrl"), imageView);
            String title = dataList.get(position%dataList.size()).get("title");
            // Titles longer than 15 characters are cut to their first 15 plus "...", so a
            // 20-character title becomes 18 characters.
            if(title.length()>15){
                title = title.substring(0, 15)+"...";
            }
            tv.setText(title);
            // The page is attached only when data exists; with no data the inflated view is
            // returned without being added to the container.
            container.addView(imageLayout, 0);
        }
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as this position's key object.
        container.removeView((View) object);
    }
}
