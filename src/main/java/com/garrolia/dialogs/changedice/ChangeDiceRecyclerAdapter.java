package com.garrolia.dialogs.changedice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.GyroInterface;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a RecyclerView with three row kinds from ChangeDiceRecyclerRow: headers, rows of up to
 * four dice, and a price button. Binding a dice row fills each ChangeDiceItem, marks the die whose
 * pattern matches the current dice and reports it to the CurrentDiceListener, and collects the
 * image views of dice that have animations in viewAnimatedList. startAnimation then plays one of
 * those views per call, using diceAnimated so every listed view plays once before any repeats.
 * Taps on dice and on the button go to the shared OnDiceRecyclerItemClickListener, which is handed
 * to each holder as it is bound.
 */
public class ChangeDiceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<ChangeDiceRecyclerRow> rows;
    private Context context;
    private GyroInterface gyroInterface;
    private OnDiceRecyclerItemClickListener recyclerItemClickListener;
    private CurrentDiceListener currentDiceListener;
    /**
     * Image views of bound dice that have animations, without duplicates; its size sets the range
     * of indexes startAnimation picks from.
     */
    private ArrayList<ImageView> viewAnimatedList = new ArrayList<>();
    /**
     * One flag per entry of viewAnimatedList, true once that view has played in the current round;
     * starts empty and is reallocated on every dice row bind so its length matches the list.
     */
    boolean[] diceAnimated = new boolean[viewAnimatedList.size()];
    /**
     * Index of the view played last, -1 before the first call, used to avoid playing it twice in a
     * row.
     */
    int lastAnimatedDie = -1;

    static class ChangeDiceHeaderHolder extends RecyclerView.ViewHolder {

        CustomTextView categoryName, dicesOwned;
        View line;

        public ChangeDiceHeaderHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            categoryName = (CustomTextView) itemView.findViewById(R.id.categoryName);
            dicesOwned = (CustomTextView) itemView.findViewById(R.id.dicesOwned);
        }
    }

    static class ChangeDiceContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ChangeDiceItem dice1, dice2, dice3, dice4;
        OnDiceRecyclerItemClickListener onItemClickListener;

        public void setOnRecyclerItemClickListener(OnDiceRecyclerItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Expects each ChangeDiceItem to have its child views already bound, since
         * changeDiceItemImageView is read here; only the image views get this click listener.
         */
        public ChangeDiceContentHolder(View itemView) {
            super(itemView);
            dice1 = (ChangeDiceItem) itemView.findViewById(R.id.dice1);
            dice2 = (ChangeDiceItem) itemView.findViewById(R.id.dice2);
            dice3 = (ChangeDiceItem) itemView.findViewById(R.id.dice3);
            dice4 = (ChangeDiceItem) itemView.findViewById(R.id.dice4);


            dice1.changeDiceItemImageView.setOnClickListener(this);
            dice2.changeDiceItemImageView.setOnClickListener(this);
            dice3.changeDiceItemImageView.setOnClickListener(this);
            dice4.changeDiceItemImageView.setOnClickListener(this);
        }

        /**
         * Maps the tapped view back to its ChangeDiceItem so the listener learns which die was
         * chosen; taps are dropped while no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (v == dice1.changeDiceItemImageView || v == dice1.changeDiceCircle || v == dice1.changeDiceLock) {
                if (onItemClickListener != null)
                    onItemClickListener.onDiceClick(dice1);
            } else if (v == dice2.changeDiceItemImageView || v == dice2.changeDiceCircle || v == dice2.changeDiceLock) {
                if (onItemClickListener != null)
                    onItemClickListener.onDiceClick(dice2);
            } else if (v == dice3.changeDiceItemImageView || v == dice3.changeDiceCircle || v == dice3.changeDiceLock) {
                if (onItemClickListener != null)
                    onItemClickListener.onDiceClick(dice3);
            } else if (v == dice4.changeDiceItemImageView || v == dice4.changeDiceCircle || v == dice4.changeDiceLock) {
                if (onItemClickListener != null)
                    onItemClickListener.onDiceClick(dice4);
            }
        }
    }

    static class ChangeDiceButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView buttonExplanation;
        CustomButton button;
        OnDiceRecyclerItemClickListener onItemClickListener;

        public void setOnRecyclerItemClickListener(OnDiceRecyclerItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public ChangeDiceButtonHolder(View itemView) {
            super(itemView);
            buttonExplanation = (CustomTextView) itemView.findViewById(R.id.buttonExplanation);
            button = (CustomButton) itemView.findViewById(R.id.button);

            button.setOnClickListener(this);
        }

        /**
         * Only the button carries this listener, so every call reports that same button.
         */
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onButtonClick(button);
        }
    }

    public ChangeDiceRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The context must implement GyroInterface, or the cast throws ClassCastException; the
     * one-argument constructor sets neither rows nor the gyro interface, so rows must come from
     * updateDataSet before the list is shown.
     */
    public ChangeDiceRecyclerAdapter(Context context, List<ChangeDiceRecyclerRow> rows) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.rows = rows;
        gyroInterface = (GyroInterface) context;
    }

    public void setCurrentDiceListener(CurrentDiceListener listener) {
        currentDiceListener = listener;
    }

    /**
     * Swaps the list without notifying RecyclerView, so visible rows change only after the caller
     * sends a notify call.
     */
    public void updateDataSet(List<ChangeDiceRecyclerRow> rows) {
        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * View type numbers match getItemViewType: 0 header, 1 dice row, 2 button; any other type
     * yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View viewHeader = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.change_dice_recycler_header, parent, false);
                return new ChangeDiceHeaderHolder(viewHeader);
            case 1:
                View viewContent = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.change_dice_recycler_content, parent, false);
                return new ChangeDiceContentHolder(viewContent);
            case 2:
                View viewButton = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.change_dice_recycler_button, parent, false);
                return new ChangeDiceButtonHolder(viewButton);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row and holder come from the same position, and the holder's view type decides which
        // cast and which row fields apply.
        ChangeDiceRecyclerRow row = rows.get(position);

        switch (holder.getItemViewType()) {
            case 0: {
                ChangeDiceHeaderHolder headerHolder = (ChangeDiceHeaderHolder) holder;
                headerHolder.categoryName.setText(row.categoryName);
                headerHolder.dicesOwned.setText(row.diceOwned);
                if (row.hideLine) {
                    headerHolder.line.setVisibility(View.INVISIBLE);
                } else {
                    headerHolder.line.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 1: {
                ChangeDiceContentHolder contentHolder = (ChangeDiceContentHolder) holder;
                // Pattern of the die currently in use, compared with each slot's die index further
                // down.
                int currentDiceNumber = DiceManager.getCurrentDice().getDicePattern();

                // A negative index marks an empty slot; it is hidden with INVISIBLE so the other
                // dice keep their places. Because holders are recycled, the image view is also
                // dropped from viewAnimatedList whenever it now shows a die without animations or
                // no die at all.
                if (row.indexList[0] > -1) {
                    // setItem comes before setAnimation because it stores the gyro interface that
                    // setAnimation uses.
                    contentHolder.dice1.setItem(DiceManager.getDieResourceId(row.indexList[0], 5), row.indexList[0], row.ownedList[0], gyroInterface);
                    // A die with animations gets its image set up and joins viewAnimatedList once;
                    // the contains check stops a rebound holder from adding the same view again.
                    if (DiceManager.getDiceFromPattern(row.indexList[0]).getAnimations() != null) {
                        contentHolder.dice1.setAnimation(row.indexList[0]);
                        if (!viewAnimatedList.contains(contentHolder.dice1.changeDiceItemImageView)) {
                            viewAnimatedList.add(contentHolder.dice1.changeDiceItemImageView);
                        }
                    } else {
                        viewAnimatedList.remove(contentHolder.dice1.changeDiceItemImageView);
                    }
                    contentHolder.dice1.setVisibility(View.VISIBLE);
                } else {
                    viewAnimatedList.remove(contentHolder.dice1.changeDiceItemImageView);
                    contentHolder.dice1.setVisibility(View.INVISIBLE);
                }

                if (row.indexList[1] > -1) {
                    contentHolder.dice2.setItem(DiceManager.getDieResourceId(row.indexList[1], 5), row.indexList[1], row.ownedList[1], gyroInterface);
                    if (DiceManager.getDiceFromPattern(row.indexList[1]).getAnimations() != null) {
                        contentHolder.dice2.setAnimation(row.indexList[1]);
                        if (!viewAnimatedList.contains(contentHolder.dice2.changeDiceItemImageView)) {
                            viewAnimatedList.add(contentHolder.dice2.changeDiceItemImageView);
                        }
                    } else {
                        viewAnimatedList.remove(contentHolder.dice2.changeDiceItemImageView);
                    }
                    contentHolder.dice2.setVisibility(View.VISIBLE);
                } else {
                    viewAnimatedList.remove(contentHolder.dice2.changeDiceItemImageView);
                    contentHolder.dice2.setVisibility(View.INVISIBLE);
                }

                if (row.indexList[2] > -1) {
                    contentHolder.dice3.setItem(DiceManager.getDieResourceId(row.indexList[2], 5), row.indexList[2], row.ownedList[2], gyroInterface);
                    if (DiceManager.getDiceFromPattern(row.indexList[2]).getAnimations() != null) {
                        contentHolder.dice3.setAnimation(row.indexList[2]);
                        if (!viewAnimatedList.contains(contentHolder.dice3.changeDiceItemImageView)) {
                            viewAnimatedList.add(contentHolder.dice3.changeDiceItemImageView);
                        }
                    } else {
                        viewAnimatedList.remove(contentHolder.dice3.changeDiceItemImageView);
                    }
                    contentHolder.dice3.setVisibility(View.VISIBLE);
                } else {
                    viewAnimatedList.remove(contentHolder.dice3.changeDiceItemImageView);
                    contentHolder.dice3.setVisibility(View.INVISIBLE);
                }

                if (row.indexList[3] > -1) {
                    contentHolder.dice4.setItem(DiceManager.getDieResourceId(row.indexList[3], 5), row.indexList[3], row.ownedList[3], gyroInterface);
                    if (DiceManager.getDiceFromPattern(row.indexList[3]).getAnimations() != null) {
                        contentHolder.dice4.setAnimation(row.indexList[3]);
                        if (!viewAnimatedList.contains(contentHolder.dice4.changeDiceItemImageView)) {
                            viewAnimatedList.add(contentHolder.dice4.changeDiceItemImageView);
                        }
                    } else {
                        viewAnimatedList.remove(contentHolder.dice4.changeDiceItemImageView);
                    }
                    contentHolder.dice4.setVisibility(View.VISIBLE);
                } else {
                    viewAnimatedList.remove(contentHolder.dice4.changeDiceItemImageView);
                    contentHolder.dice4.setVisibility(View.INVISIBLE);
                }

                // Only a filled slot can be the current die; it gets the chosen circle and is
                // reported to currentDiceListener, which must be set by then since it is called
                // without a null check. Every other slot is reset to the unchosen circle, again
                // only for owned dice.
                if (row.indexList[0] > -1 && contentHolder.dice1.getDiceIndex() == currentDiceNumber) {
                    contentHolder.dice1.changeState(true);
                    currentDiceListener.onCurrentDiceChange(contentHolder.dice1);
                } else {
                    contentHolder.dice1.setCircleNotChoosen();
                }

                if (row.indexList[1] > -1 && contentHolder.dice2.getDiceIndex() == currentDiceNumber) {
                    contentHolder.dice2.changeState(true);
                    currentDiceListener.onCurrentDiceChange(contentHolder.dice2);
                } else {
                    contentHolder.dice2.setCircleNotChoosen();
                }

                if (row.indexList[2] > -1 && contentHolder.dice3.getDiceIndex() == currentDiceNumber) {
                    contentHolder.dice3.changeState(true);
                    currentDiceListener.onCurrentDiceChange(contentHolder.dice3);
                } else {
                    contentHolder.dice3.setCircleNotChoosen();
                }

                if (row.indexList[3] > -1 && contentHolder.dice4.getDiceIndex() == currentDiceNumber) {
                    contentHolder.dice4.changeState(true);
                    currentDiceListener.onCurrentDiceChange(contentHolder.dice4);
                } else {
                    contentHolder.dice4.setCircleNotChoosen();
                }

                contentHolder.setOnRecyclerItemClickListener(recyclerItemClickListener);

                // New array of all-false flags sized to the updated list, so the indexes
                // startAnimation uses stay in range; it also starts a fresh animation round.
                diceAnimated = new boolean[viewAnimatedList.size()];

                // The last row gets extra bottom padding; other rows reset it to zero because a
                // recycled holder may carry padding from an earlier last position.
                if (position == rows.size() - 1) {
                    contentHolder.itemView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.change_dice_bottom_space_temp));
                } else {
                    contentHolder.itemView.setPadding(0, 0, 0, 0);
                }
            }
            break;
            case 2: {
                ChangeDiceButtonHolder buttonHolder = (ChangeDiceButtonHolder) holder;
                buttonHolder.buttonExplanation.setText(row.buttonExplanation);
                buttonHolder.button.setCategory(row.buttonCategory);
                // Prices are shown only when negative, as their absolute value: a diamondsPrice of
                // -50 shows 50 with the diamond icon on the right. Diamonds win when both are
                // negative; when neither is, the button keeps whatever text and icon it had.
                if (row.diamondsPrice < 0) {
                    String priceString = String.valueOf(row.diamondsPrice);
                    priceString = priceString.replaceAll("-", "");
                    buttonHolder.button.setText(priceString);
                    buttonHolder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_diamond2, 0);
                } else if (row.coinsPrice < 0) {
                    String priceString = String.valueOf(row.coinsPrice);
                    priceString = priceString.replaceAll("-", "");
                    buttonHolder.button.setText(priceString);
                    buttonHolder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.universal_coin2, 0);
                }

                buttonHolder.setOnRecyclerItemClickListener(recyclerItemClickListener);

                if (position == rows.size() - 1) {
                    buttonHolder.itemView.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.change_stuff_recycler_bottom_padding));
                } else {
                    buttonHolder.itemView.setPadding(0, 0, 0, 0);
                }
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        switch (rows.get(position).type) {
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
     * Returns the first index at or after dice, wrapping around, whose flag is still false.
     * Leading true flags are counted first; if all are true the round is over and every flag is
     * cleared. Example with flags [true, false, true] and dice 2: count is 1, no reset, flag 2 is
     * set so it tries 0, which is set too, then 1, which is free, so 1 comes back. Needs
     * diceAnimated as long as viewAnimatedList and dice below that size.
     */
    private int getDiceNumberToAnimate(int dice) {
        int count = 0;
        for (boolean animated : diceAnimated) {
            if (!animated) {
                break;
            } else
                count++;
        }
        // once every die has been animated, start a new round
        if (count == diceAnimated.length) {
            for (int i = 0; i < viewAnimatedList.size(); i++) {
                diceAnimated[i] = false;
            }
        }
        boolean isAlreadyAnimated = diceAnimated[dice];

        if (isAlreadyAnimated) {

            dice++;
            dice = dice % viewAnimatedList.size();
            dice = getDiceNumberToAnimate(dice);
        }
        return dice;

    }

    /**
     * Plays one die per call, picked from a random start index below the list size and then moved
     * on to the next view not yet played this round. If that is the die played last time, the
     * search restarts one place further on: with three views, last die 1 and all flags false, a
     * draw of 1 moves to 2. Does nothing while no animated dice are listed.
     */
    public void startAnimation() {
        if (viewAnimatedList.size() > 0) {
            Log.d("ChangeDice", "viewAnimatedListLength" + viewAnimatedList.size(), true);
            int currentlyAnimated = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));

            if (currentlyAnimated == lastAnimatedDie) {
                currentlyAnimated = getDiceNumberToAnimate((currentlyAnimated + 1) % viewAnimatedList.size());
            }
            // The cast holds because the list only ever receives each die's
            // changeDiceItemImageView.
            if (viewAnimatedList.get(currentlyAnimated) != null) {
                ((DieImageView) viewAnimatedList.get(currentlyAnimated)).startAnimation();
            }
            // Marks the view as played so later calls skip it until every view has had its turn.
            diceAnimated[currentlyAnimated] = true;
            lastAnimatedDie = currentlyAnimated;

        }
    }

    public void setOnRecyclerItemClickListener(OnDiceRecyclerItemClickListener recyclerItemClickListener) {
        this.recyclerItemClickListener = recyclerItemClickListener;
    }

}
