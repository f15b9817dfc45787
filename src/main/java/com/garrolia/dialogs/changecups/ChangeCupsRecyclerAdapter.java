/*
 * Adapter that shows ChangeCupsRecyclerRow entries in three view types: headers, content rows of
 * four cup items, and a price button. Binding a content row compares each item with the current
 * cup pattern from CupsManager, marks the match chosen and reports it to CurrentCupListener. It
 * also keeps viewAnimatedList holding the image views of bound cups that have an animation.
 * startAnimation picks one of those views at random and avoids repeats until each has played,
 * tracked by the cupAnimated flags that every content bind resets. Clicks in content and button
 * rows go to the adapter's OnCupsRecyclerItemClickListener.
 */
package com.garrolia.dialogs.changecups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ChangeCupsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Left null by the one-argument constructor, so updateDataSet must run before the RecyclerView
     * asks for getItemCount.
     */
    private List<ChangeCupsRecyclerRow> rows;
    private Context context;
    private CurrentCupListener currentCupListener;
    private OnCupsRecyclerItemClickListener recyclerItemClickListener;

    /**
     * Image views of bound cups that have an animation, each held once; recycled holders add or
     * remove their views as they are rebound.
     */
    private ArrayList<ImageView> viewAnimatedList = new ArrayList<>();
    /**
     * One played flag per entry of viewAnimatedList; it starts empty and is reallocated, all
     * false, at every content bind.
     */
    boolean cupAnimated[] = new boolean[viewAnimatedList.size()];
    /**
     * Index in viewAnimatedList of the view animated last; -1 means none yet.
     */
    int lastAnimatedCup = -1;


    public ChangeCupsRecyclerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ChangeCupsRecyclerAdapter(Context context, List<ChangeCupsRecyclerRow> rows) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.rows = rows;
    }

    /**
     * Must be set before content rows bind, because onBindViewHolder calls it without a null check
     * when an item matches the current pattern.
     */
    public void setCurrentDiceListener(CurrentCupListener currentCupListener) {
        this.currentCupListener = currentCupListener;
    }

    /**
     * Only swaps the list and does not notify the RecyclerView, so the caller must call a notify
     * method for the list to redraw.
     */
    public void updateDataSet(List<ChangeCupsRecyclerRow> rows) {
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The numbers match getItemViewType: 0 header, 1 content, 2 button.
        switch (viewType) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_cups_recycler_header, parent, false);
                return new changeCupsHeaderHolder(v0);
            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_cups_recycler_content, parent, false);
                return new changeCupsContentHolder(v1);
            case 2:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.change_cups_recycler_button, parent, false);
                return new changeCupsButtonHolder(v2);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChangeCupsRecyclerRow currentRow = rows.get(position);

        switch (holder.getItemViewType()) {
            case 0:
                changeCupsHeaderHolder myViewHolderHeader = (changeCupsHeaderHolder) holder;
                myViewHolderHeader.categoryName.setText(currentRow.categoryName);
                myViewHolderHeader.dicesOwned.setText(currentRow.cupsOwned);

                // INVISIBLE keeps the line's space; both branches are set because a recycled
                // holder still carries the previous row's visibility.
                if (currentRow.hideLine) {
                    myViewHolderHeader.line.setVisibility(View.INVISIBLE);
                } else {
                    myViewHolderHeader.line.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                changeCupsContentHolder myViewHolderContent = (changeCupsContentHolder) holder;
                // Read once per bind and compared with each of the four items' cup index below.
                final int currentCupsPattern = CupsManager.getCurrentCups().getCupsPattern();

                // indexList and ownedList are parallel and need at least four entries. Each slot
                // follows the same steps. A cup with an animation gets it set and its image view
                // added once. Otherwise the view is removed, since a recycled holder may have
                // shown an animated cup before.
                myViewHolderContent.cup1.setItem(CupsManager.getCupsFromPattern(currentRow.indexList[0]).getResourceId(), currentRow.indexList[0], currentRow.ownedList[0]);
                if (CupsManager.getCupsFromPattern(currentRow.indexList[0]).getAnimation() != null) {
                    myViewHolderContent.cup1.setAnimation(currentRow.indexList[0]);

                    if (!viewAnimatedList.contains(myViewHolderContent.cup1.changeCupsItemImageView))
                        viewAnimatedList.add(myViewHolderContent.cup1.changeCupsItemImageView);
                } else {
                    viewAnimatedList.remove(myViewHolderContent.cup1.changeCupsItemImageView);
                }

                myViewHolderContent.cup2.setItem(CupsManager.getCupsFromPattern(currentRow.indexList[1]).getResourceId(), currentRow.indexList[1], currentRow.ownedList[1]);
                if (CupsManager.getCupsFromPattern(currentRow.indexList[1]).getAnimation() != null) {
                    myViewHolderContent.cup2.setAnimation(currentRow.indexList[1]);

                    if (!viewAnimatedList.contains(myViewHolderContent.cup2.changeCupsItemImageView))
                        viewAnimatedList.add(myViewHolderContent.cup2.changeCupsItemImageView);
                } else {
                    viewAnimatedList.remove(myViewHolderContent.cup2.changeCupsItemImageView);
                }

                myViewHolderContent.cup3.setItem(CupsManager.getCupsFromPattern(currentRow.indexList[2]).getResourceId(), currentRow.indexList[2], currentRow.ownedList[2]);
                if (CupsManager.getCupsFromPattern(currentRow.indexList[2]).getAnimation() != null) {
                    myViewHolderContent.cup3.setAnimation(currentRow.indexList[2]);

                    if (!viewAnimatedList.contains(myViewHolderContent.cup3.changeCupsItemImageView))
                        viewAnimatedList.add(myViewHolderContent.cup3.changeCupsItemImageView);
                } else {
                    viewAnimatedList.remove(myViewHolderContent.cup3.changeCupsItemImageView);
                }

                myViewHolderContent.cup4.setItem(CupsManager.getCupsFromPattern(currentRow.indexList[3]).getResourceId(), currentRow.indexList[3], currentRow.ownedList[3]);
                if (CupsManager.getCupsFromPattern(currentRow.indexList[3]).getAnimation() != null) {
                    myViewHolderContent.cup4.setAnimation(currentRow.indexList[3]);

                    if (!viewAnimatedList.contains(myViewHolderContent.cup4.changeCupsItemImageView))
                        viewAnimatedList.add(myViewHolderContent.cup4.changeCupsItemImageView);
                } else {
                    viewAnimatedList.remove(myViewHolderContent.cup4.changeCupsItemImageView);
                }

                // Runs on every bind of the row holding the current cup, so the listener fires
                // again each time that row scrolls back into view. Non-matching items get their
                // circle cleared, undoing a recycled chosen state.
                if (myViewHolderContent.cup1.getCupIndex() == currentCupsPattern) {
                    myViewHolderContent.cup1.changeState(true);
                    currentCupListener.onCurrentCupChange(myViewHolderContent.cup1);
                } else {
                    myViewHolderContent.cup1.setCircleNotChoosen();
                }

                if (myViewHolderContent.cup2.getCupIndex() == currentCupsPattern) {
                    myViewHolderContent.cup2.changeState(true);
                    currentCupListener.onCurrentCupChange(myViewHolderContent.cup2);
                } else {
                    myViewHolderContent.cup2.setCircleNotChoosen();
                }

                if (myViewHolderContent.cup3.getCupIndex() == currentCupsPattern) {
                    myViewHolderContent.cup3.changeState(true);
                    currentCupListener.onCurrentCupChange(myViewHolderContent.cup3);
                } else {
                    myViewHolderContent.cup3.setCircleNotChoosen();
                }

                if (myViewHolderContent.cup4.getCupIndex() == currentCupsPattern) {
                    myViewHolderContent.cup4.changeState(true);
                    currentCupListener.onCurrentCupChange(myViewHolderContent.cup4);
                } else {
                    myViewHolderContent.cup4.setCircleNotChoosen();
                }

                // Copied onto the holder at each bind, so a listener set later reaches a holder
                // only when it is next bound.
                myViewHolderContent.setOnCupsRecyclerItemClickListener(recyclerItemClickListener);
                // Resizes the flags to the current list size, all false, so indices used by
                // startAnimation stay within the array after the list grew or shrank.
                cupAnimated = new boolean[viewAnimatedList.size()];

                // Only the last row gets bottom padding; others are reset to zero because holders
                // are recycled.
                if (position != rows.size() - 1) {
                    holder.itemView.setPadding(0, 0, 0, 0);
                } else {
                    holder.itemView.setPadding(0, 0, 0, ((int) context.getResources().getDimension(R.dimen.change_dice_bottom_space_temp)));
                }

                break;
            case 2:
                changeCupsButtonHolder myViewHolderButton = (changeCupsButtonHolder) holder;
                myViewHolderButton.buttonExplanation.setText(currentRow.buttonExplanation);
                myViewHolderButton.button.setCategory(currentRow.buttonCategory);

                // A negative diamondsPrice wins over coinsPrice, and the minus sign is stripped:
                // -50 shows "50" with the diamond icon. If neither price is negative, text and
                // icon are left as they were.
                if (currentRow.diamondsPrice < 0) {
                    myViewHolderButton.button.setText(String.valueOf(currentRow.diamondsPrice).replaceAll("-", ""));
                    myViewHolderButton.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_diamond2, 0);
                } else if (currentRow.coinsPrice < 0) {
                    myViewHolderButton.button.setText(String.valueOf(currentRow.coinsPrice).replaceAll("-", ""));
                    myViewHolderButton.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_coin2, 0);
                }

                myViewHolderButton.setOnCupsRecyclerItemClickListener(recyclerItemClickListener);

                if (position != rows.size() - 1) {
                    holder.itemView.setPadding(0, 0, 0, 0);
                } else {
                    holder.itemView.setPadding(0, 0, 0, ((int) context.getResources().getDimension(R.dimen.change_stuff_recycler_bottom_padding)));
                }

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ChangeCupsRecyclerRow currentRow = rows.get(position);

        // Maps the row type to the numbers used by onCreateViewHolder and onBindViewHolder.
        switch (currentRow.type) {
            case HEADER:
                return 0;
            case CONTENT:
                return 1;
            case BUTTON:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Returns the first index at or after the given one, wrapping around, whose flag is false,
     * after clearing all flags if every one was set. For example, with flags [true, false, true]
     * and input 2, it tries 2, wraps to 0, then returns 1.
     */
    private int getCupNumberToAnimate(int cupNumberToAnimate) {
        int countAllAnimated = 0;

        for (boolean animated : cupAnimated) {
            if (animated) countAllAnimated++;
        }

        // once every cup has been animated, start a new round
        if (countAllAnimated == cupAnimated.length) {
            for (int i = 0; i < viewAnimatedList.size(); i++) {
                cupAnimated[i] = false;
            }
        }

        // Recursion moves one index at a time.
        if (cupAnimated[cupNumberToAnimate]) {
            cupNumberToAnimate = getCupNumberToAnimate((cupNumberToAnimate + 1) % viewAnimatedList.size());
        }

        return cupNumberToAnimate;
    }

    /**
     * Starts from a random index. If the result equals the last animated view, it advances one
     * step. With a single view this still returns 0: the flags are cleared, so that view replays.
     */
    public void startAnimation() {
        if (viewAnimatedList.size() > 0) {
            int cupNumberToAnimate = getCupNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));

            if (cupNumberToAnimate == lastAnimatedCup) {
                cupNumberToAnimate = getCupNumberToAnimate((cupNumberToAnimate + 1) % viewAnimatedList.size());
            }

            if (viewAnimatedList.get(cupNumberToAnimate) != null)
                ((CupImageView) viewAnimatedList.get(cupNumberToAnimate)).startAnimation();

            // Marking the view as played makes later picks skip it until every view has played.
            cupAnimated[cupNumberToAnimate] = true;
            lastAnimatedCup = cupNumberToAnimate;
        }
    }

    public void setOnCupsRecyclerItemClickListener(OnCupsRecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

    /**
     * Looks up the header's line and text views once per holder.
     */
    static class changeCupsHeaderHolder extends RecyclerView.ViewHolder {

        View line;
        CustomTextView categoryName;
        CustomTextView dicesOwned;

        public changeCupsHeaderHolder(@NonNull View itemView) {
            super(itemView);

            line = itemView.findViewById(R.id.line);
            categoryName = itemView.findViewById(R.id.categoryName);
            dicesOwned = itemView.findViewById(R.id.dicesOwned);
        }
    }

    /**
     * Holds the four cup items of a content row and forwards clicks on them to the adapter's
     * listener.
     */
    static class changeCupsContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ChangeCupsItem cup1;
        ChangeCupsItem cup2;
        ChangeCupsItem cup3;
        ChangeCupsItem cup4;
        OnCupsRecyclerItemClickListener onItemClickListener;

        public void setOnCupsRecyclerItemClickListener(OnCupsRecyclerItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public changeCupsContentHolder(@NonNull View itemView) {
            super(itemView);

            cup1 = itemView.findViewById(R.id.cup1);
            cup2 = itemView.findViewById(R.id.cup2);
            cup3 = itemView.findViewById(R.id.cup3);
            cup4 = itemView.findViewById(R.id.cup4);

            // Each item's image view sends its clicks to this holder.
            cup1.changeCupsItemImageView.setOnClickListener(this);
            cup2.changeCupsItemImageView.setOnClickListener(this);
            cup3.changeCupsItemImageView.setOnClickListener(this);
            cup4.changeCupsItemImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Matches the clicked view against one item's views and forwards that item; with no
            // listener set, the click is ignored.
            if ((v == cup1.changeCupsItemImageView) || (v == cup1.changeCupsCircle) || (v == cup1.changeCupsLock))
                if (onItemClickListener != null) onItemClickListener.onCupClick(cup1);

            if ((v == cup2.changeCupsItemImageView) || (v == cup2.changeCupsCircle) || (v == cup2.changeCupsLock))
                if (onItemClickListener != null) onItemClickListener.onCupClick(cup2);

            if ((v == cup3.changeCupsItemImageView) || (v == cup3.changeCupsCircle) || (v == cup3.changeCupsLock))
                if (onItemClickListener != null) onItemClickListener.onCupClick(cup3);

            if ((v == cup4.changeCupsItemImageView) || (v == cup4.changeCupsCircle) || (v == cup4.changeCupsLock))
                if (onItemClickListener != null) onItemClickListener.onCupClick(cup4);
        }

    }

    /**
     * Holds the explanation text and price button of a button row.
     */
    static class changeCupsButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView buttonExplanation;
        CustomButton button;
        OnCupsRecyclerItemClickListener onItemClickListener;

        public void setOnCupsRecyclerItemClickListener(OnCupsRecyclerItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public changeCupsButtonHolder(@NonNull View itemView) {
            super(itemView);

            buttonExplanation = itemView.findViewById(R.id.buttonExplanation);

            button = itemView.findViewById(R.id.button);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Forwards the button itself, so the listener can read the category set at bind time.
            if (onItemClickListener != null) onItemClickListener.onButtonClick(button);
        }

    }

}
