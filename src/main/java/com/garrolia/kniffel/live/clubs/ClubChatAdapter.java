/*
 * Feeds a RecyclerView with a club's chat history, turning each ClubChat.ClubChatResult into one
 * of four row kinds: the owner's own message, another member's message, a membership notice, or a
 * club battle notice. getItemViewType maps the result's type code and sender id to a row kind.
 * onCreateViewHolder inflates a layout and holder for that kind, and onBindViewHolder fills the
 * holder, finding senders in the member list through getClubMember. The chat and member lists come
 * in through setClubChatResult and setClubMembers, and rows appear only once both are set. myId
 * and mainActivity must be set, through afterInject, before rows are typed or bound.
 */
package com.garrolia.kniffel.live.clubs;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubChat;
import com.garrolia.utils.TimeCop;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClubChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType. RecyclerView keeps a separate holder pool for each
     * value, so info rows and battle rows never swap recycled holders, even though both inflate
     * the same layout.
     */
    private static final int CLUB_CHAT_ME = 0;
    private static final int CLUB_CHAT_OTHER = 1;
    private static final int CLUB_CHAT_INFO = 2;
    private static final int CLUB_BATTLE_INFO = 3;

    /**
     * Static, so every adapter instance shares it; afterInject overwrites it each time it finds
     * the owner.
     */
    private static float density;

    /**
     * Source of the owner's profile, friend and blocked checks, strings and formatting context. It
     * is package-private so the subclass's init code can assign it.
     */
    MainActivity mainActivity;

    private ArrayList<ClubChat.ClubChatResult> clubChatResult;
    private ArrayList<AzurePlayer> members;
    /**
     * Owner's player id. It stays 0 until afterInject succeeds, and getItemViewType compares
     * sender ids against it to pick the own-message row.
     */
    private long myId;

    /**
     * Keeps the caller's list by reference and does not notify RecyclerView, so the caller must do
     * that after setting or changing it.
     */
    public void setClubChatResult(ArrayList<ClubChat.ClubChatResult> clubResult) {
        this.clubChatResult = clubResult;
    }

    /**
     * Also by reference; getClubMember scans this list on every bind of a non-own row.
     */
    public void setClubMembers(ArrayList<AzurePlayer> members) {
        this.members = members;
    }

    /**
     * Reads the owner id and screen density from the activity. If the activity, player or owner is
     * missing it returns before setting either, so myId keeps its previous value (0 on a fresh
     * adapter).
     */
    void afterInject() {
        if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null)
            return;

        myId = mainActivity.getPlayer().getAzureOwner().getId();
        density = mainActivity.getResources().getDisplayMetrics().density;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // Each layout is inflated with attachToRoot false, so RecyclerView attaches it itself
        // using the parent's layout params.
        switch (viewType) {
            case CLUB_CHAT_ME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_me, parent, false);
                viewHolder = new ClubChatMeHolder(view);
                break;
            case CLUB_CHAT_OTHER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row, parent, false);
                viewHolder = new ClubChatOtherHolder(view);
                break;
            // Info rows and battle rows both end with a ClubChatInfoHolder over chat_info_row.
            case CLUB_CHAT_INFO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_info_row, parent, false);
                viewHolder = new ClubChatInfoHolder(view);
            case CLUB_BATTLE_INFO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_info_row, parent, false);
                viewHolder = new ClubChatInfoHolder(view);
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's type was fixed when it was created, so it picks the bind branch and the
        // cast below matches the holder onCreateViewHolder built.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case CLUB_CHAT_ME:
                // Own rows take name and level from the owner profile, not the member list, so
                // they render even when the owner is absent from members.
                String myName = mainActivity.getPlayer().getAzureOwner().getName();
                int myLevel = mainActivity.getPlayer().getOwnerLevel();

                ClubChatMeHolder meHolder = ((ClubChatMeHolder) holder);
                meHolder.chatAvatar.setAvatarViewHolder(mainActivity.getPlayer().getAzureOwner());
                meHolder.chatAvatar.setUserLevel(mainActivity.getPlayer().getAzureOwner().getLevel());
                meHolder.chatMessage.setText(clubChatResult.get(position).getMsg());
                meHolder.chatTime.setText(getChatTime(clubChatResult.get(position).getCreated()));

                // A null owner name falls back to the localized "you" string.
                String name = myName == null ? mainActivity.getString(R.string.you) : myName;
                meHolder.chatName.setText(name);
                // The leaf marks low levels: it shows for levels below 5 and hides for every other
                // level. For example, level 3 shows it and level 12 hides it.
                if (myLevel < 5) meHolder.showLeaf(true);
                else if (myLevel > 39) meHolder.showLeaf(false);
                else meHolder.showLeaf(false);

                break;
            case CLUB_CHAT_OTHER:
                // A sender who is neither in members nor the owner comes back null, and the row is
                // collapsed with GONE instead of bound. The VISIBLE call in the other branch
                // undoes that when the holder is recycled for a known sender.
                AzurePlayer chatClubMemberOther = getClubMember(clubChatResult.get(position).getPlayerId());
                ClubChatOtherHolder otherHolder = ((ClubChatOtherHolder) holder);
                if(chatClubMemberOther != null) {
                    String otherLevel = chatClubMemberOther.getLevel();
                    // The level arrives as a string. A null level counts as 0 but leaves the
                    // avatar's level unset, and a non-numeric string makes parseInt throw
                    // NumberFormatException.
                    int chatOtherLevel = otherLevel != null ? Integer.parseInt(otherLevel) : 0;
                    otherHolder.itemView.setVisibility(View.VISIBLE);
                    otherHolder.chatAvatar.setAvatarViewHolder(chatClubMemberOther);
                    if (otherLevel != null) otherHolder.chatAvatar.setUserLevel(chatOtherLevel);
                    otherHolder.chatMessage.setText(clubChatResult.get(position).getMsg());
                    otherHolder.chatTime.setText(getChatTime(clubChatResult.get(position).getCreated()));
                    otherHolder.chatName.setText(chatClubMemberOther.getName());
                    // The leaf shows only when a real level below 5 is known; a null level, taken
                    // as 0 above, does not show it.
                    if (otherLevel != null && chatOtherLevel < 5) otherHolder.showLeaf(true);
                    else if (chatOtherLevel > 39) otherHolder.showLeaf(false);
                    else otherHolder.showLeaf(false);

                }else{
                    otherHolder.itemView.setVisibility(View.GONE);
                }
                break;
            case CLUB_CHAT_INFO:
                // Membership notices use the same lookup, and an unknown member hides the whole
                // row.
                AzurePlayer chatClubInfoMember = getClubMember(clubChatResult.get(position).getPlayerId());
                ClubChatInfoHolder infoHolder = ((ClubChatInfoHolder) holder);
                if(chatClubInfoMember != null) {
                    String level = chatClubInfoMember.getLevel();
                    int chatInfoLevel = level != null ? Integer.parseInt(level) : 0;


                    infoHolder.itemView.setVisibility(View.VISIBLE);
                    infoHolder.chatAvatar.setAvatarViewHolder(chatClubInfoMember);
                    if (level != null) infoHolder.chatAvatar.setUserLevel(chatInfoLevel);
                    infoHolder.chatName.setText(chatClubInfoMember.getName());

                    // The medal area belongs to battle trophy rows only, so it is hidden on every
                    // membership notice.
                    infoHolder.medalLayout.setVisibility(View.GONE);


                    StringBuilder builder = new StringBuilder();

                    // Codes 2 to 5 pick the joined, left, removed and became-leader texts. Any
                    // other code leaves the message empty.
                    int chatType = clubChatResult.get(position).getType();
                    switch (chatType) {
                        case 2:
                            builder.append(mainActivity.getString(R.string.has_join_the_club));
                            break;
                        case 3:
                            builder.append(mainActivity.getString(R.string.has_left_the_club));
                            break;
                        case 4:
                            builder.append(mainActivity.getString(R.string.has_been_removed_from_the_club));
                            break;
                        case 5:
                            builder.append(mainActivity.getString(R.string.become_leader));
                        default:
                            break;
                    }

                    infoHolder.chatMessage.setText(builder.toString());
                    // The level text and leaf are both driven by the same string; a null level
                    // hides the level view and leaves the leaf as it was last set.
                    if (level != null) {
                        infoHolder.chatLevel.setText(level);
                        infoHolder.chatLevel.setVisibility(View.VISIBLE);
                        int levelInt = Integer.parseInt(level);
                        if (levelInt < 5) infoHolder.showLeaf(true);
                        else if (levelInt > 39) infoHolder.showLeaf(false);
                        else infoHolder.showLeaf(false);
                    } else {
                        infoHolder.chatLevel.setVisibility(View.GONE);
                    }
                    // Friend status is checked before blocked status, so a member who is both is
                    // labelled only as a friend. A member who is neither has the label hidden.
                    boolean isFriend = mainActivity.getPlayer().isMyFavorite(chatClubInfoMember.getId());
                    if (isFriend) {
                        infoHolder.chatRealName.setText(mainActivity.getString(R.string.friend));
                        infoHolder.chatRealName.setVisibility(View.VISIBLE);
                    } else {
                        boolean isBlocked = mainActivity.getPlayer().isBlocked(chatClubInfoMember.getId());
                        if (isBlocked) {
                            infoHolder.chatRealName.setText(mainActivity.getString(R.string.blocked));
                            infoHolder.chatRealName.setVisibility(View.VISIBLE);
                        } else {
                            infoHolder.chatRealName.setVisibility(View.GONE);
                        }
                    }
                }else{
                    infoHolder.itemView.setVisibility(View.GONE);
                }
                break;

            case CLUB_BATTLE_INFO:
                // Battle rows first hide the avatar, club name and medal area. Each type below
                // then shows only what it needs, because a recycled holder may still have views
                // left visible by an earlier bind.
                AzurePlayer clubMember = getClubMember(clubChatResult.get(position).getPlayerId());
                ClubChatInfoHolder holderbattle = ((ClubChatInfoHolder) holder);

                holderbattle.chatAvatar.setVisibility(View.GONE);
                holderbattle.clubName.setVisibility(View.GONE);
                holderbattle.medalLayout.setVisibility(View.GONE);

                StringBuilder builder = new StringBuilder();
                int battleChatType = clubChatResult.get(position).getType();
                switch (battleChatType) {
                    case 7:
                        builder.append(mainActivity.getString(R.string.clubs_battle_chat_unlocked));
                        // Without a known member, only the unlocked text is set, and the avatar,
                        // name, level and friend views are hidden.
                        if(clubMember != null) {
                            String battleLevel = clubMember.getLevel();
                            // Same string-to-int rule as the other rows: null counts as 0, and a
                            // non-numeric string throws.
                            int battleLevelInt = battleLevel != null ? Integer.parseInt(battleLevel) : 0;

                            holderbattle.itemView.setVisibility(View.VISIBLE);

                            holderbattle.chatAvatar.setVisibility(View.VISIBLE);
                            holderbattle.chatName.setVisibility(View.VISIBLE);
                            holderbattle.chatAvatar.setAvatarViewHolder(clubMember);
                            if (battleLevel != null) holderbattle.chatAvatar.setUserLevel(battleLevelInt);
                            holderbattle.chatName.setText(clubMember.getName());
                            if (battleLevel != null) {
                                holderbattle.chatLevel.setText(battleLevel);
                                holderbattle.chatLevel.setVisibility(View.VISIBLE);
                                int levelInt = Integer.parseInt(battleLevel);
                                if (levelInt < 5) holderbattle.showLeaf(true);
                                else if (levelInt > 39) holderbattle.showLeaf(false);
                                else holderbattle.showLeaf(false);
                            } else {
                                holderbattle.chatLevel.setVisibility(View.GONE);
                            }

                            boolean isFriend = mainActivity.getPlayer().isMyFavorite(clubMember.getId());
                            if (isFriend) {
                                holderbattle.chatRealName.setText(mainActivity.getString(R.string.friend));
                                holderbattle.chatRealName.setVisibility(View.VISIBLE);
                            } else {
                                boolean isBlocked = mainActivity.getPlayer().isBlocked(clubMember.getId());
                                if (isBlocked) {
                                    holderbattle.chatRealName.setText(mainActivity.getString(R.string.blocked));
                                    holderbattle.chatRealName.setVisibility(View.VISIBLE);
                                } else {
                                    holderbattle.chatRealName.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            holderbattle.chatName.setVisibility(View.GONE);
                            holderbattle.chatLevel.setVisibility(View.GONE);
                            holderbattle.chatRealName.setVisibility(View.GONE);
                        }
                        break;
                    case 8:
                        // Missing battle data gives an empty name, so the placeholder is replaced
                        // with nothing instead of showing the raw token.
                        String battleName = clubChatResult.get(position).getBattleData() != null ? clubChatResult.get(position).getBattleData().getName() : "";
                        // String.replace swaps the literal "%1$s" token rather than calling
                        // String.format, so any other percent signs in the translation stay as
                        // written.
                        builder.append(mainActivity.getString(R.string.clubs_battle_chat_cancelled).replace("%1$s", battleName));

                        // A cancellation notice names only the battle, so every member-related
                        // view is hidden.
                        holderbattle.chatAvatar.setVisibility(View.GONE);
                        holderbattle.clubName.setVisibility(View.GONE);
                        holderbattle.chatLevel.setVisibility(View.GONE);
                        holderbattle.chatName.setVisibility(View.GONE);
                        holderbattle.chatRealName.setVisibility(View.GONE);
                        holderbattle.medalLayout.setVisibility(View.GONE);

                        break;
                    case 9:

                        holderbattle.chatAvatar.setVisibility(View.GONE);
                        holderbattle.clubName.setVisibility(View.GONE);
                        holderbattle.chatLevel.setVisibility(View.GONE);
                        holderbattle.chatName.setVisibility(View.GONE);
                        holderbattle.chatRealName.setVisibility(View.GONE);

                        // The trophy row is the only battle type that shows the medal area.
                        holderbattle.medalLayout.setVisibility(View.VISIBLE);

                        // Without battle data the message stays empty and the medal text keeps
                        // whatever it held before.
                        if(clubChatResult.get(position).getBattleData() != null) {

                            int winDiamonds = clubChatResult.get(position).getBattleData().getDiamonds();
                            // Integer division gives one medal per ten wins: 37 wins give 3
                            // medals, and 9 wins give 0.
                            int winMedals = clubChatResult.get(position).getBattleData().getWinsInBattles()/10;

                            // The diamond count replaces the same literal "%1$s" token in the
                            // trophy text.
                            String chatTrophy = mainActivity.getString(R.string.clubs_battle_chat_trophy).replace("%1$s", String.valueOf(winDiamonds));
                            builder.append(chatTrophy);

                            holderbattle.battleMedalTextView.setText(String.valueOf(winMedals));
                        }

                        break;
                    default:
                        break;
                }

                // Set for every battle type, so a type that appends nothing clears any text left
                // from an earlier bind.
                holderbattle.chatMessage.setText(builder.toString());
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Both lists must be set, because binding looks senders up in members. Until
        // setClubMembers is called the list shows no rows, even when chat results exist.
        if (clubChatResult != null && members != null) {
            return clubChatResult.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int postype = 0;
        // Type 1 is a chat message, split into own and others' rows by comparing the sender with
        // myId. Codes 2 to 5 are membership notices and 7 to 9 are battle notices. Any other code,
        // such as 6, reaches the base adapter, which returns 0, the same value as CLUB_CHAT_ME.
        switch (clubChatResult.get(position).getType()) {
            case 1:
                if (clubChatResult.get(position).getPlayerId() == myId) {
                    postype = CLUB_CHAT_ME;
                } else {
                    postype = CLUB_CHAT_OTHER;
                }
                return postype;
            case 2:
            case 3:
            case 4:
            case 5:
                return CLUB_CHAT_INFO;
            case 7:
            case 8:
            case 9:
                return CLUB_BATTLE_INFO;
            default:
                break;
        }
        return super.getItemViewType(position);
    }

    /**
     * Scans members in list order and returns the first player whose id matches. If none matches
     * but the id is the owner's, it returns the owner profile, so notices about the owner still
     * bind. Otherwise it returns null, which makes the caller hide or trim the row.
     */
    private AzurePlayer getClubMember(long playerId) {

        for (AzurePlayer clubMember : members) {
            if (clubMember.getId() == playerId) {
                return clubMember;
            }
        }

        AzurePlayer me = null;
        if (myId == playerId) me = mainActivity.getPlayer().getAzureOwner();
        return me;
    }

    /**
     * Parses the timestamp with TimeCop. Messages from today show the short locale time (for
     * example 14:05), older ones show month and day without the year, and a null parse result
     * returns null.
     */
    private String getChatTime(String created) {
        Date date = TimeCop.getDate(created);
        String dateTime = null;

        if (date != null) {
            if (DateUtils.isToday(date.getTime())) {
                dateTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
            } else {
                dateTime = DateUtils.formatDateTime(mainActivity, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            }
        }
        return dateTime;
    }

    /**
     * Holder for the owner's own messages. It looks its views up once here, so binding does not
     * repeat findViewById.
     */
    public static class ClubChatMeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView chatMessage;
        private CustomTextView chatName;
        private CustomTextView chatTime;
        private Avatar chatAvatar;
        private ImageView leaf;

        private ClubListAdapter.OnItemClickListener onItemClickListener;

        public ClubChatMeHolder(View itemView) {
            super(itemView);
            chatMessage = (CustomTextView) itemView.findViewById(R.id.chatMessage);
            chatName = (CustomTextView) itemView.findViewById(R.id.chatName);
            chatTime = (CustomTextView) itemView.findViewById(R.id.chatTime);
            chatAvatar = (Avatar) itemView.findViewById(R.id.chatAvatar);
            // The leaf lives inside the Avatar view, so it is searched from chatAvatar rather than
            // from itemView.
            leaf = (ImageView) chatAvatar.findViewById(R.id.leaf);
            chatAvatar.dontShowAddFriend();

        }

        public void setOnItemClickListener(ClubListAdapter.OnItemClickListener ref) {
            onItemClickListener = ref;
        }

        /**
         * Sends the holder's current adapter position to the listener set through
         * setOnItemClickListener, and ignores the click when no listener is set. The position can
         * be RecyclerView.NO_POSITION (-1) while a layout update is pending.
         */
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int position = getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        }

        public void showLeaf(boolean showIt) {
            if (showIt) leaf.setVisibility(View.VISIBLE);
            else leaf.setVisibility(View.GONE);
        }

    }

    /**
     * Holder for other members' messages; it has the same views as the own-message holder but uses
     * the chat_row layout.
     */
    public static class ClubChatOtherHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView chatMessage;
        private CustomTextView chatName;
        private CustomTextView chatTime;

        private Avatar chatAvatar;
        private ImageView leaf;

        private ClubListAdapter.OnItemClickListener onItemClickListener;

        public ClubChatOtherHolder(View itemView) {
            super(itemView);
            chatMessage = (CustomTextView) itemView.findViewById(R.id.chatMessage);
            chatName = (CustomTextView) itemView.findViewById(R.id.chatName);
            chatTime = (CustomTextView) itemView.findViewById(R.id.chatTime);
            chatAvatar = (Avatar) itemView.findViewById(R.id.chatAvatar);
            leaf = (ImageView) chatAvatar.findViewById(R.id.leaf);
            chatAvatar.dontShowAddFriend();
        }

        public void setOnItemClickListener(ClubListAdapter.OnItemClickListener ref) {
            onItemClickListener = ref;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int position = getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        }

        public void showLeaf(boolean showIt) {
            if (showIt) leaf.setVisibility(View.VISIBLE);
            else leaf.setVisibility(View.GONE);
        }
    }

    /**
     * Holder shared by membership and battle notices. It carries the extra level, label, club name
     * and medal views that those rows switch on and off.
     */
    public static class ClubChatInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView chatMessage;
        private CustomTextView chatName;
        private CustomTextView chatLevel;
        private CustomTextView chatRealName;
        private CustomTextView clubName;

        private RelativeLayout medalLayout;
        private CustomTextView battleMedalTextView;

        private Avatar chatAvatar;
        private ImageView leaf;

        private ClubListAdapter.OnItemClickListener onItemClickListener;

        public ClubChatInfoHolder(View itemView) {
            super(itemView);
            chatMessage = (CustomTextView) itemView.findViewById(R.id.chatMessage);
            chatLevel = (CustomTextView) itemView.findViewById(R.id.chatLevel);
            chatAvatar = (Avatar) itemView.findViewById(R.id.chatAvatar);
            clubName = (CustomTextView) itemView.findViewById(R.id.clubName);
            chatName = (CustomTextView) itemView.findViewById(R.id.chatName);
            chatRealName = (CustomTextView) itemView.findViewById(R.id.chatRealName);

            leaf = (ImageView) chatAvatar.findViewById(R.id.leaf);

            medalLayout = (RelativeLayout) itemView.findViewById(R.id.medalLayout);

            // Holds the medal count shown on battle trophy rows.
            battleMedalTextView = (CustomTextView) itemView.findViewById(R.id.battleMedalTextView);

            chatAvatar.dontShowAddFriend();
        }

        public void setOnItemClickListener(ClubListAdapter.OnItemClickListener ref) {
            onItemClickListener = ref;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int position = getAdapterPosition();
                onItemClickListener.onItemClick(position);
            }
        }

        /**
         * GONE rather than INVISIBLE, so a hidden leaf takes no space inside the avatar.
         */
        public void showLeaf(boolean showIt) {
            if (showIt) leaf.setVisibility(View.VISIBLE);
            else leaf.setVisibility(View.GONE);
        }
    }




}
