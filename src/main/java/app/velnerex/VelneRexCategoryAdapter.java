/*
 * Shows a row of category cards (Active, Waiting, Pending Approval, History) in a RecyclerView,
 * each with its count from a map keyed by VelneRexCountType. One card is selected at a time.
 * selectedPosition starts at 0, and a tap rebinds the old and new cards so only the new one gets
 * the selected color and spacing. The tap then reports the position to the
 * VelneRexCategoryListener. The number of cards equals the map's size, while the category a card
 * shows depends only on its position.
 */
package app.velnerex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.HashMap;

public class VelneRexCategoryAdapter extends RecyclerView.Adapter<VelneRexCategoryAdapter.CategoryViewHolder> {

    /**
     * Non-static so a tap can update the adapter's selectedPosition and call notifyItemChanged
     * directly.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView titleView;
        private final TextView countView;
        private final ImageView iconView;
        private final CardView cardView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_CategoryTitle);
            countView = (TextView) itemView.findViewById(R.id.tv_CategoryNumber);
            iconView = (ImageView) itemView.findViewById(R.id.iv_CategoryIcon);
            cardView = (CardView) itemView.findViewById(R.id.cv_CategoryItem);


            // The whole item view is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is being removed or the data is mid-update; the tap is
            // dropped then.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The old position is notified before selectedPosition changes, so that card rebinds
            // in the unselected style; the second notify restyles the new one as selected. Tapping
            // the already selected card rebinds it twice and it stays selected.
            notifyItemChanged(selectedPosition);
            selectedPosition = getAdapterPosition();
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                // The listener is optional; when it is null only the callback is skipped.
                listener.onCategoryClick(getAdapterPosition());
            }
        }

        public CardView getCardView() {
            return cardView;
        }

        public TextView getCountView() {
            return countView;
        }

        public TextView getTitleView() {
            return titleView;
        }

    }

    private VelneRexCategoryListener listener;
    private HashMap<VelneRexCountType,Integer> counts;
    /**
     * Starts at 0, so the first card is shown selected before any tap.
     */
    private int selectedPosition = 0;

    public VelneRexCategoryAdapter(HashMap<VelneRexCountType,Integer> counts, VelneRexCategoryListener listener) {
        this.counts = counts;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Selection is derived from selectedPosition on every bind, which overrides any selected
        // state a recycled view carries.
        holder.itemView.setSelected(selectedPosition == position);
        if (holder.itemView.isSelected()) {
            // Resources.getColor with a theme argument needs API 23 or later.
            holder.getCardView().setCardBackgroundColor(holder.itemView.getResources().getColor(R.color.darkishRed, null));

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.cardView.getLayoutParams();
            // setMargins takes pixels. The selected card gets a negative bottom margin and 15 of
            // bottom padding, so it reaches below the others; the unselected branch sets both
            // back.
            layoutParams.setMargins(5, 5, 0, -10);
            holder.getCardView().setPadding(0, 0, 0, 15);
            holder.getCardView().requestLayout();
        } else {
            holder.getCardView().setCardBackgroundColor(holder.itemView.getResources().getColor(R.color.blueLink, null));

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.cardView.getLayoutParams();
            layoutParams.setMargins(5, 5, 0, 5);
            holder.getCardView().setPadding(0, 0, 0, 0);
            holder.getCardView().requestLayout();
        }
        // Only starting values; each case assigns its own category.
        VelneRexCountType category = VelneRexCountType.HISTORY;
        int number = 0;

        try {
            switch (position) {
                case 0:
                    category = VelneRexCountType.ACTIVE;
                    // When the map lacks the key, neither text is set, so a recycled view keeps
                    // its previous title and count.
                    if(counts.containsKey(category)) {
                        // Unboxing a null value would throw; the catch below prints the trace and
                        // leaves the card partly bound.
                        number = counts.get(category);
                        holder.getTitleView().setText("Active");
                        holder.getCountView().setText(Integer.toString(number));
                    }
                    break;
                case 1:
                    category = VelneRexCountType.WAITING;
                    if(counts.containsKey(category)) {
                        number = counts.get(category);
                        holder.getTitleView().setText("Waiting");
                        holder.getCountView().setText(Integer.toString(number));
                    }
                    break;
                case 2:
                    category = VelneRexCountType.PENDING;
                    if(counts.containsKey(category)) {
                        number = counts.get(category);
                        holder.getTitleView().setText("Pending Approval");
                        holder.getCountView().setText(Integer.toString(number));
                    }
                    break;
                case 3:
                    category = VelneRexCountType.HISTORY;
                    if(counts.containsKey(category)) {
                        // History shows its title only; its count text is cleared and the map
                        // value is not read.
                        holder.getTitleView().setText("History");
                        holder.getCountView().setText("");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hall_pass_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With three entries in the map, positions 0 to 2 are shown and History does not appear,
        // whichever keys the map holds.
        return counts.size();
    }
}
