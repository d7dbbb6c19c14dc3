/*
 * Replacement for the ListTools library (ir.mo.amin.hosseini.listtools), which no registry serves.
 * Written from the app's callers: a list row (DataItemBase) names its layout and fills the inflated view
 * in initializeView; the adapters inflate each row's layout for a RecyclerView (vertical or horizontal
 * LinearLayoutManager, or a grid) or a ViewPager, keeping the caller's own list so that its notify* calls see changes.
 */
package ir.mo.amin.hosseini.listtools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

/**
 * Each row is a DataItemBase that binds to a view: bind keeps the view, ties its attach and detach
 * to onShowItem and onHideItem, fills it through initializeView and calls onShowItem at once if
 * the view is already attached, while unbind drops that tie and calls releaseView. The
 * RecyclerView adapter uses each row's layout id as its view type, so onCreateViewHolder inflates
 * that layout, and it unbinds a holder's earlier row before binding another or on recycling. The
 * ViewPager adapter keys each page by its row object, matched through the row's bound view, and
 * reports a row no longer in the list as POSITION_NONE.
 */
public class ListTools {

    public static class DataItem {

        /** One row of a list: its layout, and the view it is bound to while shown. */
        public abstract static class DataItemBase<T> {
            private final int layoutResId;
            private View view;
            private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onShowItem();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onHideItem();
                }
            };

            public DataItemBase(int layoutResId) {
                this.layoutResId = layoutResId;
            }

            /** Fills the row's freshly bound view. */
            public abstract void initializeView(View view);

            /** The row no longer owns its view (recycled or its page destroyed). */
            public void releaseView() {
            }

            /** The row's view came onto the window. */
            public void onShowItem() {
            }

            /** The row's view left the window. */
            public void onHideItem() {
            }

            public View getView() {
                return view;
            }

            int getLayoutResId() {
                return layoutResId;
            }

            View inflate(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            }

            void bind(View v) {
                view = v;
                v.addOnAttachStateChangeListener(attachListener);
                initializeView(v);
                if (v.isAttachedToWindow())
                    onShowItem();
            }

            void unbind() {
                if (view == null)
                    return;
                view.removeOnAttachStateChangeListener(attachListener);
                releaseView();
            }
        }
    }

    public static class Adapter {

        public static class RecyclerView {

            public static class RecyclerViewDataItemAdapter<T extends DataItem.DataItemBase<?>>
                    extends androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerViewDataItemAdapter.Holder> {

                public static class Holder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
                    DataItem.DataItemBase<?> item;

                    Holder(View itemView) {
                        super(itemView);
                    }
                }

                private final List<?> items;

                RecyclerViewDataItemAdapter(List<?> items) {
                    this.items = items;
                }

                private DataItem.DataItemBase<?> item(int position) {
                    return (DataItem.DataItemBase<?>) items.get(position);
                }

                /**
                 * Shows the list (its elements are rows; the callers declare it with their own element type)
                 * in a vertical list and returns the adapter, which keeps the list itself.
                 */
                public static <T> RecyclerViewDataItemAdapter<DataItem.DataItemBase<T>> initializeLinearRecyclerView(
                        androidx.recyclerview.widget.RecyclerView recyclerView,
                        List<? extends T> items) {
                    return initialize(recyclerView, items,
                            new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
                }

                public static <T> RecyclerViewDataItemAdapter<DataItem.DataItemBase<T>> initializeHorrizentalRecyclerView(
                        androidx.recyclerview.widget.RecyclerView recyclerView,
                        List<? extends T> items) {
                    return initialize(recyclerView, items,
                            new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                }

                public static <T> RecyclerViewDataItemAdapter<DataItem.DataItemBase<T>> initializeGridRecyclerView(
                        androidx.recyclerview.widget.RecyclerView recyclerView, int spanCount,
                        List<? extends T> items) {
                    return initialize(recyclerView, items, new GridLayoutManager(recyclerView.getContext(), spanCount));
                }

                private static <T> RecyclerViewDataItemAdapter<DataItem.DataItemBase<T>> initialize(
                        androidx.recyclerview.widget.RecyclerView recyclerView,
                        List<? extends T> items,
                        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager) {
                    RecyclerViewDataItemAdapter<DataItem.DataItemBase<T>> adapter = new RecyclerViewDataItemAdapter<>(items);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    return adapter;
                }

                @Override
                public int getItemViewType(int position) {
                    return item(position).getLayoutResId();
                }

                @Override
                public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new Holder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
                }

                @Override
                public void onBindViewHolder(Holder holder, int position) {
                    if (holder.item != null)
                        holder.item.unbind();
                    holder.item = item(position);
                    holder.item.bind(holder.itemView);
                }

                @Override
                public void onViewRecycled(Holder holder) {
                    if (holder.item != null)
                        holder.item.unbind();
                    holder.item = null;
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            }
        }

        public static class ViewPager {

            public static class ViewPagerDataItemAdapter extends androidx.viewpager.widget.PagerAdapter {
                private final List<?> items;

                ViewPagerDataItemAdapter(List<?> items) {
                    this.items = items;
                }

                public static <T> ViewPagerDataItemAdapter initializeViewPager(
                        androidx.viewpager.widget.ViewPager viewPager,
                        List<? extends T> items) {
                    ViewPagerDataItemAdapter adapter = new ViewPagerDataItemAdapter(items);
                    viewPager.setAdapter(adapter);
                    return adapter;
                }

                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    DataItem.DataItemBase<?> item = (DataItem.DataItemBase<?>) items.get(position);
                    View view = item.inflate(container);
                    container.addView(view);
                    item.bind(view);
                    return item;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    DataItem.DataItemBase<?> item = (DataItem.DataItemBase<?>) object;
                    View view = item.getView();
                    item.unbind();
                    container.removeView(view);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return object instanceof DataItem.DataItemBase
                            && ((DataItem.DataItemBase<?>) object).getView() == view;
                }

                @Override
                public int getItemPosition(Object object) {
                    int index = items.indexOf(object);
                    return index < 0 ? POSITION_NONE : index;
                }
            }
        }
    }
}
