/*
 * Shows a full-width popup with three text options and reports a tap as 1, 2 or 3. The constructor
 * colors the option that matches place with the topbar color and the other two with the minor text
 * color. A place outside 1 to 3 leaves the layout's own colors. Each tap passes that option's
 * fixed number to the listener if one is set. The popup does not dismiss itself or move the
 * highlight when an option is tapped.
 */
package com.brinoto.member.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.member.R;

@SuppressLint("InflateParams")
public class PopTieZiChoice extends PopupWindow {

    private Context mContext;
    private onPoPFamilyListener listener;

    public PopTieZiChoice(Context mContext, int place) {
        this.mContext = mContext;

        View conentView = LayoutInflater.from(mContext).inflate(
                R.layout.activity_police_item2, null);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setContentView(conentView);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // This replaces the BitmapDrawable set above, so the background ends up transparent.
        setBackgroundDrawable(dw);
        final TextView tv1 = (TextView) conentView.findViewById(R.id.police_ad);
        final TextView tv2 = (TextView) conentView.findViewById(R.id.police_sex);
        final TextView tv3 = (TextView) conentView.findViewById(R.id.police_body);
        // For example, place 2 colors tv2 with the topbar color and tv1 and tv3 with the minor
        // text color.
        switch (place) {
            case 1:
                tv1.setTextColor(getMyColor(R.color.topbar));
                tv2.setTextColor(getMyColor(R.color.text_minor_black));
                tv3.setTextColor(getMyColor(R.color.text_minor_black));
                break;
            case 2:
                tv1.setTextColor(getMyColor(R.color.text_minor_black));
                tv2.setTextColor(getMyColor(R.color.topbar));
                tv3.setTextColor(getMyColor(R.color.text_minor_black));
                break;
            case 3:
                tv1.setTextColor(getMyColor(R.color.text_minor_black));
                tv2.setTextColor(getMyColor(R.color.text_minor_black));
                tv3.setTextColor(getMyColor(R.color.topbar));
                break;
            default:
                break;
        }
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The numbers sent here match the place values in the switch, so a caller can
                    // pass the chosen number back as place to highlight it next time.
                    listener.changePerson(1);
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.changePerson(2);
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.changePerson(3);
                }
            }
        });
    }

    /**
     * Looks up a color resource through the context given to the constructor.
     */
    public int getMyColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    public interface onPoPFamilyListener {
        public void changePerson(int position);
    }

    public void setOnPoPFamilyListener(onPoPFamilyListener listener) {
        this.listener = listener;
    }

}
