/*
 * Shows a horizontally paging header of recommendation cards built from GroupRecommendDto items,
 * with a dot indicator and automatic scrolling when there is more than one card. initView inflates
 * the layout once at construction and sizes the pager from the screen width. setShowList or
 * setDataListRef then turns each item into a page view through addItemView2 and installs a fresh
 * adapter. Each page opens a different screen on tap, chosen by the item's type. The computed
 * imageHeight is shared between the pager's height and the image requests of every page.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.GroupRecommendDto;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPager2 extends FrameLayout {

    private CircleViewPager mPager;
    private CircleIndicator mIndicator;

    /**
     * Replaced on every successful list load and null until the first one, which is what hasData
     * checks.
     */
    private CirclePagerAdapter topAdapter;

    private List<View> pageViews;
    private List<GroupRecommendDto> mList;
    /**
     * Starting value only; initView overwrites it from the screen width during construction, so
     * pages use the computed height.
     */
    private int imageHeight = 300;

    public HomeViewPager2(Context context) {
        super(context);
        initView();
    }

    public HomeViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    /**
     * True only after a non-empty list has been loaded, since the adapter is created only then.
     */
    public boolean hasData() {
        if (topAdapter != null && topAdapter.getCount() >= 1) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty list is ignored, and the previously shown pages stay in place.
     */
    public void setShowList(List<GroupRecommendDto> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        this.mList = list;
        pageViews = new ArrayList<View>(list.size());
        // pageView装载数据
        for (int i = 0; i < list.size(); i++) {
            pageViews.add(addItemView2(list.get(i)));
        }

        topAdapter= new SimpleCirclePageAdapter(pageViews);
        mPager.setAdapter(topAdapter);
        // Auto-scroll is stopped first so that a single-item list, which skips the restart below,
        // does not keep scrolling from an earlier load.
        mPager.stopAutoScroll();
        // With one item the indicator is hidden. With two or more it is bound to the pager, given
        // the listener, and auto-scroll starts again.
        if (list.size() >= 2) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setCircleViewPager(mPager);
            mIndicator.setPageChangeListener(new MyOnPageChangeListener());
            mPager.startAutoScroll();
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // Each load starts from the first page.
        mPager.setCurrentItem(0);
    }

    /**
     * Works like setShowList, except the page list is built in a local list and only then assigned
     * to pageViews, so the field never holds a partly filled list.
     */
    public void setDataListRef(List<GroupRecommendDto> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        this.mList = list;
        ArrayList<View> pageView = new ArrayList<View>(list.size());
        // pageView装载数据
        for (int i = 0; i < list.size(); i++) {
            pageView.add(addItemView2(list.get(i)));
        }
        this.pageViews = pageView;
        topAdapter= new SimpleCirclePageAdapter(pageViews);
        mPager.setAdapter(topAdapter);
        mPager.stopAutoScroll();
        if (list.size() >= 2) {
            mIndicator.setVisibility(View.VISIBLE);
            mIndicator.setCircleViewPager(mPager);
            mIndicator.setPageChangeListener(new MyOnPageChangeListener());
            mPager.startAutoScroll();
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        mPager.setCurrentItem(0);
    }

    public void initView() {
        // Sets the pager height to about 37% of screen width; on a 1080-pixel-wide screen, 1080 ×
        // 0.37333333 truncates to 403 pixels.
        imageHeight = (int) (Util.getScreenWidth(getContext()) * 0.37333333f);
        // 使用View为父类加载xml布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cmmunity_headview, null);
        mPager = (CircleViewPager) view.findViewById(R.id.pager);
        mIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
        mIndicator.setPageColor(Color.parseColor("#737a7f"));
        mIndicator.setFillColor(Color.parseColor("#d9dadc"));
        mIndicator.setCirclePadding(10);
        mIndicator.setVisibility(View.GONE);
        // createParam must run after mPager is assigned above, because it reads the pager's layout
        // params.
        addView(view, createParam());
    }

    /**
     * Reuses the pager's own layout params object, with its height set to imageHeight, as the
     * params for the inflated root; the cast needs those params to be FrameLayout params.
     */
    public LayoutParams createParam() {
        LayoutParams param = (LayoutParams) mPager.getLayoutParams();
        param.height = imageHeight;
        return param;
    }

    // 滑动的监听
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
        }
    }

    /**
     * Builds one page for an item. Type "3" shows a full banner image with its title and hides the
     * text block; any other type shows the post picture with the subtitle. An image URL is applied
     * only when Util.checkEmpty accepts it, and every image request uses imageHeight.
     */
    public View addItemView2(final GroupRecommendDto entity) {
        final View view2 = LayoutInflater.from(getContext()).inflate(R.layout.item_community_head_item, null);
        LinearLayout contentText = (LinearLayout) view2.findViewById(R.id.content_text);
        final HealthSmartImageView pic = (HealthSmartImageView) view2.findViewById(R.id.item_pic_ad);
        TextView tvTitle = (TextView) view2.findViewById(R.id.tv_title);
        TextView title = (TextView) view2.findViewById(R.id.content_title);
        TextView name = (TextView) view2.findViewById(R.id.name);
        TextView city = (TextView) view2.findViewById(R.id.city_and_time);
        TextView see = (TextView) view2.findViewById(R.id.see);
        HealthSmartImageView cpntent_pic = (HealthSmartImageView) view2.findViewById(R.id.cpntent_pic);
        HealthSmartCircleImageView avatar = (HealthSmartCircleImageView) view2.findViewById(R.id.avatar);

        if (entity.getType().equals("3")) {
            //图片展示
            contentText.setVisibility(View.GONE);
            pic.setVisibility(View.VISIBLE);
            if (Util.checkEmpty(entity.getRecommendBannerUrl())) {
                pic.setImageUrl(entity.getRecommendBannerUrl(), imageHeight, 0);
            }
            if (Util.checkEmpty(entity.getTitle())) {
                tvTitle.setText(entity.getTitle());
            }
        } else {
                if (Util.checkEmpty(entity.getPostPic())) {
                    pic.setImageUrl(entity.getPostPic(), imageHeight, 0);
                }
                tvTitle.setText(entity.getSubtitle()+"");
        }
        // Tap routing uses the item captured here. 1 opens the circle article, 2 opens the topic
        // article with its picture, subtitle and group name, and 3 opens the announcement page;
        // other values do nothing.
        view2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be numeric text here, since Integer.parseInt throws otherwise.
                int type = Integer.parseInt(entity.getType());
                switch (type) {
                    case 1://圈子文章详情
                        getContext().startActivity(new Intent(getContext(), CommunityContent.class).putExtra("newsid", entity.getGroupPostId()+""));
                        // The cast requires this view to be hosted in an Activity context.
                        BaseActivity.onStartAnim((Activity) getContext());
                        break;
                    case 2://专题文章详情
                        getContext().startActivity(new Intent(getContext(), TopicInfoActivity.class).putExtra("postId", entity.getGroupPostId()+"").
                                putExtra("imageUrl", entity.getPostPic()).putExtra("content",entity.getSubtitle()).putExtra("title",entity.getGroupName()));
                        BaseActivity.onStartAnim((Activity) getContext());
                        break;
                    case 3:    //自定义广告(需判断2点)
                        //1.是否有广告详情链接,2.是否可以跳转到APP中直接显示广告详情
                        if (Util.checkEmpty(entity.getRecommendUrl()) && entity.getIsLink().contains("1")) {
                            getContext().startActivity(new Intent(getContext(), AnnouncementDetail.class).
                                    putExtra("url", entity.getRecommendUrl()).putExtra("share_url", entity.getShareUrl()).putExtra("showShare", true).putExtra("from", 1).
                                    putExtra("content",entity.getTitleContent()).putExtra("title",entity.getTitle()));
                            BaseActivity.onStartAnim((Activity) getContext());
                        }
                        break;

                }
            }
        });
        return view2;
    }

    /**
     * Resolves a color resource id through the context's resources.
     */
    public int getMyColor(int color) {
        return getContext().getResources().getColor(color);
    }

}
