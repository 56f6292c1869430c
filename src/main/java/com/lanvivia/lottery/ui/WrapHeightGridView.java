package com.lanvivia.lottery.ui;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public final class WrapHeightGridView extends GridView
{

    public WrapHeightGridView(Context context)
    {
        super(context);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // AT_MOST with the largest size a spec can hold, so every row is measured and the grid
        // shows at full height instead of scrolling itself.
        heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, 0x80000000);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
