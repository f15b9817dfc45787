/*
 * Fills a RecyclerView with avatar slots for nearby challenge proposals, plus an optional trailing
 * boost cell that shows a video icon. getItemCount pads short arrays to five slots, and
 * getItemViewType marks the positions to bind as proposal slots or the boost cell. Binding hides
 * the slot's icons, then ItemViewHolder.setAvatarImage loads the picture asynchronously and
 * reveals the avatar, frame and nearby or like icons on success, or reports onImageNotLoaded and
 * shows an empty slot. Clicks go to the OnProposalListener set through setProposalListener, with
 * the position stored at bind time.
 */
package com.garrolia.kniffel.live.nearbyChallenges;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleImageView;
import com.garrolia.net.NearbyProposals;
import com.garrolia.utils.ImageLoader;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class NearbyProposalsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    MainActivity mainActivity;
    NearbyProposals.Proposal[] proposals;
    OnProposalListener proposalListener;


    public void setProposalListener(OnProposalListener proposalListener) {
        this.proposalListener = proposalListener;
    }

    public NearbyProposalsRecyclerAdapter(MainActivity mainActivity, NearbyProposals.Proposal[] proposals) {
        this.mainActivity = mainActivity;
        this.proposals = proposals;
    }

    /**
     * Only replaces the array; the adapter does not refresh itself here.
     */
    public void setProposals(NearbyProposals.Proposal[] proposals) {
        this.proposals = proposals;
    }

    // 0: proposal slot, 1: boost (video) button after the proposals
    @Override
    public int getItemViewType(int position) {
        // Traces: with 3 proposals the count is 5, and positions 3 and 4 are neither below 3 nor
        // above 4, so they are type 0 and bind as empty slots. With 7 proposals and the boost
        // shown, position 7 is above 4 and is type 1. A null array gives -1, but the count is then
        // 0.
        if(proposals != null) {
            if (position < proposals.length) {
                return 0;
            } else if (position > 4) {
                return 1;
            }
            return 0;
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both types use the same layout; binding decides which of its views are shown.
        switch (viewType) {
            case 0:
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nearby_proposals_recycler_item, parent, false);
                return new ItemViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        switch (holder.getItemViewType()) {
            case 0 : {
                if(proposals != null) {
                    // A slot gets a listener and a picture only when a proposal with a non-null
                    // avatar exists at this position; padding positions fall through to the empty
                    // field.
                    if (proposals.length > position && proposals[position] != null && proposals[position].getAvatar() != null) {
                        itemHolder.setOnClickListener(proposalListener, position);
                        // Keeps only the placeholder visible until the image callback reveals the
                        // avatar and icons.
                        itemHolder.emptyIcon.setVisibility(View.VISIBLE);
                        itemHolder.avatarImage.setVisibility(View.INVISIBLE);
                        itemHolder.avatarCircle.setVisibility(View.INVISIBLE);
                        itemHolder.thumbIcon.setVisibility(View.INVISIBLE);
                        itemHolder.nearbyThumbIcon.setVisibility(View.INVISIBLE);
                        itemHolder.nearbyIcon.setVisibility(View.INVISIBLE);
                        itemHolder.videoIcon.setVisibility(View.GONE);
                        itemHolder.setAvatarImage(proposals[position],
                                mainActivity.getNearbyManager().isNearbyME(), position);
                    } else {
                        itemHolder.showEmptyField();
                    }
                }
                break;
            }
            case 1 : {
                itemHolder.emptyIcon.setVisibility(View.GONE);
                itemHolder.avatarImage.setVisibility(View.GONE);
                itemHolder.avatarCircle.setVisibility(View.GONE);
                itemHolder.nearbyIcon.setVisibility(View.GONE);
                itemHolder.nearbyThumbIcon.setVisibility(View.GONE);
                itemHolder.thumbIcon.setVisibility(View.GONE);
                // With the video icon visible, onClick reports onVideoIconClick instead of a
                // proposal click.
                itemHolder.videoIcon.setVisibility(View.VISIBLE);
                itemHolder.setOnClickListener(proposalListener, position);
                break;
            }
        }
    }

    /**
     * True only if the owner's level is at least 10, nearby data exists and is active, and the
     * player uses a custom avatar picture. Any exception thrown while reading these leaves the
     * result false.
     */
    private boolean shouldShowBoostButton() {
        boolean show = false;
        try {
            if (mainActivity.getPlayer().getAzureOwner().getLevelValue() >= 10 && mainActivity.getNearbyManager().isNearbyTS() &&
                    mainActivity.getNearbyManager().getNearbyTS().isActive() && mainActivity.getPlayer().isCustomAvatarPicture()) {
                show = true;
            }
        }catch (Exception e){

        }
        return show;
    }

    @Override
    public int getItemCount() {
        // Fewer than five proposals always gives five cells and no boost cell: 2 proposals give 2
        // avatars and 3 empty slots. From five on, the count is the array length plus 1 when
        // shouldShowBoostButton holds.
        if (proposals == null) return 0;
        if (proposals.length < 5) return 5;
        return proposals.length + (shouldShowBoostButton() ? 1 : 0);
    }

    /**
     * Holds every view a cell can show; binding toggles them to form either an avatar slot, an
     * empty slot or the boost cell.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout mainLayout;
        OnProposalListener onProposalClickListener;
        ImageView emptyIcon, avatarCircle, videoIcon, thumbIcon, nearbyIcon, nearbyThumbIcon;
        CircleImageView avatarImage;
        /**
         * Position set at bind time and passed to onProposalClick.
         */
        int position;
        /**
         * Paddings the layout has at construction, restored once a touch ends.
         */
        int leftPadding, rightPadding, topPadding, bottomPadding;


        public void setOnClickListener(OnProposalListener listener, int position){
            this.onProposalClickListener = listener;
            this.position = position;
        }

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            emptyIcon = itemView.findViewById(R.id.emptyIcon);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            avatarCircle = itemView.findViewById(R.id.avatarCircle);
            videoIcon = itemView.findViewById(R.id.videoIcon);
            thumbIcon = itemView.findViewById(R.id.thumbIcon);
            nearbyIcon = itemView.findViewById(R.id.nearbyIcon);
            nearbyThumbIcon = itemView.findViewById(R.id.nearbyThumbIcon);

            leftPadding = mainLayout.getPaddingLeft();
            topPadding = mainLayout.getPaddingTop();
            bottomPadding = mainLayout.getPaddingBottom();
            rightPadding = mainLayout.getPaddingRight();

            avatarImage.setOnTouchListener(onTouchListener);
            avatarCircle.setOnTouchListener(onTouchListener);
            videoIcon.setOnTouchListener(onTouchListener);
            avatarImage.setOnClickListener(this);
            avatarCircle.setOnClickListener(this);
            videoIcon.setOnClickListener(this);
        }

        /**
         * Press feedback: during down and move it doubles each padding, or uses 15 where one is 0,
         * shrinking the content (8 becomes 16). Any other action, such as up or cancel, restores
         * the saved paddings. Returning false leaves click handling to run, and a non-clickable
         * layout is not touched.
         */
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!mainLayout.isClickable()) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        mainLayout.setPadding(leftPadding > 0 ? leftPadding * 2 : 15,
                                topPadding > 0 ? topPadding * 2 : 15,
                                rightPadding > 0 ? rightPadding * 2 : 15,
                                bottomPadding > 0 ? bottomPadding * 2 : 15
                        );
                        break;
                    }
                    default : {
                        mainLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                        break;
                    }
                }
                return false;
            }
        };



        public void setAvatarImage(NearbyProposals.Proposal proposal, boolean nearbyME, int position) {
            // Copied into finals so the asynchronous callback can use them.
            final int pos = position;
            String value = proposal.getAvatar();
            final boolean isGallery = proposal.isGallery();
            if (value != null) {
                // Only values containing "http" and one of the three listed host substrings are
                // loaded; any other value is reported as not loaded.
                if(value.length() > 0 && value.contains("http")) {
                    if(value.contains("facebook") ||
                        value.contains("google") ||
                            value.contains("images.diceclubsazure.com")) {
                        if (value.contains("facebook")) {
                            // Facebook URLs get a width parameter before loading.
                            value = getFacebookUserMediumPictureUrl(value);
                        }
                        ImageLoader.setUrlDrawable(avatarImage, String.valueOf(value), new UrlImageViewCallback() {
                            @Override
                            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                                // A null bitmap counts as a failed load.
                                if (imageView != null && loadedBitmap != null) {
                                    imageView.setImageBitmap(loadedBitmap);
                                    avatarImage.setVisibility(View.VISIBLE);
                                    // Gallery avatars get their own frame.
                                    avatarCircle.setImageResource(isGallery ? R.drawable.gallery_frame_challenge_proposal :
                                            R.drawable.frame_challenge_proposal);
                                    avatarCircle.setVisibility(View.VISIBLE);
                                    // A proposal that is both nearby and liked shows the combined
                                    // icon alone. Otherwise the nearby icon needs both the local
                                    // player and the proposal to be nearby, and the thumb follows
                                    // the like flag.
                                    if (proposal.isNearby() && proposal.isLiked()) {
                                        setNearbyIcon(false);
                                        setNearbyThumbIcon(true);
                                    } else {
                                        setNearbyIcon(nearbyME && proposal.isNearby());
                                        setThumbIcon(proposal.isLiked());
                                        setNearbyThumbIcon(false);
                                    }
                                } else {
                                    // Failure is reported and the slot emptied only when a
                                    // listener is set; otherwise the slot keeps the state bind
                                    // gave it.
                                    if (onProposalClickListener != null) {
                                        onProposalClickListener.onImageNotLoaded(pos);
                                        showEmptyField();
                                    }
                                }
                            }
                        });
                    }else{
                        if (onProposalClickListener != null) {
                            onProposalClickListener.onImageNotLoaded(pos);
                            showEmptyField();
                        }
                    }
                }else{
                    if (onProposalClickListener != null) {
                        onProposalClickListener.onImageNotLoaded(pos);
                        showEmptyField();
                    }
                }
            }else{
                if (onProposalClickListener != null) {
                    onProposalClickListener.onImageNotLoaded(pos);
                    showEmptyField();
                }
            }
        }

        /**
         * Appends "?width=300" when the value contains "facebook", so "X/picture" becomes
         * "X/picture?width=300"; null and other values are returned unchanged.
         */
        public static String getFacebookUserMediumPictureUrl(String facebookUserImageUrl){
            String imageUrl = facebookUserImageUrl;
            if(facebookUserImageUrl != null) {
                if (facebookUserImageUrl.contains("facebook")) {
                    imageUrl = facebookUserImageUrl + "?width=300";
                }
            }
            return imageUrl;
        }

        /**
         * Leaves only the empty icon; the others are GONE so they take no space.
         */
        public void showEmptyField() {
            emptyIcon.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
            avatarCircle.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            nearbyIcon.setVisibility(View.GONE);
            nearbyThumbIcon.setVisibility(View.GONE);
            thumbIcon.setVisibility(View.GONE);
        }

        public void setNearbyIcon(boolean b){
            // False uses INVISIBLE, which keeps the icon's space in the layout, unlike
            // showEmptyField.
            nearbyIcon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }

        public void setThumbIcon(boolean b){
            thumbIcon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }

        public void setNearbyThumbIcon(boolean b){
            nearbyThumbIcon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (onProposalClickListener != null) {
                // Decides by the video icon's visibility, not by which view was tapped, so any tap
                // on a boost cell counts as a video click.
                if (videoIcon.getVisibility() == View.VISIBLE) {
                    onProposalClickListener.onVideoIconClick();
                } else {
                    onProposalClickListener.onProposalClick(v, position);
                }
            }
        }
    }
}
