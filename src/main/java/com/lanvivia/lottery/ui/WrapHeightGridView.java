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
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
