package com.garrolia.kniffel.live.daily;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.DailyChallengeManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.ShinyButton;
import com.garrolia.net.DailyResult;

/**
 * Rows for daily, weekly or extra missions. For type "extra" one additional last row, at index
 * tasks.length, shows the guaranteed reward.
 */
public class DailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DailyResult dailyResult;
    private DailyResult.Task[] tasks;
    private OnItemClickListener onItemClickListener;
    private MainActivity mainActivity;
    // kind 2 - extra missions, rows with ribbons
    private int kind = -1;

    /**
     * kind stays -1 here, so holders do not look up the ribbon views; "extra" results need the
     * constructor below with kind 2.
     */
    public DailyAdapter(MainActivity mainActivity, DailyResult dailyResult) {
        this.dailyResult = dailyResult;
        this.mainActivity = mainActivity;

        // get the array of tasks from the daily result
        tasks = dailyResult.getTasks();
    }

    /**
     * kind 2 makes every holder look up the ribbon views used by extra rows.
     */
    public DailyAdapter(MainActivity mainActivity, DailyResult dailyResult, int kind) {
        this.dailyResult = dailyResult;
        this.mainActivity = mainActivity;

        // get the array of tasks from the daily result
        tasks = dailyResult.getTasks();

        this.kind = kind;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.daily_row, parent, false);
        // create the view holder
        return new MyViewHolder(v, kind);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // check if it's an extra challenge
        boolean isExtra = TextUtils.equals(dailyResult.getType(), "extra");

        // hide the reward views, each row shows the ones it needs below
        MyViewHolder rowHolder = (MyViewHolder) holder;
        rowHolder.dailyDiamond.setVisibility(View.GONE);
        rowHolder.dailyDiamondText.setVisibility(View.GONE);
        rowHolder.dailyBICoin.setVisibility(View.GONE);
        rowHolder.dailyBICoinText.setVisibility(View.GONE);

        // check if we have an existing task for this position
        if (position < tasks.length) {
            // choose gradient for the progress bar (default setting - daily)
            int[] gradientForProgressBar = isExtra ? new int[] {
                    mainActivity.getResources().getColor(
                            R.color.mission_extra_gradient_top_color),
                    mainActivity.getResources().getColor(
                            R.color.mission_extra_gradient_bottom_color)
            } : new int[] {
                    mainActivity.getResources().getColor(
                            R.color.mission_daily_gradient_top_color),
                    mainActivity.getResources().getColor(
                            R.color.mission_daily_gradient_bottom_color)
            };

            // check if it's weekly
            gradientForProgressBar = TextUtils.equals(dailyResult.getType(), "weekly") ? new int[] {
                    mainActivity.getResources().getColor(
                            R.color.mission_weekly_gradient_top_color),
                    mainActivity.getResources().getColor(
                            R.color.mission_weekly_gradient_bottom_color)
            } : gradientForProgressBar;

            // init the view holder
            MyViewHolder viewHolder = (MyViewHolder) holder;

            // set gradient colors for progress bar in holder
            viewHolder.challengeProgressBar.setGradientColors(gradientForProgressBar);

            // recalculate the progress
            int percentageProgress = tasks[position].getCounter() * 100 / tasks[position].getLimit();
            // getLimit() must not be 0. Integer division rounds down, for example 2 of 3 gives 66
            // and 7 of 10 gives 70.
            viewHolder.challengeProgressBar.setPercent(percentageProgress);

            // set the progress text
            String progressText = tasks[position].getCounter() + "/" + tasks[position].getLimit();
            // For example "7/10".
            viewHolder.challengeProgressText.setText(progressText);

            // show or hide the white line under a task
            if ((position == tasks.length - 1) && !TextUtils.equals(dailyResult.getType(), "extra"))
                viewHolder.whiteLine.setVisibility(View.INVISIBLE);
            else viewHolder.whiteLine.setVisibility(View.VISIBLE);

            // remove any icon from the claim button, status 2 may set the VIP icon again
            viewHolder.claimButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // set up the claim button and status text depending on the task status
            switch (tasks[position].getStatus()) {
                // Status 0 and 1 show a disabled claim button and 2 an enabled one; any other
                // value, including 3, hides it and shows the reward-taken text.
                case DailyChallengeManager.TASK_STATUS_NOT_STARTED:
                case DailyChallengeManager.TASK_STATUS_IN_PROGRESS:
                    // show the claim button, but disabled
                    viewHolder.claimButton.setVisibility(View.VISIBLE);
                    viewHolder.claimButton.setEnabled(false);
                    // hide the status text for the task
                    viewHolder.dailyTaskStatusText.setVisibility(View.GONE);
                    viewHolder.dailyTaskStatusText.setText("");
                    break;
                case DailyChallengeManager.TASK_STATUS_CLAIM_REWARD:
                    // enable the claim button
                    viewHolder.claimButton.setVisibility(View.VISIBLE);
                    viewHolder.claimButton.setEnabled(true);
                    // check if it's daily and user is premium
                    if (TextUtils.equals(dailyResult.getType(), "daily") &&
                            mainActivity.isPremiumActive()) {
                        Drawable vipIcon = mainActivity.getResources()
                                .getDrawable(R.drawable.vip_button_icon);
                        // set the VIP icon for claim button
                        viewHolder.claimButton
                                .setCompoundDrawablesWithIntrinsicBounds(vipIcon, null, null, null);
                    }
                    // hide the status text for the task
                    viewHolder.dailyTaskStatusText.setVisibility(View.GONE);
                    viewHolder.dailyTaskStatusText.setText("");
                    break;
                default:
                    // hide the claim button
                    viewHolder.claimButton.setVisibility(View.INVISIBLE);
                    // show a status text for the task
                    viewHolder.dailyTaskStatusText.setText(mainActivity.getString(R.string.reward_taken));
                    viewHolder.dailyTaskStatusText.setVisibility(View.VISIBLE);
                    break;
            }

            // check if we need to double the task reward (daily missions only)
            boolean doubleTaskReward = TextUtils.equals(dailyResult.getType(), "daily") &&
                    mainActivity.isDoubleReward();

            // handle the reward for the current task if it's not taken
            if (tasks[position].getStatus() != DailyChallengeManager.TASK_STATUS_DONE) {
                // Only rows with status other than 3 list their reward amounts. With double reward
                // on a daily mission a value of 50 is shown as "100".
                for (DailyResult.Reward reward : tasks[position].getReward()) {
                    if (TextUtils.equals(reward.getCategory(), "Diamonds")) {
                        // enable diamonds ImageView and TextView
                        viewHolder.dailyDiamond.setVisibility(View.VISIBLE);
                        viewHolder.dailyDiamondText.setVisibility(View.VISIBLE);

                        // set the diamond count to the TextView (check for the double reward)
                        viewHolder.dailyDiamondText
                                .setText(Integer.toString(reward.getValue() * (doubleTaskReward ? 2 : 1)));
                    }

                    if (TextUtils.equals(reward.getCategory(), "Coins")) {
                        // enable coins ImageView and TextView
                        viewHolder.dailyBICoin.setVisibility(View.VISIBLE);
                        viewHolder.dailyBICoinText.setVisibility(View.VISIBLE);

                        // set the coins count to the TextView (check for the double reward)
                        viewHolder.dailyBICoinText
                                .setText(Integer.toString(reward.getValue() * (doubleTaskReward ? 2 : 1)));
                    }
                }
            } else {
                // center the status text horizontally in the row
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) viewHolder.dailyTaskStatusText.getLayoutParams();
                // A rule value of 0 removes the left alignment so the horizontal centering takes
                // effect.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
        }

        // set the onClickListener
        if (onItemClickListener != null)
            ((MyViewHolder) holder).setOnItemClickListener(onItemClickListener);

        // check if we need to provide extra challenge layout
        if (isExtra) {
            // init the viewholder anyway to avoid duplicate code
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // grab the corresponding text view
            String taskTitle = position < tasks.length ?
                    getExtraTaskTitle(position) :
                    mainActivity.getString(R.string.extra_tasks_guaranteed_reward);
            // Task rows take their title from the challenge text, and the guaranteed row takes it
            // from a string resource.
            viewHolder.challengeTaskTitle.setText(taskTitle);
            // show the title textview for any kind of holder
            viewHolder.challengeTaskTitle.setVisibility(View.VISIBLE);
            // show hidden views
            viewHolder.challengeProgressBar.setVisibility(View.VISIBLE);
            // Shown on every extra row so a holder reused from the guaranteed row gets them back;
            // the guaranteed row hides them again just below.
            viewHolder.challengeProgressText.setVisibility(View.VISIBLE);

            // check if position is out of defined tasks <=> is specific for the guaranteed holder
            if (position == tasks.length) {
                // hide the useless views
                viewHolder.challengeProgressBar.setVisibility(View.GONE);
                viewHolder.challengeProgressText.setVisibility(View.GONE);

                // show the claim button and hide the status text
                viewHolder.claimButton.setVisibility(View.VISIBLE);
                viewHolder.dailyTaskStatusText.setVisibility(View.GONE);
                viewHolder.dailyTaskStatusText.setText("");

                // set the text for the diamond reward and show diamond imagview and textview
                viewHolder.dailyDiamond.setVisibility(View.VISIBLE);
                viewHolder.dailyDiamondText.setVisibility(View.VISIBLE);
                // The guaranteed reward comes from the manager by price tag, not from task
                // rewards, since there is no task at this position.
                String rewardForGuaranteed = String.valueOf(mainActivity.getDailyChallengeManager()
                        .getExtraRewardValue(dailyResult.getPriceTag()));
                viewHolder.dailyDiamondText.setText(rewardForGuaranteed);

                // check if all of the guaranteed extra tasks are completed to enable the claim button
                boolean isExtraRewardClaimAllowed = mainActivity.getDailyChallengeManager()
                        .isGuaranteedExtraRewardToClaim();
                // Enabled only when the manager reports that every guaranteed extra task is
                // complete.
                viewHolder.claimButton.setEnabled(isExtraRewardClaimAllowed);
            }

            // check if any diamonds or coins available to hide the useless ribbon icons for extra tasks
            if ((viewHolder.dailyDiamond.getVisibility() == View.VISIBLE) ||
                    (viewHolder.dailyBICoin.getVisibility() == View.VISIBLE)) {
                // This reads the visibilities set earlier in this bind, so it must stay after the
                // reward and guaranteed-row steps.
                viewHolder.extraMissionRibbon1.setVisibility(View.VISIBLE);
                viewHolder.extraMissionRibbon2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.extraMissionRibbon1.setVisibility(View.GONE);
                viewHolder.extraMissionRibbon2.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // No tasks means no rows at all, not even the guaranteed row of an extra list.
        if (tasks == null) return 0;

        int itemCount = tasks.length;
        // extra missions list has an extra row with guaranteed task
        return TextUtils.equals(dailyResult.getType(), "extra") ? itemCount + 1 : itemCount;
    }

    /**
     * Returns null when no text exists for the cid. replaceAll reads the placeholder as a regular
     * expression and the value as a replacement pattern, so '$' or '\' in a value have special
     * meaning.
     */
    private String getExtraTaskTitle(int position) {
        // return the title text, that fits with task cid
        String rawText = mainActivity.getDailyChallengeManager().getChallengeText(tasks[position].getCid());

        // process the text, get the config values and available placeholders, replace the pattern with the values
        if (rawText != null) {
            for (DailyResult.Config config : tasks[position].getConfig()) {
                rawText = rawText.replaceAll(config.getPlaceHolder(), config.getValue());
            }
        }

        return rawText;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView challengeTaskTitle;
        ChallengeProgressBar challengeProgressBar;
        View whiteLine;
        CustomTextView challengeProgressText;
        ShinyButton claimButton;
        CustomTextView dailyTaskStatusText;
        CustomTextView dailyDiamondText;
        CustomTextView dailyBICoinText;
        ImageView dailyDiamond;
        ImageView dailyBICoin;

        ImageView extraMissionRibbon1;
        ImageView extraMissionRibbon2;

        OnItemClickListener onItemClickListener;

        /**
         * Only the claim button reacts to clicks; the rest of the row does not.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            claimButton.setOnClickListener(this);
        }

        public MyViewHolder(@NonNull View v, int kind) {
            super(v);
            challengeTaskTitle = v.findViewById(R.id.challengeTaskTitle);
            challengeProgressBar = v.findViewById(R.id.challengeProgressBar);
            whiteLine = v.findViewById(R.id.whiteLine);
            challengeProgressText = v.findViewById(R.id.challengeProgressText);

            claimButton = v.findViewById(R.id.claimButton);
            dailyTaskStatusText = v.findViewById(R.id.dailyTaskStatusText);

            dailyDiamondText = v.findViewById(R.id.dailyDiamondText);
            dailyBICoinText = v.findViewById(R.id.coinRewardText);

            dailyDiamond = v.findViewById(R.id.dailyDiamond);
            dailyBICoin = v.findViewById(R.id.coinRewardImageView);

            // extra mission only - ribbons
            if (kind == DailyFragment.EXTRA) {
                extraMissionRibbon1 = v.findViewById(R.id.extraMissionRibbon1);
                extraMissionRibbon2 = v.findViewById(R.id.extraMissionRibbon2);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // It can be RecyclerView.NO_POSITION (-1) while the row is being removed, and it
                // is passed on unchanged. On an extra list, tasks.length means the guaranteed row.
                int position = getAdapterPosition();
                onItemClickListener.onItemClick(position);


            }
        }

    }
}
