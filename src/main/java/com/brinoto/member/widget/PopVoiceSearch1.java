/*
 * A dialog that shows a volume meter image, which the caller drives through updateDisplay. It
 * closes through its close button or popEnd.
 */
package com.brinoto.member.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brinoto.member.R;

public class PopVoiceSearch1 extends Dialog {
    private ImageView volumeImg;
    public PopVoiceSearch1(Context mContext) {
        super(mContext, R.style.selectorDialog);
        // The back key and touches outside cannot close this dialog; only the close button or a
        // call to dismiss, such as popEnd, does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.setContentView(R.layout.voice_search_window);
        volumeImg = (ImageView) findViewById(R.id.volume);
        findViewById(R.id.record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Dismisses the dialog for any type value.
     */
    public void popEnd(int type) {
        if (type == 1) {
            this.dismiss();
        } else {
            this.dismiss();
        }
    }

    /**
     * Truncates the level to an int and maps each pair of values to one of seven images: 0–1 shows
     * amp1, 2–3 amp2, up to 10–11 amp6. For example, 4.9 becomes 4 and shows amp3. Any value that
     * truncates below 0 or above 11 shows amp7.
     */
    public void updateDisplay(double signalEMA) {
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volumeImg.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volumeImg.setImageResource(R.drawable.amp2);
                break;
            case 4:
            case 5:
                volumeImg.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volumeImg.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volumeImg.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volumeImg.setImageResource(R.drawable.amp6);
                break;
            default:
                volumeImg.setImageResource(R.drawable.amp7);
                break;
        }
    }

    public interface OnPoPVoiceSearch {
        public void changeState(int state);
    }
}
