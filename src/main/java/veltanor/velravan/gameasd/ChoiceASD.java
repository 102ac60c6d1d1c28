/*
 * Builds a scrolling vertical list of image rows for picking options. Each Select row lays out
 * square images in a horizontal strip. A tap on an image saves its index in Storage under the
 * row's name, highlights it, and writes it into element 0 of an array the caller owns. The caller
 * adds choiceFrame to its layout; rows are appended to linearLayout in the order Selects are
 * created.
 */
package veltanor.velravan.gameasd;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import velravan.alexey.my_util.Storage;
import velravan.alexey.my_util.UtilMetods;

public class ChoiceASD {
    public int w, h;
    ActivityASD0 activityASD0;
    public LinearLayout linearLayout;
    public FrameLayout choiceFrame;
    int selectSize;

    public ChoiceASD(ActivityASD0 a, int w, int h) {
        activityASD0 = a;
        this.w = w;
        this.h = h;
        // Side of each square image cell, e.g. width 700 gives 100 px, so seven images fill a row.
        selectSize = w / 7;
        choiceFrame = new FrameLayout(a);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
        choiceFrame.setLayoutParams(lp);
        createLL(w, h);
    }

    private void createLL(int w, int h) {
        // A ScrollView holds a single child, so every row goes into this vertical layout instead.
        ScrollView s = new ScrollView(activityASD0);
        choiceFrame.addView(s, w, h);
        linearLayout = new LinearLayout(activityASD0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        s.addView(linearLayout);
    }

    public class Select {
        ImageView[] choiceImages;
        /**
         * Caller-owned array; only element 0 is written, with the chosen index.
         */
        int[] target;
        String name;
        public LinearLayout line;

        public Select(int[] images, int[] target, String name) {
            this.target = target;
            this.name = name;
            line = new LinearLayout(activityASD0);
            line.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(line, w, selectSize);

            choiceImages = new ImageView[images.length];
            for (int i = 0; i < images.length; i++) {
                choiceImages[i] = new ImageView(activityASD0);
                choiceImages[i].setImageBitmap(UtilMetods.getBitmap(activityASD0, images[i], selectSize, selectSize, 0));
                line.addView(choiceImages[i], selectSize, selectSize);
                // A final copy of the loop index is needed for the anonymous listener to capture
                // it.
                final int number = i;
                choiceImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(number);
                    }
                });
            }
        }

        /**
         * Also usable by the caller to restore a saved choice; an index matching no image clears
         * every highlight but is still saved and written to target.
         */
        public void setSelected(int selected) {
            Storage.setInt(name, activityASD0, selected);
            for (int i = 0; i < choiceImages.length; i++) {
                if (i == selected) {
                    choiceImages[i].setBackgroundColor(Color.parseColor("#9900ff00"));
                } else {
                    choiceImages[i].setBackgroundColor(Color.TRANSPARENT);
                }
            }
            target[0] = selected;
        }
    }
}
