/*
 * Gives a RecyclerView item click and long-click callbacks without touching the adapter. One
 * instance per RecyclerView is kept in the view's tag, so attachTo always returns the same object.
 * Each time a child view is attached, it gets the shared View listeners for whichever item
 * listeners are set at that moment. Those View listeners look up the view holder at event time to
 * report the adapter position.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fsapps.english.arabic.dictionary.translator.R;

/*
 * Sets click and long-click listeners on every child view attached to a RecyclerView
 * and forwards the events, with the item position, to the registered listeners.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition is read at click time, so it reflects inserts and moves. It
                // can be RecyclerView.NO_POSITION (-1) while a removal is pending layout.
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The callback's result tells the view whether the long click was consumed. With
                // no listener it returns false, so the long press is not consumed.
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing this under R.id.item_click_support lets attachTo find the existing instance, so
        // the child attach listener is registered only once per RecyclerView.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        final ItemClickSupport instance = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        return instance == null ? new ItemClickSupport(recyclerView) : instance;
    }

    public ItemClickSupport setOnItemClickListener(ItemClickListener listener) {
        // Setting null stops click forwarding in clickListener, but views that already have the
        // View listener keep it.
        itemClickListener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
