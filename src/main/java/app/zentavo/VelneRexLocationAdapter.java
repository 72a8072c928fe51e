/*
 * Binds the filtered location list to grid cells and turns a tap into the next navigation step. It
 * keeps the exact list object it was given, so the owning fragment's in-place changes show after
 * notifyDataSetChanged. Each cell gets the location's name, colour, a name-based icon and a lock
 * mark for isActive entries. A tap stores the chosen location in AppUtils for TimeRequestFragment,
 * sets "ButtonSelected" to 10002 in the shared arguments and calls the listener.
 */
package app.zentavo;

import app.core.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexFilter;

import com.fendanix.AdminVUE.R;

import java.util.List;
import java.util.Locale;

public class VelneRexLocationAdapter extends RecyclerView.Adapter<VelneRexLocationAdapter.LocationViewHolder>
{
    // Data
    List<VelneRexFilter> locations;
    /**
     * The Bundle passed in by the owning fragment; every tap writes into this same object.
     */
    Bundle arguments;

    // Listener
    VelneRexCategoryListener listener;

    public VelneRexLocationAdapter(List<VelneRexFilter> locations, VelneRexCategoryListener listener, Bundle arguments)
    {
        this.locations = locations;
        this.listener = listener;
        this.arguments = arguments;
    }

    /**
     * Looks up the four child views once per inflated cell, so each rebind reuses them without
     * searching the view tree again.
     */
    public static class LocationViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView title;
        private final ImageView lockedIcon;
        private final ImageView newIcon;
        private final CardView cardView;

        public LocationViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.tv_VelneRexNewItemTitle);
            lockedIcon = itemView.findViewById(R.id.iv_VelneRexItemLockedIcon);
            newIcon = itemView.findViewById(R.id.iv_VelneRexItemNewIcon);
            cardView = itemView.findViewById(R.id.cv_VelneRexNewLocationItem);
        }

        public CardView getCardView()
        {
            return cardView;
        }

        public ImageView getNewIcon()
        {
            return newIcon;
        }

        public ImageView getLockedIcon()
        {
            return lockedIcon;
        }

        public TextView getTitle()
        {
            return title;
        }
    }

    private void bindLocation(LocationViewHolder holder, int position)
    {
        // Skips positions past the end of the list and null entries, leaving the cell as it was.
        if (locations != null && locations.size() > position)
        {
            VelneRexFilter currentLocation = locations.get(position);
            if (currentLocation != null)
            {
                holder.getTitle().setText(currentLocation.getDescription());

                // The location's getTotal value is the cell colour, the same value
                // TimeRequestFragment uses for its header.
                holder.getCardView().setCardBackgroundColor(currentLocation.getTotal());

                String locationName = currentLocation.getDescription().toLowerCase(Locale.ROOT);
                if (locationName.contains("rest") || locationName.contains("bath"))
                {
                    holder.getNewIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_restroom_48x48_3x));
                } else if (locationName.contains("library"))
                {
                    holder.getNewIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_library_48x48_3x));
                } else if (locationName.contains("nurse"))
                {
                    holder.getNewIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_nurse_48x48_3x));
                } else if (locationName.contains("counselor"))
                {
                    holder.getNewIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_counselor_48x48_3x));
                } else
                {
                    holder.getNewIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_school_48x48_3x));
                }

                // Both branches set the lock views because cells are reused. Without the reset to
                // 0, a recycled cell would keep the lock from a previous locked location.
                if (currentLocation.isActive())
                {
                    holder.getLockedIcon().setImageResource(R.drawable.ic_outline_lock_32);
                    holder.getLockedIcon().setBackgroundResource(R.drawable.ic_outline_circle_48);
                } else
                {
                    holder.getLockedIcon().setImageResource(0);
                    holder.getLockedIcon().setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hall_pass_new_location_item, parent, false);
        return new LocationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position)
    {
        bindLocation(holder, position);
        // A new listener is set on each bind, replacing the one left from the cell's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the position at tap time instead of using the bound position, because the
                // list can be filtered after binding. NO_POSITION means the cell is not currently
                // tied to an item.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && arguments != null && adapterPosition != RecyclerView.NO_POSITION)
                {
                    arguments.putInt("ButtonSelected", 10002);
                    AppUtils.setSelectedLocation(locations.get(adapterPosition));
                    listener.onViewCreated(v, arguments);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list shows an empty grid instead of failing.
        if (locations != null)
        {
            return locations.size();
        } else
        {
            return 0;
        }
    }
}
