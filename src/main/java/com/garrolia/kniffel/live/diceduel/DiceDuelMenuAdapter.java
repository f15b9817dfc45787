/*
 * Feeds the dice duel mode menu list with one row per DiceDuel in the array, each shown in one of
 * three layouts. Every bind pulls live data from MainActivity: the online player count for the
 * row's slot, the owner's wins for the duel whose id is position plus one, the owner level and
 * whether the free duel is available. The wins are turned into a level, a target count and a
 * progress fraction for the row. Taps go through the row's holder to the one OnItemClickListener
 * set on the adapter, which receives the adapter position.
 */
package com.garrolia.kniffel.live.diceduel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ProgressBarBlue;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.OnlineStatus;
import com.garrolia.utils.TimeCop;

public class DiceDuelMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to each holder only when that holder is bound, so rows bound before this is set stay
     * without a listener until they are bound again.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stored as passed in; its order decides each row's layout and which win record and online
     * counter the row shows.
     */
    DiceDuel[] diceDuels;
    private MainActivity mainActivity;

    public DiceDuelMenuAdapter(MainActivity mainActivity, DiceDuel[] diceDuels) {
        this.mainActivity = mainActivity;
        this.diceDuels = diceDuels;
    }

    @Override
    public int getItemViewType(int position) {
        // A free duel uses layout 2 at any position; among paid duels positions 0 and 1 use layout
        // 0 and the rest layout 1, e.g. a paid duel at position 3 gets type 1.
        if (diceDuels[position].isFree()) {
            return 2;
        } else if (position < 2) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Each type code maps to its own layout and holder class, and onBindViewHolder casts by
        // the same codes, so both switches must stay in step; an unknown code returns null.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dice_duel_mode_menu_item, parent, false);
                viewHolder = new MyViewHolder1(view);
                break;
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.dice_duel_mode_menu_item2, parent, false);
                viewHolder = new MyViewHolder2(view2);
                break;
            case 2:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.dice_duel_mode_menu_item3, parent, false);
                viewHolder = new MyViewHolder3(view3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder1 myViewHolder1 = null;
        MyViewHolder2 myViewHolder2 = null;
        MyViewHolder3 myViewHolder3 = null;

        // Only the holder matching the row's type is assigned; the other two stay null and are
        // never used in the second switch.
        switch (holder.getItemViewType()) {
            case 0:
                myViewHolder1 = (MyViewHolder1) holder;
                break;
            case 1:
                myViewHolder2 = (MyViewHolder2) holder;
                break;
            case 2:
                myViewHolder3 = (MyViewHolder3) holder;
                break;
        }

        DiceDuel diceDuel = diceDuels[position];

        // Only positions 0 to 5 have an online counter, so later rows, or a missing OnlineStatus,
        // leave this at 0 and the label hidden.
        int x = 0;
        OnlineStatus onlineStatus = mainActivity.getOnlineStatus();
        if (onlineStatus != null) {
            if (position == 0) {
                x = onlineStatus.getDiceDuel1();
            } else if (position == 1) {
                x = onlineStatus.getDiceDuel2();
            } else if (position == 2) {
                x = onlineStatus.getDiceDuel3();
            } else if (position == 3) {
                x = onlineStatus.getDiceDuel4();
            } else if (position == 4) {
                x = onlineStatus.getDiceDuel5();
            } else if (position == 5) {
                x = onlineStatus.getDiceDuel6();
            }
        }

        // A win record belongs to this row when its id equals position plus one, so the array must
        // be ordered by duel id; a duel with no record counts as 0 wins.
        AzurePlayer.DiceDuel[] diceDuelArray = mainActivity.getPlayer().getAzureOwner().getDiceDuel();
        int numberOfWins = 0;
        for (AzurePlayer.DiceDuel did :
                diceDuelArray) {
            if (did.getId() == position + 1) {
                numberOfWins = did.getWins();
                break;
            }
        }

        // Below 1000 wins each level takes 10 wins: 37 wins gives level 3, remainder 7, progress
        // 0.7 and a target of 40.
        int level = numberOfWins / 10;
        int modulo = numberOfWins % 10;
        // Dividing by 10.0f keeps the fraction; integer division would always give 0 here.
        float finalLevelProgress = modulo / 10.0f;
        float targetWins = ((level + 1) * 10);

        // From 1000 wins on, levels get longer: the first takes 20 wins and each next one takes 10
        // more (20, 30, 40 and so on), with level numbers starting at 100.
        if (numberOfWins >= 1000) {
            float subtraction = 0;
            float previousSubtraction = 0;
            float sub = 10;
            l2:
            {
                // subtraction is the running total of wins past 1000 needed to finish each step,
                // and the first step whose total exceeds the wins past 1000 is the current one.
                // With 1025 wins, 25 are past 1000: step 0 totals 20, and step 1 totals 50, which
                // exceeds 25. So level becomes 1 + 100 = 101, the target is 1050, and the progress
                // is (1025 - 1020) / 30, about 0.17. Exactly 1000 wins gives level 100, target
                // 1020 and progress 0.
                for (int i = 0; i < 1000; i++) {
                    previousSubtraction = subtraction;
                    sub += 10;
                    subtraction = subtraction + sub;
                    if (subtraction > numberOfWins - 1000) {
                        level = i;
                        break l2;
                    }
                }
                previousSubtraction = subtraction;
            }

            level += 100;
            targetWins = subtraction + 1000;
            finalLevelProgress = (numberOfWins - (previousSubtraction + 1000)) / sub;
        }

        switch (holder.getItemViewType()) {
            case 0:
                myViewHolder1.diamondsToWinTextView.setText(Integer.toString(diceDuel.getPrize()));
                myViewHolder1.feeDiamondsTextView.setText(Integer.toString(diceDuel.getFee()));

                if (x > 0) {
                    myViewHolder1.onlinePlayers.setVisibility(View.VISIBLE);
                    myViewHolder1.onlinePlayers.setText(String.format(mainActivity.getString(R.string.players_online), x));
                } else {
                    myViewHolder1.onlinePlayers.setVisibility(View.GONE);
                }

                // The bar takes a percentage, so the 0-to-1 fraction is scaled by 100.
                myViewHolder1.finalLevelProgressBar.setPercent(finalLevelProgress * 100);
                // Level 0, meaning fewer than 10 wins, hides the badge with INVISIBLE, so it keeps
                // its space in the row.
                if (level > 0) {
                    myViewHolder1.levelTextView.setVisibility(View.VISIBLE);
                    myViewHolder1.levelTextView.setText(Integer.toString(level));
                    myViewHolder1.levelTextView.setBackgroundResource(diceDuel.getBackground());
                } else {
                    myViewHolder1.levelTextView.setVisibility(View.INVISIBLE);
                }
                // Produces text like "Wins  37/40" after the localized label; targetWins always
                // holds a whole number, so the int cast drops nothing.
                myViewHolder1.numberOfWinsTextView.setText(mainActivity.getString(R.string.wins) + "  " + Integer.toString(numberOfWins) + "/" + Integer.toString((int) targetWins));

                myViewHolder1.diceDuelItemTextView.setText(mainActivity.getString(R.string.prize));
                if (this.onItemClickListener != null) {
                    myViewHolder1.setOnItemClickListener(onItemClickListener);
                }

                // Owners below level 5 see positions 1 to 4 at half opacity, while position 0 and
                // positions 5 and up stay opaque. Alpha is set in both branches because a recycled
                // holder keeps the previous row's value.
                if (mainActivity.getPlayer().getOwnerLevel() < 5 && position > 0 && position < 5) {
                    myViewHolder1.mainLayout.setAlpha(0.5f);
                } else {
                    myViewHolder1.mainLayout.setAlpha(1);
                }
                myViewHolder1.bottomLine.setAlpha(1);
                break;

            case 1:
                myViewHolder2.diamondsToWinTextView.setText(Integer.toString(diceDuel.getPrize()));
                myViewHolder2.feeDiamondsTextView.setText(Integer.toString(diceDuel.getFee()));
                // Only layout 1 shows the bonus coins for the duel.
                myViewHolder2.extraCoins.setText(String.format(mainActivity.getString(R.string.plus_extra), diceDuel.getCoins()));

                if (x > 0) {
                    myViewHolder2.onlinePlayers.setVisibility(View.VISIBLE);
                    myViewHolder2.onlinePlayers.setText(String.format(mainActivity.getString(R.string.players_online), x));
                } else {
                    myViewHolder2.onlinePlayers.setVisibility(View.GONE);
                }

                myViewHolder2.finalLevelProgressBar.setPercent(finalLevelProgress * 100);
                if (level > 0) {
                    myViewHolder2.levelTextView.setVisibility(View.VISIBLE);
                    myViewHolder2.levelTextView.setText(Integer.toString(level));
                    myViewHolder2.levelTextView.setBackgroundResource(diceDuel.getBackground());
                } else {
                    myViewHolder2.levelTextView.setVisibility(View.INVISIBLE);
                }
                myViewHolder2.numberOfWinsTextView.setText(mainActivity.getString(R.string.wins) + "  " + Integer.toString(numberOfWins) + "/" + Integer.toString((int) targetWins));

                myViewHolder2.diceDuelItemTextView.setText(mainActivity.getString(R.string.prize));
                if (this.onItemClickListener != null) {
                    myViewHolder2.setOnItemClickListener(onItemClickListener);
                }

                if (mainActivity.getPlayer().getOwnerLevel() < 5 && position > 0 && position < 5) {
                    myViewHolder2.mainLayout.setAlpha(0.5f);
                } else {
                    myViewHolder2.mainLayout.setAlpha(1);
                }
                myViewHolder2.bottomLine.setAlpha(1);
                break;

            case 2:
                myViewHolder3.diamondsToWinTextView.setText(Integer.toString(diceDuel.getPrize()));

                if (this.onItemClickListener != null) {
                    myViewHolder3.setOnItemClickListener(onItemClickListener);
                }

                // Without a player, the availability text, bell, online count and alpha of this
                // row are left as they were.
                if (mainActivity.getPlayer() != null) {
                    boolean isItFree = mainActivity.getPlayer().isDiceDuelFreeAvailable();
                    if (isItFree) {
                        myViewHolder3.availabilityTextView.setText(R.string.free);
                        myViewHolder3.bellImageView.setVisibility(View.VISIBLE);
                    } else {
                        if (mainActivity.getPlayer().getOwnerLevel() >= 5) {
                            // The placeholder is replaced as plain text rather than through
                            // String.format, and is filled with the remaining-time text built from
                            // the owner's free-duel timestamp.
                            myViewHolder3.availabilityTextView.setText(mainActivity.getString(R.string.arena_next_in).replace("%1$s", getRemainingTime(mainActivity.getPlayer().getAzureOwner().getDdfTs())));
                        } else {
                            myViewHolder3.availabilityTextView.setText(mainActivity.getString(R.string.free));
                        }

                        myViewHolder3.bellImageView.setVisibility(View.GONE);
                    }

                    if (x > 0) {
                        myViewHolder3.onlinePlayers.setVisibility(View.VISIBLE);
                        myViewHolder3.onlinePlayers.setText(String.format(mainActivity.getString(R.string.players_online), x));
                    } else {
                        myViewHolder3.onlinePlayers.setVisibility(View.GONE);
                    }

                    // The free row is at half opacity whenever the free duel is unavailable, even
                    // when owners under level 5 still see the free label.
                    myViewHolder3.mainLayout.setAlpha(isItFree ? 1 : 0.5f);
                }

                break;

        }

    }

    /**
     * Expects TimeCop.getTimeLeft to return hours and minutes separated by ':'. Any parse failure
     * or missing part falls back to one minute. More than 48 hours shows whole days (50 h becomes
     * 2 days), 1 to 48 hours shows hours, and under an hour shows minutes with a minimum of 1.
     */
    public String getRemainingTime(String ddfTs) {
        try {
            String[] timeSplit = TimeCop.getTimeLeft(ddfTs).split(":");
            int hours = Integer.parseInt(timeSplit[0]);
            int minutes = Integer.parseInt(timeSplit[1]);
            if (hours > 0) {
                if (hours > 48) {
                    // Integer division rounds down, so 71 hours shows as 2 days.
                    return String.format(mainActivity.getString(R.string.x_days), hours / 24);
                } else {
                    return String.format(mainActivity.getString(R.string.x_hours), hours);
                }
            } else {
                if (minutes > 0) {
                    return String.format(mainActivity.getString(R.string.x_minutes), minutes);
                } else {
                    return String.format(mainActivity.getString(R.string.x_minutes), 1);
                }
            }
        } catch (Exception e) {
            return String.format(mainActivity.getString(R.string.x_minutes), 1);
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of failing.
        if (diceDuels == null) {
            return 0;
        } else {
            return diceDuels.length;
        }
    }

    /**
     * Receives the adapter position of the tapped row, which can be RecyclerView.NO_POSITION if
     * the row's data changed and has not yet been laid out again.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Holder for layout 0. The view lookups happen once per holder, so a rebind only sets values.
     */
    public static class MyViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView diceDuelItemTextView;
        CustomTextView diamondsToWinTextView;
        CustomTextView numberOfWinsTextView;
        CustomTextView feeDiamondsTextView;
        CustomTextView levelTextView;
        CustomTextView onlinePlayers;
        RelativeLayout thePill;
        ProgressBarBlue finalLevelProgressBar;
        RelativeLayout mainLayout;
        View bottomLine;
        OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public MyViewHolder1(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            diceDuelItemTextView = (CustomTextView) itemView.findViewById(R.id.diceDuelItemTextView);
            diamondsToWinTextView = (CustomTextView) itemView.findViewById(R.id.diamondsToWinTextView);
            numberOfWinsTextView = (CustomTextView) itemView.findViewById(R.id.numberOfWinsTextView);
            levelTextView = (CustomTextView) itemView.findViewById(R.id.levelTextView);
            feeDiamondsTextView = (CustomTextView) itemView.findViewById(R.id.feeDiamondsTextView);
            thePill = (RelativeLayout) itemView.findViewById(R.id.thePill);
            finalLevelProgressBar = (ProgressBarBlue) itemView.findViewById(R.id.finalLevelProgressBar);
            onlinePlayers = (CustomTextView) itemView.findViewById(R.id.onlinePlayers);
            bottomLine = itemView.findViewById(R.id.bottomLine);

            // The whole row is clickable, but a tap does nothing until the adapter has handed over
            // a listener.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (this.onItemClickListener != null) {
                int position = this.getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Holder for layout 1, with the same views as layout 0 plus the extra-coins label.
     */
    public static class MyViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView diceDuelItemTextView;
        CustomTextView diamondsToWinTextView;
        CustomTextView numberOfWinsTextView;
        CustomTextView feeDiamondsTextView;
        CustomTextView levelTextView;
        CustomTextView onlinePlayers;
        CustomTextView extraCoins;
        RelativeLayout thePill;
        ProgressBarBlue finalLevelProgressBar;
        RelativeLayout mainLayout;
        OnItemClickListener onItemClickListener;
        View bottomLine;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public MyViewHolder2(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            diceDuelItemTextView = (CustomTextView) itemView.findViewById(R.id.diceDuelItemTextView);
            diamondsToWinTextView = (CustomTextView) itemView.findViewById(R.id.diamondsToWinTextView);
            numberOfWinsTextView = (CustomTextView) itemView.findViewById(R.id.numberOfWinsTextView);
            levelTextView = (CustomTextView) itemView.findViewById(R.id.levelTextView);
            feeDiamondsTextView = (CustomTextView) itemView.findViewById(R.id.feeDiamondsTextView);
            thePill = (RelativeLayout) itemView.findViewById(R.id.thePill);
            finalLevelProgressBar = (ProgressBarBlue) itemView.findViewById(R.id.finalLevelProgressBar);
            onlinePlayers = (CustomTextView) itemView.findViewById(R.id.onlinePlayers);
            extraCoins = (CustomTextView) itemView.findViewById(R.id.extraCoins);
            bottomLine = itemView.findViewById(R.id.bottomLine);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (this.onItemClickListener != null) {
                int position = this.getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Holder for the free-duel layout, which has availability text and a bell icon in place of the
     * fee, level and progress views.
     */
    public static class MyViewHolder3 extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout mainLayout;
        CustomTextView diamondsToWinTextView, availabilityTextView, onlinePlayers;
        ImageView bellImageView;
        OnItemClickListener onItemClickListener;
        View bottomLine;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public MyViewHolder3(View itemView) {
            super(itemView);

            bellImageView = (ImageView) itemView.findViewById(R.id.bellImageView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            availabilityTextView = (CustomTextView) itemView.findViewById(R.id.availabilityTextView);
            diamondsToWinTextView = (CustomTextView) itemView.findViewById(R.id.diamondsToWinTextView);
            onlinePlayers = (CustomTextView) itemView.findViewById(R.id.onlinePlayers);
            bottomLine = itemView.findViewById(R.id.bottomLine);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.onItemClickListener != null) {
                int position = this.getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        }

    }

}
