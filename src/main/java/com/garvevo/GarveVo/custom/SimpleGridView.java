/*
 * Lays child views out as a grid by stacking horizontal LinearLayout rows inside a vertical
 * LinearLayout. Spacing and column count come from XML attributes at inflation; setAdapter pushes
 * them into the adapter and builds the rows at once. The adapter holds the data list, creates each
 * cell through getView, and fills a short last row with blank placeholders. After the data or the
 * column count changes, notifyChange rebuilds every row.
 */
package com.garvevo.GarveVo.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevo.GarveVo.R;

import java.util.List;

public class SimpleGridView extends LinearLayout {

    /**
     * Read from gridColumnSpacing and used as the gap between columns; mHorizontalSpacing becomes
     * the gap below each row.
     */
    private float mVerticalSpacing;
    private float mHorizontalSpacing;
    /**
     * This is 0 when the attribute is absent, which leaves the adapter's own column count in
     * place.
     */
    private int mNumColumns;
    private SimpleGridViewAdapter mAdapter;

    public SimpleGridView(Context context) {
        this(context, null);
    }

    public SimpleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleGridViewSpace);

        mVerticalSpacing = a.getDimension(R.styleable.SimpleGridViewSpace_gridColumnSpacing, 0.0f);
        mHorizontalSpacing = a.getDimension(R.styleable.SimpleGridViewSpace_gridLineSpacing, 0.0f);
        mNumColumns = a.getInteger(R.styleable.SimpleGridViewSpace_gridNumColumns, 0);
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置Adapter
     */
    public void setAdapter(SimpleGridViewAdapter viewAdapter) {
        // The adapter must not be null; with mNumColumns 0 it keeps its default of 2 or a value
        // set earlier through setNumColumns.
        mAdapter = viewAdapter;
        if (mNumColumns != 0) {
            mAdapter.setConfig(mVerticalSpacing, mHorizontalSpacing, mNumColumns);
        } else {
            mAdapter.setConfig(mVerticalSpacing, mHorizontalSpacing);
        }
        mAdapter.addViewByLine(this);
    }

    /**
     * adapter内部数据发生改变时调用
     */
    public void notifyChange() {
        // Needs setAdapter to have run first, since mAdapter is null until then.
        removeAllViews();
        mAdapter.addViewByLine(this);
    }

    /**
     * adapter抽象类
     */
    public static abstract class SimpleGridViewAdapter {

        /**
         * The list is read again on each build, so edits to it show after notifyChange.
         */
        private List mData = null;

        private float mVerticalSpacing;

        private float mHorizontalSpacing;

        /**
         * Must stay positive: addViewByLine steps through the data by this count, so 0 would never
         * advance.
         */
        private int mNumColumns = 2;

        private Context mContext;

        /**
         * Each LayoutParams object is shared by every cell of its kind in every row; width 0 with
         * weight 1 gives all columns equal width.
         */
        private LinearLayout.LayoutParams mLeftChildParams;

        private LinearLayout.LayoutParams mRightChildParams;

        private LinearLayout.LayoutParams mMiddleChildParams;

        private LinearLayout.LayoutParams mParams;

        private LinearLayout.LayoutParams mEmptyMiddleChildParams;

        private LinearLayout.LayoutParams mEmptyRightChildParams;

        public SimpleGridViewAdapter(Context context, List dataList) {
            mContext = context;
            mData = dataList;

            // Placeholder cells are 1 pixel tall, so they take up a column's width without adding
            // height.
            mEmptyMiddleChildParams = new LinearLayout.LayoutParams(0, 1);
            mEmptyMiddleChildParams.weight = 1;
            mEmptyRightChildParams = new LinearLayout.LayoutParams(0, 1);
            mEmptyRightChildParams.weight = 1;
            mLeftChildParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mLeftChildParams.weight = 1;
            mRightChildParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mRightChildParams.weight = 1;
            mMiddleChildParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mMiddleChildParams.weight = 1;
            mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        /**
         * 设置Adapter参数
         */
        private void setConfig(float verticalSpacing, float horizontalSpacing) {
            mVerticalSpacing = verticalSpacing;
            mHorizontalSpacing = horizontalSpacing;

            // Each cell gets half the column gap on each inner side, so two neighbours add up to
            // the full gap: 10 gives 5 + 5, but 7 truncates to 3 + 3 = 6.
            mLeftChildParams.rightMargin = (int) (mVerticalSpacing / 2);
            mRightChildParams.leftMargin = (int) (mVerticalSpacing / 2);
            mMiddleChildParams.leftMargin = (int) (mVerticalSpacing / 2);
            mMiddleChildParams.rightMargin = (int) (mVerticalSpacing / 2);
            mEmptyMiddleChildParams.leftMargin = (int) (mVerticalSpacing / 2);
            mEmptyMiddleChildParams.rightMargin = (int) (mVerticalSpacing / 2);
            mEmptyRightChildParams.leftMargin = (int) (mVerticalSpacing / 2);
            // Applied below every row, the last one included.
            mParams.bottomMargin = (int) horizontalSpacing;
        }

        /**
         * 设置Adapter参数
         */
        private void setConfig(float verticalSpacing, float horizontalSpacing,
                               int numColumns) {
            setConfig(verticalSpacing, horizontalSpacing);
            mNumColumns = numColumns;
        }

        /**
         * 设置列数
         */
        public void setNumColumns(int numColumns) {
            // Does not rebuild the rows; call notifyChange on the grid afterwards.
            mNumColumns = numColumns;
        }

        /**
         * 内部调用，负责按列放置ItemView
         */
        public void addViewByLine(LinearLayout parents) {
            parents.removeAllViews();
            int dataLength = mData.size();
            // With 5 items and 3 columns, rows start at i = 0 and 3: the first holds items 0 to 2,
            // and the second holds items 3 and 4 plus one empty right cell.
            for (int i = 0; i < dataLength; i += mNumColumns) {
                LinearLayout oneLineLayout = new LinearLayout(mContext);
                oneLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < mNumColumns; j++) {
                    if (i + j < dataLength) {
                        // With one column j is always 0, so each cell uses the left params and
                        // carries only a right margin.
                        if (j == 0) {
                            oneLineLayout.addView(getView(i + j),
                                    mLeftChildParams);
                        } else if (j == mNumColumns - 1) {
                            oneLineLayout.addView(getView(i + j),
                                    mRightChildParams);
                        } else {
                            oneLineLayout.addView(getView(i + j),
                                    mMiddleChildParams);
                        }
                    } else {
                        // Placeholders keep the cells of a short last row the same width as those
                        // in full rows.
                        if (j == mNumColumns - 1) {
                            View forEmpty = new View(mContext);
                            oneLineLayout.addView(forEmpty,
                                    mEmptyRightChildParams);
                        } else {
                            View forEmpty = new View(mContext);
                            oneLineLayout.addView(forEmpty,
                                    mEmptyMiddleChildParams);
                        }
                    }
                }
                parents.addView(oneLineLayout, mParams);
            }
        }

        /**
         * 抽象方法，负责生成ItemView
         */
        public abstract View getView(int position);
    }
}
