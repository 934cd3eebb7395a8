/*
 * RecyclerView adapter for a list of menu items, where each item's getType is its view type.
 * onCreateViewHolder asks the factory registered for that type for a holder, and binding hands the
 * holder its item together with one payload shared by all rows.
 */
package de.evneza.mymoeckel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import de.evneza.mymoeckel.viewholder.BaseViewHolder;
import de.evneza.mymoeckel.viewholder.ViewHolderFactories;
import de.evneza.mymoeckel.menu.MenuItem;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter
{
    /**
     * Kept by reference, not copied, so changes the caller makes to the list show up on the next
     * bind or count.
     */
    private List<MenuItem> items;
    private Object         payload;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemViewHolder(parent, viewType);
    }

    public ItemAdapter(List<MenuItem> items, Object payload)
    {
        this.items = items;
        this.payload = payload;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        return ViewHolderFactories.getInstance().getFactory(viewType).create(parent, viewType);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position)
    {
        holder.bind(items.get(position), payload);
    }

    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
