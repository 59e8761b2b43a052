/*
 * Shows a grid of report images in which position 0 is the add-image placeholder and each later
 * cell shows either a remote image by URL or a local bitmap. The activity passes in the bean list
 * and two file-name sets, and the adapter edits them in place when a local image is deleted, so
 * the activity sees the change without a callback. Remote images are deleted through the
 * activity's deleteReportImage and local ones only from the shared collections; each removal then
 * refreshes the grid with notifyDataSetChanged.
 */
package com.brinoto.member.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.brinoto.member.R;
import com.brinoto.member.bean.ReportImageBean;
import com.brinoto.member.record.EatingRecordActivity;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.List;
import java.util.TreeSet;

/**
 * 化验报告适配器
 */
public class ReportEatingImageAdapter extends BaseAdapter {

    private EatingRecordActivity context;//EatingRecordActivity
    /**
     * Deleted local file names are added here. The four-argument constructor replaces this default
     * with the caller's set.
     */
    private TreeSet<String> fileNameSet = new TreeSet<String>();
    private List<ReportImageBean> data;//报告列表
    /**
     * Deleted local file names are removed from this set, which the four-argument constructor also
     * takes from the caller.
     */
    private TreeSet<String> useFileNameSet = new TreeSet<String>();
    private List<String> filePathList;

    /**
     * The list and sets are stored as references, so removals made by delete clicks land in the
     * caller's collections.
     */
    public ReportEatingImageAdapter(EatingRecordActivity context, List<ReportImageBean> data,TreeSet<String> fileNameSet,TreeSet<String> useFileNameSet) {
        this.context = context;
        this.data = data;
        this.fileNameSet = fileNameSet;
        this.useFileNameSet = useFileNameSet;
    }

    /**
     * This constructor leaves data null, so updateListView must supply a list before getCount or
     * getView runs.
     */
    public ReportEatingImageAdapter(List<String> filePathList)
    {
        this.filePathList = filePathList;
    }

    /**
     * 刷新数据源并更新ListView
     *
     * @param list
     */
    public void updateListView(List<ReportImageBean> list) {
        // Only the reference changes, so later delete clicks edit the new list.
        this.data = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        context.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is ignored, so no state from
        // another position carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_report_item, null);
        HealthSmartImageView imageView = (HealthSmartImageView) view.findViewById(R.id.report_image);
        // isModify chooses the source: true loads the bean's URL, false shows its in-memory
        // bitmap.
        if (data.get(position).isModify()) {
            imageView.setImageUrl(data.get(position).getReportUrl());
        } else {
            imageView.setImageBitmap(data.get(position).getReportImage());
        }
        ImageView deleteView = (ImageView) view.findViewById(R.id.delete_image);
        // Position 0 becomes the add button: the image set above is overwritten with the
        // placeholder, the delete icon is hidden and the size is set to wrap content.
        if (position == 0) {
            deleteView.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.add_food_image);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;

        } else {
            imageView.setScaleType(ScaleType.FIT_XY);
        }
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).isModify()) {
                    // A remote image may only be deleted while the list holds at least three
                    // items; with the placeholder counted, that leaves at least one real image.
                    // Example: placeholder plus two images is size 3, so deleting is allowed and
                    // one image remains.
                    if (data.size() >= 3) {
                        // The server id is read before data.remove, because afterwards this
                        // position holds a different bean.
                        context.deleteReportImage(data.get(position).getReportUrlId());
                        data.remove(position);
                        notifyDataSetChanged();
                    } else {
                        context.initConfirmDailog("化验单的图片不能全部删除!");
                    }
                } else {
                    // The file name is moved from the in-use set to fileNameSet before the bean is
                    // removed, since it is read from the bean at this position.
                    fileNameSet.add(data.get(position).getFileName());
                    useFileNameSet.remove(data.get(position).getFileName());
                    // filePathList is only set by the single-argument constructor
                    if (filePathList != null) {
                        filePathList.remove(data.get(position).getFileName());
                    }
                    data.remove(position);
                    notifyDataSetChanged();
                }

            }
        });
        return view;
    }


}
