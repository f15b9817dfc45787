/*
 * Feeds a list view with one row per friend, reusing recycled ChooseFriendRow views or building
 * new ones from the main activity. Callers supply the friend list and the chosen-friends array
 * through the setters, and getView reads both each time a row is drawn. A row gets the chosen
 * highlight only when its player object is one of the chosen objects.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;

@EBean
public class ChooseFriendAdapter extends BaseAdapter{

    /**
     * Stays null until setFriendList is called, and getCount reports an empty list while it is
     * null.
     */
    ArrayList<AzurePlayer> friends;
    AzurePlayer[] choosenFriends;

    @RootContext
    MainActivity mainActivity;

    public void setFriendList(ArrayList<AzurePlayer> friends){
        this.friends = friends;
    }

    public void setChoosenFriends(AzurePlayer[] choosenFriends){
        this.choosenFriends = choosenFriends;
    }

    /**
     * Matches by reference, so an equal but separate player object does not count as chosen, and a
     * null array means no friend is chosen.
     */
    private boolean isChoosenFriend(AzureBasicUser friend){
        if(choosenFriends != null)
            for(AzureBasicUser tmpFriend : choosenFriends)
                if(tmpFriend == friend)
                    return true;
        return false;
    }

    @Override
    public int getCount() {
        if(friends != null)
            return friends.size();
        else
            return 0;
    }


    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids shift whenever the list order or contents change.
        return i;
    }


    @Override
     public View getView(int i, View view, ViewGroup viewGroup) {
        ChooseFriendRow ret;
        // A recycled view is cast directly, so it must be a row this adapter built earlier.
        if(view == null)
            ret = ChooseFriendRow_.build(mainActivity);
        else
            ret = (ChooseFriendRow)view;
        ret.setFriend(friends.get(i));
        // The background is set in both branches, so a recycled row never keeps the highlight from
        // its previous friend.
        if(isChoosenFriend( friends.get(i)))
            ret.setBackgroundResource(R.drawable.choosen_friend_listview_highlight);
        else
            ret.setBackgroundResource(R.drawable.listview_highlight);
        return ret;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
