// Stand-in for the horizontal page RecyclerView library's PageRecyclerView: a horizontal list shown
// a page (rows x columns cells) at a time, which settles on a whole page after a swipe and keeps its
// PageIndicatorView on the current page. Cells of a page are filled column by column.
package inditor.recycleview.horizontal;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PageRecyclerView extends RecyclerView {
    public interface CallBack {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        void onItemClickListener(View view, int position);

        void onItemLongClickListener(View view, int position);
    }

    private int rows = 1;
    private int columns = 1;
    private int pageMargin;
    private PageIndicatorView indicator;

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, rows, HORIZONTAL, false));
    }

    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setPageSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        setLayoutManager(new GridLayoutManager(getContext(), rows, HORIZONTAL, false));
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
    }

    private int pageWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int offset = computeHorizontalScrollOffset();
            int page = Math.round(offset / (float) pageWidth());
            if (page * pageWidth() != offset) {
                smoothScrollBy(page * pageWidth() - offset, 0);
            } else if (indicator != null) {
                indicator.setSelectedPage(page);
            }
        }
    }

    public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<?> data;
        private final CallBack callBack;

        public PageAdapter(List<?> data, CallBack callBack) {
            this.data = data;
            this.callBack = callBack;
            if (indicator != null) {
                indicator.initIndicator(pages());
            }
        }

        private int pages() {
            return (data.size() + rows * columns - 1) / (rows * columns);
        }

        /** Whole pages: the last one is filled up with empty cells. */
        @Override
        public int getItemCount() {
            return pages() * rows * columns;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = callBack.onCreateViewHolder(parent, viewType);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.width = pageWidth() / columns - pageMargin;
            lp.leftMargin = lp.rightMargin = pageMargin / 2;
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            holder.itemView.setVisibility(position < data.size() ? VISIBLE : INVISIBLE);
            callBack.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onItemClickListener(v, position);
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callBack.onItemLongClickListener(v, position);
                    return true;
                }
            });
        }
    }
}
